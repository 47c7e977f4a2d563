/*
 * Wraps the Quality enum, whose constants run from VIDEO_AUTO and then from the lowest to the
 * highest resolution.
 */
package org.chromium.android_webview.extension.media;

public class MediaInfo {
    /** A video's quality; VIDEO_AUTO leaves the choice to the player. */
    public enum Quality {
        VIDEO_AUTO,
        VIDEO_144P,
        VIDEO_240P,
        VIDEO_360P,
        VIDEO_480P,
        VIDEO_720P,
        VIDEO_1080P,
        VIDEO_1440P,
        VIDEO_2160P
    }
}
