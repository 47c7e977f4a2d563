/*
 * Static list of history items that hold a cached page, oldest first. add moves an item to the
 * end, and a posted trim drops pages from the front until the count fits DEFAULT_COMPACITY.
 */
package org.chromium.android_webview.extension.history;

import java.util.ArrayList;

import org.chromium.base.ThreadUtils;

/**
 * Keeps the cached pages of the SDK's history: at most DEFAULT_COMPACITY items hold one, the
 * longest held giving its page up first (its item keeps the opaque state).
 */
public class PageCacheManager {
    /** How many pages keep a cached WebContents; set by the app (setWebViewExtension key 821). */
    public static int DEFAULT_COMPACITY = 3;

    private static final ArrayList<HistoryItem> sCachedItems = new ArrayList<>();

    /**
     * The longest held gives its page up once the caller's move is done: going to a cached page
     * caches the page left before the page shown, which may be the longest held, gives its own up.
     */
    static void add(HistoryItem item) {
        // Removing before adding keeps each item in the list once and makes a re-added item the
        // newest.
        sCachedItems.remove(item);
        sCachedItems.add(item);
        // The trim is posted, so the caller finishes its move first. Each removeCache(true) takes
        // index 0 out through remove, which is what ends the loop. With capacity 3 and 4 items
        // only the first is dropped, and a negative capacity counts as 0.
        ThreadUtils.postOnUiThread(() -> {
            while (sCachedItems.size() > Math.max(DEFAULT_COMPACITY, 0)) {
                sCachedItems.get(0).removeCache(true);
            }
        });
    }

    static void remove(HistoryItem item) {
        sCachedItems.remove(item);
    }
}
