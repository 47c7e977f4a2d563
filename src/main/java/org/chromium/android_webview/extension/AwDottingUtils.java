/*
 * Builds each report as a string map and hands it to the DottingListener in the holder that
 * mDottingDelegate references; every report path ends in doDottingForId. Nothing is queued, so a
 * report made before a holder and a listener are set is dropped.
 */
package org.chromium.android_webview.extension;

import com.qihoo.webkit.extension.WebViewStaticsExtension.DottingListener;

import java.util.HashMap;

import app.webview.chromium.glue.dotting.DottingDelegateHolder;

/** The SDK's statistics reports, handed to the app's DottingListener through the holder. */
public class AwDottingUtils {
    /** The DottingDelegateHolder the reports go to; set by WebViewProviderFactory. */
    public static Object mDottingDelegate;

    /** Reports one action, with its value when there is one. */
    public static void dotting(String action, String value) {
        // When value is null the map stays empty, so the listener gets the action with no "value"
        // key.
        HashMap<String, String> map = new HashMap<>();
        if (value != null) {
            map.put("value", value);
        }
        doDottingForId(action, map);
    }

    @SuppressWarnings("unchecked")
    public static void doDottingForId(String id, HashMap map) {
        if (mDottingDelegate == null) {
            return;
        }
        // mDottingDelegate is typed Object; anything other than a DottingDelegateHolder makes this
        // cast throw ClassCastException.
        DottingListener listener = ((DottingDelegateHolder) mDottingDelegate).dottingListener;
        if (listener != null) {
            listener.onDotting(id, map);
        }
    }

    /** Reports a web player event: stalls, video id, quality and position. */
    public static void dottingForWebPlayer(
            String event, String stuckTimes, String vid, String quality, String position) {
        // All four keys are always put, even with null values, because HashMap accepts nulls.
        HashMap<String, String> map = new HashMap<>();
        map.put("stuck_times", stuckTimes);
        map.put("vid", vid);
        map.put("quality", quality);
        map.put("position", position);
        doDottingForId(event, map);
    }
}
