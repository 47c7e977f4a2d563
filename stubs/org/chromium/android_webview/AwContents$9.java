// Stand-in for the Chromium fork's org.chromium.android_webview.AwContents$9: the MediaControlsDelegate
// AwContents gives its MediaControlsManager, holding the AwContents as this$0.
package org.chromium.android_webview;

import org.chromium.android_webview.extension.media.MediaControlsDelegate;

public class AwContents$9 implements MediaControlsDelegate {
    public final AwContents this$0;

    public AwContents$9(AwContents contents) {
        this$0 = contents;
    }
}
