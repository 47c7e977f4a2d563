// Stand-in for the Chromium engine's org.chromium.android_webview.AwContents: the web view's engine
// object. As the forked engine does, it creates the SDK's HistoryController with itself as its
// Delegate, reports each committed navigation to it and goes back and forward through it; and it
// creates the SDK's MediaControlsManager with new AwContents$9(this) as its MediaControlsDelegate and
// the app's client, for its pages' videos. A touch on its container marks the page shown as touched
// until the next commit; a page loaded as data with a <title> gives that title to its entries, in-page
// ones too.
package org.chromium.android_webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.FrameLayout;

import org.chromium.android_webview.extension.AwWebContentsHelper;
import org.chromium.android_webview.extension.history.CachedPage;
import org.chromium.android_webview.extension.history.HistoryController;
import org.chromium.android_webview.extension.history.HistoryItem;
import org.chromium.android_webview.extension.history.WebContentsLoader;
import org.chromium.android_webview.extension.media.MediaControls;
import org.chromium.android_webview.extension.media.MediaControlsManager;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.content_public.browser.WebContents;

import java.util.HashMap;
import java.util.UUID;

public class AwContents implements HistoryController.Delegate {
    /** The 1x1 bitmap a native page is drawn into. */
    public static Bitmap gNullBitmap;
    public static final Rect sLocalGlobalVisibleRect = new Rect();
    private static long sNextNativeAwContents = 1;

    /**
     * A counter starting at 1 in this stub, whereas in Chromium's AwContents this field holds the
     * pointer of its native object.
     */
    public final long mNativeAwContents = sNextNativeAwContents++;
    public final FrameLayout mContainerView;
    /**
     * A fresh AwSettings in this stub, whereas Chromium's AwContents is handed its AwSettings by
     * the code that creates it.
     */
    public final AwSettings mSettings = new AwSettings();
    public final AwScrollOffsetManager mScrollOffsetManager;
    public final HistoryController mHistoryController;
    private final WebContentsLoader mWebContentsLoader;
    /** The page shown; null until the first page commits. */
    public WebContents mWebContents;
    public Bitmap mLastSnapshot;
    /** Whether the user touched the page shown: set by a touch on the container. */
    public boolean mHasUserGesture;
    /** The app's client, held here: the SDK's MediaControlsManager holds it only weakly. */
    public final AwContentsClient mContentsClient;
    public final MediaControlsManager mMediaControlsManager;
    /** The pages the app loaded as data, by URL without fragment: what each document holds. */
    private final HashMap<String, String> mPageData = new HashMap<>();

    public AwContents(Context context) {
        this(context, null);
    }

    public AwContents(Context context, AwContentsClient client) {
        // This stub makes its own container, whereas Chromium's AwContents takes the container
        // view as a constructor argument.
        mContainerView = new FrameLayout(context);
        mScrollOffsetManager = new AwScrollOffsetManager(new AwScrollOffsetManager.Delegate() {
            @Override
            public int getContainerViewScrollX() {
                return mContainerView.getScrollX();
            }

            @Override
            public int getContainerViewScrollY() {
                return mContainerView.getScrollY();
            }
        });
        mContainerView.setOnTouchListener((view, event) -> {
            mHasUserGesture = true;
            return false;
        });
        mWebContentsLoader = new WebContentsLoader(this);
        mHistoryController = new HistoryController(this);
        mContentsClient = client;
        mMediaControlsManager = new MediaControlsManager(context, new AwContents$9(this), client);
    }

    /** A URL differing from the page's only in its fragment stays in the page; others load a new page. */
    public void loadUrl(String url) {
        if (mWebContents != null && url.contains("#")
                && withoutFragment(url).equals(withoutFragment(mWebContents.getUrl()))) {
            mWebContents.getNavigationController().loadUrl(url);
            return;
        }
        WebContents webContents = new WebContents(this, UUID.randomUUID());
        mWebContentsLoader.loadProvisionalWebContents(webContents);
        webContents.getNavigationController().loadUrl(url);
    }

    public void loadDataWithBaseURL(String baseUrl, String data) {
        mPageData.put(withoutFragment(baseUrl), data);
        loadUrl(baseUrl);
    }

    /**
     * The title of a page the app loaded as data with a <title>, kept by its in-page entries; any
     * other page's is its URL.
     */
    public String titleOf(String url) {
        String data = pageDataOf(url);
        int start = data == null ? -1 : data.indexOf("<title>");
        int end = start < 0 ? -1 : data.indexOf("</title>", start);
        if (end < 0) {
            return url;
        }
        return data.substring(start + "<title>".length(), end);
    }

    /** What the app loaded as data for this URL's document (in-page URLs included), or null. */
    public String pageDataOf(String url) {
        return mPageData.get(withoutFragment(url));
    }

    private static String withoutFragment(String url) {
        int hash = url.indexOf('#');
        return hash < 0 ? url : url.substring(0, hash);
    }

    public String getUrl() {
        return mWebContents != null ? mWebContents.getUrl() : null;
    }

    /** Scrolls the page; its videos' controls are laid out again for the new scroll position. */
    public void scrollContainerViewTo(int x, int y) {
        mContainerView.scrollTo(x, y);
        for (int i = 0; mWebContents != null && i < mWebContents.mMediaPlayers.size(); i++) {
            MediaControls controls = mMediaControlsManager.getMediaControls(
                    mWebContents.mMediaPlayers.valueAt(i).mPlayerId, false);
            if (controls != null) {
                mMediaControlsManager.updatePosition(controls);
            }
        }
    }

    public boolean goBack() {
        return mHistoryController.goBack();
    }

    public boolean goForward() {
        return mHistoryController.goBackOrForward(1, false);
    }

    public void stopLoading() {
        if (mWebContents != null) {
            mWebContents.getNavigationController().stopLoading();
        }
        mWebContentsLoader.destroyProvisionalWebContents();
    }

    public WebContentsLoader webContentsLoader() {
        return mWebContentsLoader;
    }

    /** Pages of the engine's own (chrome-native://) scheme. */
    public boolean isNativePage() {
        String url = getUrl();
        return url != null && url.startsWith("chrome-native://");
    }

    /**
     * Always white in this stub, whereas Chromium's AwContents answers with the app's base
     * background color or the renderer's cached one.
     */
    public int getEffectiveBackgroundColor() {
        return Color.WHITE;
    }

    /**
     * Told by a WebContents' NavigationController on each commit, before a new page is shown. The
     * entry committed starts untouched.
     */
    public void didCommitNavigation(WebContents webContents) {
        mHistoryController.updateOrCommitedHistroyItem(webContents, true);
        mWebContentsLoader.didCommitNavigation(webContents);
        mHasUserGesture = false;
    }

    public void didStartNavigation(NavigationHandle handle) {}

    public void didFinishNavigation(NavigationHandle handle) {
        if (handle.mHasCommitted) {
            mHistoryController.updateOrCommitedHistroyItem(mWebContents, true);
            mHasUserGesture = false;
        }
    }

    @Override
    public AwContents getAwContents() {
        return this;
    }

    /** Restores the item's page from the opaque state as a new page, at the item's entry. */
    @Override
    public void loadOpaqueState(HistoryItem currentItem, byte[] opaqueState, boolean keepScrollPosition) {
        WebContents webContents = new WebContents(this, currentItem.mPageUUID);
        if (!AwWebContentsHelper.nativeRestoreWebContentsOpaqueState(webContents, opaqueState)) {
            return;
        }
        mWebContentsLoader.loadProvisionalWebContents(webContents);
        webContents.getNavigationController().goToNavigationIndex(currentItem.mInternalNavigationIndex);
    }

    @Override
    public CachedPage cachePage() {
        return new CachedPage(mWebContents);
    }
}
