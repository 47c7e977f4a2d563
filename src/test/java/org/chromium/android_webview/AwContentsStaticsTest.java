/*
 * Robolectric tests of AwContentsStatics' static methods, checked through ShadowAwContentsStatics,
 * whose fields record what the engine side was handed and how often it was asked or notified. The
 * client-cert table must be read on the UI thread. The cached unreachable-data URL, the
 * safe-browsing and cleartext flags, the address finder, and the rules-file and theme settings
 * each get one round of set and read-back. The shadow's counters are cumulative across tests, so
 * each is read before the call and compared as a difference.
 */
package org.chromium.android_webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo.android_webview.extension.AwQhBrowserContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

@RunWith(RobolectricTestRunner.class)
public class AwContentsStaticsTest {
    @Test
    public void clientCertTableIsOneUiThreadTableClearedWithACallback() throws Exception {
        ClientCertLookupTable table = AwContentsStatics.getClientCertLookupTable();
        // Repeated calls return one shared instance.
        assertSame(table, AwContentsStatics.getClientCertLookupTable());
        // On a pool thread the getter throws IllegalStateException, which the future reports
        // wrapped in an ExecutionException.
        ExecutionException offUiThread = assertThrows(ExecutionException.class,
                () -> CompletableFuture.runAsync(AwContentsStatics::getClientCertLookupTable).get());
        assertTrue(offUiThread.getCause() instanceof IllegalStateException);

        // Emptied with the callback run: WebViewStaticsTest; a null callback is ignored.
        table.mDenieds.add("example.org:443");
        // Even with a null callback, the table is emptied within the call.
        AwContentsStatics.clearClientCertPreferences(null);
        assertTrue(table.mDenieds.isEmpty());
        // Drains whatever the clear posted, showing that a null callback does not fail there
        // either.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void engineAnswers() {
        // This first call may ask the engine; the count taken after it shows that the next call is
        // answered without asking again.
        AwContentsStatics.getUnreachableWebDataUrl();
        int asked = ShadowAwContentsStatics.sUnreachableWebDataUrlRequests;
        assertEquals(ShadowAwContentsStatics.UNREACHABLE_WEB_DATA_URL, AwContentsStatics.getUnreachableWebDataUrl());
        assertEquals(asked, ShadowAwContentsStatics.sUnreachableWebDataUrlRequests);
        assertEquals(ShadowAwContentsStatics.PRODUCT_VERSION, AwContentsStatics.getProductVersion());

        AwContentsStatics.setSafeBrowsingEnabledByManifest(true);
        assertTrue(AwContentsStatics.getSafeBrowsingEnabledByManifest());
        AwContentsStatics.setSafeBrowsingEnabledByManifest(false);
        assertFalse(AwContentsStatics.getSafeBrowsingEnabledByManifest());
        AwContentsStatics.setCheckClearTextPermitted(false);
        assertFalse(ShadowAwContentsStatics.sCheckClearTextPermitted);
        // The same client object must reach the shadow, which is checked by identity.
        AwContentsIoThreadClient client = new AwContentsIoThreadClient();
        AwContentsStatics.setServiceWorkerIoThreadClient(client, new AwBrowserContext());
        assertSame(client, ShadowAwContentsStatics.sServiceWorkerIoThreadClient);

        // The result drops the leading "at " and the trailing period; text without an address
        // gives null, and null throws.
        assertEquals("1 Main St, Boston, MA 02108",
                AwContentsStatics.findAddress("at 1 Main St, Boston, MA 02108."));
        assertNull(AwContentsStatics.findAddress("nowhere"));
        assertThrows(NullPointerException.class, () -> AwContentsStatics.findAddress(null));
    }

    @Test
    public void settingsReadBackWithTheirNotifications() {
        // Crash debugging, ad filter level and rules file, installed ad filter and incognito go
        // through WebViewStatics.setWebViewExtension: WebViewStaticsTest.
        AwContentsStatics.setRecordFullDocument(true);
        assertTrue(AwContentsStatics.getRecordFullDocument());

        // Each cloud setter is expected to notify exactly once, so the three counters are saved
        // before the calls.
        int video = ShadowAwContentsStatics.sCloudVideoBlackListNotifications;
        int black = ShadowAwContentsStatics.sCloudDomdistillerBlackListNotifications;
        int js = ShadowAwContentsStatics.sCloudDomdistillerJsNotifications;
        AwContentsStatics.setCloudVideoBlackRulesFile("/cloud/video");
        AwContentsStatics.setCloudDomdistillerBlackRulesFile("/cloud/black");
        AwContentsStatics.setCloudDomdistillerJsRulesFile("/cloud/js");
        assertEquals("/cloud/video", AwContentsStatics.getCloudVideoBlackRulesFile());
        assertEquals("/cloud/black", AwContentsStatics.getCloudDomdistillerBlackRulesFile());
        assertEquals("/cloud/js", AwContentsStatics.getCloudDomdistillerJsRulesFile());
        assertEquals(video + 1, ShadowAwContentsStatics.sCloudVideoBlackListNotifications);
        assertEquals(black + 1, ShadowAwContentsStatics.sCloudDomdistillerBlackListNotifications);
        assertEquals(js + 1, ShadowAwContentsStatics.sCloudDomdistillerJsNotifications);

        AwContentsStatics.setVideoBlackRulesFile("/video/black");
        AwContentsStatics.setDomdistillerBlackRulesFile("/dom/black");
        AwContentsStatics.setDomdistillerJsRulesFile("/dom/js");
        assertEquals("/video/black", AwContentsStatics.getVideoBlackRulesFile());
        // The non-cloud setters also copy their paths into AwQhBrowserContext's static fields.
        assertEquals("/video/black", AwQhBrowserContext.sVideoBlackRulesFile);
        assertEquals("/dom/black", AwQhBrowserContext.sDomdistillerBlackRulesFile);
        assertEquals("/dom/js", AwQhBrowserContext.sDomdistillerJsRulesFile);
        assertEquals("/dom/js", AwContentsStatics.getDomdistillerJsRulesFile());
        AwContentsStatics.setReadmodeEnabled(true);
        assertTrue(AwContentsStatics.getReadmodeEnabled());
        AwContentsStatics.setBlockAdfilterRules("||block^");
        assertEquals("||block^", ShadowAwContentsStatics.sBlockAdfilterRules);

        // The readbacks show the argument order: the first value is the typer, the fifth the link
        // text color and the seventh the gradient extent; the call returns true.
        assertTrue(AwContentsStatics.setThemeMode(2, 1, 2, 3, 4, 0.5f, 0.25f));
        assertEquals(2, AwContentsStatics.getThemeModeTyper());
        assertEquals(4, AwContentsStatics.getThemeModeLinkTextColor());
        // A zero delta requires the float to come back exactly.
        assertEquals(0.25f, AwContentsStatics.getThemeModeGradientExtent(), 0f);
        AwContentsStatics.setThemeFontPath("/fonts/a.ttf");
        assertEquals("/fonts/a.ttf", AwContentsStatics.getThemeFontPath());
    }
}
