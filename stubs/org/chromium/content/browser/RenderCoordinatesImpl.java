// Stand-in for the Chromium engine's RenderCoordinatesImpl: where the page's content starts.
package org.chromium.content.browser;

public class RenderCoordinatesImpl {
    /** Height of the browser controls above the content, in pixels. */
    public float mContentOffsetYPix;

    public float getContentOffsetYPix() {
        return mContentOffsetYPix;
    }
}
