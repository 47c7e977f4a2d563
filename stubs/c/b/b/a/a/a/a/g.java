// Stand-in for the desugar runtime's throwable helper: g.a.a(t) prints the throwable's stack trace.
package c.b.b.a.a.a.a;

public class g {
    public static final g a = new g();

    public void a(Throwable t) {
        t.printStackTrace();
    }
}
