/*
 * Tests how the ad config reaches the SDK. loadNetData fetches the URL from the manifest's
 * gp.ad.config.url metadata; if the answer is empty it uses the cached answer and then a default
 * config. dealAdData parses pools of pipe-separated unit lines into channel configs and per-type
 * load queues. Each test starts in group 1, with the URL on a free loopback port, so without its
 * own server the fetch gets no answer. An is_eu answer shows a consent dialog, and nothing is
 * queued until it is answered.
 */
package com.games.gp.sdks.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.games.gp.sdks.DataCenter;
import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.loader.LoaderManager;
import com.games.gp.sdks.ad.models.PushItem;
import com.games.gp.sdks.ad.models.PushPoolManager;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.bidding.ABGroupHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** AdController.loadNetData and dealAdData. */
public class ConfigLoadTest extends SdkTestBase {

    @Before
    public void waterfallGroupWithNoServer() throws Exception {
        // Odd ids put the device outside the bidding group (see BiddingTest), so loaded units go
        // to LoaderManager's queues.
        ABGroupHelper.initGroup("1");
        // the manifest setting, pointed at a loopback port where nothing answers
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            setConfigUrl("http://127.0.0.1:" + free.getLocalPort() + "/ad_config.json");
        }
    }

    private void setConfigUrl(String url) {
        // The SDK reads the config URL from the package's manifest metadata, so the test writes it
        // there.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("gp.ad.config.url", url);
    }

    private static void loadNetData() throws InterruptedException {
        // join makes the load finish before the assertions run; whatever it posts to the main
        // looper still waits for idling.
        Thread t = new Thread(() -> AdController.getInstance().loadNetData());
        t.start();
        t.join();
    }

    private static HashMap<PushType, List<PushItem>> queues() throws Exception {
        // This is LoaderManager's private static map from unit type to load queue.
        return getStatic(LoaderManager.class, "maps");
    }

    private static List<String> queued(PushType unitType) throws Exception {
        List<String> ids = new ArrayList<>();
        List<PushItem> items = queues().get(unitType);
        // A type with no queue gives an empty list rather than null.
        if (items != null) for (PushItem item : items) ids.add(item.mUnitId);
        return ids;
    }

    private static AlertDialog consentDialog() throws InterruptedException {
        // Waits up to 5 s for a dialog; if none appears the result is null, which callers assert
        // on.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void answer(AlertDialog dialog, int button) {
        // runs the click alone: the loading it starts stays queued
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void loadsServerConfigIntoPoolAndQueuesAfterConsent() throws Exception {
        // The path is relative, so the stub body is read from the working directory.
        byte[] body = Files.readAllBytes(Paths.get("stubs/server/ad_config.json"));
        // Port 0 again picks a free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        setConfigUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/ad_config.json");
        server.createContext("/ad_config.json", exchange -> {
            // The length sent is the exact body size, and closing the stream ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            loadNetData();
        } finally {
            // stop(0) shuts the server at once, even when loadNetData threw.
            server.stop(0);
        }
        AlertDialog dialog = consentDialog();
        assertNotNull("is_eu 1 asks for consent", dialog);
        // Nothing is queued while the consent question is pending.
        assertTrue(queues().isEmpty());
        answer(dialog, DialogInterface.BUTTON_POSITIVE);

        // A positive answer records consent as given and the question as asked.
        assertTrue(AdSDKApi.getGDPRStatus());
        assertTrue(AdSDKApi.getIsAlreadyGDPR());
        assertEquals("admob-app-1", PushPoolManager.getPushChannelConfig(ChannelType.admob).mAppId);
        assertEquals("1.2", PushPoolManager.getPushChannelConfig(ChannelType.applovin).mAppKey);
        // 顺序 pool by priority ascending, 概率 pool by rate descending
        assertEquals(List.of("admob-interstitial-1", "applovin-interstitial-1", "fb-interstitial-1",
                "tt-fullscreen-1", "vungle-interstitial-1"), queued(PushType.AD));
        assertEquals(List.of("admob-rewarded-1", "vungle-rewarded-1", "tt-rewarded-1", "fb-rewarded-1"),
                queued(PushType.Video));
        // the cached answer is kept for the next start
        assertEquals(new String(body, StandardCharsets.UTF_8), DataCenter.GetStringFromSp("ad_config_cache_pre", ""));
    }

    @Test
    public void emptyAnswerFallsBackToCacheThenToDefaultConfig() throws Exception {
        // no server on loopback: the answer is empty
        DataCenter.SetStringToSp("ad_config_cache_pre", "{\"status\":1,\"data\":[{\"ad_type\":2,\"ad_detail\":"
                + "[\"vungle|1|5|1|2|cached-app|cached-unit|1\"]}]}");
        // Because the fetch gets nothing, the cached answer with status 1 is used, and its one
        // vungle Video unit is queued.
        loadNetData();
        assertEquals(List.of("cached-unit"), queued(PushType.Video));

        // The SDK and the group are reset by hand, so a second start can run within the same test.
        setUpSdk();
        waterfallGroupWithNoServer();
        // With an empty cache only the default config is left, and the asserts below name its
        // units.
        DataCenter.SetStringToSp("ad_config_cache_pre", "");
        loadNetData();
        assertEquals("applovin-app-1", PushPoolManager.getPushChannelConfig(ChannelType.applovin).mAppId);
        assertEquals(List.of("fb-rewarded-1", "admob-rewarded-1", "unity-rewarded-1"), queued(PushType.Video));
    }

    @Test
    public void statusOtherThanOneIsDroppedAndTheNextLoadStillRuns() throws Exception {
        // With status 0 in the cached answer, nothing is queued and no vungle channel config is
        // stored.
        DataCenter.SetStringToSp("ad_config_cache_pre", "{\"status\":0,\"data\":[{\"ad_type\":2,\"ad_detail\":"
                + "[\"vungle|1|5|1|2|app|dropped-unit|1\"]}]}");
        loadNetData();
        assertTrue(queues().isEmpty());
        assertNull(PushPoolManager.getPushChannelConfig(ChannelType.vungle));

        DataCenter.SetStringToSp("ad_config_cache_pre", "{\"status\":1,\"data\":[{\"ad_type\":2,\"ad_detail\":"
                + "[\"vungle|1|5|1|2|app|kept-unit|1\"]}]}");
        // The next load with status 1 still queues its unit, so the dropped answer does not stop
        // later loads.
        loadNetData();
        assertEquals(List.of("kept-unit"), queued(PushType.Video));
    }

    @Test
    public void declinedConsentIsRecordedLoadsAndIsNotAskedAgain() throws Exception {
        DataCenter.SetStringToSp("ad_config_cache_pre", "{\"status\":1,\"is_eu\":1,\"data\":[{\"ad_type\":1,"
                + "\"ad_detail\":[\"admob|1|5|1|1|app|eu-unit|1\"]}]}");
        loadNetData();
        // A negative answer still marks the question as asked and still queues the unit.
        answer(consentDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(AdSDKApi.getGDPRStatus());
        assertTrue(AdSDKApi.getIsAlreadyGDPR());
        assertEquals(List.of("eu-unit"), queued(PushType.AD));
        // This is the same dialog, dismissed once it was answered.
        assertFalse(consentDialog().isShowing());

        // Forgetting earlier dialogs means any new one would be seen.
        ShadowAlertDialog.reset();
        loadNetData();
        // 100 ms of posted work gives a second dialog the chance to appear.
        idleFor(100);
        assertNull("answered once, never asked again", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void malformedDetailLinesAreSkippedWhileTheOthersLoad() throws Exception {
        // The config mixes bad and good input. The dropped lines are: one with no separators, one
        // with seven fields, an unknown channel, unit type 7, and a whole pool with ad_type 9. The
        // last two lines of the first pool still load, even though their last field is x or 0.5.
        JSONObject config = new JSONObject("{\"status\":1,\"data\":[{\"ad_type\":1,\"ad_detail\":["
                + "\"admob 1 5 1 1 app no-split\","
                + "\"admob|1|5|1|1|app|seven-fields\","
                + "\"unknown|1|5|1|1|app|unknown-channel|1\","
                + "\"admob|1|5|1|7|app|unknown-type|1\","
                + "\"admob|2|5|1|1|app|good-unit|x\","
                + "\"tt|1|5|1|1|tt-app|other-good-unit|0.5\"]},"
                + "{\"ad_type\":9,\"ad_detail\":[\"admob|1|5|1|1|app|unknown-pool|1\"]}]}");
        AdController.getInstance().dealAdData(config);
        assertEquals(List.of("other-good-unit", "good-unit"), queued(PushType.AD));
        // Only the AD queue exists; the dropped lines created no other queue, not even for the
        // unknown pool.
        assertEquals(1, queues().size());
    }
}
