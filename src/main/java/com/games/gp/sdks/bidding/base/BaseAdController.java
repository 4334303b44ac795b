/*
 * Base class for ad network channels in the bidding flow: it keeps one ChannelStatus per PushType,
 * stores each loaded ad object through Redis under a key built from channel, type and unit id, and
 * turns network events into load status changes, logs and ADCallBack calls. checkLoadUnit
 * initialises the SDK once and returns at once if the unit is already ready. Otherwise it records
 * the callback, marks the item LOADING, calls the subclass loadAd and posts a main-thread timeout
 * that reports failure only if the item is still LOADING. showAd records the cache position that
 * later cache-error, completion and skip reports send back.
 */
package com.games.gp.sdks.bidding.base;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.biz.AdLogManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.inf.ADCallBack;
import com.games.gp.sdks.ad.models.PushChannelItem;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.models.UnitLoadStatus;
import com.games.gp.sdks.bidding.BiddingManager;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.share.OnResultListener;

import java.util.HashMap;

public abstract class BaseAdController extends BaseChannel {

    /**
     * Static, so one flag is shared by every controller instance; onAdDisplay sets it and
     * onAdClose clears it, both only for AD and Video units.
     */
    public static boolean hasVideoOrAdViewShowing = false;//当前是否有全屏广告在显示
    /**
     * Filled lazily by getStatus, so each PushType keeps one reused status object whose position
     * persists until the next showAd for that type.
     */
    private HashMap<PushType, ChannelStatus> mStatusMap = new HashMap<>();//各广告类型的处理状态
    /**
     * Checked in checkLoadUnit so doInitSDK runs at most once per controller instance.
     */
    private boolean isChannelInitialized = false;

    /**
     * 展示广告
     *
     * @param position 缓存
     * @param pushItem 单元配置
     */
    public void showAd(int position, PushItem pushItem) {
        printLog(pushItem.mUnitType, " 广告请求播放[" + pushItem + "]");
        ChannelStatus status = getStatus(pushItem.mUnitType);
        // onCacheError, onAdCompletion and onAdSkip read this position back to report which cache
        // slot was played.
        status.mPosition = position;
        status.isRequestPlaying = true;
        status.mPushItem = pushItem;
        AdLogManager.sendADDisplayLog(getChannel(), pushItem.mUnitType, pushItem.mUnitId, position);
    }

    /**
     * 请求缓存失败
     */
    protected void onCacheError(PushType type, PushItem pushItem) {
        printLog(type, " 内部代码缓存报错[" + pushItem + "]");
        ChannelStatus status = getStatus(type);
        int cachePos = status.mPosition;
        // The error tag joins the channel name, the type name and "_cache_error", and reports the
        // position set by the last showAd for this type.
        ADCallBack.getInstance().onPlayError(getChannel(), type, pushItem.mUnitId, getChannel().getName() + "_" + type.name() + "_cache_error", cachePos);
    }

    protected Object getAdView(PushType type, String id) {
        // With channel facebook, type AD and unit id "123" the key is "facebook_AD_123__view";
        // setAdView builds the same string, so a later load for the same unit replaces the earlier
        // object.
        String redisKey = getChannel().name() + "_" + type.name() + "_" + id + "__view";
        return Redis.getKey(redisKey);
    }

    protected void setAdView(PushType type, String id, Object adView) {
        String redisKey = getChannel().name() + "_" + type.name() + "_" + id + "__view";
        Redis.setKey(redisKey, adView);
    }

    protected void onAdLoaded(PushItem pushItem) {
        Logger.i("广告加载成功: " + pushItem);
        if (pushItem != null) {
            // Moving the item off LOADING makes the pending timeout in checkLoadUnit do nothing.
            pushItem.mLoadStatus = UnitLoadStatus.SUCCESS;
            AdLogManager.sendADInitResultLog(getChannel(), pushItem.mUnitType, pushItem.mUnitId, true);
            if (pushItem.mInitCallback != null)
                pushItem.mInitCallback.OnResult(true, pushItem);
        }
    }

    protected void onAdLoadFail(PushItem pushItem, String reason) {
        Logger.i("广告加载错误: " + pushItem + " , " + reason);
        if (pushItem != null) {
            // FAILED, like SUCCESS, stops the timeout runnable from reporting a second result.
            pushItem.mLoadStatus = UnitLoadStatus.FAILED;
            AdLogManager.sendADErrorLog(getChannel(), pushItem.mUnitType, pushItem.mUnitId, reason);
            if (pushItem.mInitCallback != null)
                pushItem.mInitCallback.OnResult(false, pushItem);
        }
    }

    protected void onAdNoFill(PushItem pushItem) {
        // No-fill goes through the normal failure path with the fixed reason "nofill".
        onAdLoadFail(pushItem, "nofill");
    }

    protected void onAdDisplay(PushItem pushItem) {
        Logger.i("广告开始播放: " + pushItem);
        if (pushItem != null) {
            // Only full-screen types (AD, Video) set the shared showing flag; other types still
            // send the impression event.
            if (pushItem.mUnitType == PushType.AD || pushItem.mUnitType == PushType.Video)
                hasVideoOrAdViewShowing = true;
            FacebookShareManager.sendAdImpressionEvent();
        }
    }

    protected void onAdClose(PushItem pushItem) {
        Logger.i("广告关闭: " + pushItem);
        if (pushItem.mUnitType == PushType.AD || pushItem.mUnitType == PushType.Video)
            hasVideoOrAdViewShowing = false;
        // Once an ad closes, BiddingManager is asked to cache another item of the same type.
        BiddingManager.getInstance().cacheItem(pushItem.mUnitType);
    }

    protected void onAdCompletion(PushItem pushItem) {
        Logger.i("广告播放成功: " + pushItem);
        if (pushItem != null) {
            ChannelStatus status = getStatus(pushItem.mUnitType);
            int cachePos = status.mPosition;
            ADCallBack.getInstance().onPlayCompletion(getChannel(), pushItem.mUnitType, pushItem.mUnitId, cachePos);
        }
    }

    protected void onAdSkip(PushItem pushItem) {
        Logger.i("广告跳过: " + pushItem);
        // A skip is always reported as a Video event, using the Video status position, whatever
        // type pushItem has.
        ChannelStatus status = getStatus(PushType.Video);
        int cachePos = status.mPosition;
        ADCallBack.getInstance().onPlayError(getChannel(), PushType.Video, pushItem.mUnitId, getChannel().getName() + "_Video_skip", cachePos);
    }

    /**
     * 初始化SDK
     */
    protected abstract void doInitSDK();

    /**
     * 渠道分类
     */
    public abstract ChannelType getChannel();

    /**
     * 广告缓存状态
     *
     * @param pushItem 单元配置
     */
    public abstract boolean isReady(PushItem pushItem);

    @NonNull
    public ChannelStatus getStatus(PushType type) {
        ChannelStatus status;
        // On first use of a type a new status is created and stored, so the method never returns
        // null.
        if (mStatusMap.containsKey(type)) {
            status = mStatusMap.get(type);
        } else {
            status = new ChannelStatus();
            mStatusMap.put(type, status);
        }
        return status;
    }

    /**
     * 加载广告
     *
     * @param pushItem 单元配置
     * @param bid      id
     */
    public abstract void loadAd(PushItem pushItem, String bid);

    /**
     * 检测该单元广告是否加载完成，没有加载完成，就开始加载
     *
     * @param pushItem 单元配置
     */
    public final void checkLoadUnit(PushItem pushItem, String bid, @NonNull OnResultListener callback) {
        if (!isChannelInitialized) {
            doInitSDK();
            isChannelInitialized = true;
        }
        printLog(pushItem.mUnitType, "加载广告:" + pushItem);
        // A ready unit reports success at once, with no timeout posted and its stored
        // mInitCallback left as it was.
        if (isReady(pushItem)) {
            printLog(pushItem.mUnitType, "广告已经加载完成，不需要重复加载");
            callback.OnResult(true, pushItem);
            return;
        }
        // Stored so onAdLoaded and onAdLoadFail can deliver the load result to this caller.
        pushItem.mInitCallback = callback;
        // Also set before loadAd, so such a result keeps its SUCCESS or FAILED status.
        pushItem.mLoadStatus = UnitLoadStatus.LOADING;

        loadAd(pushItem, bid);

        // Types not listed below keep 0, so the timeout check is posted with no delay.
        long timeout = 0;
        switch (pushItem.mUnitType) {
            case AD:
                // Timeouts are remote parameters in milliseconds, defaulting to 15000 for AD,
                // Native and Banner and 30000 for Video.
                timeout = GPSDK.getRemoteLongParam("timeout_screen", 15000);
                break;
            case Video:
                timeout = GPSDK.getRemoteLongParam("timeout_video", 30000);
                break;
            case Native:
                timeout = GPSDK.getRemoteLongParam("timeout_native", 15000);
                break;
            case Banner:
                timeout = GPSDK.getRemoteLongParam("timeout_banner", 15000);
                break;
            default:
                break;
        }

        // The runnable captures pushItem and callback and runs on the main looper through the
        // shared handler.
        GetHandler().postDelayed(new Runnable() {
            @Override
            public void run() { // 判断如果不是因为成功而出问题, 可能是超时
                if (pushItem.mLoadStatus == UnitLoadStatus.LOADING) {
                    pushItem.mLoadStatus = UnitLoadStatus.TIMEOUT;
                    printLog(pushItem.mUnitType, "timeout real");
                    if (callback != null)
                        callback.OnResult(false, pushItem);
                }
            }
        }, timeout);
    }

    protected void printLog(PushType pushtype, String txt) {
        // A Null type is logged with the channel only; every other type adds the type to the
        // prefix.
        if (pushtype == PushType.Null) {
            Logger.e("[" + getChannel() + "]    " + txt);
        } else {
            Logger.e("[" + getChannel() + ", " + pushtype + "]    " + txt);
        }
    }

    public String getAppId() {
        PushChannelItem pushChannelItem = PushPoolManager.getPushChannelConfig(getChannel());
        // Returns an empty string when the pool holds no config for this channel.
        if (pushChannelItem == null) return "";
        return pushChannelItem.mAppId;
    }

    private Handler mHandler = null;

    protected Handler GetHandler() {
        // Created lazily once and bound to the main looper, so posted work runs on the UI thread.
        if (mHandler != null) return mHandler;
        mHandler = new Handler(Looper.getMainLooper()) {
        };
        return mHandler;
    }

    public class ChannelStatus {
        /**
         * Stays -1 until showAd is first called for this type.
         */
        public int mPosition = -1;
        public boolean isRequestPlaying = false;
        public PushItem mPushItem = null;
    }
}
