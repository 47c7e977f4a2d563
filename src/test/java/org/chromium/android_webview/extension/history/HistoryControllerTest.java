/*
 * Robolectric tests of the HistoryController that an AwContents owns. The controller keeps a
 * BackForwardList of HistoryItems beside the engine's navigation history and keeps cached
 * WebContents so that going back or forward to another page swaps pages without a load. Each load
 * goes through the real container view and then drains the main looper so that the commit reaches
 * the controller. In-page moves and restores go through the engine and realign mCurrent only when
 * their commit arrives. tearDown puts the static page-cache capacity back to 3, because the
 * capacity test changes it through extension key 821.
 */
package org.chromium.android_webview.extension.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;

import app.webview.WebViewProviderFactory;

import org.chromium.android_webview.AwContents;
import org.chromium.content_public.browser.WebContents;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryControllerTest {
    private static final String A = "https://a.example.com/";
    private static final String B = "https://b.example.com/";
    private static final String C = "https://c.example.com/";

    private Activity mActivity;
    private AwContents mContents;
    private HistoryController mHistory;
    private BackForwardList mList;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mContents = new AwContents(mActivity);
        mActivity.setContentView(mContents.mContainerView);
        mHistory = mContents.mHistoryController;
        mList = mHistory.mBackForwardList;
    }

    @After
    public void tearDown() {
        PageCacheManager.DEFAULT_COMPACITY = 3;
    }

    private void load(String... urls) {
        for (String url : urls) {
            mContents.loadUrl(url);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HistoryItem item(int index) {
        return mList.getItemAtIndex(index);
    }

    private int nativeIndex() {
        // The engine's own current entry, compared with mList.mCurrent to show that the two
        // histories agree.
        return mContents.mWebContents.getNavigationController().getNavigationHistory().mCurrentEntryIndex;
    }

    @Test
    public void h1_eachCommitAppendsAnItemAndANewOneDropsTheForwardList() {
        mContents.loadDataWithBaseURL(A, "<html><head><title>Page A</title></head></html>");
        idle();
        // A touch while A is showing ends up flagged on item 0; item 1, committed without one,
        // stays unflagged.
        mContents.mContainerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        load(B, C);
        assertEquals(3, mList.listCount());
        assertEquals(2, mList.mCurrent);
        assertEquals(C, mContents.getUrl());
        // B's referrer is A, and B, which has no title, takes its URL as its title.
        assertEquals(A, item(1).mReferrer);
        assertEquals("Page A", item(0).mTitle);
        assertEquals(B, item(1).mTitle);
        assertTrue(item(0).mHasUserGesture);
        assertFalse(item(1).mHasUserGesture);
        assertTrue(item(0).mDurationTime >= 0);
        assertFalse(item(0).mPageUUID.equals(item(1).mPageUUID));
        // The engine side reports all three pages as cached.
        assertEquals(3, mContents.mWebContents.mPageCachedLength);

        // Going back twice to A and then loading a new page cuts off B and C: the count falls to 2
        // and C's cached WebContents is destroyed.
        mContents.goBack();
        mContents.goBack();
        idle();
        WebContents cachedC = item(2).getCachedPage().mWebContents;
        load("https://d.example.com/");
        assertEquals(2, mList.listCount());
        assertEquals(1, mList.mCurrent);
        assertEquals("https://d.example.com/", item(1).mUrl);
        assertTrue(cachedC.isDestroyed());
        mContents.goBack();
        idle();
        // A fragment load within A keeps the title "Page A" on the new item.
        load(A + "#one");
        assertEquals("Page A", item(1).mTitle);
    }

    @Test
    public void h2_canGoBackOrForwardAsFarAsTheList() {
        // With an empty list, no offset is possible.
        assertFalse(mHistory.canGoBackOrForward(-1));
        load(A, B);
        assertTrue(mHistory.canGoBackOrForward(-1));
        // Offsets are allowed only within the list's bounds, in either direction.
        assertFalse(mHistory.canGoBackOrForward(-2));
        assertFalse(mHistory.canGoBackOrForward(1));
        mContents.goBack();
        assertTrue(mHistory.canGoBackOrForward(1));
    }

    @Test
    public void h3_goBackInsideAPageGoesThroughTheEngineAndRealignsOnCommit() {
        load(A, A + "#one");
        assertEquals(2, mList.listCount());
        // Same-document entries share their page's UUID.
        assertEquals(item(0).mPageUUID, item(1).mPageUUID);
        // goBack returns true, but mCurrent stays at 1 until the engine's commit is handled on
        // idle.
        assertTrue(mContents.goBack());
        assertEquals(1, mList.mCurrent);
        idle();
        assertEquals(0, mList.mCurrent);
        assertEquals(0, nativeIndex());
        assertEquals(A, mContents.getUrl());
    }

    @Test
    public void h3_goBackToAnotherPageCommitsItsCachedPageAndForwardReturns() {
        load(A, B);
        WebContents pageA = item(0).getCachedPage().mWebContents;
        WebContents pageB = mContents.mWebContents;
        assertTrue(mContents.goBack());
        assertEquals(0, mList.mCurrent);
        // Going back to another page is synchronous: A's cached WebContents becomes current, its
        // item's cache slot empties, and B's WebContents moves into item 1's cache.
        assertSame(pageA, mContents.mWebContents);
        assertNull(item(0).getCachedPage());
        assertSame(pageB, item(1).getCachedPage().mWebContents);
        assertTrue(mContents.goForward());
        assertEquals(1, mList.mCurrent);
        assertSame(pageB, mContents.mWebContents);
        // The swap keeps both WebContents alive.
        assertFalse(pageA.isDestroyed());
    }

    @Test
    public void h3_aPageWhoseCacheIsGoneIsRestoredFromItsOpaqueState() {
        load(A, A + "#one", B);
        // Engine entries 0 and 1 (A and A#one) are both owned by item 1, the latest item of that
        // page; an index past the engine's entries gives null.
        assertSame(item(1), mHistory.getHistoryItemOwner(0));
        assertSame(item(1), mHistory.getHistoryItemOwner(1));
        assertNull(mHistory.getHistoryItemOwner(5));
        // Destroying the cached WebContents forces a restore from the item's opaque state:
        // mCurrent moves only after idle, into a new WebContents with the item's UUID at engine
        // index 1, and B is cached on item 2.
        item(1).getCachedPage().mWebContents.destroy();
        assertTrue(mContents.goBack());
        assertEquals(2, mList.mCurrent);
        idle();
        assertEquals(1, mList.mCurrent);
        assertEquals(item(1).mPageUUID, mContents.mWebContents.getUUID());
        assertFalse(mContents.mWebContents.isDestroyed());
        assertEquals(A + "#one", mContents.getUrl());
        assertEquals(1, nativeIndex());
        assertNotNull(item(2).getCachedPage());
    }

    @Test
    public void h4_aSnapshotOfThePageLeftIsKeptWhenTheSettingsAllowIt() {
        load(A);
        // The setting is read when a page is left, so it must be on before B loads for item 0 to
        // get a snapshot.
        mContents.mSettings.mAutoSnapshotEnabled = true;
        load(B);
        assertTrue(item(0).mSnapshotValid);
        // The snapshot is as wide as the container view and is also kept as mLastSnapshot.
        assertEquals(mContents.mContainerView.getWidth(), item(0).mSnapshot.getWidth());
        assertSame(item(0).mSnapshot, mContents.mLastSnapshot);

        mContents.mSettings.mAutoSnapshotEnabled = false;
        load(C);
        assertFalse(item(1).mSnapshotValid);
    }

    @Test
    public void h5_saveStateWidensTheWindowToWholePages() {
        // With an empty list there is nothing to save, so the result is false.
        assertFalse(mHistory.saveState(new Bundle(), 0));
        load(A, A + "#one", B);
        Bundle state = new Bundle();
        // Asked with 2, the bundle still holds three items, because A and A#one belong to one page
        // and are saved together.
        assertTrue(mHistory.saveState(state, 2));
        assertEquals(3, state.getInt("state_key_count"));
        assertEquals(2, state.getInt("state_key_current_index"));
        Bundle current = state.getBundle("state_key_item_prefix2");
        assertEquals(B, current.getString("entry_state_key_url"));
        assertTrue(current.getBoolean("entry_state_key_is_current_entry"));
        assertNotNull(current.getByteArray("entry_state_key_opaque_state"));
        // Item 1 (A#one) records internal navigation index 1 within its page.
        assertEquals(1, state.getBundle("state_key_item_prefix1").getInt("entry_state_key_internal_nav_index"));
    }

    @Test
    public void h6_thePageCacheCapacitySetByTheAppBoundsTheCachedPages() {
        // With capacity 1 set through key 821, after C loads only B stays cached; A loses its
        // WebContents but keeps the opaque state used to restore it.
        Bundle size = new Bundle();
        size.putInt("size", 1);
        assertTrue(new WebViewProviderFactory(mActivity).getStatics().setWebViewExtension(821, size));
        load(A, B, C);
        assertNull(item(0).getCachedPage());
        assertNotNull(item(0).mOpaqueState);
        assertNotNull(item(1).getCachedPage());

        // Going back to B is a synchronous swap from the cache, and C moves into item 2's cache.
        assertTrue(mContents.goBack());
        assertEquals(B, mContents.getUrl());
        assertFalse(mContents.mWebContents.isDestroyed());
        assertNull(item(1).getCachedPage());
        assertNotNull(item(2).getCachedPage());
        WebContents pageB = mContents.mWebContents;
        // A has no cache, so going back restores it asynchronously; with capacity 1, B becomes the
        // cached page and C's cache is dropped.
        mContents.goBack();
        idle();
        assertEquals(0, mList.mCurrent);
        assertEquals(A, mContents.getUrl());
        assertEquals(item(0).mPageUUID, mContents.mWebContents.getUUID());
        assertSame(pageB, item(1).getCachedPage().mWebContents);
        assertNull(item(2).getCachedPage());

        WebContents pageA = mContents.mWebContents;
        // Going forward to B swaps synchronously again and caches A; going back to A then swaps
        // without destroying either page.
        assertTrue(mContents.goForward());
        assertEquals(1, mList.mCurrent);
        assertSame(pageB, mContents.mWebContents);
        assertFalse(pageB.isDestroyed());
        assertSame(pageA, item(0).getCachedPage().mWebContents);
        assertNull(item(1).getCachedPage());
        assertTrue(mContents.goBack());
        assertSame(pageA, mContents.mWebContents);
        assertFalse(pageA.isDestroyed());
    }

    @Test
    public void h7_aQuickNewEntryOnTheNamedHostsReplacesTheCurrentOne() {
        // On this host a quick in-page entry replaces the current item instead of appending one,
        // in both the Java list and the engine history.
        load("https://m.sina.cn/", "https://m.sina.cn/#news");
        assertEquals(1, mList.listCount());
        assertEquals("https://m.sina.cn/#news", item(0).mUrl);
        assertEquals(0, item(0).mInternalNavigationIndex);
        assertEquals(1, mContents.mWebContents.getNavigationController().getNavigationHistory().getEntryCount());
    }

    @Test
    public void normalizeGoOffsetSkipsShortLivedInPageEntries() {
        load(A, A + "#one", A + "#two");
        // Trace: item 0 lived 5000 and item 1 is short-lived with no gesture, so -1 skips item 1
        // and becomes -2; a gesture on item 1, or a zero duration on item 0, keeps the offset at
        // -1.
        item(0).mDurationTime = 5000;
        assertEquals(-2, mHistory.normalizeGoOffset(-1));
        item(1).mHasUserGesture = true;
        item(1).mDurationTime = 500;
        assertEquals(-1, mHistory.normalizeGoOffset(-1));
        item(1).mHasUserGesture = false;
        item(0).mDurationTime = 0;
        assertEquals(-1, mHistory.normalizeGoOffset(-1));

        // goBack applies the normalized offset: with item 0 long-lived again, one back lands on
        // index 0 in both histories.
        item(0).mDurationTime = 5000;
        assertTrue(mContents.goBack());
        idle();
        assertEquals(0, mList.mCurrent);
        assertEquals(0, nativeIndex());
    }
}
