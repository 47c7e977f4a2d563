/*
 * Groups, as nested interfaces, the listener and delegate types that setMiscObject accepts, each
 * documented with the key it is registered under. Some are empty marker types. The ones with
 * default methods let an app override only the events it needs, while ScreenCastDelegate requires
 * every method.
 */
package com.qihoo.webkit.extension;

import android.view.View;

import java.util.HashMap;

/** The listener types an app registers through WebViewFactoryProvider.Statics.setMiscObject. */
public class WebViewStaticsExtension {
    /** Key 530. */
    public interface ReportListener {}

    /** Key 529: receives the SDK's statistics reports. */
    public interface DottingListener {
        /**
         * values may be empty: AwDottingUtils.dotting sends an empty map when it has no value.
         */
        void onDotting(String id, HashMap<String, String> values);
    }

    /** Key 1056. */
    public interface BlobDownloadListener {}

    /** Key 1104: the video controls' events. */
    public interface MediaPlayerEventListener {
        /** A pause ad showed or closed on the player. */
        default void onAdViewShow(int playerId, boolean shown) {}

        /** The buffering tip: 100 shown, 101 closed, 102 its download taken. */
        default void onBufferTipsChanged(int playerId, int type) {}
    }

    /** Key 273. */
    public interface DumpInfoListener {}

    /** Key 896: plays a video in a float window. */
    public interface FloatWindowListener {
        /**
         * Plays url from position (seconds) in the window, or only its sound when listen is set;
         * returns whether it plays.
         */
        default boolean onEnterFloatWindow(View window, String url, int position, boolean listen) {
            // The default declines, so a listener that does not override this never plays anything
            // in the window.
            return false;
        }
    }

    /** Key 1072: plays a video on a cast device. */
    public interface ScreenCastDelegate {
        /** Plays url on the cast device from position (seconds); type 1 from the cast button, 2 again. */
        void play(String url, int position, int type);

        void stopPlay();

        void seek(int position);

        void resume();

        void pause();
    }
}
