// Stand-in for the Chromium engine's generated native entry points (J.N): keeps what the SDK hands
// the engine.
package J;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.AwCookieManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class N {
    public static String sAdblockRules;
    public static final Map<String, String> sNamedAdblockRules = new HashMap<>();
    public static String sAdblockRulesName;
    public static boolean sAdblockEnabled;
    public static AwCookieManager sCookieManager;
    public static final List<String> sAdfilterRulesFiles = new ArrayList<>();

    /** Ad-block rules. */
    public static void MFxxND8b(String rules) {
        sAdblockRules = rules;
    }

    /** Named ad-block rules. */
    public static void M3B4UYA7(String name, String rules) {
        sNamedAdblockRules.put(name, rules);
    }

    /** The named ad-block rules in use. */
    public static void MW0$fXbN(String name) {
        sAdblockRulesName = name;
    }

    /** Ad blocking on or off. */
    public static void MYxp1F9g(boolean enabled) {
        sAdblockEnabled = enabled;
    }

    /** The cookie manager, by its native handle. */
    public static void MytGAPA8(long nativeCookieManager, AwCookieManager cookieManager) {
        if (cookieManager.mNativeCookieManager == nativeCookieManager) {
            sCookieManager = cookieManager;
        }
    }

    /** The ad filter rules file. */
    public static void MHgLeDsl(String path) {
        sAdfilterRulesFiles.add(path);
    }

    /** Saves the data to the file; answers whether it was saved. */
    public static boolean MZxtAaKM(byte[] cdata, String key, String filePath) {
        if (cdata == null || filePath == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(cdata);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Draws the page shown in the contents into the bitmap at (x, y); false when there is no page
     * or its visible part (left, top, right, bottom) is empty.
     */
    public static boolean M16Wh7T3(long nativeAwContents, AwContents contents, Bitmap bitmap, int x,
            int y, int left, int top, int right, int bottom) {
        if (contents.mNativeAwContents != nativeAwContents || contents.mWebContents == null
                || right <= left || bottom <= top) {
            return false;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(x, y);
        contents.mContainerView.draw(canvas);
        return true;
    }
}
