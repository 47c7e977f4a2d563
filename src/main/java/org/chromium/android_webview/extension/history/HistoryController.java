/*
 * Keeps a client-side back/forward list of HistoryItem entries over the WebContents navigation
 * history; consecutive items sharing a page UUID form one page group, and their
 * mInternalNavigationIndex values mirror that WebContents' own entry indices. Commit callbacks
 * enter updateOrCommitedHistroyItem, which realigns mCurrent within a group, applies a pending
 * back/forward step, or appends a new item after trimming the forward list. goBackOrForward either
 * lets the live NavigationController reach the offset or switches to the group's owner item,
 * committing its cached WebContents or loading its opaque state. mBackOrForwardPendingOffset
 * carries a requested step from goBackOrForward to the next commit callback, which reads and
 * clears it. Before leaving a page, its cached page and a snapshot are stored on the current item;
 * saveState writes a window of items into a Bundle, and dumpDebugInfo reports unexpected index
 * mismatches once per tag.
 */
package org.chromium.android_webview.extension.history;

import J.N;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import app.webview.chromium.glue.dotting.DottingDelegateHolder;

import com.qihoo.webkit.extension.WebViewStaticsExtension;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.UUID;

import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.AwScrollOffsetManager;
import org.chromium.android_webview.extension.AwDottingUtils;
import org.chromium.android_webview.extension.AwWebContentsHelper;
import org.chromium.base.Log;
import org.chromium.content.browser.RenderCoordinatesImpl;
import org.chromium.content_public.browser.NavigationController;
import org.chromium.content_public.browser.NavigationEntry;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.content_public.browser.NavigationHistory;
import org.chromium.content_public.browser.WebContents;

/**
 * Not thread-aware: all state lives in plain public fields that the methods below read and modify
 * directly.
 */
public class HistoryController {
    /**
     * Tags already reported by dumpDebugInfo, created lazily on the first report, so each tag is
     * sent at most once per controller.
     */
    public HashSet mDumpTagSet;

    /**
     * Supplies the live AwContents, restores an item from serialized state, and captures the
     * current page into a CachedPage before it is left.
     */
    public static interface Delegate {
        AwContents getAwContents();
        /**
         * Called when the target page has no usable cached WebContents; the shown code always
         * passes keepScrollPosition as false.
         */
        void loadOpaqueState(HistoryItem currentItem, byte[] opaqueState, boolean keepScrollPosition);
        /**
         * Result is attached to the current item by cacheCurrentHistoryItemState.
         */
        CachedPage cachePage();
    }

    /**
     * mCurrent is -1 when the list is empty; otherwise it indexes mEntries.
     */
    public BackForwardList mBackForwardList;
    public Delegate mDelegate;
    /**
     * Non-zero only between a back/forward request and the commit callback that consumes it.
     */
    public int mBackOrForwardPendingOffset;
    /**
     * Read here only to be included in debug reports.
     */
    public boolean mFromRestore;

    public HistoryController(Delegate delegate) {
        mDelegate = delegate;
        mBackForwardList = new BackForwardList();
        mBackOrForwardPendingOffset = 0;
    }

    /**
     * Returns null while the list is empty, i.e. mCurrent is -1.
     */
    public HistoryItem currentItem() {
        int current = mBackForwardList.mCurrent;
        return current != -1 ? mBackForwardList.mEntries.get(current) : null;
    }

    /**
     * Forward room is entries after mCurrent, e.g. 5 entries with mCurrent 2 gives 2, so delta 3
     * fails; backward room comes from backListCount().
     */
    public boolean canGoBackOrForward(int delta) {
        if (0 == delta) {
            // delta为0时一直返回true
            return true;
        }
        if (mDelegate.getAwContents().mWebContents == null) {
            return false;
        }

        boolean canGo = true;
        if (delta > 0) {
            int forwardCount = mBackForwardList.mCurrent == -1 ? 0
                    : mBackForwardList.mEntries.size() - (mBackForwardList.mCurrent + 1);
            canGo = (delta <= forwardCount);
        }
        if (canGo && delta < 0) {
            int backwardCount = mBackForwardList.backListCount();
            canGo = (-delta <= backwardCount);
        }
        return canGo;
    }

    /**
     * Only a single step back is adjusted: the step is stretched past earlier entries of the same
     * page group that were left quickly. mDurationTime is in milliseconds (set from
     * currentTimeMillis on commit), so an entry is skipped when it lasted at most 1800 ms without
     * a gesture, or at most 400 ms with one. Example: mCurrent 5, internal index 2; item 4 lasted
     * 200 ms with no gesture, so the offset becomes -2; item 3 lasted 5000 ms, so the loop stops
     * and -2 is used if canGoBackOrForward(-2) allows it.
     */
    public final int normalizeGoOffset(int offset) {
        HistoryItem currentItem = currentItem();
        if (-1 == offset && currentItem != null && currentItem.mInternalNavigationIndex > 0) {
            int normalizeOffset = offset;
            // Bounded by the current item's internal index so the walk cannot pass the start of
            // its WebContents history.
            for (int i = currentItem.mInternalNavigationIndex - 1; i >= 0; i--) {
                HistoryItem item = getItemAtIndex(mBackForwardList.mCurrent + normalizeOffset);
                if (item == null) break;
                if (item.mDurationTime > 30 * 60) break;
                if (item.mHasUserGesture && item.mDurationTime > 1000 * 0.4) break;
                --normalizeOffset;
            }
            if (canGoBackOrForward(normalizeOffset)) {
                offset = normalizeOffset;
            }
        }
        return offset;
    }

    /**
     * Falls back to a plain -1 when the stretched offset would move before index 0, e.g. offset -4
     * with mCurrent 2.
     */
    public boolean goBack() {
        int offset = normalizeGoOffset(-1);
        return this.goBackOrForward(Math.abs(offset) <= mBackForwardList.mCurrent ? offset : -1, false);
    }

    /**
     * nativeback true skips stopLoading; returns true once a navigation path is chosen, and false
     * for a missing WebContents, an empty list, an out-of-range target or no owner item.
     */
    public boolean goBackOrForward(int offset, boolean nativeback) {
        WebContents webContents = mDelegate.getAwContents().mWebContents;
        if (null == webContents) {
            return false;
        }

        HistoryItem currentItem = currentItem();
        if (null == currentItem) {
            return false;
        }
        int targetIndex = mBackForwardList.mCurrent + offset;
        if (targetIndex < 0 || targetIndex >= mBackForwardList.mEntries.size()) {
            return false;
        }

        if (!nativeback) {
            mDelegate.getAwContents().stopLoading();
        }
        // Cleared before navigating so a stale step cannot be applied by the next commit; it is
        // set again below only when a commit callback is expected.
        mBackOrForwardPendingOffset = 0;

        NavigationController navController = webContents.getNavigationController();
        final NavigationHistory navHistory = navController.getNavigationHistory();

        boolean realigned = true;
        HistoryItem lastItem = currentItem();
        UUID pageUUID = webContents.getUUID();
        // Realignment is needed only when the tracked item belongs to the live page but points at
        // a different internal entry than the controller's current one.
        if ((lastItem == null || !lastItem.mPageUUID.equals(pageUUID))
                || lastItem.mInternalNavigationIndex == navHistory.mCurrentEntryIndex) {
            realigned = false;
        }

        if (realigned) {
            // Example: tracked item has internal index 1, controller is at 3, mCurrent 4; the
            // drift is 2, so item 6 is checked and used if it still belongs to the same page.
            int indexDrift = navHistory.mCurrentEntryIndex - lastItem.mInternalNavigationIndex;
            int realignedIndex = mBackForwardList.mCurrent + indexDrift;
            HistoryItem realignedItem = mBackForwardList.getItemAtIndex(realignedIndex);
            realigned = null != realignedItem && realignedItem.mPageUUID.equals(pageUUID);

            if (realigned) {
                mBackForwardList.goToIndex(realignedIndex);
                if (realignedItem.mInternalNavigationIndex != navHistory.mCurrentEntryIndex) {
                    realigned = false;
                    dumpDebugInfo("ra");
                }
            }
        }
        if (realigned) {
            currentItem = currentItem();
        }

        // If the indices still disagree, relative offsets to the controller are unreliable, so the
        // step is replaced by the negative of backListCount().
        if (navHistory.mCurrentEntryIndex != currentItem.mInternalNavigationIndex) {
            dumpDebugInfo("gbf" + String.valueOf(offset));
            offset = -mBackForwardList.backListCount();
        }

        // The live WebContents can reach the target itself; the pending offset lets the commit
        // callback move mCurrent the same distance.
        if (navController.canGoToOffset(offset)) {
            mBackOrForwardPendingOffset = offset;
            navController.goToOffset(offset);
        } else {
            // Target lies outside the live WebContents history, so it must be restored from the
            // item that owns the target's page group.
            int index = mBackForwardList.mCurrent + offset;
            HistoryItem targetItem = mBackForwardList.getItemAtIndex(index);
            HistoryItem itemOwner = getHistoryItemOwner(index);

            // With no owner, a second attempt uses the offset derived from backListCount();
            // failing that too, the request is abandoned.
            if (null == itemOwner) {
                offset = -mBackForwardList.backListCount();
                index = mBackForwardList.mCurrent + offset;
                targetItem = mBackForwardList.getItemAtIndex(index);
                itemOwner = getHistoryItemOwner(index);

                if (null == itemOwner) {
                    dumpDebugInfo("gbf2" + String.valueOf(offset));
                    return false;
                }
            }

            CachedPage cachedPage = itemOwner.getCachedPage();
            if (null != cachedPage) {
                WebContents wc = cachedPage.mWebContents;
                // A cached page whose WebContents is gone or destroyed is dropped so the
                // opaque-state path is used instead.
                if (wc == null || wc.isDestroyed()) {
                    itemOwner.removeCache(true);
                    cachedPage = null;
                }
            }

            if (null != cachedPage) {
                // Saves the page being left (cached page and snapshot) onto the still-current item
                // before mCurrent moves.
                cacheCurrentHistoryItemState();
                cacheCurrentHistoryItemSnapshot(false);
                // 更新客户端当前历史记录
                int selectIndex = mBackForwardList.mCurrent + offset;
                if (selectIndex >= 0 && selectIndex < mBackForwardList.mEntries.size()) {
                    mBackForwardList.mCurrent = selectIndex;
                }
                // 直接将缓存的页面提交到页面
                WebContentsLoader loader = mDelegate.getAwContents().webContentsLoader();
                webContents = cachedPage.mWebContents;
                if (null != webContents) {
                    // Synthetic start and finish events with the back/forward transition flag make
                    // observers see the cached commit as an ordinary navigation.
                    loader.destroyProvisionalWebContents();
                    NavigationHandle handle = new NavigationHandle(-1L, targetItem.mUrl, true, true, false);
                    loader.eventDespatcher().didStartNavigation(handle);
                    loader.commitCachedPage(cachedPage, true);
                    // 0x1000000: 前进/后退的页面跳转类型
                    handle.didFinish(webContents.getUrl(), false, true, false, false, false, 0x1000000, 0, HttpURLConnection.HTTP_OK);
                    loader.eventDespatcher().didFinishNavigation(handle);
                }
                // 同步webContents历史记录和当前页面的历史记录位置
                if (itemOwner != targetItem) {
                    WebContents cachedWebContents = cachedPage.mWebContents;
                    if (null != cachedWebContents) {
                        cachedWebContents.getNavigationController().goToNavigationIndex(
                                targetItem.mInternalNavigationIndex);
                    }
                }
                // Runs after mCurrent points at the target, so it clears the opaque states and
                // caches of the group that is now live.
                clearCurrentHistoryItemState();
            } else {
                // 使用OpaqueState来导航到指定历史记录
                mDelegate.loadOpaqueState(targetItem, itemOwner.mOpaqueState, false);
                // The opaque-state load will commit later, and its callback applies this offset to
                // mCurrent.
                mBackOrForwardPendingOffset = offset;
            }

            if (offset < 0) {
                // 后退
                int current = mBackForwardList.mCurrent;
            } else {
                // 前进
                int current = mBackForwardList.mCurrent;
            }

            // Passes the delegate's current WebContents, which may be the one just committed from
            // cache.
            updatePageCachedOffsetAndLength(mDelegate.getAwContents().mWebContents);
        }
        return true;
    }

    /**
     * Clears the group's saved state first, then attaches a fresh cached page to the current item;
     * does nothing on an empty list.
     */
    public final void cacheCurrentHistoryItemState() {
        HistoryItem currentItem = currentItem();
        if (null != currentItem) {
            clearCurrentHistoryItemState();
            CachedPage cachedPage = mDelegate.cachePage();
            currentItem.addCachedPage(cachedPage);
        }
    }

    /**
     * internalNavigation marks a step within the same page, which the setting
     * mInternalNavAutoSnapshotEnabled can exclude.
     */
    public final void cacheCurrentHistoryItemSnapshot(final boolean internalNavigation) {
        HistoryItem currentItem = currentItem();
        if (null == currentItem) return;

        // Invalidated before the early returns so a disabled snapshot leaves the item marked
        // invalid.
        currentItem.mSnapshotValid = false;
        if (!mDelegate.getAwContents().mSettings.mAutoSnapshotEnabled) return;
        if (!mDelegate.getAwContents().mSettings.mInternalNavAutoSnapshotEnabled && internalNavigation) return;

        final AwContents contents = mDelegate.getAwContents();
        Bitmap bitmap = null;
        // Native pages use the shared 1x1 bitmap only for the call below, while bitmap stays null,
        // so the item's snapshot becomes null.
        if (contents.isNativePage()) {
            // 原生页面只绘制到1x1的占位位图，不保存截图
            if (AwContents.gNullBitmap == null) {
                try {
                    AwContents.gNullBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Log.e("qwv", "snapshotBitmap: OutOfMemoryError");
                }
            }
            if (AwContents.gNullBitmap != null) {
                N.M16Wh7T3(contents.mNativeAwContents, contents, AwContents.gNullBitmap, 0, 0, 0, 0, 1, 1);
            }
        } else {
            int width = contents.mContainerView.getWidth();
            int height = contents.mContainerView.getHeight();
            if (width > 0 && height > 0) {
                // Height excludes the content's top Y offset, e.g. a 1080x1920 view with a
                // 168-pixel offset yields a 1080x1752 bitmap.
                int bitmapHeight = height - (int) (contents.mWebContents.getRenderCoordinates() != null
                        ? ((RenderCoordinatesImpl) contents.mWebContents.getRenderCoordinates())
                        .getContentOffsetYPix() : 0.0F);
                try {
                    bitmap = Bitmap.createBitmap(width, bitmapHeight, Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Log.e("qwv", "snapshotBitmap: OutOfMemoryError");
                }
                if (bitmap != null) {
                    // An off-screen view gives an empty rect rather than a stale one from an
                    // earlier call.
                    if (!contents.mContainerView.getGlobalVisibleRect(AwContents.sLocalGlobalVisibleRect)) {
                        AwContents.sLocalGlobalVisibleRect.setEmpty();
                    }
                    Rect visibleRect = AwContents.sLocalGlobalVisibleRect;
                    AwScrollOffsetManager scrollOffsetManager = contents.mScrollOffsetManager;
                    // Syncs the native scroll position with the container view's scroll before the
                    // call that fills the bitmap.
                    scrollOffsetManager.scrollNativeTo(scrollOffsetManager.mDelegate.getContainerViewScrollX(),
                            scrollOffsetManager.mDelegate.getContainerViewScrollY());
                    if (!N.M16Wh7T3(contents.mNativeAwContents, contents, bitmap, 0, 0,
                            visibleRect.left, visibleRect.top, visibleRect.right, visibleRect.bottom)) {
                        // On failure the bitmap is still kept, filled with the effective
                        // background color.
                        new Canvas(bitmap).drawColor(contents.getEffectiveBackgroundColor());
                        Log.e("qwv", "snapshotBitmap: nativeDrawBitmap failed!!!");
                    }
                    contents.mLastSnapshot = bitmap;
                }
            } else {
                Log.e("qwv", "snapshotBitmap: cvw=" + width + " cvh=" + height);
            }
        }
        currentItem.setSnapshot(bitmap);
    }

    /**
     * Requires a current item; walks from the group's first item forward while the page UUID
     * matches, dropping opaque state, owner flag and cache.
     */
    public final void clearCurrentHistoryItemState() {
        int index = mBackForwardList.mCurrent;
        HistoryItem currentItem = mBackForwardList.getItemAtIndex(index);
        UUID pageUUID = currentItem.mPageUUID;

        final int header = getInternalNavigationHeader(index);
        final int size = mBackForwardList.listCount();

        for (int i = header; i < size; ++i) {
            HistoryItem item = mBackForwardList.getItemAtIndex(i);
            if (!item.mPageUUID.equals(pageUUID)) {
                break;
            }
            item.mOpaqueState = null;
            item.mIsCurrentEntry = false;
            item.removeCache(false);
        }
    }

    /**
     * backForwardCount limits how many entries up to the current one are saved, widened to whole
     * page groups; 0 or a count at least the list size saves all. Example: 10 entries with
     * distinct UUIDs, mCurrent 6, count 3 gives begin 4, end 6, stored count 3 and current index
     * 2. Returns false only when end < begin, as for an empty list (end -1).
     */
    public boolean saveState(Bundle outState, int backForwardCount) {
        int end = mBackForwardList.listCount() - 1;
        int current = mBackForwardList.mCurrent;
        int begin = 0;
        if (backForwardCount >= 1 && backForwardCount < mBackForwardList.listCount()) {
            if (backForwardCount - 1 <= current) {
                begin = getInternalNavigationHeader(current - (backForwardCount - 1));
                end = getInternalNavigationTail(current);
            } else {
                // The count reaches back past index 0, so the window instead starts at 0 and ends
                // with the group of entry backForwardCount - 1.
                begin = 0;
                end = getInternalNavigationTail(backForwardCount - 1);
            }
        }

        if (end < begin) {
            return false;
        }

        outState.putInt("state_key_version", 1);
        outState.putInt("state_key_count", end - begin + 1);
        outState.putInt("state_key_current_index", current - begin);
        // 记录当前页面OpaqueState
        for (int i = begin; i <= end; ++i) {
            String key = "state_key_item_prefix" + String.valueOf(i - begin);
            Bundle bundle = new Bundle();
            HistoryItem item = mBackForwardList.getItemAtIndex(i);
            bundle.putInt("entry_state_key_version", 1);
            bundle.putString("entry_state_key_page_uuid", item.mPageUUID.toString());
            bundle.putString("entry_state_key_original_url", item.mOriginalUrl);
            bundle.putString("entry_state_key_url", item.mUrl);
            bundle.putString("entry_state_key_referrer", item.mReferrer);
            bundle.putString("entry_state_key_title", item.mTitle);
            bundle.putInt("entry_state_key_internal_nav_index", item.mInternalNavigationIndex);
            bundle.putByteArray("entry_state_key_opaque_state", item.mOpaqueState);
            bundle.putBoolean("entry_state_key_is_current_entry", item.mIsCurrentEntry);
            bundle.putLong("entry_state_key_is_duration_time", item.mDurationTime);
            bundle.putBoolean("entry_state_key_has_user_gesture", item.mHasUserGesture);
            // The current entry stores the live WebContents state instead of its saved one and is
            // marked as its group's owner, both in the bundle and on the item.
            if (mBackForwardList.mCurrent == i) {
                byte[] state = AwWebContentsHelper.nativeGetWebContentsOpaqueState(mDelegate.getAwContents().mWebContents);
                item.mIsCurrentEntry = true;
                bundle.putBoolean("entry_state_key_is_current_entry", true);
                if (null != state) {
                    bundle.putByteArray("entry_state_key_opaque_state", state);
                }
            }
            outState.putBundle(key, bundle);
        }
        return true;
    }

    /**
     * Returns the first index of the run of equal page UUIDs containing index; e.g. UUIDs A A B B
     * B C with index 3 gives 2.
     */
    public final int getInternalNavigationHeader(int index) {
        UUID pageUUID = mBackForwardList.getItemAtIndex(index).mPageUUID;
        int pos = index;
        while(--pos >= 0 && mBackForwardList.getItemAtIndex(pos).mPageUUID.equals(pageUUID)) {
            index = pos;
        }
        return index;
    }

    /**
     * Same walk forward: UUIDs A A B B B C with index 3 gives 4.
     */
    public final int getInternalNavigationTail(int index) {
        UUID pageUUID = mBackForwardList.getItemAtIndex(index).mPageUUID;
        int pos = index;
        while(++pos < mBackForwardList.listCount() && mBackForwardList.getItemAtIndex(pos).mPageUUID.equals(pageUUID)) {
            index = pos;
        }
        return index;
    }

    /**
     * Truncates the client list, then the controller's entries after its current one.
     */
    public void tossCurrentForwardList() {
        mBackForwardList.tossForwardList();
        WebContents webContents = mDelegate.getAwContents().mWebContents;
        NavigationController navController = (webContents != null) ? webContents.getNavigationController() : null;
        if (null == navController) {
            return;
        }

        final NavigationHistory navHistory = navController.getNavigationHistory();
        int count = navHistory.getEntryCount();
        int index = navHistory.mCurrentEntryIndex;
        // 摧毁当前索引后的历史记录
        for (int i = count - 1; i > index; --i) {
            navController.removeEntryAtIndex(i);
        }
    }

    /**
     * Called as navigations update or commit; syncs mCurrent and item fields with the controller's
     * current entry.
     */
    public void updateOrCommitedHistroyItem(WebContents webContents, boolean commited) {
        int pendingOffset = mBackOrForwardPendingOffset;
        // Read and cleared first so every return path consumes the pending step.
        mBackOrForwardPendingOffset = 0;

        NavigationController navController = (webContents != null) ? webContents.getNavigationController() : null;
        if (null == navController) return;
        webContents.recordHttpResponseHeader();

        HistoryItem currentItem = currentItem();
        final NavigationHistory navHistory = navController.getNavigationHistory();

        if (navHistory.getEntryCount() <= 0) {
            return;
        }
        int index = navHistory.mCurrentEntryIndex;
        NavigationEntry entry = navHistory.getEntryAtIndex(index);

        // 0x1000000: 前进/后退的页面跳转类型
        if (!commited && (entry.mTransition & 0x1000000) == 0) pendingOffset = 0;

        UUID pageUUID = webContents.getUUID();
        boolean realigned = false;
        if (null != currentItem && pageUUID.equals(currentItem.mPageUUID)) {
            if (currentItem.mInternalNavigationIndex != navHistory.mCurrentEntryIndex) {
                // Within a group, the controller's index counts from the group's first item, e.g.
                // header 3 and controller index 2 gives list index 5.
                int realignedIndex = getInternalNavigationHeader(mBackForwardList.mCurrent) + index;
                HistoryItem realignedItem = mBackForwardList.getItemAtIndex(realignedIndex);
                if (null == realignedItem || !pageUUID.equals(realignedItem.mPageUUID)) {
                    // The expected group item is missing during a pending back/forward step, so
                    // the update is reported and ignored.
                    if (0 != pendingOffset) {
                        dumpDebugInfo("uch" + String.valueOf(pendingOffset));
                        return;
                    }
                } else {
                    realigned = true;

                    // 记录跳转缓存
                    cacheCurrentHistoryItemSnapshot(realigned);

                    mBackForwardList.goToIndex(realignedIndex);
                    currentItem = currentItem();
                }
            }

            //小新浪处理逻辑
            String host = "";
            try {
                host = new URL(entry.mOriginalUrl).getHost();
            } catch (Exception e) {
            }
            boolean removed = false;
            // When the new entry directly follows the current item within 1200 ms of its last
            // update and the host is one specific domain, the older controller entry is removed
            // and the current item is reused for the new URL.
            if (entry.mIndex - currentItem.mInternalNavigationIndex == 1 && (System.currentTimeMillis() - currentItem.mLastUpdateTime < 1200) &&
                    !TextUtils.isEmpty(host) && (host.contains(".sina.cn") || host.equals("sina.cn"))) {
                navController.removeEntryAtIndex(currentItem.mInternalNavigationIndex);
                removed = true;
            }

            // Same logical entry: refresh its URL, title and timestamp in place instead of adding
            // an item.
            if (realigned || removed || currentItem.mInternalNavigationIndex == entry.mIndex) {
                currentItem.mOriginalUrl = entry.mOriginalUrl;
                currentItem.mUrl = entry.mUrl;
                currentItem.mTitle = entry.mTitle;
                currentItem.mLastUpdateTime = System.currentTimeMillis();
                updatePageCachedOffsetAndLength(webContents);
                return;
            }
        }

        // A back/forward commit: the page being left is cached only when the live page differs
        // from it.
        if (0 != pendingOffset) {
            if (currentItem != null && !pageUUID.equals(currentItem.mPageUUID)) {
                cacheCurrentHistoryItemState();
            }

            cacheCurrentHistoryItemSnapshot(pageUUID.equals(currentItem.mPageUUID));

            // Out-of-range targets leave mCurrent unchanged.
            int selectIndex = mBackForwardList.mCurrent + pendingOffset;
            if (selectIndex >= 0 && selectIndex < mBackForwardList.mEntries.size()) {
                mBackForwardList.mCurrent = selectIndex;
            }
            if (pendingOffset < 0) {
                // 后退
                int current = mBackForwardList.mCurrent;
            } else {
                // 前进
                int current = mBackForwardList.mCurrent;
            }
        } else {
            // A controller index above 0 means the new entry extends the current page's own
            // history.
            boolean internalNavigation = index > 0;

            // 摧毁当前索引后的历史记录
            tossCurrentForwardList();

            // A new page leaves the old one, so its state is cached; within-page steps keep the
            // same WebContents.
            if (!internalNavigation) {
                cacheCurrentHistoryItemState();
            }
            cacheCurrentHistoryItemSnapshot(internalNavigation);

            HistoryItem item = new HistoryItem(entry, webContents.getUUID());
            if (null != currentItem) {
                item.mReferrer = currentItem.mUrl;
                // The item being left records whether a user gesture occurred and how long it
                // stayed current, e.g. updated at t and left at t+2500 gives 2500 ms, compared
                // later by normalizeGoOffset.
                currentItem.mHasUserGesture = mDelegate.getAwContents().mHasUserGesture;
                currentItem.mDurationTime = System.currentTimeMillis() - currentItem.mLastUpdateTime;
            }
            mBackForwardList.appendItem(item);
            // mCurrent is advanced here after appendItem so the new item becomes current.
            mBackForwardList.mCurrent++;

            updatePageCachedOffsetAndLength(webContents);
        }
    }

    /**
     * Tells the WebContents how many entries precede the current one and the total list size; a
     * null argument falls back to the delegate's WebContents.
     */
    public final void updatePageCachedOffsetAndLength(WebContents webContents) {
        int offset = mBackForwardList.backListCount();
        int length = mBackForwardList.listCount();
        if(webContents == null) webContents = mDelegate.getAwContents().mWebContents;
        if (null != webContents) {
            webContents.setPageCachedOffsetAndLength(offset, length);
        }
    }

    public HistoryItem getItemAtIndex(int index) {
        return mBackForwardList.getItemAtIndex(index);
    }

    /**
     * Finds the item of the target's page group that is flagged mIsCurrentEntry, i.e. the one
     * holding the cached page or opaque state; returns null when the index is invalid or no item
     * in the group is flagged.
     */
    public HistoryItem getHistoryItemOwner(int index) {
        HistoryItem item = mBackForwardList.getItemAtIndex(index);
        if(item == null) {
            dumpDebugInfo("ghio_index=" + String.valueOf(index));
            return null;
        }
        UUID pageUUID = item.mPageUUID;
        if (item.mIsCurrentEntry) return item;

        int pos = getInternalNavigationHeader(index);
        while (pos < mBackForwardList.listCount()) {
            item = mBackForwardList.getItemAtIndex(pos);
            if(item == null) {
                dumpDebugInfo("ghio2=" + "NULL_inc=" + String.valueOf(pos));
                return null;
            }
            if (item.mPageUUID.equals(pageUUID)) {
                if (item.mIsCurrentEntry) {
                    return item;
                }
                ++pos;
            } else {
                break;
            }
        }
        return null;
    }

    /**
     * Builds a short summary of URL, internal index and cached-page presence, or an empty string
     * for null.
     */
    public final String dumpHistoryItem(HistoryItem item) {
        String ret = "";
        if(item != null) {
            ret = "Url=" + item.mOriginalUrl
                    + ";ii=" + String.valueOf(item.mInternalNavigationIndex)
                    + ";cp=" + String.valueOf(item.getCachedPage() != null);
        }
        return ret;
    }

    /**
     * Returns false for a null tag, after a fixed cutoff day, when the date parse fails, or when
     * the tag was already reported; otherwise it appends list counters, the pending offset, device
     * build fields, the restore flag and the current, previous and next items, then sends the text
     * through the dotting listener if one is set. Returns true even when no listener receives it.
     */
    public boolean dumpDebugInfo(String tag) {
        if(tag == null) return false;

        try {
            String expireDate = "20170606";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            Date today = new java.util.Date();
            if(today.compareTo(sdf.parse(expireDate)) > 0) {
                //dumpDebugInfo的使用已经超过了指定日期，不再执行
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        if(null == mDumpTagSet) { mDumpTagSet = new HashSet(3); }
        if(mDumpTagSet.contains(tag)) { return false; }
        mDumpTagSet.add(tag);

        // Any failure while building details is ignored, so whatever text was built so far is
        // still sent.
        try {
            tag = tag + ";lc=" + String.valueOf(mBackForwardList.listCount());
            tag = tag + ";ci=" + String.valueOf(mBackForwardList.mCurrent);
            tag = tag + ";po=" + String.valueOf(mBackOrForwardPendingOffset);
            String sver = android.os.Build.PRODUCT + "." + android.os.Build.BRAND + "."
                    + String.valueOf(android.os.Build.VERSION.SDK_INT);
            tag = tag + ":sv=" + sver;
            tag = tag + ";fr=" + String.valueOf(mFromRestore);

            HistoryItem chi = currentItem();
            if(null != chi) tag = tag + ";chi:" + dumpHistoryItem(chi);
            HistoryItem bhi = mBackForwardList.getItemAtIndex(mBackForwardList.mCurrent - 1);
            if(null != bhi) tag = tag + ";bhi:" + dumpHistoryItem(bhi);
            HistoryItem fhi = mBackForwardList.getItemAtIndex(mBackForwardList.mCurrent + 1);
            if(null != fhi) tag = tag + ";fh:" + dumpHistoryItem(fhi);
        } catch(Exception e) {
        }

        if (AwDottingUtils.mDottingDelegate != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("info", tag);
            WebViewStaticsExtension.DottingListener listener =
                    ((DottingDelegateHolder) AwDottingUtils.mDottingDelegate).dottingListener;
            if (listener != null) {
                listener.onDotting("qwsdk_exception", map);
            }
        }
        return true;
    }
}
