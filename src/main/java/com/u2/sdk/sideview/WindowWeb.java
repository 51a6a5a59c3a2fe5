/*
 * Builds an in-SDK web panel. A static factory inflates the "window_web" layout, wires the back
 * and close buttons, sets up a WebView, loads the given URL and returns the root LinearLayout for
 * the caller to attach. The root view and the current instance live in static fields, so each
 * getInstance call drops the previous panel and builds a new one. Links with a scheme other than
 * http or https go to the system as a VIEW intent, and the panel then closes itself through the
 * back button. It does the same when the loaded URL contains "queryordertz.asp". Back and close go
 * to WindowHomePage or WindowForgetPassword, chosen by U2SDKService.isLogin at click time.
 */
package com.u2.sdk.sideview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.util.MResource;

import java.util.HashMap;
import java.util.Map;

import third.toast.U2Toast;

public class WindowWeb implements View.OnClickListener {



    private final LayoutInflater inflater;
    private final Context mContext;
    /**
     * The constructors overwrite this static field, so it always points at the most recently built
     * panel, whichever instance built it.
     */
    static private LinearLayout containerView;
    private final String titledata;
    private final ImageView back;
    private final TextView close;
    private TextView title;
    private WebView wv_content;
    private final String url;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Holds the live instance, so its listeners and WebView clients stay reachable while the panel
     * is shown.
     */
    private static WindowWeb windowWeb;
    /**
     * When true, init loads the URL with an extra Referer header instead of a plain load.
     */
    private boolean iswxpay;
    /**
     * Read only when iswxpay is true. The value 3 picks one Referer value and any other value,
     * including the default 0, picks the other.
     */
    private int type;

    /**
     * The layout must be inflated into containerView before init runs, because init looks up the
     * WebView and title inside it.
     */
    WindowWeb(final Context context, String data, String url,boolean iswxpay) {
        mContext = context;
        titledata = data;
        this.url = url;
        this.iswxpay=iswxpay;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "window_web"), null);
        close = (TextView) containerView.findViewById(MResource.getIdByName(mContext, "id", "close"));
        close.setOnClickListener(this);
        back = (ImageView) containerView.findViewById(MResource.getIdByName(mContext, "id", "back"));
        back.setOnClickListener(this);
        init();
    }

    /**
     * Same steps as the other constructor, and also stores type, which later selects the Referer
     * header.
     */
    WindowWeb(final Context context, String data, String url, boolean iswxpay,int type) {
        mContext = context;
        titledata = data;
        this.url = url;
        this.type=type;
        this.iswxpay=iswxpay;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        containerView = (LinearLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "window_web"), null);
        close = (TextView) containerView.findViewById(MResource.getIdByName(mContext, "id", "close"));
        close.setOnClickListener(this);
        back = (ImageView) containerView.findViewById(MResource.getIdByName(mContext, "id", "back"));
        back.setOnClickListener(this);
        init();
    }
    /**
     * Both branches build the same panel; the else branch clears the old static references first.
     * The panel always has iswxpay false, so the URL is loaded without extra headers.
     */
    public static LinearLayout getInstance(Context context, String data, String url) {
        if (containerView == null) {
            windowWeb = new WindowWeb(context, data, url,false);
        } else {
            windowWeb = null;
            containerView = null;
            windowWeb = new WindowWeb(context, data, url,false);
        }
        return containerView;
    }

    /**
     * This overload always passes true for iswxpay, so the URL is always loaded with a Referer
     * header chosen by type.
     */
    public static LinearLayout getInstance(Context context, String data, String url, boolean iswxpay,int type) {
        if (containerView == null) {
            windowWeb = new WindowWeb(context, data, url,true, type);
        } else {
            windowWeb = null;
            containerView = null;
            windowWeb = new WindowWeb(context, data, url,true, type);
        }
        return containerView;
    }

    /**
     * The URL is loaded last, after both clients are installed, so the first navigation already
     * goes through the WebViewClient below.
     */
    private void init() {
        wv_content = (WebView) containerView.findViewById(MResource.getIdByName(mContext, "id", "wv_content"));
        title = (TextView) containerView.findViewById(MResource.getIdByName(mContext, "id", "title"));
        title.setText(titledata);
        wv_content.getSettings().setJavaScriptEnabled(true);
        wv_content.getSettings().setLoadsImagesAutomatically(true);
        wv_content.getSettings().setDomStorageEnabled(true);
        wv_content.setWebChromeClient(new WebChromeClient() {
            // Returning true tells the WebView that this code handles the chooser request; the
            // callback is only stored in uploadMessageAboveL.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
            }
        });
        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The try catches any exception from the check, such as getUrl() returning null.
                try {
                    if (wv_content.getUrl().contains("queryordertz.asp")) {
                        // performClick runs onClick with the back view, which removes the hosting
                        // window.
                        back.performClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This is the same check as in onPageFinished, made as soon as a navigation
                // starts.
                if (wv_content.getUrl().contains("queryordertz.asp")) {
                    back.performClick();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https itself. Every other scheme
                // returns true, so the WebView never loads it. For example, "tel:123" only builds
                // an unused intent in the first block, and the general block below is what starts
                // a VIEW activity for it.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    if (url.startsWith("tel:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (url.startsWith("mqq:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (url.startsWith("mqqapi:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context.
                    // Clearing component and selector leaves a plain browsable VIEW intent for the
                    // system to resolve. Only ActivityNotFoundException is caught, and it shows a
                    // short toast.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        U2Toast toast = new U2Toast();
                        toast.showShort("请先安装微信!");
                    }
                    // The panel closes whether or not an app handled the link.
                    back.performClick();
                    return true;
                }
                return false;
            }
        });
        if(iswxpay){
            Map<String, String> extraHeaders = new HashMap<String, String>();
            if(3==type) extraHeaders.put("Referer", "http://pay-box.example");
            else extraHeaders.put("Referer", "http://pay-sdk.example");
            wv_content.loadUrl(url,extraHeaders);
        }else{
            wv_content.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. Back calls remove() on the chosen window, and close calls
        // GoneViewshowFloat or GoneView.
        if (back.getId() == v.getId()) {
            if (U2SDKService.isLogin) {
                WindowHomePage.remove();
            } else {
                WindowForgetPassword.remove();
            }

        }
        if (close.getId() == v.getId()) {
            if (U2SDKService.isLogin) {
                WindowHomePage.GoneViewshowFloat();
            } else {
                WindowForgetPassword.GoneView();
            }
        }
    }
}
