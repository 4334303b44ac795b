// Stand-in for the AppLovin SDK (AAR only, not served here): initialisation and the ad service, answering on the
// main looper.
package com.applovin.sdk;

import android.content.Context;

import java.util.UUID;

import standin.AdNetworkStandIn;

public class AppLovinSdk {
    private static final AppLovinSdk instance = new AppLovinSdk();
    private final AppLovinAdService adService = new AppLovinAdService();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        AdNetworkStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public static class AppLovinAdService {
        public String getBidToken() {
            return "applovin-" + UUID.randomUUID();
        }

        /**
         * The token is ignored here and AdNetworkStandIn decides the outcome, unlike AppLovin,
         * which loads the ad the token describes.
         */
        public void loadNextAdForAdToken(final String token, final AppLovinAdLoadListener listener) {
            AdNetworkStandIn.answerLoad(new AdNetworkStandIn.LoadAnswer() {
                @Override
                public void loaded() {
                    listener.adReceived(new AppLovinAd());
                }

                @Override
                public void failed(int error) {
                    listener.failedToReceiveAd(error);
                }
            });
        }
    }
}
