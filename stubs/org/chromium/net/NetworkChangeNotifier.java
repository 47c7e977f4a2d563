// Stand-in for the Chromium engine's org.chromium.net.NetworkChangeNotifier: the observer type of
// connection changes.
package org.chromium.net;

public class NetworkChangeNotifier {
    public interface ConnectionTypeObserver {
        void onConnectionTypeChanged(int connectionType);
    }
}
