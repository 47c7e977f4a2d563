package org.chromium.android_webview.extension.media;

/**
 * The web contents a MediaControlsManager serves. The engine hands its own implementation
 * (AwContents$9) to the manager; the controls reach the contents' settings, URL and container
 * through it.
 */
public interface MediaControlsDelegate {
}
