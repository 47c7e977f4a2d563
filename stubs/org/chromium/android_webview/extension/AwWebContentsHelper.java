// Stand-in for the Chromium engine's native WebContents helper: a WebContents' opaque state (its
// entries and current index) saved to bytes and restored from them.
package org.chromium.android_webview.extension;

import org.chromium.content_public.browser.NavigationEntry;
import org.chromium.content_public.browser.NavigationHistory;
import org.chromium.content_public.browser.WebContents;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Encodes the state in this stub's own layout: entry count, current index, then each entry's URL,
 * original URL and title as modified UTF-8; restoring reads only that layout and numbers the
 * entries from 0 with transition 0.
 */
public class AwWebContentsHelper {
    public static byte[] nativeGetWebContentsOpaqueState(WebContents webContents) {
        if (webContents == null || webContents.isDestroyed()) {
            return null;
        }
        NavigationHistory history = webContents.getNavigationController().getNavigationHistory();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(history.getEntryCount());
            out.writeInt(history.mCurrentEntryIndex);
            for (int i = 0; i < history.getEntryCount(); i++) {
                NavigationEntry entry = history.getEntryAtIndex(i);
                out.writeUTF(entry.mUrl);
                out.writeUTF(entry.mOriginalUrl);
                out.writeUTF(entry.mTitle);
            }
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }

    /** Gives the WebContents the entries of the state; false when the state cannot be read. */
    public static boolean nativeRestoreWebContentsOpaqueState(WebContents webContents, byte[] state) {
        if (state == null) {
            return false;
        }
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(state))) {
            int count = in.readInt();
            int current = in.readInt();
            ArrayList<NavigationEntry> entries = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                entries.add(new NavigationEntry(i, in.readUTF(), in.readUTF(), in.readUTF(), 0));
            }
            webContents.getNavigationController().restoreEntries(entries, current);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
