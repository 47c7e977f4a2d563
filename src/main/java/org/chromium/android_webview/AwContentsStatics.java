/*
 * Keeps process-wide web view settings in static fields and connects them to native code in both
 * directions. Java callers store values through the setters. Some setters then call a native
 * notify method, and native code reads the new value back through the matching @CalledByNative
 * getter. Other values, such as theme colors, the adfilter level, read mode and incognito, are
 * only stored and are read by native code when it needs them. Native code also calls
 * clientCertificatesCleared and safeBrowsingWhitelistAssigned to run Java callbacks, and none of
 * the static state is guarded by locks.
 */
package org.chromium.android_webview;

import com.qihoo.android_webview.extension.AwQhBrowserContext;
import com.qihoo.webkit.ValueCallback;

import org.chromium.base.ThreadUtils;
import org.chromium.base.annotations.CalledByNative;

public class AwContentsStatics {

    /**
     * Written by setRecordFullDocument and read only through the package-private getter, with no
     * native notification.
     */
    private static boolean sRecordFullDocument;
    /**
     * Null means the URL has not been fetched from native code yet.
     */
    private static String sUnreachableWebDataUrl;
    public static Object mBlobDownloadListener;
    public static boolean sAutofillEncryptUserNameEnabled;
    public static boolean g_first_setting_adfilter_file = true;

    /**
     * Creates the table lazily on first use; the UI-thread assertion is what makes the unlocked
     * check-then-create correct, since a second thread could otherwise build two tables.
     */
    public static ClientCertLookupTable getClientCertLookupTable() {
        ThreadUtils.assertOnUiThread();
        if (sClientCertLookupTable == null) {
            sClientCertLookupTable = new ClientCertLookupTable();
        }
        return sClientCertLookupTable;
    }

    /**
     * Empties both Java-side collections before asking native code to clear its own store, so Java
     * lookups stop matching at once. The Runnable is handed to native code, and
     * clientCertificatesCleared is the native-callable entry that runs such a Runnable.
     */
    public static void clearClientCertPreferences(Runnable onCleared) {
        ThreadUtils.assertOnUiThread();
        ClientCertLookupTable table = getClientCertLookupTable();
        table.mCerts.clear();
        table.mDenieds.clear();
        nativeClearClientCertPreferences(onCleared);
    }

    @CalledByNative
    private static void clientCertificatesCleared(Runnable callback) {
        // The null check lets the native side pass a null callback when the caller supplied none.
        if (callback != null) callback.run();
    }

    /**
     * Declared after its first use, which Java allows for static fields; it is only touched from
     * the UI thread through getClientCertLookupTable.
     */
    private static ClientCertLookupTable sClientCertLookupTable;

    // Returns the url pointing to an offline web page; cached after the first lookup.
    public static String getUnreachableWebDataUrl() {
        // If native code returns null, nothing is cached and the next call asks native code again.
        if (sUnreachableWebDataUrl == null) {
            sUnreachableWebDataUrl = nativeGetUnreachableWebDataUrl();
        }
        return sUnreachableWebDataUrl;
    }

    /**
     * A plain store; it does not tell native code about the change.
     */
    public static void setRecordFullDocument(boolean recordFullDocument) {
        sRecordFullDocument = recordFullDocument;
    }

    static boolean getRecordFullDocument() {
        return sRecordFullDocument;
    }

    public static String getProductVersion() {
        return nativeGetProductVersion();
    }

    public static void setServiceWorkerIoThreadClient(
            AwContentsIoThreadClient ioThreadClient, AwBrowserContext browserContext) {
        nativeSetServiceWorkerIoThreadClient(ioThreadClient, browserContext);
    }

    public static boolean getSafeBrowsingEnabledByManifest() {
        return nativeGetSafeBrowsingEnabledByManifest();
    }

    public static void setSafeBrowsingEnabledByManifest(boolean enabled) {
        nativeSetSafeBrowsingEnabledByManifest(enabled);
    }

    @CalledByNative
    private static void safeBrowsingWhitelistAssigned(
            ValueCallback<Boolean> callback, boolean success) {
        // Delivers the native result to the Java callback; a null callback is simply skipped.
        if (callback != null) callback.onReceiveValue(success);
    }

    public static void setCheckClearTextPermitted(boolean permitted) {
        nativeSetCheckClearTextPermitted(permitted);
    }

    public static String findAddress(String addr) {
        // Rejects null explicitly here, before the string is passed to native code.
        if (addr == null) throw new NullPointerException("addr is null");

        String ret = nativeFindAddress(addr);
        // An empty native result is folded into null, so callers test a single case; for example,
        // native "" becomes null and native "1 Main St" is returned as is.
        return (ret == null || ret.isEmpty()) ? null : ret;
    }

    // check if Crashing debugging enabled. default to false unless set by setCrashDebuggingEnabled.
    private static boolean sCrashDebuggingEnabled = false;

    /**
     * Set if Crashing debugging enabled.
     */
    public static void setCrashDebuggingEnabled(boolean enabled) {
        sCrashDebuggingEnabled = enabled;
    }

    /**
     * See {@link #setCrashDebuggingEnabled(boolean)}.
     */
    public static boolean getCrashDebuggingEnabled() {
        return sCrashDebuggingEnabled;
    }

    /**
     * Starts empty, so a native read before any set sees "" rather than null.
     */
    private static String sCloudVideoBlackRulesFile = "";

    public static void setCloudVideoBlackRulesFile(String VideoBlackList) {
        sCloudVideoBlackRulesFile = VideoBlackList;
        // The value is stored before the native notify on purpose, so that native code reading it
        // back through getCloudVideoBlackRulesFile gets the new value.
        nativeNotifyCloudVideoBlackList();
    }

    @CalledByNative
    public static String getCloudVideoBlackRulesFile() {
        return sCloudVideoBlackRulesFile;
    }

    private static String sCloudDomdistillerBlackRulesFile = "";
    /**
     * Follows the same order as the video rules: store first, then notify native code, which reads
     * the value through the getter.
     */
    public static void setCloudDomdistillerBlackRulesFile(String BlackList) {
        sCloudDomdistillerBlackRulesFile = BlackList;
        nativeNotifyCloudDomdistillerBlackList();
    }

    @CalledByNative
    public static String getCloudDomdistillerBlackRulesFile() {
        return sCloudDomdistillerBlackRulesFile;
    }

    private static String sCloudDomdistillerJsRulesFile = "";
    public static void setCloudDomdistillerJsRulesFile(String JsZip) {
        sCloudDomdistillerJsRulesFile = JsZip;
        nativeNotifyCloudDomdistillerJs();
    }

    @CalledByNative
    public static String getCloudDomdistillerJsRulesFile() {
        return sCloudDomdistillerJsRulesFile;
    }

    /**
     * Changing the level sends no notification; native code only sees it on its next call to
     * getAdfilterLevel.
     */
    private static int sAdfilterLevel = 0;
    public static void setAdfilterLevel(int level) {
        sAdfilterLevel = level;
    }

    @CalledByNative
    public static int getAdfilterLevel() {
        return sAdfilterLevel;
    }

    private static String sAdfilterRulesFile = "";
    /**
     * Unlike the installed rule files below, setting this path does not notify native code.
     */
    public static void setAdfilterRulesFile(String FilterList) {
        sAdfilterRulesFile = FilterList;
    }

    @CalledByNative
    public static String getAdfilterRulesFile() {
        return sAdfilterRulesFile;
    }

    private static String sVideoBlackRulesFile = "";
    public static void setVideoBlackRulesFile(String VideoBlackList) {
        sVideoBlackRulesFile = VideoBlackList;
        // These three setters pass the stored value on to AwQhBrowserContext instead of calling a
        // native notify method.
        AwQhBrowserContext.c(sVideoBlackRulesFile);
    }

    @CalledByNative
    public static String getVideoBlackRulesFile() {
        return sVideoBlackRulesFile;
    }

    private static boolean sReadmodeEnabled = false;
    public static void setReadmodeEnabled(boolean enabled) {
        sReadmodeEnabled = enabled;
    }

    @CalledByNative
    public static boolean getReadmodeEnabled() {
        return sReadmodeEnabled;
    }

    private static String sDomdistillerBlackRulesFile = "";
    public static void setDomdistillerBlackRulesFile(String json) {
        sDomdistillerBlackRulesFile = json;
        AwQhBrowserContext.b(sDomdistillerBlackRulesFile);
    }

    @CalledByNative
    public static String getDomdistillerBlackRulesFile() {
        return sDomdistillerBlackRulesFile;
    }

    private static String sDomdistillerJsRulesFile = "";
    public static void setDomdistillerJsRulesFile(String json) {
        sDomdistillerJsRulesFile = json;
        AwQhBrowserContext.a(sDomdistillerJsRulesFile);
    }

    @CalledByNative
    public static String getDomdistillerJsRulesFile() {
        return sDomdistillerJsRulesFile;
    }

    private static String sInstalledAdfilterRulesFile = "";
    /**
     * All three installed-adfilter setters call the same nativeNotifyUserAdfilter, so a change to
     * any one of them prompts native code to read all three getters again.
     */
    public static void setInstalledAdfilterRulesFile(String FilterList) {
        sInstalledAdfilterRulesFile = FilterList;
        nativeNotifyUserAdfilter();
    }

    @CalledByNative
    public static String getInstalledAdfilterRulesFile() {
        return sInstalledAdfilterRulesFile;
    }

    private static String sInstalledAdfilterUpdateRulesFile = "";
    public static void setInstalledAdfilterUpdateRulesFile(String FilterUpdateList) {
        sInstalledAdfilterUpdateRulesFile = FilterUpdateList;
        nativeNotifyUserAdfilter();
    }

    @CalledByNative
    public static String getInstalledAdfilterUpdateRulesFile() {
        return sInstalledAdfilterUpdateRulesFile;
    }

    private static boolean sInstalledAdfilterEnable = false;
    public static void setInstalledAdfilterEnable(boolean isEnable) {
        sInstalledAdfilterEnable = isEnable;
        nativeNotifyUserAdfilter();
    }

    @CalledByNative
    public static boolean getInstalledAdfilterEnable() {
        return sInstalledAdfilterEnable;
    }

    /**
     * Keeps no Java copy; the rule string goes straight to native code, so there is no getter to
     * read it back.
     */
    public static void setBlockAdfilterRules(String rulestr) {
        nativeSetBlockAdfilterRules(rulestr);
    }

    private static int sThemeModeType = 0;
    private static int sThemeBgColor = 0;
    private static int sThemeBorderColor = 0;
    private static int sThemeTextColor = 0;
    private static int sThemeLinkTextColor = 0;
    private static float sThemeImageBrightnessScale = 0;
    private static float sThemeGradientExtent = 0;
    /**
     * Stores all seven values without checking them and always returns true. Native code is not
     * notified and sees the new theme only when it next calls the getters below, each of which
     * returns one field.
     */
    public static boolean setThemeMode( int mode,
                                        int bgColor,
                                        int borderColor,
                                        int textColor,
                                        int linkTextColor,
                                        float imageBrightnessScale,
                                        float gradientExtent)
    {
        // Every theme field defaults to 0 until this method first runs, so a native read before
        // then gets zeros.
        sThemeModeType = mode;
        sThemeBgColor = bgColor;
        sThemeBorderColor = borderColor;
        sThemeTextColor = textColor;
        sThemeLinkTextColor = linkTextColor;
        sThemeImageBrightnessScale = imageBrightnessScale;
        sThemeGradientExtent = gradientExtent;
        return true;
    }

    @CalledByNative
    public static int getThemeModeTyper() {
        return sThemeModeType;
    }

    @CalledByNative
    public static int getThemeModeBgColor() {
        return sThemeBgColor;
    }

    @CalledByNative
    public static int getThemeModeBorderColor() {
        return sThemeBorderColor;
    }

    @CalledByNative
    public static int getThemeModeTextColor() {
        return sThemeTextColor;
    }

    @CalledByNative
    public static int getThemeModeLinkTextColor() {
        return sThemeLinkTextColor;
    }

    @CalledByNative
    public static float getThemeModeImageBrightnessScale() {
        return sThemeImageBrightnessScale;
    }

    @CalledByNative
    public static float getThemeModeGradientExtent() {
        return sThemeGradientExtent;
    }

    /**
     * Defaults to "", which native code receives if no font path has been set.
     */
    private static String sThemeFontPath = "";
    public static void setThemeFontPath(String fontPath) {
        sThemeFontPath = fontPath;
    }

    @CalledByNative
    public static String getThemeFontPath() {
        return sThemeFontPath;
    }

    /**
     * Defaults to false and, like read mode, is only pulled by native code through the getter.
     */
    private static boolean sIncognitoModeEnabled = false;
    public static void setIncognitoModeEnabled(boolean enabled) {
        sIncognitoModeEnabled = enabled;
    }

    @
    CalledByNative
    public static boolean getIncognitoModeEnabled() {
        return sIncognitoModeEnabled;
    }

    /**
     * These JNI entry points are implemented natively; their names and signatures must match the
     * native registrations, or the call fails at run time with UnsatisfiedLinkError.
     */
    private static native void nativeClearClientCertPreferences(Runnable onCleared);
    private static native String nativeGetUnreachableWebDataUrl();
    private static native String nativeGetProductVersion();
    private static native void nativeSetServiceWorkerIoThreadClient(
            AwContentsIoThreadClient ioThreadClient, AwBrowserContext browserContext);
    private static native boolean nativeGetSafeBrowsingEnabledByManifest();
    private static native void nativeSetSafeBrowsingEnabledByManifest(boolean enabled);
    private static native void nativeSetCheckClearTextPermitted(boolean permitted);
    private static native void nativeSetSafeBrowsingWhitelist(String[] urls, ValueCallback<Boolean> callback);
    private static native String nativeGetSafeBrowsingPrivacyPolicyUrl();
    private static native String nativeFindAddress(String addr);
    private static native void nativeNotifyCloudVideoBlackList();
    private static native void nativeNotifyCloudDomdistillerBlackList();
    private static native void nativeNotifyCloudDomdistillerJs();
    private static native void nativeNotifyUserAdfilter();
    private static native void nativeSetBlockAdfilterRules(String rulestr);
}
