// Stand-in for the Pangle SDK (AAR only, not served here).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
