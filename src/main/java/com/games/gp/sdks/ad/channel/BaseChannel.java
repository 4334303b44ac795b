package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.share.OnResultListener;

import java.util.List;

/**
 * A channel of the waterfall, as AdController and LoaderManager use it. The network controllers
 * (BaseAdController) are the channels: each request ends in their checkLoadUnit or showAd.
 */
public abstract class BaseChannel {

    public abstract void checkLoadUnit(PushItem pushItem, String bid, OnResultListener callback);

    public abstract void showAd(int position, PushItem pushItem);

    public void doLoadUnits(List<PushItem> items, OnResultListener listener) {
        for (PushItem item : items) {
            checkLoadUnit(item, "", listener);
        }
    }

    public void showVideo(int position, PushItem pushItem) {
        showAd(position, pushItem);
    }

    public void showNative(int x, int y, int height, int position, int bgColor, PushItem pushItem) {
        showAd(position, pushItem);
    }

    public void showBanner(int position, int bgColor, int flag, PushItem pushItem) {
        showAd(position, pushItem);
    }
}
