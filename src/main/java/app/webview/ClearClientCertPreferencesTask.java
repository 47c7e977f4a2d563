/*
 * Wraps the engine's static clearClientCertPreferences call as a Runnable so it can be posted; the
 * callback is handed straight to the engine.
 */
package app.webview;

import org.chromium.android_webview.AwContentsStatics;

/** Clears the engine's client-certificate choices, then runs onCleared. */
public class ClearClientCertPreferencesTask implements Runnable {
    private final Runnable mOnCleared;

    public ClearClientCertPreferencesTask(Runnable onCleared) {
        mOnCleared = onCleared;
    }

    @Override
    public void run() {
        AwContentsStatics.clearClientCertPreferences(mOnCleared);
    }
}
