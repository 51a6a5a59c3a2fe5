/*
 * Hands WebView downloads to whichever app opens the link.
 */
package com.u2.sdk.net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 网页中的下载交给系统浏览器.
 */
public class U2DownloadListener implements DownloadListener {

    private final Activity activity;

    public U2DownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            // Only url is used. If no app can open it, the exception is printed and the download
            // is dropped.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
