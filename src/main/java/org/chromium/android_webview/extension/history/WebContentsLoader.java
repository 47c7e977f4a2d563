/*
 * Swaps the WebContents that an AwContents shows. A new navigation keeps at most one provisional
 * WebContents aside until its commit is reported, while a cached page replaces the shown one
 * directly. The loader owns the provisional WebContents and destroys it when it is replaced; once
 * shown, it belongs to the AwContents.
 */
package org.chromium.android_webview.extension.history;

import org.chromium.android_webview.AwContents;
import org.chromium.content_public.browser.WebContents;

/**
 * Puts pages into an AwContents: a new page loads in a provisional WebContents that is shown once
 * it commits; a cached page is shown at once.
 */
public class WebContentsLoader {
    private final AwContents mAwContents;
    private WebContents mProvisionalWebContents;

    public WebContentsLoader(AwContents awContents) {
        mAwContents = awContents;
    }

    /** The AwContents, which receives the navigation events of the pages it shows. */
    public AwContents eventDespatcher() {
        return mAwContents;
    }

    public void loadProvisionalWebContents(WebContents webContents) {
        // Only one provisional page exists, so starting another destroys the earlier one first.
        destroyProvisionalWebContents();
        mProvisionalWebContents = webContents;
    }

    public void destroyProvisionalWebContents() {
        if (mProvisionalWebContents == null) {
            return;
        }
        mProvisionalWebContents.destroy();
        mProvisionalWebContents = null;
    }

    /** A committed provisional page is shown. */
    public void didCommitNavigation(WebContents webContents) {
        // A commit of any other WebContents, including the one already shown, is ignored here.
        if (webContents != mProvisionalWebContents) {
            return;
        }
        mProvisionalWebContents = null;
        mAwContents.mWebContents = webContents;
    }

    /** Shows the cached page; the page left is destroyed unless keepPageLeft (it is cached). */
    public void commitCachedPage(CachedPage cachedPage, boolean keepPageLeft) {
        WebContents pageLeft = mAwContents.mWebContents;
        mAwContents.mWebContents = cachedPage.mWebContents;
        // The page left is kept when keepPageLeft is set, because it is cached, and it is never
        // destroyed when it is the same page being shown again.
        if (!keepPageLeft && pageLeft != null && pageLeft != cachedPage.mWebContents) {
            pageLeft.destroy();
        }
    }
}
