package com.games.gp.sdks.share;

/**
 * Load results: whether it succeeded, and the item or data it concerns.
 */
public interface OnResultListener {
    void OnResult(boolean isSucc, Object obj);
}
