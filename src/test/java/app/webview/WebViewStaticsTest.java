/*
 * Robolectric tests of WebViewStatics, obtained from a WebViewProviderFactory built on the test
 * application. Each test calls one public entry point and reads back the static state it should
 * change: AwContentsStatics fields, values recorded by the J.N and ShadowAwContentsStatics
 * shadows, the DottingDelegateHolder singleton, and the float-window and cast clients. Several
 * effects are posted to the main looper, so tests assert both before and after idle() to tell
 * posted effects from immediate ones. Integer keys select the option, and each key reads its own
 * bundle field names, which the bundles built here follow.
 */
package app.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.qihoo.webkit.extension.WebViewStaticsExtension;

import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.AwContentsStatics;
import org.chromium.android_webview.AwCookieManager;
import org.chromium.android_webview.ShadowAwContentsStatics;
import org.chromium.android_webview.extension.AwBrowserContextExt;
import org.chromium.android_webview.extension.AwDottingUtils;
import org.chromium.android_webview.extension.AwEventUtils;
import org.chromium.android_webview.extension.history.PageCacheManager;
import org.chromium.android_webview.extension.media.FloatWindowClient;
import org.chromium.android_webview.extension.media.ScreenCastClient;
import org.chromium.content_public.browser.WebContents;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.webview.chromium.glue.dotting.DottingDelegateHolder;

@RunWith(RobolectricTestRunner.class)
public class WebViewStaticsTest {
    private WebViewStatics statics;

    @Before
    public void setUp() {
        statics = new WebViewProviderFactory(RuntimeEnvironment.getApplication()).getStatics();
        // The flag is static and the named-rules test sets it; if it stayed true, the older
        // ad-filter keys would ignore their values in whichever test runs next.
        WebViewProviderFactory.namedAdblockRulesSet = false;
    }

    /**
     * Chooses the Bundle setter by the value's runtime type; anything that is not a Boolean or an
     * Integer is cast to String, so another type throws ClassCastException and null is stored as a
     * null string.
     */
    private static Bundle bundle(String key, Object value) {
        Bundle b = new Bundle();
        if (value instanceof Boolean) {
            b.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            b.putInt(key, (Integer) value);
        } else {
            b.putString(key, (String) value);
        }
        return b;
    }

    /**
     * Runs every task posted to the main looper so far, which is when posted callbacks and trims
     * take effect.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void findAddressFindsRealAddresses() {
        // The result is the address alone, cut out of the surrounding text; a street line and a
        // city line joined by one newline still match as one address.
        assertEquals("1600 Amphitheatre Parkway, Mountain View, CA 94043",
                statics.findAddress("Visit 1600 Amphitheatre Parkway, Mountain View, CA 94043 today."));
        assertEquals("350 5th Ave, New York, NY 10118-0110",
                statics.findAddress("Empire State Building, 350 5th Ave, New York, NY 10118-0110"));
        assertEquals("1 Main St.\nBoston, Massachusetts 02108",
                statics.findAddress("Office:\n1 Main St.\nBoston, Massachusetts 02108"));
        assertEquals("12 Oak Rd, Fishers Island, NY 06390",
                statics.findAddress("12 Oak Rd, Fishers Island, NY 06390"));
        assertEquals("350 Ocean Drive, Miami Beach, FL 33139",
                statics.findAddress("Meet at 350 Ocean Drive, Miami Beach, FL 33139 at noon"));
        // A null argument throws NullPointerException instead of returning null.
        assertThrows(NullPointerException.class, () -> statics.findAddress(null));
    }

    @Test
    public void findAddressRejectsNearMisses() {
        // A ZIP outside the state's range, too few words, too many lines, a six-digit number, a wrong ordinal.
        assertNull(statics.findAddress("1600 Amphitheatre Parkway, Mountain View, CA 10001"));
        assertNull(statics.findAddress("1 Main St CA 94043"));
        assertNull(statics.findAddress("1600 Amphitheatre Pkwy\n\n\n\n\nMountain View, CA 94043"));
        assertNull(statics.findAddress("123456 Main St, Boston, MA 02108"));
        assertNull(statics.findAddress("2th Main St, Boston, MA 02108"));
    }

    @Test
    public void enableSlowWholeDocumentDrawSetsTheDrawConfig() {
        statics.enableSlowWholeDocumentDraw();
        assertTrue(WebViewDrawConfig.slowWholeDocumentDrawEnabled);
    }

    @Test
    public void parseFileChooserResultBranches() {
        Uri uri = Uri.parse("content://files/1");
        Intent withData = new Intent().setData(uri);
        // Only RESULT_OK with an Intent carrying data gives a one-element array holding that Uri;
        // a cancel, a user-defined code, an Intent without data and a null Intent all give null.
        assertArrayEquals(new Uri[] {uri}, statics.parseFileChooserResult(Activity.RESULT_OK, withData));
        assertNull(statics.parseFileChooserResult(Activity.RESULT_CANCELED, withData));
        assertNull(statics.parseFileChooserResult(Activity.RESULT_OK, new Intent()));
        assertNull(statics.parseFileChooserResult(Activity.RESULT_OK, null));
        assertNull(statics.parseFileChooserResult(Activity.RESULT_FIRST_USER, withData));
    }

    @Test
    public void freeMemoryForTestsOnlyInATestHarness() {
        List<Integer> levels = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerComponentCallbacks(new ComponentCallbacks2() {
            @Override public void onTrimMemory(int level) { levels.add(level); }
            @Override public void onConfigurationChanged(Configuration c) {}
            @Override public void onLowMemory() {}
        });
        // With ro.test_harness at 0 the call posts nothing, so no trim level arrives even after
        // idling.
        ShadowSystemProperties.override("ro.test_harness", "0");
        statics.freeMemoryForTests();
        idle();
        assertTrue(levels.isEmpty());
        ShadowSystemProperties.override("ro.test_harness", "1");
        // With 1 the trim is posted rather than delivered during the call: the list stays empty
        // until idle, then holds exactly one TRIM_MEMORY_COMPLETE.
        statics.freeMemoryForTests();
        assertTrue(levels.isEmpty());
        idle();
        assertEquals(List.of(ComponentCallbacks2.TRIM_MEMORY_COMPLETE), levels);
    }

    @Test
    public void webContentsDebuggingUnlessTheBuildIsDebuggable() {
        // On a userdebug build the request leaves mRemoteDebuggingEnabled false; on a user build
        // the same call sets it.
        ShadowBuild.setType("userdebug");
        statics.setWebContentsDebuggingEnabled(true);
        assertFalse(statics.host.devToolsServer.mRemoteDebuggingEnabled);
        ShadowBuild.setType("user");
        statics.setWebContentsDebuggingEnabled(true);
        assertTrue(statics.host.devToolsServer.mRemoteDebuggingEnabled);
    }

    @Test
    public void clearClientCertPreferencesEmptiesTablesThenCallsBack() {
        // One cert entry and one denied host are seeded so that each table has something to
        // remove.
        AwContentsStatics.getClientCertLookupTable().mCerts.put("example.com:443", new byte[0][]);
        AwContentsStatics.getClientCertLookupTable().mDenieds.add("example.org:443");
        int[] cleared = {0};
        statics.clearClientCertPreferences(() -> cleared[0]++);
        assertTrue(AwContentsStatics.getClientCertLookupTable().mCerts.isEmpty());
        assertTrue(AwContentsStatics.getClientCertLookupTable().mDenieds.isEmpty());
        // Both tables are emptied within the call, but the callback is posted: it has not run
        // before idle and runs exactly once after it.
        assertEquals(0, cleared[0]);
        idle();
        assertEquals(1, cleared[0]);
    }

    @Test
    public void defaultUserAgentIsTheEngines() {
        String userAgent = statics.getDefaultUserAgent(RuntimeEnvironment.getApplication());
        // The default user agent follows the usual Android layout and embeds the product version
        // the shadow reports.
        assertTrue(userAgent.startsWith("Mozilla/5.0 (Linux; Android "));
        assertTrue(userAgent.contains(ShadowAwContentsStatics.PRODUCT_VERSION));
    }

    @Test
    public void extensionsAndMiscMessagesAnswerNothing() {
        // Both extension getters answer null for key 1, and a null misc message is refused with
        // false.
        assertNull(statics.getWebViewExtension(1));
        assertNull(statics.getWebViewExtensionWithArgs(1, new Bundle()));
        assertFalse(statics.sendMiscMessage(null));
    }

    @Test
    public void setMiscObjectStoresEachListenerWhereItIsRead() {
        DottingDelegateHolder holder = DottingDelegateHolder.getInstance();
        // The consumers reading these (the controls' reports, float window, cast): MediaControlsTest.
        WebViewStaticsExtension.DottingListener dotting = (id, values) -> {};
        // Keys 529, 530 and 1104 each store their listener in the matching field of the
        // DottingDelegateHolder singleton, which is checked by identity.
        assertTrue(statics.setMiscObject(529, dotting));
        assertSame(dotting, holder.dottingListener);
        WebViewStaticsExtension.ReportListener report = new WebViewStaticsExtension.ReportListener() {};
        assertTrue(statics.setMiscObject(530, report));
        assertSame(report, holder.reportListener);
        WebViewStaticsExtension.MediaPlayerEventListener events =
                new WebViewStaticsExtension.MediaPlayerEventListener() {};
        assertTrue(statics.setMiscObject(1104, events));
        assertSame(events, holder.mediaPlayerEventListener);
        WebViewStaticsExtension.BlobDownloadListener blob =
                new WebViewStaticsExtension.BlobDownloadListener() {};
        assertTrue(statics.setMiscObject(1056, blob));
        // Key 1056 wraps the listener in a BlobDownloadAdapter set on AwContentsStatics instead of
        // storing the listener itself.
        assertSame(blob, ((BlobDownloadAdapter) AwContentsStatics.mBlobDownloadListener).listener);
        WebViewStaticsExtension.FloatWindowListener floatWindow =
                new WebViewStaticsExtension.FloatWindowListener() {};
        assertTrue(statics.setMiscObject(896, floatWindow));
        // Keys 896 and 1072 set static fields on FloatWindowClient and ScreenCastClient.
        assertSame(floatWindow, FloatWindowClient.mListener);
        // The delegate is a java.lang.reflect.Proxy whose handler returns null for every call, so
        // no method body has to be written.
        WebViewStaticsExtension.ScreenCastDelegate cast = (WebViewStaticsExtension.ScreenCastDelegate)
                java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] {WebViewStaticsExtension.ScreenCastDelegate.class}, (p, m, a) -> null);
        assertTrue(statics.setMiscObject(1072, cast));
        assertSame(cast, ScreenCastClient.mDelegate);

        // Clearing the delegate first lets the final assertSame show that key 273 sets it again.
        AwDottingUtils.mDottingDelegate = null;
        // Key 273 marks crash keys as initialized within the call; installing the holder as
        // AwDottingUtils' dotting delegate is posted and shows only after idle.
        assertTrue(statics.setMiscObject(273, new WebViewStaticsExtension.DumpInfoListener() {}));
        assertTrue(AwBrowserContextExt.sCrashKeysInitialized);
        idle();
        assertSame(holder, AwDottingUtils.mDottingDelegate);
    }

    @Test
    public void setMiscObjectWrongTypeStoresNullAndUnknownKeyIsRefused() {
        // A real listener is stored first, so the null read later shows it was overwritten rather
        // than never set.
        statics.setMiscObject(529, (WebViewStaticsExtension.DottingListener) (id, values) -> {});
        // A value of the wrong type still returns true and clears the slot to null; only an
        // unknown key such as 12345 returns false.
        assertTrue(statics.setMiscObject(529, "not a listener"));
        assertNull(DottingDelegateHolder.getInstance().dottingListener);
        assertTrue(statics.setMiscObject(1056, "not a listener"));
        assertNull(AwContentsStatics.mBlobDownloadListener);
        assertFalse(statics.setMiscObject(12345, "anything"));
    }

    @Test
    public void setWebViewExtensionHandsEachOptionOn() throws Exception {
        assertTrue(statics.setWebViewExtension(272, bundle("enabled", true)));
        assertTrue(AwContentsStatics.getCrashDebuggingEnabled());
        statics.setWebViewExtension(818, bundle("enable", true));
        assertTrue(AwContentsStatics.getIncognitoModeEnabled());
        statics.setWebViewExtension(821, bundle("size", 7));
        // The page-cache capacity is a static field; HistoryControllerTest resets it to 3 in its
        // tearDown.
        assertEquals(7, PageCacheManager.DEFAULT_COMPACITY);
        statics.setWebViewExtension(1043, bundle("enabled", true));
        assertTrue(AwContentsStatics.sAutofillEncryptUserNameEnabled);
        statics.setWebViewExtension(785, bundle("level", 2));
        assertEquals(2, AwContentsStatics.getAdfilterLevel());
        statics.setWebViewExtension(848, bundle("rules", "||ads.example^"));
        assertEquals("||ads.example^", J.N.sAdblockRules);
        statics.setWebViewExtension(914, bundle("enabled", true));
        assertTrue(J.N.sAdblockEnabled);
        // Key 820 reads no bundle values; the identity check shows the engine receives the
        // AwCookieManager built on this line.
        AwCookieManager cookieManager = new AwCookieManager();
        statics.setWebViewExtension(820, new Bundle());
        assertSame(cookieManager, J.N.sCookieManager);
        statics.setWebViewExtension(832, bundle("error_page", "<h1>offline</h1>"));
        assertEquals("<h1>offline</h1>", AwBrowserContextExt.sRendererErrorPage);
        statics.setWebViewExtension(1088, new Bundle());
        // An empty bundle for key 1088 stores an empty host string, not null.
        assertEquals("", AwBrowserContextExt.sSecureDnsHost);
        // Key 800 reads both fields: 'data' names the host and 'enable' is the flag recorded for
        // it in sAntiHijackHosts.
        Bundle hijack = bundle("data", "example.com");
        hijack.putBoolean("enable", true);
        statics.setWebViewExtension(800, hijack);
        assertEquals(Boolean.TRUE, AwBrowserContextExt.sAntiHijackHosts.get("example.com"));
        statics.setWebViewExtension(816, bundle("enable", true));
        assertTrue(AwBrowserContextExt.sEphemeralCookie);

        // The shadow's counter is cumulative, so it is read first; keys 280, 278 and 279 each add
        // one notification, for three in all.
        int notifications = ShadowAwContentsStatics.sUserAdfilterNotifications;
        statics.setWebViewExtension(280, bundle("enable", true));
        statics.setWebViewExtension(278, bundle("path", "/rules/installed"));
        statics.setWebViewExtension(279, bundle("path", "/rules/update"));
        assertTrue(AwContentsStatics.getInstalledAdfilterEnable());
        assertEquals("/rules/installed", AwContentsStatics.getInstalledAdfilterRulesFile());
        assertEquals("/rules/update", AwContentsStatics.getInstalledAdfilterUpdateRulesFile());
        assertEquals(notifications + 3, ShadowAwContentsStatics.sUserAdfilterNotifications);

        File file = File.createTempFile("cdata", ".bin");
        // Key 1040 writes the 'cdata' bytes to the file at 'filePath' and returns true.
        Bundle cdata = bundle("filePath", file.getPath());
        cdata.putByteArray("cdata", new byte[] {1, 2});
        assertTrue(statics.setWebViewExtension(1040, cdata));
        assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(file.toPath()));
        // Without those fields key 1040 returns false, as does the unknown key 999.
        assertFalse(statics.setWebViewExtension(1040, new Bundle()));
        assertFalse(statics.setWebViewExtension(999, new Bundle()));
    }

    @Test
    public void setWebViewExtensionTellsThePlayersCapturingAudio() {
        // This test needs a real AwContents with a loaded page and a started player, because key
        // 1106 is applied to live players.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AwContents contents = new AwContents(activity);
        activity.setContentView(contents.mContainerView);
        contents.loadUrl("https://example.com/video.html");
        shadowOf(Looper.getMainLooper()).idle();
        WebContents.MediaPlayer player = contents.mWebContents.startMediaPlayer(
                "https://example.com/clip.mp4", new Rect(0, 0, 320, 180), 60);
        // Key 1106 drives both flags checked here: setting it to false clears the player's
        // subtitle flag and also AwEventUtils.mAudioTrackEnable, even though 1105 was last set to
        // true.
        statics.setWebViewExtension(1105, bundle("audio_track_enable", true));
        statics.setWebViewExtension(1106, bundle("audio_subtitles_enable", true));
        assertTrue(player.mAudioSubtitlesEnabled);
        assertTrue(AwEventUtils.mAudioTrackEnable);
        statics.setWebViewExtension(1106, bundle("audio_subtitles_enable", false));
        assertFalse(player.mAudioSubtitlesEnabled);
        assertFalse(AwEventUtils.mAudioTrackEnable);
        player.release();
    }

    @Test
    public void firstNonEmptyRulesFileGoesToTheEngineOnce() {
        // Re-arms the one-shot first-file flag, which an earlier call may have cleared.
        AwContentsStatics.g_first_setting_adfilter_file = true;
        // The shadow's list keeps files from earlier calls, so only the entries added after this
        // count are compared.
        int handed = J.N.sAdfilterRulesFiles.size();
        // Trace: the empty path from key 274 is skipped, "/rules/a" from 786 goes to the engine
        // and uses up the flag, and "/rules/b" from 274 is only stored as the current rules file.
        statics.setWebViewExtension(274, bundle("path", ""));
        statics.setWebViewExtension(786, bundle("path", "/rules/a"));
        statics.setWebViewExtension(274, bundle("path", "/rules/b"));
        assertEquals(List.of("/rules/a"),
                J.N.sAdfilterRulesFiles.subList(handed, J.N.sAdfilterRulesFiles.size()));
        assertEquals("/rules/b", AwContentsStatics.getAdfilterRulesFile());
    }

    @Test
    public void namedAdblockRulesGuardTheOlderKeys() {
        Bundle named = bundle("name", "easylist");
        named.putString("rules", "||tracker.example^");
        // Key 912 stores rules under the given name and sets namedAdblockRulesSet; key 913 then
        // selects a name.
        statics.setWebViewExtension(912, named);
        assertTrue(WebViewProviderFactory.namedAdblockRulesSet);
        assertEquals("||tracker.example^", J.N.sNamedAdblockRules.get("easylist"));
        statics.setWebViewExtension(913, bundle("name", "easylist"));
        assertEquals("easylist", J.N.sAdblockRulesName);

        // Baselines are taken before the older keys are tried and compared afterwards, to show
        // that none of those keys changed anything.
        String rules = J.N.sAdblockRules;
        int level = AwContentsStatics.getAdfilterLevel();
        int notifications = ShadowAwContentsStatics.sUserAdfilterNotifications;
        // Set directly so that key 786 has a known file to leave in place.
        AwContentsStatics.setAdfilterRulesFile("/rules/kept");
        // Key 848 still returns true while named rules are set, even though its rules are not
        // stored.
        assertTrue(statics.setWebViewExtension(848, bundle("rules", "||other^")));
        statics.setWebViewExtension(785, bundle("level", level + 1));
        statics.setWebViewExtension(786, bundle("path", "/rules/ignored"));
        statics.setWebViewExtension(280, bundle("enable", false));
        statics.setWebViewExtension(278, bundle("path", "/rules/ignored"));
        statics.setWebViewExtension(279, bundle("path", "/rules/ignored"));
        assertSame(rules, J.N.sAdblockRules);
        assertEquals(level, AwContentsStatics.getAdfilterLevel());
        assertEquals("/rules/kept", AwContentsStatics.getAdfilterRulesFile());
        assertEquals(notifications, ShadowAwContentsStatics.sUserAdfilterNotifications);
    }
}
