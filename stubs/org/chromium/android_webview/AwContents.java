// Stand-in for the Chromium fork's org.chromium.android_webview.AwContents: the web view's engine
// object. As the fork does, it creates the SDK's MediaControlsManager with new AwContents$9(this) as
// its MediaControlsDelegate and the app's client; its page's videos start through startVideo.
package org.chromium.android_webview;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import org.chromium.android_webview.extension.media.MediaControlsManager;
import org.chromium.content_public.browser.WebContents;

public class AwContents {
    public ViewGroup mContainerView;
    public AwSettings mSettings = new AwSettings();
    public WebContents mWebContents = new WebContents();
    public MediaControlsManager mMediaControlsManager;

    public AwContents(Context context, ViewGroup containerView, AwContentsClient client) {
        mContainerView = containerView;
        mMediaControlsManager = new MediaControlsManager(context, new AwContents$9(this), client);
    }

    public String getUrl() {
        return mWebContents.getUrl();
    }

    public void scrollContainerViewTo(int x, int y) {
        mContainerView.scrollTo(x, y);
    }

    /** The page's video at url starts, laid out at rect in the container. */
    public WebContents.MediaPlayer startVideo(String url, Rect rect, int duration) {
        return mWebContents.startMediaPlayer(mMediaControlsManager, url, rect, duration);
    }
}
