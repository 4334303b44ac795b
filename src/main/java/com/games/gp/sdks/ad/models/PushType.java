/*
 * Ad types with the number used for them in configurations; Parse gives Null for any number other
 * than 1 to 4.
 */
package com.games.gp.sdks.ad.models;

// 广告类型, value 为配置中的 ad_type 和单元类型
public enum PushType {
    Null(0), AD(1), Video(2), Banner(3), Native(4);

    public final int value;

    PushType(int value) {
        this.value = value;
    }

    public static PushType Parse(int value) {
        for (PushType type : values()) {
            if (type != Null && type.value == value) {
                return type;
            }
        }
        return Null;
    }
}
