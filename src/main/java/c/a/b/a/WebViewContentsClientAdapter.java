/*
 * Forwards the engine's client calls for one web view to the app's extension client, adding that
 * web view as the first argument.
 */
package c.a.b.a;

import android.graphics.Bitmap;
import android.view.View;

import com.qihoo.webkit.extension.WebViewExtensionClient;

import org.chromium.android_webview.AwContentsClient;

/**
 * The SDK's AwContentsClient: the engine's client calls for one web view, handed to the app's
 * WebViewExtensionClient.
 */
public class WebViewContentsClientAdapter extends AwContentsClient {
    /** The web view this client belongs to. */
    public View mWebView;
    /** The app's extension client, or null. */
    public WebViewExtensionClient mExtensionClient;

    public WebViewContentsClientAdapter(View webView, WebViewExtensionClient extensionClient) {
        mWebView = webView;
        mExtensionClient = extensionClient;
    }

    @Override
    public void onShareVideo(Bitmap snapshot) {
        // Without an extension client the snapshot is dropped, and no error is raised.
        if (mExtensionClient != null) {
            mExtensionClient.onShareVideo(mWebView, snapshot);
        }
    }
}
