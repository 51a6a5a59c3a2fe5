/*
 * WebChromeClient that passes page-load progress to a callback given at construction. It shows
 * JavaScript alert text as a short toast instead of a dialog, and logs console messages only when
 * debug mode is on.
 */
package com.u2.sdk.net;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.u2.sdk.util.Logger;

import third.toast.U2Toast;

/**
 * sdk WebChromeClient
 */
public class U2ChromeClient extends WebChromeClient {

    private OnProgressChange mChange;

    /**
     * change must not be null, because onProgressChanged calls it on every update without a check.
     */
    public U2ChromeClient(OnProgressChange change) {
        mChange = change;
    }

    @Override public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (U2Constants.IS_DEBUG_MODE)
            Logger.msg("consoleMessage : " + consoleMessage.message());

        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Logger.msg("onJsAlert : " + message);
        new U2Toast().showShort(message);
        // Confirming the result and returning true marks the alert as handled, so the page script
        // resumes and no system dialog is shown.
        result.confirm();
        return true;
    }

    @Override public void onProgressChanged(WebView view, int newProgress) {
        mChange.onChange(newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    public interface OnProgressChange {
        void onChange(int progress);
    }

}
