/*
 * Base class that an app subclasses to receive the SDK's extension callbacks, each given the web
 * view as its first argument. By default a callback ignores the call, or returns null when it
 * returns a value.
 */
package com.qihoo.webkit.extension;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

/** The app's callback object for the SDK's extensions; every call does nothing unless overridden. */
public class WebViewExtensionClient {
    /**
     * A generic request from the SDK. 598 asks for a pause-ad view (bundle: player_id, fullscreen,
     * width, height; a smaller width or height may be written back), 599 tells that it closed.
     */
    public Object onCallbackObject(View view, int code, Bundle bundle, View object) {
        // Null is the default answer, so a request such as the pause-ad view gets no view unless a
        // subclass returns one.
        return null;
    }

    /** A snapshot of a network video to share. */
    public void onShareVideo(View view, Bitmap snapshot) {
    }

    /** A local video file to share. */
    public void onShareFile(View view, String url) {
    }

    /** A video URL to share to a target (share codes 10 to 15). */
    public void onShareVideoTo(View view, String url, int target) {
    }

    /** A video URL to download. */
    public void onDownloadVideo(View view, String url) {
    }
}
