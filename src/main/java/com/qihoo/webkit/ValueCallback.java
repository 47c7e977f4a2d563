/*
 * Single-method callback that delivers one value of type T.
 */
package com.qihoo.webkit;

/** Receives a value that arrives later, e.g. the engine's answer. */
public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
