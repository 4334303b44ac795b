package com.games.gp.sdks;

/**
 * The answer of a dialog: agreed or declined.
 */
public interface OnShareResult {
    void OnSuccess(Object data);

    void OnFailed(Object data);
}
