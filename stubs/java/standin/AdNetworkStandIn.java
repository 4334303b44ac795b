// Stand-in helper shared by the six ad-network stand-ins under stubs/ (not part of any SDK): they
// answer on the main looper, as the real SDKs do, and a test's own call may make loads fail or
// users skip videos.
package standin;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AdNetworkStandIn {
    /** The error code every load answers with while it is set; null: loads succeed. */
    public static Integer loadError = null;
    /** Whether users close videos before their end. */
    public static boolean userSkips = false;
    /** Whether a network's check verifies the reward of a watched video. */
    public static boolean rewardVerified = true;

    private AdNetworkStandIn() {
    }

    /** How a network answers a load. */
    public interface LoadAnswer {
        void loaded();

        void failed(int error);
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Answers a load on the main looper: failed with the error code while one is set, else loaded. */
    public static void answerLoad(final LoadAnswer answer) {
        post(new Runnable() {
            @Override
            public void run() {
                Integer error = loadError;
                if (error != null) {
                    answer.failed(error);
                } else {
                    answer.loaded();
                }
            }
        });
    }

    public static void log(String network, String msg) {
        Log.i("AdNetworkStandIn", network + ": " + msg);
    }
}
