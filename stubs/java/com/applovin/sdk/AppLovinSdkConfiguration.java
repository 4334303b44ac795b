// Stand-in for the AppLovin SDK (AAR only, not served here): what initialisation answers.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public enum ConsentDialogState {
        UNKNOWN
    }

    public ConsentDialogState getConsentDialogState() {
        return ConsentDialogState.UNKNOWN;
    }
}
