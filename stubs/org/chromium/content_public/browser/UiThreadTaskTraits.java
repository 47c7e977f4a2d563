// Stand-in for the Chromium engine's task traits for the UI thread.
package org.chromium.content_public.browser;

public class UiThreadTaskTraits {
    public static final int DEFAULT = 6;
}
