package com.android.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.unity3d.player.R;

/**
 * Shows a web page in a dialog with a title and a close button: the privacy policy (type 0), the user
 * agreement (type 1) or another page (type 2). The page reaches the app through InJavaScriptLocalObj.
 */
public class WebViewDialog extends Dialog {

    /** The name under which the page's JavaScript sees the app's bridge. */
    public static final String JS_INTERFACE_NAME = "local_obj";

    private final WebView webView;
    private final TextView titleView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public WebViewDialog(Activity activity) {
        super(activity, R.style.BaseDialog);
        setContentView(R.layout.dialog_web_view);
        titleView = findViewById(R.id.title);
        webView = findViewById(R.id.wb_content);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new InJavaScriptLocalObj(activity, webView) {
            /** The page's close (and its back on the first page) ends this dialog, not the activity under it. */
            @Override
            @JavascriptInterface
            public void closePage() {
                dismiss();
            }
        }, JS_INTERFACE_NAME);
        findViewById(R.id.close).setOnClickListener(v -> dismiss());
        setOnDismissListener(dialog -> webView.destroy());
    }

    /** The type (0, 1 or 2) is the caller's record of which page it is; all show alike. */
    public void setData(String title, String url, int type) {
        titleView.setText(title);
        webView.loadUrl(url);
    }
}
