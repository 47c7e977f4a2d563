// Stand-in for the Chromium engine's org.chromium.media.MediaPlayerBridge: holds the media player
// factory the SDK hands to the engine.
package org.chromium.media;

public class MediaPlayerBridge {
    /** The SDK's factory of the engine's players. */
    public interface MediaPlayerFactory {
    }

    public static MediaPlayerFactory sMediaPlayerFactory;
}
