// Stand-in for the Chromium engine's org.chromium.android_webview.ClientCertLookupTable: the client
// certificates chosen per host:port and the host:ports where the user declined.
package org.chromium.android_webview;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Only the two stores in this stub, whereas Chromium's ClientCertLookupTable also has methods that
 * allow, deny, look up and clear entries.
 */
public class ClientCertLookupTable {
    public final Map<String, byte[][]> mCerts = new HashMap<>();
    public final Set<String> mDenieds = new HashSet<>();
}
