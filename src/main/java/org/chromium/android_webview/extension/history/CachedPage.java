/*
 * Mutable holder of one WebContents; HistoryItem refuses to cache a holder whose mWebContents is
 * null.
 */
package org.chromium.android_webview.extension.history;

import org.chromium.content_public.browser.WebContents;

/** A page left in the history, kept loaded so going back to it commits it at once. */
public class CachedPage {
    public WebContents mWebContents;

    public CachedPage(WebContents webContents) {
        mWebContents = webContents;
    }
}
