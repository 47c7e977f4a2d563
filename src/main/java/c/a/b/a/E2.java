package c.a.b.a;

import android.graphics.Bitmap;
import android.view.View;

import com.qihoo.webkit.extension.WebViewExtensionClient;

import org.chromium.android_webview.AwContentsClient;

/**
 * The SDK's AwContentsClient: the engine's client calls for one web view, handed to the app's
 * WebViewExtensionClient.
 */
public class E2 extends AwContentsClient {
    /** The web view this client belongs to. */
    public View a;
    /** The app's extension client, or null. */
    public WebViewExtensionClient g_2;

    public E2(View webView, WebViewExtensionClient extensionClient) {
        a = webView;
        g_2 = extensionClient;
    }

    @Override
    public void onShareVideo(Bitmap snapshot) {
        if (g_2 != null) {
            g_2.onShareVideo(a, snapshot);
        }
    }
}
