package app.webview.example;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.qihoo.webkit.extension.WebViewStaticsExtension;

import org.chromium.android_webview.extension.media.ScreenCastClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;

import app.webview.WebViewProviderFactory;
import app.webview.WebViewStatics;

/** The start: an app using the SDK, run under Robolectric (README). */
@RunWith(RobolectricTestRunner.class)
public class WebViewExample {
    @Test
    public void run() {
        System.out.println("WebView SDK example");
        statics();
    }

    /** Obtains the provider and its statics and calls each statics job. */
    private void statics() {
        WebViewStatics statics =
                new WebViewProviderFactory(RuntimeEnvironment.getApplication()).getStatics();
        String text = "Our office: 1600 Amphitheatre Parkway, Mountain View, CA 94043. Come by!";
        System.out.println("findAddress: " + statics.findAddress(text));
        try {
            statics.findAddress(null);
        } catch (NullPointerException e) {
            System.out.println("findAddress(null): " + e.getMessage());
        }
        statics.enableSlowWholeDocumentDraw();
        System.out.println("slow whole-document draw: enabled");
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/1"));
        System.out.println("parseFileChooserResult: " + Arrays.toString(
                statics.parseFileChooserResult(Activity.RESULT_OK, picked)) + ", cancelled: "
                + Arrays.toString(statics.parseFileChooserResult(Activity.RESULT_CANCELED, picked)));
        statics.freeMemoryForTests();
        System.out.println("freeMemoryForTests, in a test harness: " + ActivityManager.isRunningInTestHarness());
        statics.setWebContentsDebuggingEnabled(true);
        System.out.println("web contents debugging: " + statics.host.webContentsDebuggingEnabled);
        statics.clearClientCertPreferences(
                () -> System.out.println("client certificate preferences cleared"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("user agent: " + statics.getDefaultUserAgent(RuntimeEnvironment.getApplication()));
        System.out.println("getWebViewExtension: " + statics.getWebViewExtension(1)
                + ", with args: " + statics.getWebViewExtensionWithArgs(1, new Bundle())
                + ", sendMiscMessage: " + statics.sendMiscMessage(null));
        WebViewStaticsExtension.DottingListener dotting =
                (id, values) -> System.out.println("report " + id + " " + values);
        System.out.println("setMiscObject(529, dotting listener): " + statics.setMiscObject(529, dotting));
        System.out.println("setMiscObject(1072, a string): " + statics.setMiscObject(1072, "not a delegate")
                + ", delegate stored: " + ScreenCastClient.mDelegate);
        System.out.println("setMiscObject(1, ...): " + statics.setMiscObject(1, dotting));
        Bundle rules = new Bundle();
        rules.putString("path", "/data/rules/adfilter.txt");
        System.out.println("setWebViewExtension(786, rules file): " + statics.setWebViewExtension(786, rules));
        Bundle size = new Bundle();
        size.putInt("size", 5);
        System.out.println("setWebViewExtension(821, page cache size): " + statics.setWebViewExtension(821, size));
        System.out.println("setWebViewExtension(1, ...): " + statics.setWebViewExtension(1, size));
    }
}
