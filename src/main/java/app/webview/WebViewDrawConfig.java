package app.webview;

/** How the engine draws web views; read when a web view draws. */
public class WebViewDrawConfig {
    /** Draw the whole document rather than only the visible part. */
    public static boolean slowWholeDocumentDrawEnabled;
}
