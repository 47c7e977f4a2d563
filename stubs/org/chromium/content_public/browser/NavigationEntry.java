// Stand-in for the Chromium engine's NavigationEntry: one entry of a WebContents' history.
package org.chromium.content_public.browser;

public class NavigationEntry {
    public int mIndex;
    public final String mUrl;
    public final String mOriginalUrl;
    public final String mTitle;
    /** How the entry was reached; 0x1000000 is a back/forward move. */
    public final int mTransition;

    public NavigationEntry(int index, String url, String originalUrl, String title, int transition) {
        mIndex = index;
        mUrl = url;
        mOriginalUrl = originalUrl;
        mTitle = title;
        mTransition = transition;
    }
}
