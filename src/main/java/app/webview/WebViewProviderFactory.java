/*
 * Entry object built from any Context. Its constructor sets engine-wide static state from that
 * context's application context, then creates the single WebViewStatics that getStatics returns.
 * Every construction overwrites those statics, so the factory built last decides them.
 */
package app.webview;

import android.content.Context;

import org.chromium.android_webview.extension.AwDottingUtils;
import org.chromium.android_webview.extension.media.player.MediaPlayerFactoryImpl;
import org.chromium.base.ContextUtils;
import org.chromium.media.MediaPlayerBridge;

import app.webview.chromium.glue.dotting.DottingDelegateHolder;

/** The start: what the app obtains, built with its Context. */
public class WebViewProviderFactory {
    /** Set once the app installs named ad-block rules; the older ad filter keys then change nothing. */
    public static boolean namedAdblockRulesSet;

    private final WebViewStatics mStatics;

    public WebViewProviderFactory(Context context) {
        // Set first, because the steps after it and the engine read the application context from
        // ContextUtils.
        ContextUtils.initApplicationContext(context.getApplicationContext());
        // Reports are delivered through this shared holder, so listeners stored in it receive
        // them.
        AwDottingUtils.mDottingDelegate = DottingDelegateHolder.getInstance();
        MediaPlayerBridge.sMediaPlayerFactory = new MediaPlayerFactoryImpl(context.getApplicationContext());
        mStatics = new WebViewStatics(this, new WebViewHost());
    }

    public WebViewStatics getStatics() {
        return mStatics;
    }
}
