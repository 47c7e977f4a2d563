/*
 * Handles a choice from the video-quality popup. It looks up the picked label in
 * MediaControls.VideoQualityMap and shows that item's text or icon in videoQuality. It then
 * records the item's quality as the user's choice and as the current quality. When the current
 * quality changes and an active WebContents exists, it asks that WebContents to update the
 * player's source by its delegate id. Every pick ends with AwDottingUtils.dotting, whether or not
 * the quality changed.
 */
package org.chromium.android_webview.extension.media;

import android.widget.ImageView;
import android.widget.TextView;

import org.chromium.android_webview.extension.AwDottingUtils;
import org.chromium.content_public.browser.WebContents;

public final class MediaControlsQualitySelectListener implements OnPopItemSelectListener {
    public final MediaControls mControls;

    public MediaControlsQualitySelectListener(MediaControls mediaControls) {
        this.mControls = mediaControls;
    }

    /**
     * Handles a pick from the quality popup. resolution must be a key of VideoQualityMap, or each
     * lookup below throws NullPointerException.
     */
    public void onPopItemSelected(String resolution) {
        MediaControls mediaControls = this.mControls;
        // Fullscreen shows the quality as a text label and inline mode shows it as an icon, so the
        // cast follows the mode.
        if (mediaControls.mFullscreen) {
            ((TextView) mediaControls.videoQuality)
                    .setText(MediaControls.VideoQualityMap.get(resolution).resId);
        } else {
            ((ImageView) mediaControls.videoQuality)
                    .setImageResource(MediaControls.VideoQualityMap.get(resolution).imgId);
        }
        // For example, picking "720p" while mCurVideoQuality is VIDEO_1080P gives VIDEO_720P,
        // which differs, so the source is reloaded; picking "720p" again leaves the source as it
        // is.
        MediaInfo.Quality quality = MediaControls.VideoQualityMap.get(resolution).quality;
        // The chosen quality is stored in a static field, so every control instance shares it.
        if (MediaControls.mUserSelectQuality != quality) {
            MediaControls.mUserSelectQuality = quality;
        }
        MediaInfo.Quality userSelectQuality = MediaControls.mUserSelectQuality;
        // The source is reloaded only when the quality actually changes. Reselecting the current
        // quality still reports the choice below.
        if (mediaControls.mCurVideoQuality != userSelectQuality) {
            mediaControls.mCurVideoQuality = userSelectQuality;
            mediaControls.mMediaSrcDotting = true;
            // mPlayerDelegate is cast to MediaControlsManager, so any other PlayerDelegate would
            // throw ClassCastException here.
            MediaControlsManager manager = (MediaControlsManager) mediaControls.mPlayerDelegate;
            WebContents activeWebContents = manager.getActiveWebContents();
            // With no active WebContents the new quality is recorded but the source is not
            // reloaded.
            if (activeWebContents != null) {
                // The manager turns the controls' mPlayerId into the delegate id by which the
                // WebContents knows the player.
                activeWebContents.mediaPlayerUpdateSource(manager.getDelegateId(mediaControls.mPlayerId));
            }
        }
        // The call is passed "ratio" and the item's resolution label, e.g. "720p".
        AwDottingUtils.dotting("ratio",
                MediaControls.VideoQualityMap.get(resolution).resolution);
    }
}
