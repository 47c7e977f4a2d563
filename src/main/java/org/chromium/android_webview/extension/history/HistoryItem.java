/*
 * Copies one navigation entry's fields at construction, stamping mLastUpdateTime with the creation
 * time, and can own a cached page. addCachedPage registers the item with PageCacheManager, and
 * removeCache unregisters it, so the manager's list always matches the items whose mCachedPage is
 * set. The manager's trim calls removeCache(true) back on the oldest items.
 */
package org.chromium.android_webview.extension.history;

import android.graphics.Bitmap;

import java.util.UUID;

import org.chromium.android_webview.extension.AwWebContentsHelper;
import org.chromium.content_public.browser.NavigationEntry;
import org.chromium.content_public.browser.WebContents;

/**
 * One item of the SDK's back/forward list: an entry of the page (WebContents) mPageUUID names.
 * The item flagged mIsCurrentEntry owns its page's saved state: a cached page and its opaque state.
 */
public class HistoryItem {
    public UUID mPageUUID;
    public int mInternalNavigationIndex;
    public String mUrl;
    public String mOriginalUrl;
    public String mReferrer;
    public String mTitle;
    public long mLastUpdateTime;
    public long mDurationTime;
    public boolean mHasUserGesture;
    public byte[] mOpaqueState;
    public boolean mIsCurrentEntry;
    public Bitmap mSnapshot;
    public boolean mSnapshotValid;
    private CachedPage mCachedPage;

    public HistoryItem(NavigationEntry entry, UUID pageUUID) {
        mPageUUID = pageUUID;
        mInternalNavigationIndex = entry.mIndex;
        mUrl = entry.mUrl;
        mOriginalUrl = entry.mOriginalUrl;
        mTitle = entry.mTitle;
        mLastUpdateTime = System.currentTimeMillis();
    }

    public CachedPage getCachedPage() {
        return mCachedPage;
    }

    /** Makes this item its page's owner, keeping the page and its opaque state. */
    public void addCachedPage(CachedPage cachedPage) {
        // A null page, or one without WebContents, leaves the item untouched: it is neither
        // flagged current nor registered.
        if (cachedPage == null || cachedPage.mWebContents == null) {
            return;
        }
        mCachedPage = cachedPage;
        mIsCurrentEntry = true;
        // The opaque state is captured when the page is cached and is kept after removeCache drops
        // the page.
        mOpaqueState = AwWebContentsHelper.nativeGetWebContentsOpaqueState(cachedPage.mWebContents);
        // Registration comes last, so the manager's trim, which runs later on the UI thread, only
        // sees items that already hold their page.
        PageCacheManager.add(this);
    }

    /** Drops the cached page; destroyWebContents also destroys its WebContents. */
    public void removeCache(boolean destroyWebContents) {
        if (mCachedPage == null) {
            return;
        }
        WebContents webContents = mCachedPage.mWebContents;
        // The field is cleared and the item unregistered before destroy. The manager then never
        // lists an item without a page, and a repeated call stops at the null check.
        mCachedPage = null;
        PageCacheManager.remove(this);
        // With destroyWebContents false, the WebContents is only forgotten here and stays alive
        // for whoever still holds it.
        if (destroyWebContents && webContents != null) {
            webContents.destroy();
        }
    }

    public void setSnapshot(Bitmap snapshot) {
        mSnapshot = snapshot;
        // mSnapshotValid follows whether a bitmap was given, so passing null clears both.
        mSnapshotValid = snapshot != null;
    }
}
