/*
 * Keeps history items in order in mEntries, with mCurrent as the index of the item shown. Callers
 * append items and move mCurrent themselves. Out-of-range indexes are ignored by goToIndex and
 * answered with null by getItemAtIndex.
 */
package org.chromium.android_webview.extension.history;

import java.util.ArrayList;

/** The SDK's back/forward list. mCurrent is the current item's index, -1 for an empty list. */
public class BackForwardList {
    public final ArrayList<HistoryItem> mEntries = new ArrayList<>();
    public int mCurrent = -1;

    public int listCount() {
        return mEntries.size();
    }

    /** How many items lie before the current one. */
    public int backListCount() {
        // With mCurrent 2, two items lie behind it; an empty list (-1) gives 0.
        return mCurrent < 0 ? 0 : mCurrent;
    }

    /** Null outside the list. */
    public HistoryItem getItemAtIndex(int index) {
        return index >= 0 && index < mEntries.size() ? mEntries.get(index) : null;
    }

    public void goToIndex(int index) {
        if (index >= 0 && index < mEntries.size()) {
            mCurrent = index;
        }
    }

    /** Drops the items after the current one, with their cached pages. */
    public void tossForwardList() {
        // With 5 items and mCurrent 1 this removes indexes 4, 3 and 2, last first, and destroys
        // each one's cached page. With mCurrent -1 it empties the list.
        while (mEntries.size() > mCurrent + 1) {
            mEntries.remove(mEntries.size() - 1).removeCache(true);
        }
    }

    /** Appends the item; the caller moves mCurrent. */
    public void appendItem(HistoryItem item) {
        mEntries.add(item);
    }
}
