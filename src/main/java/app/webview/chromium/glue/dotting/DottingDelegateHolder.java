/*
 * Process-wide singleton that holds one listener of each report type. Setting a field replaces the
 * earlier listener. Readers such as AwDottingUtils skip a listener that is null.
 */
package app.webview.chromium.glue.dotting;

import com.qihoo.webkit.extension.WebViewStaticsExtension.DottingListener;
import com.qihoo.webkit.extension.WebViewStaticsExtension.DumpInfoListener;
import com.qihoo.webkit.extension.WebViewStaticsExtension.MediaPlayerEventListener;
import com.qihoo.webkit.extension.WebViewStaticsExtension.ReportListener;

/** Holds the app's report listeners, where the SDK's reports look for them. */
public class DottingDelegateHolder {
    private static final DottingDelegateHolder sInstance = new DottingDelegateHolder();

    public ReportListener reportListener;
    public DottingListener dottingListener;
    public MediaPlayerEventListener mediaPlayerEventListener;
    public DumpInfoListener dumpInfoListener;

    public static DottingDelegateHolder getInstance() {
        return sInstance;
    }
}
