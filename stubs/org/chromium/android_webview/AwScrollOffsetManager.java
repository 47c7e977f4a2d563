// Stand-in for the Chromium engine's AwScrollOffsetManager: keeps the page's (native) scroll in
// step with its container view's.
package org.chromium.android_webview;

public class AwScrollOffsetManager {
    public interface Delegate {
        int getContainerViewScrollX();
        int getContainerViewScrollY();
    }

    public final Delegate mDelegate;
    public int mNativeScrollX;
    public int mNativeScrollY;

    public AwScrollOffsetManager(Delegate delegate) {
        mDelegate = delegate;
    }

    public void scrollNativeTo(int x, int y) {
        mNativeScrollX = x;
        mNativeScrollY = y;
    }
}
