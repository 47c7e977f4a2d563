// Stand-in for the Chromium engine's WebContents: one page with its own navigation history, shown
// in an AwContents.
package org.chromium.content_public.browser;

import org.chromium.android_webview.AwContents;
import org.chromium.content.browser.RenderCoordinatesImpl;

import java.util.UUID;

public class WebContents {
    public final AwContents mAwContents;
    private final UUID mUUID;
    private final NavigationController mNavigationController = new NavigationController(this);
    private final RenderCoordinatesImpl mRenderCoordinates = new RenderCoordinatesImpl();
    private boolean mDestroyed;
    /** The back-list count and the item count of the SDK's list, as last sent. */
    public int mPageCachedOffset;
    public int mPageCachedLength;

    public WebContents(AwContents awContents, UUID uuid) {
        mAwContents = awContents;
        mUUID = uuid;
    }

    public String getUrl() {
        NavigationHistory history = mNavigationController.getNavigationHistory();
        int index = history.mCurrentEntryIndex;
        return index < 0 ? "" : history.getEntryAtIndex(index).mUrl;
    }

    public NavigationController getNavigationController() {
        return mNavigationController;
    }

    public UUID getUUID() {
        return mUUID;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void destroy() {
        mDestroyed = true;
    }

    public RenderCoordinatesImpl getRenderCoordinates() {
        return mRenderCoordinates;
    }

    /** Response headers are not kept by this stand-in. */
    public void recordHttpResponseHeader() {}

    public void setPageCachedOffsetAndLength(int offset, int length) {
        mPageCachedOffset = offset;
        mPageCachedLength = length;
    }
}
