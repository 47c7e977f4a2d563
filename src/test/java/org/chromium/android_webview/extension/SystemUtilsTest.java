package org.chromium.android_webview.extension;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SystemUtilsTest {
    @Test
    public void secondToTimeTakesTheDurationsForm() {
        assertEquals("02:05", SystemUtils.SecondToTime(3599, 125));
        assertEquals("00:00", SystemUtils.SecondToTime(600, -3));
        assertEquals("00:02:05", SystemUtils.SecondToTime(3600, 125));
        assertEquals("01:02:05", SystemUtils.SecondToTime(7200, 3725));
    }
}
