/*
 * Controls how the reader's web view handles links and zoom. Link loads are always intercepted and
 * may open BuscarOnline with the URL, while scale changes schedule RecalcWidthRunnable to run the
 * page's width script.
 */
package com.talrofen.vademecum.listagem;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrofen.vademecum.Atividades.BuscarOnline;
import com.talrofen.vademecum.Atividades.VersaoPRO;
import com.talrofen.vademecum.Utils.PreferencesHelper;

/**
 * Never lets the WebView navigate away: every link returns true. When links are enabled (the live
 * preference combined with PRO), the URL opens in BuscarOnline.
 */
class LawWebViewClient extends WebViewClient {

    final LawReaderFragment fragment;
    /**
     * While this is true, onScaleChanged schedules nothing; RecalcWidthRunnable sets it back to
     * false after each run.
     */
    boolean recalcPending = false;

    LawWebViewClient(LawReaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        Log.d("onScaleChanged", oldScale + " scaleChanged " + newScale);

        if (recalcPending)
            return;

        // The recalculation runs 100 ms after the scale change.
        view.postDelayed(new RecalcWidthRunnable(this, view), 100);
    }


    /**
     * API 24 and later pass a WebResourceRequest; the String overload below serves older versions.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Both checks are read at tap time, so toggling links takes effect without reloading the
        // page.
        if (PreferencesHelper.isClickableLinks(fragment.getActivity()) && VersaoPRO.isProEnabled(fragment.getActivity())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", request.getUrl().toString());
            Intent intent = new Intent(fragment.getActivity(), BuscarOnline.class);
            intent.putExtras(bundle);
            fragment.getActivity().startActivity(intent);
        }
        // Returning true cancels the web view's own navigation in every case.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (PreferencesHelper.isClickableLinks(fragment.getActivity()) && VersaoPRO.isProEnabled(fragment.getActivity())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            Intent intent = new Intent(fragment.getActivity(), BuscarOnline.class);
            intent.putExtras(bundle);
            fragment.getActivity().startActivity(intent);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }


}
