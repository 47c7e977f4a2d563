/*
 * A fixed, ordered table of subtitle languages, filled in the constructor. Each entry is keyed by
 * the same code its LanguageItem holds, so a lookup by code returns the matching label resource.
 */
package org.chromium.android_webview.extension.media;

import com.qihoo.webview.R;

import java.util.LinkedHashMap;

/**
 * Maps language codes to label text and a flag. Insertion order sets the list order, and only
 * en-auto has the flag set.
 */
public class MediaControlsLanguages extends LinkedHashMap<String, MediaControls.LanguageItem> {
    public MediaControlsLanguages() {
        put("vgb", new MediaControls.LanguageItem("vgb", R.string.cz, false));
        put("zh-Hans", new MediaControls.LanguageItem("zh-Hans", R.string.d4, false));
        put("zh-CN", new MediaControls.LanguageItem("zh-CN", R.string.d3, false));
        put("zh-HK", new MediaControls.LanguageItem("zh-HK", R.string.d6, false));
        put("zh-TW", new MediaControls.LanguageItem("zh-TW", R.string.d7, false));
        put("zh-Hant", new MediaControls.LanguageItem("zh-Hant", R.string.d5, false));
        put("zh-auto", new MediaControls.LanguageItem("zh-auto", R.string.d2, false));
        put("en", new MediaControls.LanguageItem("en", R.string.d0, false));
        // A second put with an existing code would replace that entry but keep its first position
        // in the order.
        put("en-auto", new MediaControls.LanguageItem("en-auto", R.string.d1, true));
    }
}
