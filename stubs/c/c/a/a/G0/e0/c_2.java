// Stand-in for the video player library's disk cache type (the cache of downloaded media data).
package c.c.a.a.G0.e0;

public interface c_2 {
}
