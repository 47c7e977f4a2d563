/*
 * Callback contract with one method taking a WebMediaInfo; it has no default behaviour or state.
 */
package org.chromium.android_webview.extension.media.webmedia;

/** Told when a video page's media info has been parsed. */
public interface IVideoLoaderListener {
    void onVideoStreamResponse(WebMediaInfo info);
}
