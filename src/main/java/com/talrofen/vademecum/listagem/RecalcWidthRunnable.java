/*
 * Runs the page's recalculateWidth() script on the web view, then clears the client's
 * recalcPending flag.
 */
package com.talrofen.vademecum.listagem;

import android.os.Build;
import android.webkit.WebView;

class RecalcWidthRunnable implements Runnable {

    final LawWebViewClient client;
    final WebView view;

    RecalcWidthRunnable(LawWebViewClient client, WebView view) {
        this.client = client;
        this.view = view;
    }

    @Override
    public void run() {
        // evaluateJavascript exists from KitKat on; older versions run the script through a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.evaluateJavascript("recalculateWidth();", null);
        } else {
            view.loadUrl("javascript:recalculateWidth();");
        }
        client.recalcPending = false;
    }

}
