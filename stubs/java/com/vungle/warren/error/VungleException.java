// Stand-in for the Vungle SDK (AAR only, not served here): an SDK error with its code.
package com.vungle.warren.error;

public class VungleException extends Exception {
    public static final int NO_SERVE = 1;
    public static final int NOT_INITIALIZED = 2;

    public VungleException(int code) {
        super("vungle error " + code);
    }
}
