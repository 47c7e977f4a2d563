/*
 * Declares, as a nested interface, the SDK-wide operations an app calls without holding any web
 * view.
 */
package com.qihoo.webkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

/** The SDK's provider API an app codes against. */
public interface WebViewFactoryProvider {
    /** The SDK-wide statics, reached through the provider. */
    interface Statics {
        String findAddress(String addr);

        void enableSlowWholeDocumentDraw();

        Uri[] parseFileChooserResult(int resultCode, Intent intent);

        void freeMemoryForTests();

        void setWebContentsDebuggingEnabled(boolean enable);

        void clearClientCertPreferences(Runnable onCleared);

        String getDefaultUserAgent(Context context);

        Object getWebViewExtension(int extensionId);

        Object getWebViewExtensionWithArgs(int extensionId, Bundle args);

        boolean sendMiscMessage(Message msg);

        /**
         * The keys are the ones listed in WebViewStaticsExtension, and each expects the listener
         * or delegate type documented there.
         */
        boolean setMiscObject(int key, Object value);

        /**
         * The Bundle's entries depend on the key; for example, the example app passes "path" with
         * 786 and "size" with 821.
         */
        boolean setWebViewExtension(int key, Bundle extras);
    }
}
