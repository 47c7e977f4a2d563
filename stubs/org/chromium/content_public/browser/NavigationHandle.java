// Stand-in for the Chromium engine's NavigationHandle: one navigation, from its start to its end.
package org.chromium.content_public.browser;

public class NavigationHandle {
    public String mUrl;
    public boolean mHasCommitted;
    public int mTransition;

    /**
     * Only the URL is kept; Chromium's handle also stores the id and the frame and document flags.
     */
    public NavigationHandle(long navigationId, String url, boolean isInPrimaryMainFrame,
            boolean isSameDocument, boolean isRendererInitiated) {
        mUrl = url;
    }

    public void didFinish(String url, boolean isErrorPage, boolean hasCommitted,
            boolean isFragmentNavigation, boolean isDownload, boolean isValidSearchFormUrl,
            int transition, int errorCode, int httpStatusCode) {
        mUrl = url;
        mHasCommitted = hasCommitted;
        mTransition = transition;
    }
}
