/*
 * Base for the Robolectric SDK tests. Before each test it builds an activity and gives it to
 * GlobalHelper. It then empties every static Map or Collection on LoaderManager, PushPoolManager
 * and Redis, and resets the named singletons and the reload counter. After each test the
 * AdNetworkStandIn switches go back to their normal values. The helpers build units and show
 * requests, read and write private statics by reflection, and drive the paused main looper.
 */
package com.games.gp.sdks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.loader.LoaderManager;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.PushController;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.bidding.BiddingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.AdNetworkStandIn;

/**
 * The host's activity, a clean SDK state for each test (its singletons and static maps live on
 * between tests otherwise), and waits on the paused main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Activity activity;
    protected final List<String> results = new ArrayList<>();

    @Before
    public void setUpSdk() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalHelper.setmCurrentActivity(activity);
        // Static maps and collections are cleared in place, so the objects these classes already
        // reference stay the same.
        for (Class<?> c : new Class<?>[]{LoaderManager.class, PushPoolManager.class, Redis.class}) {
            for (Field f : c.getDeclaredFields()) {
                f.setAccessible(true);
                Object value = f.get(null);
                if (value instanceof Map) ((Map<?, ?>) value).clear();
                if (value instanceof Collection) ((Collection<?>) value).clear();
            }
        }
        // With _loaderImpl null, the next startInit chooses a loader again;
        // theRemoteLoadTypeChoosesTheLoader relies on this.
        setStatic(LoaderManager.class, "_loaderImpl", null);
        setStatic(AdController.class, "instance", null);
        // BiddingManager gets a new instance rather than null, which drops the last test's
        // auctions.
        setStatic(BiddingManager.class, "_instance", new BiddingManager());
        setStatic(PushController.class, "reloadTimes", 0);
        // Clearing the logs lets logged() see only this test's messages.
        ShadowLog.clear();
    }

    @After
    public void resetStandIns() {
        // These are load without error, no skip and a verified reward, the values the other tests
        // assume.
        AdNetworkStandIn.loadError = null;
        AdNetworkStandIn.userSkips = false;
        AdNetworkStandIn.rewardVerified = true;
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on that class itself, not inherited ones.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // The cast to T is erased, so a wrong type fails with ClassCastException where the caller
        // assigns the result.
        return (T) f.get(null);
    }

    /** Runs the main looper, and waits for other threads, until the condition holds (5 s at most). */
    protected static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 10 ms sleep make the 5 s limit. Each round first runs what is due on
        // the main looper, so work posted meanwhile from other threads runs on the next pass.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return false;
    }

    protected static void idleFor(long ms) {
        // Moves the looper clock forward and runs the delayed tasks that fall due, with no real
        // wait; this is how the 15 s load timeouts are reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // This is a substring match over every captured message, and null messages are
            // skipped.
            if (item.msg != null && item.msg.contains(text)) return true;
        }
        return false;
    }

    /** A unit as dealAdData parses it. */
    protected static PushItem item(ChannelType channel, PushType pool, PushType unitType, String unitId, int priority) {
        PushItem item = new PushItem();
        item.mChannel = channel;
        item.mPoolType = pool;
        item.mUnitType = unitType;
        item.mUnitId = unitId;
        item.mPriorityOrRate = priority;
        // Daily and loop limits of 10 keep a unit from hitting its limit within a test.
        item.mUnitMaxTimeOneDay = 10;
        item.mUnitMaxTimeOneLoop = 10;
        return item;
    }

    /** A show request whose results land in {@link #results} as "OnSuccess 2" and the like. */
    protected PushAdConfig request(PushType type, int position) {
        PushAdConfig config = new PushAdConfig();
        config.realAdType = type;
        config.position = position;
        // Each outcome appends its name and the type code it gets, so the order of callbacks can
        // be asserted.
        config.callback = new PushAdConfig.Callback() {
            public void OnSuccess(int t) { results.add("OnSuccess " + t); }
            public void OnFail(int t) { results.add("OnFail " + t); }
            public void OnLimit(int t) { results.add("OnLimit " + t); }
            public void OnSkip(int t) { results.add("OnSkip " + t); }
        };
        return config;
    }
}
