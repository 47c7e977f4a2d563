/*
 * Lazily creates one shared wrapper around the private "webview_sdk_video_play" preferences file,
 * opened with the application context. It exposes those preferences and a single editor created
 * with them.
 */
package org.chromium.android_webview.extension.media;

import android.content.Context;
import android.content.SharedPreferences;

import org.chromium.base.ContextUtils;

/**
 * The video player's own preferences, kept for the application (for example the day the buffer
 * tips were last shown).
 */
public class MediaPlayStatics {
    private static MediaPlayStatics sInstance;

    public SharedPreferences mPref;
    public SharedPreferences.Editor mEditor;

    private MediaPlayStatics(Context context) {
        mPref = context.getSharedPreferences("webview_sdk_video_play", Context.MODE_PRIVATE);
        // The one editor is shared by all users of the instance; its edits take effect only after
        // commit or apply.
        mEditor = mPref.edit();
    }

    public static MediaPlayStatics getInstance() {
        if (sInstance == null) {
            sInstance = new MediaPlayStatics(ContextUtils.getApplicationContext());
        }
        return sInstance;
    }
}
