// Stand-in for the video player library's cache evictor that drops least recently used data past a
// byte limit.
package c.c.a.a.G0.e0;

public class z {
    public final long maxBytes;

    public z(long maxBytes) {
        this.maxBytes = maxBytes;
    }
}
