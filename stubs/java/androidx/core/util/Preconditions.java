// Stand-in for androidx.core's Preconditions (androidx.core is an AAR, not served here).
package androidx.core.util;

public final class Preconditions {
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
