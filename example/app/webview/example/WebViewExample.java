/*
 * Drives the SDK from the app's side as one JUnit test on the Robolectric runner, printing each
 * result rather than asserting it. run calls four scenarios in order: the provider's statics, a
 * page video with its on-screen controls, back/forward history, and a watch page's quality and
 * subtitle menus. Steps whose effects are read next are followed by an idle of the main Looper, so
 * the tasks they posted have run. statics and media build WebViewProviderFactory instances, whose
 * constructors set engine-wide statics. history and videoInfo build none and run with what those
 * constructors left set.
 */
package app.webview.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import c.a.b.a.WebViewContentsClientAdapter;
import com.qihoo.webkit.extension.WebViewExtensionClient;
import com.qihoo.webkit.extension.WebViewStaticsExtension;
import com.qihoo.webview.R;

import java.time.Duration;
import java.util.Arrays;

import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.extension.history.BackForwardList;
import org.chromium.android_webview.extension.media.MediaControls;
import org.chromium.android_webview.extension.media.ScreenCastClient;
import org.chromium.content_public.browser.WebContents;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.webview.WebViewProviderFactory;
import app.webview.WebViewStatics;

/** The start: an app using the SDK, run under Robolectric (README). */
@RunWith(RobolectricTestRunner.class)
public class WebViewExample {
    /**
     * Nothing is asserted, so the test fails only if a scenario throws.
     */
    @Test
    public void run() throws InterruptedException {
        System.out.println("WebView SDK example");
        statics();
        media();
        history();
        videoInfo();
    }

    /** Obtains the provider and its statics and calls each statics job. */
    private void statics() {
        // The factory's constructor wires the engine-wide statics, and getStatics returns the one
        // WebViewStatics it built.
        WebViewStatics statics =
                new WebViewProviderFactory(RuntimeEnvironment.getApplication()).getStatics();
        // Sample text that carries an address inside an ordinary sentence, for findAddress.
        String text = "Our office: 1600 Amphitheatre Parkway, Mountain View, CA 94043. Come by!";
        System.out.println("findAddress: " + statics.findAddress(text));
        // A NullPointerException from a null argument is caught and its message printed, so the
        // test keeps going.
        try {
            statics.findAddress(null);
        } catch (NullPointerException e) {
            System.out.println("findAddress(null): " + e.getMessage());
        }
        statics.enableSlowWholeDocumentDraw();
        System.out.println("slow whole-document draw: enabled");
        // A result Intent whose data is a single content Uri.
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/1"));
        // The same Intent is parsed with RESULT_OK and with RESULT_CANCELED, so the two printed
        // arrays differ only by the result code.
        System.out.println("parseFileChooserResult: " + Arrays.toString(
                statics.parseFileChooserResult(Activity.RESULT_OK, picked)) + ", cancelled: "
                + Arrays.toString(statics.parseFileChooserResult(Activity.RESULT_CANCELED, picked)));
        statics.freeMemoryForTests();
        System.out.println("freeMemoryForTests, in a test harness: " + ActivityManager.isRunningInTestHarness());
        statics.setWebContentsDebuggingEnabled(true);
        // No idle comes between the call and this read, so the printed flag shows only a change
        // that WebViewHost's runOrPostTask ran at once.
        System.out.println("web contents debugging: " + statics.host.devToolsServer.mRemoteDebuggingEnabled);
        statics.clearClientCertPreferences(
                () -> System.out.println("client certificate preferences cleared"));
        // Runs the tasks queued on the main Looper, so a clear callback that was posted rather
        // than run at once prints before the next line.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("user agent: " + statics.getDefaultUserAgent(RuntimeEnvironment.getApplication()));
        System.out.println("getWebViewExtension: " + statics.getWebViewExtension(1)
                + ", with args: " + statics.getWebViewExtensionWithArgs(1, new Bundle())
                + ", sendMiscMessage: " + statics.sendMiscMessage(null));
        // Key 529 is the DottingListener key listed in WebViewStaticsExtension.
        WebViewStaticsExtension.DottingListener dotting =
                (id, values) -> System.out.println("report " + id + " " + values);
        System.out.println("setMiscObject(529, dotting listener): " + statics.setMiscObject(529, dotting));
        // Key 1072 is listed for a ScreenCastDelegate, but a String is passed here; the print
        // shows the returned result and what ScreenCastClient.mDelegate holds afterwards.
        System.out.println("setMiscObject(1072, a string): " + statics.setMiscObject(1072, "not a delegate")
                + ", delegate stored: " + ScreenCastClient.mDelegate);
        // Key 1 is none of the listed keys, so this print shows how an unlisted key is answered.
        System.out.println("setMiscObject(1, ...): " + statics.setMiscObject(1, dotting));
        // A Bundle that carries a file path under "path", for key 786.
        Bundle rules = new Bundle();
        rules.putString("path", "/data/rules/adfilter.txt");
        System.out.println("setWebViewExtension(786, rules file): " + statics.setWebViewExtension(786, rules));
        // PageCacheManager names key 821 as the setter of DEFAULT_COMPACITY; here the Bundle
        // carries 5 under "size".
        Bundle size = new Bundle();
        size.putInt("size", 5);
        System.out.println("setWebViewExtension(821, page cache size): " + statics.setWebViewExtension(821, size));
        System.out.println("setWebViewExtension(1, ...): " + statics.setWebViewExtension(1, size));
    }

    /** Puts an AwContents in an Activity, starts its page's video and uses the controls. */
    private void media() {
        // setup takes the Activity through create, start and resume, so its views can be laid out
        // and clicked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A second factory, built on this Activity, wires the engine-wide statics again and
        // registers a listener that prefixes the media reports.
        new WebViewProviderFactory(activity).getStatics().setMiscObject(529,
                (WebViewStaticsExtension.DottingListener) (id, values) ->
                        System.out.println("media report " + id + " " + values));
        // The FrameLayout is the View the adapter passes to the extension client's callbacks, and
        // it is the parent of the engine's container view.
        FrameLayout webView = new FrameLayout(activity);
        // Only onDownloadVideo is overridden; every other extension callback keeps
        // WebViewExtensionClient's empty default.
        AwContents contents = new AwContents(activity,
                new WebViewContentsClientAdapter(webView, new WebViewExtensionClient() {
            @Override
            public void onDownloadVideo(View view, String url) {
                System.out.println("app: download " + url);
            }
        }));
        // The container goes inside the FrameLayout, which becomes the content view, so the views
        // clicked below are attached to a window.
        webView.addView(contents.mContainerView);
        activity.setContentView(webView);
        contents.loadUrl("https://example.com/videos.html");
        // The tasks posted by the load run before a player is started on the page.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Rect takes left, top, right and bottom, so the video covers 640 by 360 pixels, starting
        // 80 pixels down.
        WebContents.MediaPlayer player = contents.mWebContents.startMediaPlayer(
                "https://example.com/media/clip.mp4", new Rect(0, 80, 640, 440), 120);
        player.setVideoSize(1280, 720);
        player.setInfo("Example clip", false);
        MediaControls controls = contents.mMediaControlsManager.getMediaControls(player.mPlayerId, false);
        // After the idle, the check is whether the controls were added directly to the engine's
        // container view.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("controls over the video: " + (controls.getParent() == contents.mContainerView));
        // tap clicks inside controls.mControls and then idles, so the prints that follow read
        // settled state.
        tap(controls, R.id.d2);
        // advance(30) moves the engine player on before its paused flag and the controls' time
        // labels are read.
        player.advance(30);
        System.out.println("play: engine player paused " + player.mPaused + ", at "
                + controls.mCurrentTimePortraitTV.getText() + " of " + controls.mDurationPortraitTV.getText());
        // The same id is tapped again, and the paused flag is printed after the second tap.
        tap(controls, R.id.d2);
        System.out.println("pause: engine player paused " + player.mPaused);
        tap(controls, R.id.cd);
        tap(controls, R.id.ci);
        // Moves the main Looper's clock on by 200 ms, so delayed tasks come due; a plain idle runs
        // only the tasks that are already due.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // This click goes to the controls view directly rather than through tap, so no idle
        // follows it before the fullscreen flag and the title are read.
        controls.findViewById(R.id.ap).performClick();
        System.out.println("fullscreen: " + controls.mFullscreen + ", title " + controls.mTitleTV.getText());
        tap(controls, R.id.di);
        tap(controls, R.id.dm);
        System.out.println("speed: engine player rate " + player.mRate + ", label " + ((TextView) controls.mSpeedView).getText());
        // The same id is tapped twice; each print pairs isFullscreenLocked with the gesture flag,
        // so you can see whether the two change together.
        tap(controls, R.id.cx);
        System.out.println("lock: locked " + controls.isFullscreenLocked() + ", gestures " + controls.mMediaGesture.mGestureEnabled);
        tap(controls, R.id.cx);
        System.out.println("unlock: locked " + controls.isFullscreenLocked() + ", gestures " + controls.mMediaGesture.mGestureEnabled);
        tap(controls, R.id.cz);
        GridView menu = controls.mMoreInfoContainer.findViewById(R.id.ea);
        // Clicks the grid's first item the way a touch would, passing the view its adapter builds
        // for position 0.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip returns null for an empty clipboard, so this line throws if the copy
        // stored nothing.
        System.out.println("more, copy: clipboard " + clipboard.getPrimaryClip().getItemAt(0).getText()
                + ", toast " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Looks up the id only inside controls.mControls; an id that is not found gives null and the
     * click throws NullPointerException. The idle lets the click's posted reactions run.
     */
    private static void tap(MediaControls controls, int id) {
        controls.mControls.findViewById(id).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** An Activity's AwContents loads three pages, goes back twice and forward once, saves its state. */
    private void history() {
        // A fresh Activity and an AwContents built without a client, whose container view is the
        // whole content.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AwContents contents = new AwContents(activity);
        activity.setContentView(contents.mContainerView);
        // Each load is printed by printHistory, which idles first, so the list it shows already
        // holds the committed entry.
        for (String url : new String[] {"https://a.example.com/", "https://b.example.com/",
                "https://c.example.com/"}) {
            contents.loadUrl(url);
            printHistory(contents, "load " + url);
        }
        // Two steps back and one forward, each printed with the list's current index and the URL
        // shown.
        contents.goBack();
        printHistory(contents, "back");
        contents.goBack();
        printHistory(contents, "back");
        contents.goForward();
        printHistory(contents, "forward");
        Bundle state = new Bundle();
        // getInt returns 0 for a key that is absent, so a printed 0 can also mean saveState wrote
        // nothing under that key.
        contents.mHistoryController.saveState(state, 0);
        System.out.println("saved " + state.getInt("state_key_count") + " items, current "
                + state.getInt("state_key_current_index"));
    }

    /**
     * Prints every item's URL, then mCurrent, then the URL that the AwContents reports showing.
     */
    private static void printHistory(AwContents contents, String step) {
        shadowOf(Looper.getMainLooper()).idle(); // the engine commits
        BackForwardList list = contents.mHistoryController.mBackForwardList;
        StringBuilder items = new StringBuilder();
        // Indexes stay below listCount, so getItemAtIndex never returns null here.
        for (int i = 0; i < list.listCount(); i++) {
            items.append(' ').append(list.getItemAtIndex(i).mUrl);
        }
        System.out.println(step + ":" + items + " current " + list.mCurrent + " showing " + contents.getUrl());
    }

    /** A video on a watch page: its quality and subtitle menus, a pick from each, the reloads. */
    private void videoInfo() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AwContents contents = new AwContents(activity);
        activity.setContentView(contents.mContainerView);
        // The inline script gives two formats, 360p and 720p, and two caption tracks: en, and ja
        // marked kind 'asr'.
        contents.loadDataWithBaseURL("https://www.youtube.com/watch?v=ex4mple",
                "<script>var ytInitialPlayerResponse = {streamingData:{formats:["
                + "{url:'https://r.example/360.mp4',qualityLabel:'360p',mimeType:'video/mp4'},"
                + "{url:'https://r.example/720.mp4',qualityLabel:'720p',mimeType:'video/mp4'}]},"
                + "captions:{playerCaptionsTracklistRenderer:{captionTracks:["
                + "{baseUrl:'https://r.example/tt?lang=en',languageCode:'en'},"
                + "{baseUrl:'https://r.example/tt?lang=ja',languageCode:'ja',kind:'asr'}]}}};</script>");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Plays the 360p format's URL in a 640 by 360 rectangle.
        WebContents.MediaPlayer player = contents.mWebContents.startMediaPlayer(
                "https://r.example/360.mp4", new Rect(0, 0, 640, 360), 120);
        MediaControls controls = contents.mMediaControlsManager.getMediaControls(player.mPlayerId, false);
        // Polls at most 500 times, 20 ms apart (about 10 seconds), and idles each time so a result
        // posted back reaches the controls. If mCurVderMedia stays null, the scenario carries on
        // anyway.
        for (int i = 0; i < 500 && controls.mCurVderMedia == null; i++) {
            Thread.sleep(20); // the parse runs on a background thread
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("video " + controls.mVid);
        // Each menu's last entry is picked, and the final print shows the chosen quality and
        // language next to player.mSourceLoads.
        pickLast("quality menu", controls.videoQuality);
        pickLast("subtitle menu", controls.subtitleViewTV);
        System.out.println("quality " + controls.mCurVideoQuality + ", subtitles " + controls.mCurLanguageCode
                + ", source loads: " + player.mSourceLoads);
    }

    /** Opens the menu the button shows, prints its labels and picks the last one. */
    private void pickLast(String name, View button) {
        // The menu is read from the latest Dialog: the first child of its content frame is taken
        // as the item list, and every item is cast to TextView.
        button.performClick();
        ViewGroup items = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < items.getChildCount(); i++) {
            labels.append(' ').append(((TextView) items.getChildAt(i)).getText());
        }
        System.out.println(name + ":" + labels);
        // With no items, getChildAt(-1) returns null and performClick throws NullPointerException.
        items.getChildAt(items.getChildCount() - 1).performClick();
    }
}
