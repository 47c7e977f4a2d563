// Stand-in for the video player library's simple disk cache: media data kept in one folder, bounded
// by its evictor.
package c.c.a.a.G0.e0;

import java.io.File;

public class B implements c_2 {
    public final File folder;
    public final z evictor;

    public B(File folder, z evictor) {
        this.folder = folder;
        this.evictor = evictor;
    }
}
