/*
 * Routes ad display requests and their results through one main-thread Handler, and turns the
 * server's ad configuration into pools and loader entries. Each show method stores its
 * PushAdConfig under a type-and-position key, sets a playing flag that clears on a timer, and
 * posts a play message; the handler then calls the matching channel or bidding controller. Channel
 * code reports back through OnPlaySuccess and OnPlayFailed, which find the stored config by the
 * same key so the handler can call its callback. loadNetData fetches the configuration, may first
 * show a GDPR dialog, then hands the JSON to dealAdData, which fills PushPoolManager and
 * LoaderManager and finally posts a message that starts LoaderManager.
 */
package com.games.gp.sdks.ad.biz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NetChecker;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks.ServerDialog;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.loader.LoaderManager;
import com.games.gp.sdks.ad.models.ADAdvanceConfig;
import com.games.gp.sdks.ad.models.PopType;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.PushChannelItem;
import com.games.gp.sdks.ad.models.PushController;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.JsonUtils;
import com.games.gp.sdks.bidding.ABGroupHelper;
import com.games.gp.sdks.bidding.BiddingManager;
import com.games.gp.sdks.bidding.base.BaseAdController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告控制器
 */
public class AdController {

    /**
     * Message codes handled by the main-thread handler below; MSG_PLAY and MSG_BIDDING_PLAY carry
     * a PushAdConfig to display, and the result codes carry the config whose callback gets the
     * outcome.
     */
    private static final int MSG_PLAY = 2;
    private static final int MSG_PLAY_FAILED = 5;
    private static final int MSG_DATA_COMPLETED = 4;
    private static final int MSG_PLAY_SUCCESS = 6;
    private static final int MSG_PLAY_MAX_LIMIT = 9; // 超过每日限定
    private static final int MSG_SHOW_TOAST = 10;

    private static final int MSG_BIDDING_PLAY = 12;
    private static final int MSG_PLAY_SKIP = 57;

    /**
     * Created lazily on the first getInstance call, and reused by every later call.
     */
    private static AdController instance = null;

    public static AdController getInstance() {
        if (instance == null)
            instance = new AdController();
        return instance;
    }

    private AdController() {

    }

    /**
     * 广告配置映射集，以广告类型和位置作为key
     */
    private HashMap<String, PushAdConfig> mConfigMap = new HashMap<>();

    /**
     * 添加广告配置
     *
     * @param config
     */
    private void AddPushConfig(PushAdConfig config) {
        // A null config is ignored, so no later result can be matched to it.
        if (config != null) {
            Logger.e("AddPushConfig " + config.realAdType + ", " + config.position);
            // The key is the string form of the real ad type, an underscore and the position, for
            // example a type printed as X at position 3 gives "X_3"; a later config with the same
            // key replaces the earlier one, so results go to the most recent request for that type
            // and position.
            String key = config.realAdType + "_" + config.position;
            mConfigMap.put(key, config);
        }
    }

    /**
     * Builds its key from the type passed in, so a lookup succeeds only when that type prints the
     * same as the realAdType stored by AddPushConfig; an unknown key yields null.
     */
    private PushAdConfig GetConfig(PushType adType, int position) {
        Logger.e("OnPlaySuccess " + adType + ", " + position);
        String key = adType + "_" + position;
        return mConfigMap.containsKey(key) ? mConfigMap.get(key) : null;
    }

    /**
     * 显示广告
     *
     * @param config
     */
    public void showAd(final PushAdConfig config) {
        AddPushConfig(config);
        // The playing flag is set at once and cleared by a timer, not by the ad's result, so it
        // reads true for about 5 seconds after each request whether or not the ad showed.
        DataCenter.setIsADPlaying(true);
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                DataCenter.setIsADPlaying(false);
            }
        }, 5000);
        // The display itself runs later on the main looper, after any messages already queued.
        getHandler().sendMessage(getHandler().obtainMessage(MSG_PLAY, config));
    }

    /**
     * Same as showAd, but the handler sends the config to the bidding path, which shows it through
     * the channel's own controller.
     */
    public void showBiddingAd(final PushAdConfig config) {
        AddPushConfig(config);
        DataCenter.setIsADPlaying(true);
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                DataCenter.setIsADPlaying(false);
            }
        }, 5000);
        getHandler().sendMessage(getHandler().obtainMessage(MSG_BIDDING_PLAY, config));
    }

    /**
     * 显示视频
     *
     * @param config
     */
    public void showVideo(final PushAdConfig config) {
        AddPushConfig(config);
        // Video requests hold their flag for 10 seconds instead of 5.
        DataCenter.setIsVideoPlaying(true);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DataCenter.setIsVideoPlaying(false);
            }
        }, 10000);
        getHandler().sendMessage(getHandler().obtainMessage(MSG_PLAY, config));
    }

    /**
     * Bidding counterpart of showVideo, with the same 10-second flag.
     */
    public void showBiddingVideo(final PushAdConfig config) {
        AddPushConfig(config);
        DataCenter.setIsVideoPlaying(true);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DataCenter.setIsVideoPlaying(false);
            }
        }, 10000);
        getHandler().sendMessage(getHandler().obtainMessage(MSG_BIDDING_PLAY, config));
    }

    /**
     * 显示banner
     *
     * @param config
     */
    public void showBanner(PushAdConfig config) {
        // Banner and native requests set no playing flag; they only store the config and queue the
        // display.
        AddPushConfig(config);
        getHandler().sendMessage(getHandler().obtainMessage(MSG_PLAY, config));
    }

    /**
     * 显示native
     *
     * @param config
     */
    public void showNative(PushAdConfig config) {
        AddPushConfig(config);
        getHandler().sendMessage(getHandler().obtainMessage(MSG_PLAY, config));
    }

    /**
     * 按单元类型展示广告
     */
    private final void displayAd(PushAdConfig config) {
        Logger.e("展示广告 [" + config.position + ", " + config.mItem + "]");
        // The channel is chosen by the item's channel type, and the unit type then picks which of
        // its show methods to call.
        BaseChannel channel = ChannelManager.getChannel(config.mItem.mChannel);
        // Unit types other than the four listed here fall through and nothing is shown.
        switch (config.mItem.mUnitType) {
            case AD:
                channel.showAd(config.position, config.mItem);
                break;
            case Video:
                channel.showVideo(config.position, config.mItem);
                break;
            case Native:
                // Native ads are placed by their left-bottom corner and height in the config, plus
                // position and background color.
                channel.showNative(config.xOfLeftBottom, config.yOfLeftBottom, config.height, config.position,
                        config.bgColor, config.mItem);
                break;
            case Banner:
                channel.showBanner(config.position, config.bgColor, config.flag, config.mItem);
                break;
        }
    }

    /**
     * Shows the ad through the controller that the item's channel type provides, then tells
     * BiddingManager that this item won.
     */
    private void displayBiddingAd(PushAdConfig config) {
        Logger.e("展示广告 [" + config.position + ", " + config.mItem + "]");
        BaseAdController baseAdController = config.mItem.mChannel.AdController();
        baseAdController.showAd(config.position, config.mItem);
        BiddingManager.getInstance().notifyWinner(config.mItem);
    }

    /**
     * Queues the text so the toast is created on the main looper.
     */
    private void showToast(String msg) {
        Message _msg = new Message();
        _msg.what = MSG_SHOW_TOAST;
        _msg.obj = msg;
        getHandler().sendMessage(_msg);
    }

    /**
     * Called when a channel reports a failure; if no config is stored for this type and position,
     * a null object is sent and the handler skips the callback.
     */
    public void OnPlayFailed(final PushType adType, int position) {
        PushAdConfig config = GetConfig(adType, position);
        Message msg = new Message();
        msg.what = MSG_PLAY_FAILED;
        msg.obj = config;
        getHandler().sendMessage(msg);
    }

    /**
     * Called when a channel reports success; the handler records the success and calls the
     * callback only when a stored config with a callback is found.
     */
    public void OnPlaySuccess(PushType adType, int position) {
        PushAdConfig config = GetConfig(adType, position);
        Message msg = new Message();
        msg.what = MSG_PLAY_SUCCESS;
        msg.obj = config;
        getHandler().sendMessage(msg);
    }

    /**
     * 是否正在下载广告数据, 如果正在下载数据，在执行数据加载时，将不执行
     */
    private boolean isLoadingData = false;

    public void loadNetData() {
        // Writes the caller's stack to the log on each call, so repeated loads can be traced to
        // their source.
        Logger.i(Arrays.deepToString(new Throwable().getStackTrace()));
        // Members of the bidding group skip this server configuration entirely.
        if(ABGroupHelper.isBiddingGroup()){
            return;
        }
        Logger.d("loadNetData...:" + isLoadingData);
        if (isLoadingData) {
            Logger.d("正在请求数据中，不需要重复请求...");
            return;
        }
        // This guard stops overlapping loads. It is reset in the finally block of dealAdData, and
        // where this method ends without reaching it.
        isLoadingData = true;
        try {
            // The request runs on the calling thread and its result is used directly, so this
            // method blocks until the server answers.
            String ret = ADNet.getInstance().LoadServerAdConfig();

            Logger.e("loadNetData => " + ret);
            String cacheAdConfigKey = "ad_config_cache_pre";

            // Fallback order is server response, then the last response cached in preferences,
            // then the bundled default config.
            if (TextUtils.isEmpty(ret)) {
                // 读取缓存数据
                ret = DataCenter.GetStringFromSp(cacheAdConfigKey, "");
                Logger.d("缓存中读取到配置:" + ret);
                // A failed config result is reported only while the device has a network, so an
                // offline start is not counted as a server failure.
                if (Sysgetter.isNetWorking()) {
                    NetChecker.SendAdConfigResult(false);
                }

            } else {
                // 存入缓存
                DataCenter.SetStringToSp(cacheAdConfigKey, ret);
                // Each non-empty server response overwrites the cache, so the cached copy is
                // always the latest successful one.
                NetChecker.SendAdConfigResult(true);
            }

            if (TextUtils.isEmpty(ret)) {
                // 读取默认配置
                ret = DataCenter.loadDefaultAdConfig();
                Logger.d("本地默认配置:" + ret);
            }

            // With no config from any source, the guard is released here because dealAdData is
            // never reached.
            if (TextUtils.isEmpty(ret)) {
                Logger.d("没有获取到服务器数据");
                isLoadingData = false;
                // A retry is scheduled 30 seconds later only while PushController allows another
                // reload.
                if (PushController.canReloadConfig()) {
                    // 需要重新执行
                    getHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            PushController.tryReloadAdConfig();
                        }
                    }, 30000);
                }
                return;
            }
            final JSONObject retJson = new JSONObject(ret);

            int status = JsonUtils.GetInt(retJson, "status", 0);
            // Any status other than 1, including a missing status read as 0, ends loading without
            // touching the pools.
            if (status != 1) {
                isLoadingData = false;
                return;
            }

            // The dialog is wanted when the server marks the user as EU, unless consent was
            // already granted, and testers always get it.
            int isEU = JsonUtils.GetInt(retJson, "is_eu", 0);
            boolean showGDPR = isEU == 1;
            if (AdSDKApi.getGDPRStatus()) {
                showGDPR = false;
            }
            if (Utils.isTester()) {
                showGDPR = true;
            }
            // Once the user has answered the dialog, it is not shown again, whatever the flags
            // above say.
            if (showGDPR && !AdSDKApi.getIsAlreadyGDPR()) {

                // The dialog is built on the main looper; until the user answers, isLoadingData
                // stays true, so further loads are refused.
                getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        ServerDialog dialog = new ServerDialog(AdSDKApi.GetContext(), new OnShareResult() {

                            @Override
                            public void OnSuccess(Object data) {
                                // Both answers store the choice, mark the dialog as answered, and
                                // then parse the same response.
                                AdSDKApi.setGDPRStatus(true);
                                AdSDKApi.setIsAlreadyGDPR();
                                dealAdData(retJson);
                            }

                            @Override
                            public void OnFailed(Object data) {
                                AdSDKApi.setGDPRStatus(false);
                                AdSDKApi.setIsAlreadyGDPR();
                                dealAdData(retJson);
                            }
                        });
                        dialog.show();
                    }
                });
            } else {
                // Without the dialog the response is parsed at once on the calling thread.
                dealAdData(retJson);
            }

            return;
        } catch (Exception e) {
            // A JSON parse error or any other failure releases the guard so a later call can load
            // again.
            isLoadingData = false;
            Logger.printStackTrace(e);
        }
    }

    /**
     * Parses the configuration in two parts: optional coverParam entries for PushPoolManager, then
     * the data array, where each entry describes one ad pool and its units.
     */
    public void dealAdData(JSONObject retJson) {
        try {
            String adcoverKey = "coverParam";
            if (retJson.has(adcoverKey)) {
                JSONArray ja = retJson.optJSONArray(adcoverKey);
                // Each coverParam object may yield several advance configs, and all of them are
                // added to PushPoolManager.
                if (ja != null && ja.length() > 0) {
                    // 广告覆盖配置
                    for (int i = 0; i < ja.length(); ++i) {
                        JSONObject config = ja.getJSONObject(i);
                        List<ADAdvanceConfig> advanceConfigs = ADAdvanceConfig.Parse(config);
                        if (advanceConfigs == null || advanceConfigs.size() == 0)
                            continue;
                        for (int k = 0; k < advanceConfigs.size(); ++k)
                            PushPoolManager.addAdvanceConfig(advanceConfigs.get(k));
                    }
                }
            }

            String dataKey = "data";
            JSONArray ja = retJson.optJSONArray(dataKey);
            // A missing or empty data array ends parsing before the completion message, so
            // LoaderManager is not started; the finally block still releases the guard.
            if (ja == null || ja.length() <= 0)
                return;

            PushType poolType = PushType.Null;

            for (int i = 0; i < ja.length(); ++i) {
                JSONObject data = ja.getJSONObject(i);
                Logger.e("parse data:" + data.toString());
                // A missing or unknown ad_type makes the whole entry skipped, as does a missing
                // ad_detail array.
                poolType = PushType.Parse(data.optInt("ad_type", -1));
                if (poolType == PushType.Null) {
                    Logger.e("ad_type is null");
                    continue;
                }
                JSONArray detail = data.optJSONArray("ad_detail");
                if (detail == null) {
                    Logger.e("ad_detail is null");
                    continue;
                }

                // 放入缓存池
                HashMap<PushType, ArrayList<PushItem>> caches = new HashMap<>();

                // A pop_type of 0 selects PopType.概率; any other value, including the default 1
                // when the field is missing, selects PopType.顺序.
                int popType = data.optInt("pop_type", 1);
                PopType pt;
                if (popType == 0) {
                    pt = PopType.概率;
                } else {
                    pt = PopType.顺序;
                }
                PushPoolManager.setPopType(poolType, pt);
                // Each ad_detail string is one unit, given as pipe-separated fields in this order:
                // channel, priority or rate, daily limit, loop limit, unit type, app id, unit id,
                // and a last field read as both app key and ecpm.
                for (int k = 0; k < detail.length(); ++k) {
                    String adDetailItem = detail.getString(k);
                    if (TextUtils.isEmpty(adDetailItem)) {
                        Logger.e("adDetailItem is empty");
                        continue;
                    }
                    if (!adDetailItem.contains("|")) {
                        Logger.e("adDetailItem do not contain split");
                        continue;
                    }
                    // The limit of -1 keeps empty trailing fields, so "a|b||" splits into four
                    // fields, not two.
                    String[] detailStrs = adDetailItem.split("\\|", -1);
                    // Fewer than eight fields would make the index reads below fail, so such units
                    // are skipped.
                    if (detailStrs.length < 8) {
                        Logger.e("detailStrs lenght error: " + detailStrs.length);
                        continue;
                    }
                    ChannelType channelType = ChannelType.paresType(detailStrs[0].trim());
                    if (channelType == ChannelType.Null) {
                        Logger.e("channelType is null");
                        continue;
                    }
                    PushType pushType;
                    try {
                        pushType = PushType.Parse(Integer.parseInt(detailStrs[4].trim()));
                    } catch (NumberFormatException e) {
                        Logger.e("pushType is not a number: " + adDetailItem);
                        continue;
                    }
                    if (pushType == PushType.Null) {
                        Logger.e("pushType is null");
                        continue;
                    }
                    {
                        // Channel settings are stored only the first time a channel appears; later
                        // units for the same channel do not change its app id or app key.
                        PushChannelItem item = PushPoolManager.getPushChannelConfig(channelType);
                        if (item == null) {
                            item = new PushChannelItem();
                            item.mChannel = channelType;
                            item.mAppId = detailStrs[5].trim();
                            if(detailStrs.length>=8){
                                item.mAppKey = detailStrs[7].trim();
                            }
                            PushPoolManager.addPushChannelConfig(item);
                        }
                    }
                    PushItem pushItem = new PushItem();
                    pushItem.mChannel = channelType;
                    pushItem.mPoolType = poolType;
                    pushItem.mUnitType = pushType;
                    try{

                        // A non-numeric last field only leaves ecpm at its default; the unit is
                        // still loaded.
                        pushItem.ecpm = Float.parseFloat(detailStrs[7].trim());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // An entry with a non-numeric priority or limit is skipped; the others still
                    // load.
                    try {
                        pushItem.mPriorityOrRate = Integer.parseInt(detailStrs[1].trim());
                        pushItem.mUnitId = detailStrs[6].trim();
                        pushItem.mUnitMaxTimeOneDay = Integer.parseInt(detailStrs[2].trim());
                        pushItem.mUnitMaxTimeOneLoop = Integer.parseInt(detailStrs[3].trim());
                    } catch (NumberFormatException e) {
                        Logger.e("detail number error: " + adDetailItem);
                        continue;
                    }
                    // The unit joins the pool before the daily check, so a unit used up for today
                    // stays in the pool but is not handed to the loader.
                    PushPoolManager.addPushItem(poolType, pushItem);
                    if (!PushController.isPushItemHasPlayTimeToday(pushItem)) {
                        /*
                         * 已经没有播放次数，不添加到缓存池
                         */
                        Logger.e(pushItem + "   ==>已经没有播放的次数了, 不添加到缓存池");
                        continue;
                    }
                    // Units still playable today are grouped by pool type before sorting and
                    // loading.
                    if (!caches.containsKey(pushItem.mPoolType)) {
                        caches.put(pushItem.mPoolType, new ArrayList<PushItem>());
                    }
                    caches.get(pushItem.mPoolType).add(pushItem);
                }
                {
                    // 根据优先级排序

                    Iterator<PushType> iter = caches.keySet().iterator();
                    while (iter.hasNext()) {
                        PushType type = iter.next();
                        ArrayList<PushItem> items = caches.get(type);
                        // The sort happens before units reach LoaderManager, so the loader
                        // receives them in pool order.
                        Collections.sort(items, new Comparator<PushItem>() {
                            @Override
                            public int compare(PushItem od1, PushItem od2) {
                                // 概率模式降序，顺序模式升序
                                if (pt == PopType.概率) {
                                    // For example priorities 3, 1 and 2 are ordered 3, 2, 1 in
                                    // probability mode and 1, 2, 3 in order mode.
                                    return od2.mPriorityOrRate - od1.mPriorityOrRate;
                                }
                                return od1.mPriorityOrRate - od2.mPriorityOrRate;
                            }
                        });
                        for (int k = 0; k < items.size(); ++k) {
                            LoaderManager.addUnitItem(items.get(k));
                        }
                    }
                }
                // For the AD pool, ad_cd is read in seconds and stored in milliseconds, so 30
                // becomes 30000; a missing value gives 0.
                if (poolType == PushType.AD) {
                    PushController.setVideoRevert2ADCDTime(data.optInt("ad_cd", 0) * 1000);
                }
            }

            // Sent only after every data entry has been parsed, so LoaderManager starts once, on
            // the main looper, with all units added.
            getHandler().sendEmptyMessage(MSG_DATA_COMPLETED);

        } catch (Exception e) {
            Logger.e("parse error");
            Logger.printStackTrace(e);
        } finally {
            // Runs on success, on an early return and on any error, which is what releases the
            // guard set in loadNetData.
            isLoadingData = false;
        }

    }

    /**
     * Created on first use by getHandler and reused afterwards, so every message in this class
     * goes through one queue.
     */
    private Handler mHandler = null;

    private Handler getHandler() {

        if (mHandler != null)
            return mHandler;

        // Bound to the main looper, so displays, toasts and callbacks all run on the main thread,
        // whatever thread posted them.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                PushAdConfig config = null;
                // config is set only when the message carries a PushAdConfig; the result cases
                // below rely on it being null otherwise.
                if (msg.obj instanceof PushAdConfig) {
                    config = (PushAdConfig) msg.obj;
                }
                switch (msg.what) {
                    case MSG_PLAY:
                        // The play cases cast the object directly, so these codes must always be
                        // sent with a PushAdConfig.
                        displayAd((PushAdConfig) msg.obj);
                        break;
                    case MSG_BIDDING_PLAY:
                        displayBiddingAd((PushAdConfig) msg.obj);
                        break;
                    case MSG_DATA_COMPLETED:
                        LoaderManager.startInit();
                        break;
                    case MSG_SHOW_TOAST:
                        Toast.makeText(AdSDKApi.GetContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case MSG_PLAY_FAILED:
                        // Each result case returns early when there is no config or callback, so
                        // nothing is recorded and super.handleMessage is not called.
                        if (config != null && config.callback != null) {
                            Logger.d("播放失败");
                            config.callback.OnFail(config.realAdType.value);
                        } else
                            return;
                        break;
                    case MSG_PLAY_SUCCESS:
                        if (config != null && config.callback != null) {
                            // The success is recorded for the position and item before the game's
                            // callback runs.
                            PushController.addPlaySuccessTimesToDay(config.position, config.mItem);
                            Logger.d("播放成功 >>" + config.realAdType);
                            config.callback.OnSuccess(config.realAdType.value);
                        } else
                            return;
                        break;
                    case MSG_PLAY_MAX_LIMIT:
                        if (config != null && config.callback != null) {
                            config.callback.OnLimit(config.realAdType.value);
                        } else
                            return;
                        break;
                    case MSG_PLAY_SKIP:
                        if (config != null && config.callback != null) {
                            Logger.d("播放跳过");
                            config.callback.OnSkip(config.realAdType.value);
                        } else
                            return;
                        break;
                    default:
                        break;
                }
                // Reached after the play, load and toast cases, and after result cases whose
                // callback was called.
                super.handleMessage(msg);
            }
        };

        return mHandler;
    }

}
