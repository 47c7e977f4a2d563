package app.webview.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import org.chromium.android_webview.AwContents;
import org.chromium.android_webview.extension.history.BackForwardList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: an app using the SDK, run under Robolectric (README). */
@RunWith(RobolectricTestRunner.class)
public class WebViewExample {
    @Test
    public void run() {
        System.out.println("WebView SDK example");
        history();
    }

    /** An Activity's AwContents loads three pages, goes back twice and forward once, saves its state. */
    private void history() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AwContents contents = new AwContents(activity);
        activity.setContentView(contents.mContainerView);
        for (String url : new String[] {"https://a.example.com/", "https://b.example.com/",
                "https://c.example.com/"}) {
            contents.loadUrl(url);
            printHistory(contents, "load " + url);
        }
        contents.goBack();
        printHistory(contents, "back");
        contents.goBack();
        printHistory(contents, "back");
        contents.goForward();
        printHistory(contents, "forward");
        Bundle state = new Bundle();
        contents.mHistoryController.saveState(state, 0);
        System.out.println("saved " + state.getInt("state_key_count") + " items, current "
                + state.getInt("state_key_current_index"));
    }

    private static void printHistory(AwContents contents, String step) {
        shadowOf(Looper.getMainLooper()).idle(); // the engine commits
        BackForwardList list = contents.mHistoryController.mBackForwardList;
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < list.listCount(); i++) items.append(' ').append(list.getItemAtIndex(i).mUrl);
        System.out.println(step + ":" + items + " current " + list.mCurrent + " showing " + contents.getUrl());
    }
}
