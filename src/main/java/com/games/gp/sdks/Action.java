package com.games.gp.sdks;

/**
 * A result handed back once an asynchronous step ends.
 */
public interface Action<T> {
    void onResult(T value);
}
