// Stand-in for the video player library's caption style (its obfuscated c.c.a.a.E0.a_2): the
// colours, edge and typeface that SubtitleView holds for cue text.
package c.c.a.a.E0;

import android.graphics.Typeface;

public final class a_2 {
    public final int foregroundColor;
    public final int backgroundColor;
    public final int windowColor;
    public final int edgeType;
    public final int edgeColor;
    /** Null keeps the view's default typeface. */
    public final Typeface typeface;

    public a_2(int foregroundColor, int backgroundColor, int windowColor, int edgeType,
            int edgeColor, Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.typeface = typeface;
    }
}
