// Stand-in for the Chromium fork's native browser context,
// com.qihoo.android_webview.extension.AwQhBrowserContext: keeps the rules files handed to it.
package com.qihoo.android_webview.extension;

public class AwQhBrowserContext {
    public static String sDomdistillerJsRulesFile;
    public static String sDomdistillerBlackRulesFile;
    public static String sVideoBlackRulesFile;

    public static void a(String domdistillerJsRulesFile) {
        sDomdistillerJsRulesFile = domdistillerJsRulesFile;
    }

    public static void b(String domdistillerBlackRulesFile) {
        sDomdistillerBlackRulesFile = domdistillerBlackRulesFile;
    }

    public static void c(String videoBlackRulesFile) {
        sVideoBlackRulesFile = videoBlackRulesFile;
    }
}
