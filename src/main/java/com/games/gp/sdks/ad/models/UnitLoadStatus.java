/*
 * Load states of a unit; LOADING and SUCCESS block another load for the same channel and type.
 */
package com.games.gp.sdks.ad.models;

// 广告单元加载状态
public enum UnitLoadStatus {
    IDLE, LOADING, SUCCESS, FAILED, TIMEOUT
}
