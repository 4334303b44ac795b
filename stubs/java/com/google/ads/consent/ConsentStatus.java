// Stand-in for Google's Consent SDK (not served here): only what the project calls.
package com.google.ads.consent;

public enum ConsentStatus {
    NON_PERSONALIZED, PERSONALIZED
}
