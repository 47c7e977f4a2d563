/*
 * The callback for a choice in a popup; MediaControlsQualitySelectListener implements it to
 * receive resolution labels.
 */
package org.chromium.android_webview.extension.media;

public interface OnPopItemSelectListener {
    /** key is the one the chosen item was added with (CustomPopupDialog.addPopItem). */
    void onPopItemSelected(String key);
}
