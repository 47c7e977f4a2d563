// Stand-in for the Chromium engine's NavigationHistory: a copy of a WebContents' entries.
package org.chromium.content_public.browser;

import java.util.ArrayList;

public class NavigationHistory {
    private final ArrayList<NavigationEntry> mEntries = new ArrayList<>();
    public int mCurrentEntryIndex = -1;

    public void addEntry(NavigationEntry entry) {
        mEntries.add(entry);
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    public NavigationEntry getEntryAtIndex(int index) {
        return mEntries.get(index);
    }
}
