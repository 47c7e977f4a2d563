package app.webview.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: an app using the SDK, run under Robolectric (README). */
@RunWith(RobolectricTestRunner.class)
public class WebViewExample {
    @Test
    public void run() {
        System.out.println("WebView SDK example");
    }
}
