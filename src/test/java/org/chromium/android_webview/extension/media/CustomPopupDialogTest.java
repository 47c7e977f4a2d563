package org.chromium.android_webview.extension.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.qihoo.webview.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomPopupDialogTest {
    @Test
    public void pickingAnItemHandsOnItsKeyAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomPopupDialog menu = new CustomPopupDialog(activity);
        menu.addPopItem(R.string.v2, "720p", true);
        menu.addPopItem(R.string.v0, "1080p", false);
        List<String> picked = new ArrayList<>();
        menu.mItemSelectListener = picked::add;
        menu.showPopupWindow();
        assertTrue(menu.isShowing());

        ViewGroup items = (ViewGroup) menu.findViewById(android.R.id.content);
        items = (ViewGroup) items.getChildAt(0);
        assertTrue(items.getChildAt(0).isSelected());
        assertFalse(items.getChildAt(1).isSelected());
        items.getChildAt(1).performClick();
        assertEquals(List.of("1080p"), picked);
        assertFalse(menu.isShowing());
    }
}
