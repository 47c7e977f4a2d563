// Stand-in for the Chromium engine's org.chromium.android_webview.AwContentsIoThreadClient (a type
// only).
package org.chromium.android_webview;

/**
 * Empty in this stub, whereas Chromium's AwContentsIoThreadClient is abstract and declares the
 * request callbacks the engine calls.
 */
public class AwContentsIoThreadClient {}
