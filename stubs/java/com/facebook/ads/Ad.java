// Stand-in for the Facebook Audience Network SDK (AAR only, not served here): what its listeners are given.
package com.facebook.ads;

public interface Ad {
}
