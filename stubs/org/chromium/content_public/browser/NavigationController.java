// Stand-in for the Chromium engine's NavigationController: a WebContents' entries and current
// index. Navigations commit later on the UI thread, and each commit is reported to the
// WebContents' AwContents.
package org.chromium.content_public.browser;

import org.chromium.base.ThreadUtils;

import java.util.ArrayList;

public class NavigationController {
    /** The transition of a back/forward move. */
    private static final int TRANSITION_FORWARD_BACK = 0x1000000;

    private final WebContents mWebContents;
    private final ArrayList<NavigationEntry> mEntries = new ArrayList<>();
    private int mCurrentIndex = -1;
    private Runnable mPendingCommit;

    public NavigationController(WebContents webContents) {
        mWebContents = webContents;
    }

    public NavigationHistory getNavigationHistory() {
        NavigationHistory history = new NavigationHistory();
        for (NavigationEntry entry : mEntries) {
            history.addEntry(new NavigationEntry(entry.mIndex, entry.mUrl, entry.mOriginalUrl,
                    entry.mTitle, entry.mTransition));
        }
        history.mCurrentEntryIndex = mCurrentIndex;
        return history;
    }

    /** A new entry after the current one, dropping those after it, once it commits. */
    public void loadUrl(String url) {
        commitLater(() -> {
            while (mEntries.size() > mCurrentIndex + 1) {
                mEntries.remove(mEntries.size() - 1);
            }
            mEntries.add(new NavigationEntry(mEntries.size(), url, url, mWebContents.mAwContents.titleOf(url), 0));
            mCurrentIndex = mEntries.size() - 1;
        });
    }

    /** Entries restored from a saved state, without a commit. */
    public void restoreEntries(ArrayList<NavigationEntry> entries, int currentIndex) {
        mEntries.clear();
        mEntries.addAll(entries);
        mCurrentIndex = currentIndex;
    }

    public boolean canGoToOffset(int offset) {
        int index = mCurrentIndex + offset;
        return index >= 0 && index < mEntries.size();
    }

    public void goToOffset(int offset) {
        goToNavigationIndex(mCurrentIndex + offset);
    }

    public void goToNavigationIndex(int index) {
        if (index < 0 || index >= mEntries.size()) {
            return;
        }
        commitLater(() -> {
            NavigationEntry entry = mEntries.get(index);
            mEntries.set(index, new NavigationEntry(index, entry.mUrl, entry.mOriginalUrl,
                    entry.mTitle, TRANSITION_FORWARD_BACK));
            mCurrentIndex = index;
        });
    }

    /** The current entry cannot be removed. */
    public boolean removeEntryAtIndex(int index) {
        if (index == mCurrentIndex || index < 0 || index >= mEntries.size()) {
            return false;
        }
        mEntries.remove(index);
        for (int i = index; i < mEntries.size(); i++) {
            mEntries.get(i).mIndex = i;
        }
        if (index < mCurrentIndex) {
            mCurrentIndex--;
        }
        return true;
    }

    /** Drops a navigation that has not committed yet. */
    public void stopLoading() {
        mPendingCommit = null;
    }

    /**
     * Nothing is fetched: the change commits on the next UI-thread task, whereas Chromium commits
     * a navigation only after its response arrives; a newer navigation or stopLoading replaces the
     * pending change, and a destroyed WebContents drops it.
     */
    private void commitLater(Runnable change) {
        mPendingCommit = change;
        ThreadUtils.postOnUiThread(() -> {
            if (mPendingCommit != change || mWebContents.isDestroyed()) {
                return;
            }
            mPendingCommit = null;
            change.run();
            mWebContents.mAwContents.didCommitNavigation(mWebContents);
        });
    }
}
