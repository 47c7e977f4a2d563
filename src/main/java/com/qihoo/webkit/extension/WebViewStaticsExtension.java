package com.qihoo.webkit.extension;

import java.util.HashMap;

/** The listener types an app registers through WebViewFactoryProvider.Statics.setMiscObject. */
public class WebViewStaticsExtension {
    /** Key 530. */
    public interface ReportListener {}

    /** Key 529: receives the SDK's statistics reports. */
    public interface DottingListener {
        void onDotting(String id, HashMap<String, String> values);
    }

    /** Key 1056. */
    public interface BlobDownloadListener {}

    /** Key 1104. */
    public interface MediaPlayerEventListener {}

    /** Key 273. */
    public interface DumpInfoListener {}

    /** Key 896. */
    public interface FloatWindowListener {}

    /** Key 1072: plays a video on a cast device. */
    public interface ScreenCastDelegate {
        void stopPlay();

        void seek(int position);

        void resume();

        void pause();
    }
}
