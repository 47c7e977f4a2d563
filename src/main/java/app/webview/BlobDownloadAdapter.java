/*
 * Pairs the app's BlobDownloadListener with the WebViewStatics it was registered through; both are
 * fixed at construction.
 */
package app.webview;

import com.qihoo.webkit.extension.WebViewStaticsExtension.BlobDownloadListener;

/** The app's blob download listener as the engine holds it, with the statics it came through. */
public class BlobDownloadAdapter {
    public final WebViewStatics statics;
    public final BlobDownloadListener listener;

    public BlobDownloadAdapter(WebViewStatics statics, BlobDownloadListener listener) {
        this.statics = statics;
        this.listener = listener;
    }
}
