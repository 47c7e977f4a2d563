package app.webview;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo.webkit.WebViewFactoryProvider;
import com.qihoo.webkit.extension.WebViewStaticsExtension;
import com.qihoo.webkit.extension.WebViewStaticsExtension.BlobDownloadListener;
import com.qihoo.webkit.extension.WebViewStaticsExtension.DottingListener;
import com.qihoo.webkit.extension.WebViewStaticsExtension.DumpInfoListener;
import com.qihoo.webkit.extension.WebViewStaticsExtension.FloatWindowListener;
import com.qihoo.webkit.extension.WebViewStaticsExtension.MediaPlayerEventListener;
import com.qihoo.webkit.extension.WebViewStaticsExtension.ReportListener;
import com.qihoo.webkit.extension.WebViewStaticsExtension.ScreenCastDelegate;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import org.chromium.android_webview.AwContentsStatics;
import org.chromium.android_webview.AwCookieManager;
import org.chromium.android_webview.AwSettings;
import org.chromium.android_webview.FindAddress;
import org.chromium.android_webview.extension.AwBrowserContextExt;
import org.chromium.android_webview.extension.AwEventUtils;
import org.chromium.android_webview.extension.history.PageCacheManager;
import org.chromium.android_webview.extension.media.FloatWindowClient;
import org.chromium.android_webview.extension.media.ScreenCastClient;
import org.chromium.base.BuildInfo;
import org.chromium.base.ThreadUtils;
import org.chromium.base.task.PostTask;
import org.chromium.content_public.browser.UiThreadTaskTraits;

import app.webview.chromium.glue.dotting.DottingDelegateHolder;
import app.webview.chromium.glue.dotting.ListenerRegistrationTask;

public class WebViewStatics implements WebViewFactoryProvider.Statics {
    private static final String NEW_LINE_CHARS = "\n\u000b\f\r\u0085\u2028\u2029";
    private static final String HOUSE_NUMBER_PRE_DELIMITERS =
            ":,\"'\t \u00a0\u1680\u2000\u2001\u2002\u2003\u2004\u2005\u2006\u2007\u2008\u2009\u200a\u202f\u205f\u3000\n\u000b\f\r\u0085\u2028\u2029";
    private static final String STATE_PRE_DELIMITERS =
            ",*\u2022\t \u00a0\u1680\u2000\u2001\u2002\u2003\u2004\u2005\u2006\u2007\u2008\u2009\u200a\u202f\u205f\u3000\n\u000b\f\r\u0085\u2028\u2029";
    private static final int MAX_WORD_LENGTH = 25;
    private static final int MAX_ADDRESS_LINES = 5;
    private static final int MAX_ADDRESS_WORDS = 14;
    private static final int MAX_LOCATION_NAME_DISTANCE = 5;
    private static final int MIN_ADDRESS_WORDS = 4;

    public final WebViewHost host;

    public WebViewStatics(
            @SuppressWarnings("unused") WebViewProviderFactory providerFactory,
            WebViewHost webViewHost) {
        host = webViewHost;
    }

    /*
     * Please refer to WebViewFactoryProvider for documentation.
     */
    @Override
    public String findAddress(String addr) {
        if (addr == null) {
            throw new NullPointerException("addr is null");
        }
        Matcher houseNumberMatcher = FindAddress.sHouseNumberRe.matcher(addr);
        int searchStart = 0;
        while (houseNumberMatcher.find(searchStart)) {
            if (FindAddress.checkHouseNumber(houseNumberMatcher.group(0))) {
                int start = houseNumberMatcher.start();
                int end = attemptMatch(addr, houseNumberMatcher.end());
                if (end > 0) {
                    return addr.substring(start, end);
                }
                // A negative result tells where to resume searching.
                searchStart = -end;
            } else {
                searchStart = houseNumberMatcher.end();
            }
        }
        return null;
    }

    /**
     * Tries to read an address starting after a house number ending at {@code pos}.
     * Returns the end of the address, or the negated position to continue searching from.
     */
    private static int attemptMatch(String addr, int pos) {
        Matcher wordMatcher = FindAddress.sWordRe.matcher(addr);
        String lastWord = "";
        int lineCount = 1;
        int wordCount = 1;
        int nonZipMatch = -1;
        int matchEnd = -1;
        boolean consecutiveHouseNumbers = true;
        boolean foundLocationName = false;
        while (pos < addr.length()) {
            if (!wordMatcher.find(pos)) {
                return -addr.length();
            }
            if (wordMatcher.end() - wordMatcher.start() > MAX_WORD_LENGTH) {
                return -wordMatcher.end();
            }
            // Count the line breaks between the previous word and this one.
            while (pos < wordMatcher.start()) {
                if (NEW_LINE_CHARS.indexOf(addr.charAt(pos++)) != -1) {
                    lineCount++;
                }
            }
            if (lineCount > MAX_ADDRESS_LINES || ++wordCount > MAX_ADDRESS_WORDS) {
                break;
            }
            if (matchHouseNumber(addr, pos) != null) {
                if (consecutiveHouseNumbers && lineCount > 1) {
                    return -pos;
                }
                if (nonZipMatch == -1) {
                    nonZipMatch = pos;
                }
            } else {
                consecutiveHouseNumbers = false;
                if (FindAddress.sLocationNameRe.matcher(wordMatcher.group(0)).matches()) {
                    foundLocationName = true;
                } else if (wordCount == MAX_LOCATION_NAME_DISTANCE && !foundLocationName) {
                    pos = wordMatcher.end();
                    break;
                } else if (foundLocationName && wordCount > MIN_ADDRESS_WORDS) {
                    MatchResult stateMatch = matchState(addr, pos);
                    if (stateMatch != null) {
                        if (lastWord.equals("et") && stateMatch.group(0).equals("al")) {
                            pos = stateMatch.end();
                            break;
                        }
                        Matcher zipMatcher = FindAddress.sWordRe.matcher(addr);
                        if (zipMatcher.find(stateMatch.end())) {
                            if (isValidZipCode(zipMatcher.group(0), stateMatch)) {
                                return zipMatcher.end();
                            }
                        } else {
                            // A state at the very end without a zip code still counts.
                            matchEnd = stateMatch.end();
                        }
                    }
                }
            }
            lastWord = wordMatcher.group(0);
            pos = wordMatcher.end();
        }
        if (matchEnd > 0) {
            return matchEnd;
        }
        if (nonZipMatch <= 0) {
            nonZipMatch = pos;
        }
        return -nonZipMatch;
    }

    private static MatchResult matchHouseNumber(String addr, int pos) {
        if (pos > 0 && HOUSE_NUMBER_PRE_DELIMITERS.indexOf(addr.charAt(pos - 1)) == -1) {
            return null;
        }
        Matcher matcher = FindAddress.sHouseNumberRe.matcher(addr).region(pos, addr.length());
        if (matcher.lookingAt()) {
            MatchResult result = matcher.toMatchResult();
            if (FindAddress.checkHouseNumber(result.group(0))) {
                return result;
            }
        }
        return null;
    }

    private static MatchResult matchState(String addr, int pos) {
        if (pos > 0 && STATE_PRE_DELIMITERS.indexOf(addr.charAt(pos - 1)) == -1) {
            return null;
        }
        Matcher matcher = FindAddress.sStateRe.matcher(addr).region(pos, addr.length());
        return matcher.lookingAt() ? matcher.toMatchResult() : null;
    }

    private static boolean isValidZipCode(String zipCode, MatchResult stateMatch) {
        // The last non-null group of the state match selects the state's zip range.
        int stateIndex = stateMatch.groupCount();
        while (stateIndex > 0) {
            if (stateMatch.group(stateIndex--) != null) {
                break;
            }
        }
        if (!FindAddress.sZipCodeRe.matcher(zipCode).matches()) {
            return false;
        }
        FindAddress.ZipRange range = FindAddress.sStateZipCodeRanges[stateIndex];
        int prefix = Integer.parseInt(zipCode.substring(0, 2));
        return (range.mLow <= prefix && prefix <= range.mHigh)
                || prefix == range.mException1 || prefix == range.mException2;
    }

    /*
     * Please refer to WebViewFactoryProvider for documentation.
     */
    @Override
    public void enableSlowWholeDocumentDraw() {
        WebViewDrawConfig.slowWholeDocumentDrawEnabled = true;
    }

    /*
     * Please refer to WebViewFactoryProvider for documentation.
     */
    @Override
    public Uri[] parseFileChooserResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return null;
        }
        Uri result = intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null;
        return result == null ? null : new Uri[] {result};
    }

    /*
     * Please refer to WebViewFactoryProvider for documentation.
     */
    @Override
    public void freeMemoryForTests() {
        if (ActivityManager.isRunningInTestHarness()) {
            PostTask.postDelayedTask(UiThreadTaskTraits.DEFAULT, new FreeMemoryForTestsTask(), 0L);
        }
    }

    /*
     * Please refer to WebViewFactoryProvider for documentation.
     */
    @Override
    public void setWebContentsDebuggingEnabled(boolean enable) {
        if (!BuildInfo.isDebugAndroid()) {
            host.setWebContentsDebuggingEnabled(enable);
        }
    }

    /*
     * Please refer to WebViewFactoryProvider for documentation.
     */
    @Override
    public void clearClientCertPreferences(Runnable onCleared) {
        PostTask.runOrPostTask(UiThreadTaskTraits.DEFAULT, new ClearClientCertPreferencesTask(onCleared));
    }

    /*
     * Please refer to WebViewFactoryProvider for documentation.
     */
    @Override
    public String getDefaultUserAgent(Context context) {
        return AwSettings.getDefaultUserAgent();
    }

    @Override
    public Object getWebViewExtension(int extensionId) {
        return null;
    }

    @Override
    public Object getWebViewExtensionWithArgs(int extensionId, Bundle args) {
        return null;
    }

    @Override
    public boolean sendMiscMessage(Message msg) {
        return false;
    }

    @Override
    public boolean setMiscObject(int key, Object value) {
        ReportListener reportListener;
        DottingListener dottingListener;
        BlobDownloadListener blobDownloadListener;
        MediaPlayerEventListener mediaplayerListener;
        DumpInfoListener dumpInfoListener;
        WebViewStaticsExtension.FloatWindowListener floatwindowListener;
        ScreenCastDelegate screencastDelegate;
        switch (key) {
            case 530:
                reportListener = null;
                if (value != null && value instanceof ReportListener) {
                    reportListener = (ReportListener) value;
                }
                DottingDelegateHolder.getInstance().reportListener = reportListener;
                break;

            case 529:
                dottingListener = null;
                if (value != null && value instanceof DottingListener) {
                    dottingListener = (DottingListener) value;
                }
                DottingDelegateHolder.getInstance().dottingListener = dottingListener;
                break;

            case 1056:
                if (value != null && value instanceof BlobDownloadListener) {
                    blobDownloadListener = (BlobDownloadListener) value;
                    AwContentsStatics.mBlobDownloadListener = new BlobDownloadAdapter(this, blobDownloadListener);
                } else {
                    AwContentsStatics.mBlobDownloadListener = null;
                }
                break;

            case 1104:
                mediaplayerListener = null;
                if (value != null && value instanceof MediaPlayerEventListener) {
                    mediaplayerListener = (MediaPlayerEventListener) value;
                }
                DottingDelegateHolder.getInstance().mediaPlayerEventListener = mediaplayerListener;
                break;

            case 273:
                dumpInfoListener = null;
                if (value != null && value instanceof DumpInfoListener) {
                    dumpInfoListener = (DumpInfoListener) value;
                }
                DottingDelegateHolder holder = DottingDelegateHolder.getInstance();
                holder.dumpInfoListener = dumpInfoListener;
                if (dumpInfoListener != null) {
                    AwBrowserContextExt.nativeInitCrashKeys();
                    ThreadUtils.postOnUiThread(new ListenerRegistrationTask(holder));
                }
                break;
            case 896:
                floatwindowListener = null;
                if (value != null && value instanceof FloatWindowListener) {
                    floatwindowListener = (FloatWindowListener) value;
                }
                FloatWindowClient.mListener = floatwindowListener;
                break;
            case 1072:
                screencastDelegate = null;
                if (value != null && value instanceof ScreenCastDelegate) {
                    screencastDelegate = (ScreenCastDelegate) value;
                }
                ScreenCastClient.mDelegate = screencastDelegate;
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean setWebViewExtension(int key, Bundle extras) {
        switch (key){
            case 272:
                AwContentsStatics.setCrashDebuggingEnabled(extras.getBoolean("enabled"));
                break;
            case 848:
                if(!WebViewProviderFactory.namedAdblockRulesSet) {
                    J.N.MFxxND8b(extras.getString("rules"));
                }
                break;
            case 912:
                WebViewProviderFactory.namedAdblockRulesSet = true;
                J.N.M3B4UYA7(extras.getString("name"), extras.getString("rules"));
                break;
            case 913:
                WebViewProviderFactory.namedAdblockRulesSet = true;
                J.N.MW0$fXbN(extras.getString("name"));
                break;
            case 914:
                J.N.MYxp1F9g(extras.getBoolean("enabled"));
                break;
            case 818:
                AwContentsStatics.setIncognitoModeEnabled(extras.getBoolean("enable"));
                break;
            case 821:
                PageCacheManager.DEFAULT_COMPACITY = extras.getInt("size");
                break;
            case 820:
                AwCookieManager cookieManager = AwCookieManager.mInstance;
                if (cookieManager != null) {
                    J.N.MytGAPA8(cookieManager.mNativeCookieManager, cookieManager);
                }
                break;
            case 832:
                AwBrowserContextExt.nativeSetErrorPage(extras.getString("error_page"));
                AwBrowserContextExt.nativeSyncErrorPageToRenderer();
                break;
            case 1043:
                AwContentsStatics.sAutofillEncryptUserNameEnabled = extras.getBoolean("enabled");
                break;
            case 1105:
                AwEventUtils.setAudioTrackEnable(extras.getBoolean("audio_track_enable"));
                break;
            case 1106:
                AwEventUtils.mAudioSubtitlesEnable = extras.getBoolean("audio_subtitles_enable");
                for (AwEventUtils.ICaptureAudioDataUrlListener listener : AwEventUtils.mCaptureAudioDataUrlListeners) {
                    listener.onSetAudioSubtitlesEnable(AwEventUtils.mAudioSubtitlesEnable);
                }
                if (!AwEventUtils.mAudioSubtitlesEnable) {
                    AwEventUtils.setAudioTrackEnable(false);
                }
                break;
            case 785:
                if(!WebViewProviderFactory.namedAdblockRulesSet) {
                    AwContentsStatics.setAdfilterLevel(extras.getInt("level"));
                }
                break;
            case 274:
            case 786:
                if (!WebViewProviderFactory.namedAdblockRulesSet) {
                    String path = extras.getString("path");
                    AwContentsStatics.setAdfilterRulesFile(path);
                    // Only the first non-empty rules file is handed to native code.
                    if (AwContentsStatics.g_first_setting_adfilter_file && !TextUtils.isEmpty(path)) {
                        J.N.MHgLeDsl(path);
                        AwContentsStatics.g_first_setting_adfilter_file = false;
                    }
                }
                break;
            case 280:
                if (!WebViewProviderFactory.namedAdblockRulesSet) {
                    AwContentsStatics.setInstalledAdfilterEnable(extras.getBoolean("enable"));
                }
                break;
            case 278:
                if (!WebViewProviderFactory.namedAdblockRulesSet) {
                    AwContentsStatics.setInstalledAdfilterRulesFile(extras.getString("path"));
                }
                break;
            case 279:
                if (!WebViewProviderFactory.namedAdblockRulesSet) {
                    AwContentsStatics.setInstalledAdfilterUpdateRulesFile(extras.getString("path"));
                }
                break;
            case 1040:
                return J.N.MZxtAaKM(extras.getByteArray("cdata"), extras.getString("key"),
                        extras.getString("filePath"));
            case 1088:
                String dnsHost = extras.getString("host");
                if (dnsHost == null) {
                    dnsHost = "";
                }
                AwBrowserContextExt.nativeEnableSecureDNS(dnsHost, extras.getBoolean("enable"));
                break;
            case 800:
                String host= extras.getString("data");
                boolean enable = extras.getBoolean("enable");
                AwBrowserContextExt.nativeEnableAntiHijack(host, enable);
                break;
            case 816:
                AwBrowserContextExt.nativeSetEphemeralCookie(extras.getBoolean("enable"));
                break;
            default:
                return false;
        }
        return true;
    }

}
