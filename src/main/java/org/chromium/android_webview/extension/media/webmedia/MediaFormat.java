/*
 * Enum with a single constant, TTML, used to tag subtitle tracks.
 */
package org.chromium.android_webview.extension.media.webmedia;

/** Formats of the media a video page offers. */
public enum MediaFormat {
    TTML
}
