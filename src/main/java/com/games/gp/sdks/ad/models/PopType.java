package com.games.gp.sdks.ad.models;

// 广告池弹出方式: 按概率 / 按顺序
public enum PopType {
    概率, 顺序
}
