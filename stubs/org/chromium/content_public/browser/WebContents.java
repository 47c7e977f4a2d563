// Stand-in for the Chromium engine's org.chromium.content_public.browser.WebContents (smallest copy;
// the history branch holds the full stand-in).
package org.chromium.content_public.browser;

public class WebContents {
}
