package com.games.gp.sdks.ad.models;

// 游戏的一次展示请求
public class PushAdConfig {
    public PushType realAdType;// 请求的广告池类型
    public int position;
    public PushItem mItem;// 要展示的广告单元
    public int xOfLeftBottom;
    public int yOfLeftBottom;
    public int height;
    public int bgColor;
    public int flag;
    public Callback callback;

    /**
     * Results for the game, each with the requested type's value.
     */
    public interface Callback {
        void OnSuccess(int adType);

        void OnFail(int adType);

        void OnLimit(int adType);

        void OnSkip(int adType);
    }
}
