/*
 * A channel's app id and key; PushPoolManager stores it keyed by mChannel.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;

// 渠道配置
public class PushChannelItem {
    public ChannelType mChannel;
    public String mAppId;
    public String mAppKey;
}
