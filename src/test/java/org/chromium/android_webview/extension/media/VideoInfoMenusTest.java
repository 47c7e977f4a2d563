/*
 * Checks that a page's inline player data is parsed into quality and subtitle choices for a video
 * playing on that page. The page holds one 360p format, one 1080p format and two caption tracks.
 * After the player starts, the test polls until the controls hold parsed media info, then picks
 * menu items and checks the chosen quality, the language and the number of source loads. A second
 * player on the same page must receive the same info object from the cache.
 */
package org.chromium.android_webview.extension.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.webview.WebViewProviderFactory;

import java.util.List;

import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.extension.media.webmedia.SubtitlesStream;
import org.chromium.content_public.browser.WebContents;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoInfoMenusTest {
    /**
     * The script assigns one progressive 360p format, one adaptive 1080p format and caption tracks
     * for en and ja.
     */
    static final String PAGE = "<script>var ytInitialPlayerResponse = {streamingData:{formats:["
            + "{url:'https://v/360',qualityLabel:'360p',mimeType:'video/mp4'}],adaptiveFormats:["
            + "{url:'https://v/1080',qualityLabel:'1080p',mimeType:'video/mp4'}]},"
            + "captions:{playerCaptionsTracklistRenderer:{captionTracks:["
            + "{baseUrl:'https://c?l=en',languageCode:'en'},"
            + "{baseUrl:'https://c?l=ja',languageCode:'ja'}]}}};</script>";

    /** Picks the item at the index in the menu the button opens. */
    static void pick(View button, int index) {
        // The click opens a dialog, and the first child of its content view holds the items in
        // order.
        button.performClick();
        ViewGroup items = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        items.getChildAt(index).performClick();
    }

    @Test
    public void pageVideoGetsQualityAndSubtitleMenus() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Constructed only for its side effects; the instance is not kept.
        new WebViewProviderFactory(activity);
        AwContents contents = new AwContents(activity);
        activity.setContentView(contents.mContainerView);
        // The base URL carries the id abc123, which mVid must pick up.
        contents.loadDataWithBaseURL("https://www.youtube.com/watch?v=abc123", PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        WebContents.MediaPlayer player = contents.mWebContents.startMediaPlayer(
                "https://v/360", new Rect(0, 0, 640, 360), 100);
        MediaControls controls = contents.mMediaControlsManager.getMediaControls(player.mPlayerId, false);
        // Parsing completes asynchronously, so the loop sleeps in real time and runs the looper
        // each round to deliver the result. It gives up after 500 rounds of 20 ms, about 10
        // seconds.
        for (int i = 0; i < 500 && controls.mCurVderMedia == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("abc123", controls.mVid);
        assertEquals(View.VISIBLE, controls.videoQuality.getVisibility());
        assertEquals(View.VISIBLE, controls.subtitleViewTV.getVisibility());

        // Item 1 of the quality menu is 1080p and item 2 of the subtitle menu is ja; the two picks
        // bring the source loads to 3.
        pick(controls.videoQuality, 1);
        assertEquals(MediaInfo.Quality.VIDEO_1080P, controls.mCurVideoQuality);
        pick(controls.subtitleViewTV, 2);
        assertEquals("ja", controls.mCurLanguageCode);
        assertEquals(3, player.mSourceLoads);

        // A zh-auto track is appended last, built from the first track's URL with &tlang=zh-Hans
        // added.
        List<SubtitlesStream> subtitles = controls.getAllSubtitles();
        SubtitlesStream added = subtitles.get(subtitles.size() - 1);
        assertEquals("zh-auto", added.code);
        assertEquals(subtitles.get(0).url + "&tlang=zh-Hans", added.url);

        // The page's info is cached by its video id: a second video gets it at once, unparsed.
        WebContents.MediaPlayer second = contents.mWebContents.startMediaPlayer(
                "https://v/1080", new Rect(0, 400, 640, 760), 100);
        // assertSame requires the very same object, not an equal copy.
        assertSame(controls.mCurVderMedia, contents.mMediaControlsManager
                .getMediaControls(second.mPlayerId, false).mCurVderMedia);
    }
}
