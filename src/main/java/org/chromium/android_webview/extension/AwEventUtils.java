/*
 * Holds engine-wide audio flags in plain static fields, together with a copy-on-write listener
 * list that can be iterated while listeners are added or removed. setAudioTrackEnable only stores
 * its flag and notifies no listener.
 */
package org.chromium.android_webview.extension;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Engine-wide audio switches and the listeners told of them. */
public class AwEventUtils {
    /** Told when the app turns audio subtitles on or off. */
    public interface ICaptureAudioDataUrlListener {
        void onSetAudioSubtitlesEnable(boolean enable);
    }

    public static final List<ICaptureAudioDataUrlListener> mCaptureAudioDataUrlListeners =
            new CopyOnWriteArrayList<>();
    public static boolean mAudioSubtitlesEnable;
    public static boolean mAudioTrackEnable;

    public static void setAudioTrackEnable(boolean enable) {
        mAudioTrackEnable = enable;
    }
}
