package com.games.gp.sdks.ad.channel;

public class ChannelManager {
    /**
     * The channel of a type is its network controller; null for Null.
     */
    public static BaseChannel getChannel(ChannelType type) {
        return type.AdController();
    }
}
