/*
 * Wraps a WebView so native code can call named script functions in the loaded page and observe
 * scrolling and drawing. Each public command posts a Runnable to the view's message queue. When it
 * runs on the UI thread, it builds the call text, quoting string arguments with jsString, and
 * sends it through evaluateJavascript on API 19 and later or through a javascript: URL before
 * that, ignoring any result. The functions must already exist in the page, so the content has to
 * be loaded before these commands do anything. Scroll and draw events are forwarded to the
 * optional listeners set through the callback setters.
 */
package com.talrofen.vademecum.CustomView;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.webkit.WebView;

public class CustomWebView extends WebView implements View.OnLongClickListener {
    private OnScrollChangedListener onScrollCallback;
    private OnCanvasChangedListener onCanvasCallback;
    /**
     * Scratch text for the argument list, written by a posted Runnable just before that same
     * Runnable uses it; all writers run one after another on the UI thread.
     */
    String jsArgs;
    public CustomWebView(Context context){
        super(context);
    }
    public CustomWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    public CustomWebView(Context context, AttributeSet attributeSet, int defStyleAttr ) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return super.startActionMode(callback);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(callback, type);
    }

    /**
     * Gives the largest vertical scroll offset: total content height minus visible height, e.g.
     * 3000 minus 1000 gives 2000. Content shorter than the view gives a negative number.
     */
    public int getScrollYSize(){
        return computeVerticalScrollRange() - getHeight();
    }

    private static String jsString(String value) {
        // String.valueOf turns a null argument into the text null, so a null value arrives in the
        // page as the string "null" rather than a script null.
        String text = String.valueOf(value);
        // Sized for the text plus the two quotes; escapes only make the builder grow.
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '%': case '<': case '>': case '\u2028': case '\u2029':
                    sb.append(String.format("\\u%04x", (int) c)); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
        return sb.toString();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    /**
     * Sends the document JSON and the link flag to bigLoad; e.g. the JSON {"a":1} with true yields
     * bigLoad("{\"a\":1}",true). The boolean is written unquoted, so it reaches the page as a
     * script boolean.
     */
    public void runBigLoad(final String json, final boolean linksEnabled){
        this.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                jsArgs = jsString(json) + "," + linksEnabled;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    //Api 19.0 para cima
                    CustomWebView.this.evaluateJavascript("javascript:bigLoad("+jsArgs+");",null);
                } else {
                    CustomWebView.this.loadUrl("javascript:bigLoad("+jsArgs+");");
                }
            }
        });

    }

    /**
     * Passes both colour strings to acor, each quoted separately, in the order background colour
     * then letter colour.
     */
    public void applyAcor(final String backgroundColor, final String letterColor){
        this.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                jsArgs = jsString(backgroundColor) + "," + jsString(letterColor);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    //Api 19.0 para cima
                    CustomWebView.this.evaluateJavascript("javascript:acor(" + jsArgs + ");",null);
                } else {
                    CustomWebView.this.loadUrl("javascript:acor(" + jsArgs + ");");
                }
            }
        });

    }

    /**
     * The mode string goes through jsString, so any text is passed as one quoted argument.
     */
    public void applySimpleEdits(final String mode){
        this.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                jsArgs = jsString(mode);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    //Api 19.0 para cima
                    CustomWebView.this.evaluateJavascript("javascript:aplicarEdicoesSimples(" + jsArgs + ");",null);
                } else {
                    CustomWebView.this.loadUrl("javascript:aplicarEdicoesSimples("+jsArgs+");");
                }
            }
        });
    }

    /**
     * Takes no arguments, so the call text is fixed and jsArgs is left untouched.
     */
    public void restoreOriginalText(){
        this.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    //Api 19.0 para cima
                    CustomWebView.this.evaluateJavascript("javascript:retornarTextoOriginal();",null);
                } else {
                    CustomWebView.this.loadUrl("javascript:retornarTextoOriginal();");
                }
            }
        });
    }

    public void deleteSelectionEdits(){
        this.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    //Api 19.0 para cima
                    CustomWebView.this.evaluateJavascript("javascript:apagarEdicoesSelecao();",null);
                } else {
                    CustomWebView.this.loadUrl("javascript:apagarEdicoesSelecao();");
                }
            }
        });
    }

    public void showDeletedAlert(final String paragraphId){
        this.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                jsArgs = jsString(paragraphId);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    //Api 19.0 para cima
                    CustomWebView.this.evaluateJavascript("javascript:alertDeleted("+ jsArgs +");",null);
                } else {
                    CustomWebView.this.loadUrl("javascript:alertDeleted("+ jsArgs +");");
                }
            }
        });
    }

    /**
     * The page element id is the given id with a div prefix, added before quoting, e.g. 12 gives
     * deletarElementoById("div12").
     */
    public void deleteElementById(final String elementId){
        this.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    //Api 19.0 para cima
                    CustomWebView.this.evaluateJavascript("javascript:deletarElementoById(" + jsString("div" + elementId) + ");",null);
                } else {
                    CustomWebView.this.loadUrl("javascript:deletarElementoById(" + jsString("div" + elementId) + ");");
                }
            }
        });
    }

    /**
     * Runs 250 ms after the call instead of on the next message, so commands posted meanwhile with
     * post run first. paragraphText is not used.
     */
    public void goToParagraph(final String paragraphId, String paragraphText){
        this.postDelayed(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                jsArgs = jsString(paragraphId);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    //Api 19.0 para cima
                    CustomWebView.this.evaluateJavascript("javascript:irParagrafo(" + jsArgs +");",null);
                } else {
                    CustomWebView.this.loadUrl("javascript:irParagrafo(" + jsArgs +");");
                }
            }
        },250);

    }

    /**
     * Same 250 ms delay as goToParagraph. The second argument to irArtigo is always the literal
     * string "nulo", e.g. 5 gives irArtigo("5","nulo").
     */
    public void goToArticle(final String artigo){
        Log.d("goToIndice", "Chamado " + artigo);

        this.postDelayed(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                jsArgs = jsString(artigo) + ",\"nulo\"";
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    //Api 19.0 para cima
                    CustomWebView.this.evaluateJavascript("javascript:irArtigo(" + jsArgs +");",null);
                } else {
                    CustomWebView.this.loadUrl("javascript:irArtigo(" + jsArgs +");");
                }
            }
        },250);

    }

    /**
     * The result callback is null, so nothing the page function returns reaches this class through
     * this call.
     */
    public void getAllParagraphsToAudioSequence(){
        this.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //Api 19.0 para cima
                    CustomWebView.this.evaluateJavascript("javascript:getAllParagraphsToAudioSequence();", null);
                } else {
                    CustomWebView.this.loadUrl("javascript:getAllParagraphsToAudioSequence();");
                }
            }
        });

    }

    /**
     * Runs bindCommands in the page; like the other commands, it only takes effect once the page
     * defining that function is loaded.
     */
    public void bindJsCommands(){
        CustomWebView.this.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    //Api 19.0 para cima
                    CustomWebView.this.evaluateJavascript("javascript:bindCommands();",null);
                } else {
                    CustomWebView.this.loadUrl("javascript:bindCommands();");
                }
            }
        });

    }

    public void generatePdf(){
        this.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    //Api 19.0 para cima
                    CustomWebView.this.evaluateJavascript("javascript:gerarPDF();",null);
                } else {
                    CustomWebView.this.loadUrl("javascript:gerarPDF();");
                }
            }
        });

    }

    public void getAllArtigos(){
        this.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    //Api 19.0 para cima
                    CustomWebView.this.evaluateJavascript("javascript:getAllArtigos();",null);
                } else {
                    CustomWebView.this.loadUrl("javascript:getAllArtigos();");
                }
            }
        });
    }

    /**
     * The boolean is concatenated unquoted, giving toggleLinks(true) or toggleLinks(false).
     */
    public void setLinksEnabled(final boolean enabled){
        this.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    //Api 19.0 para cima
                    CustomWebView.this.evaluateJavascript("javascript:toggleLinks(" + enabled +");",null);
                } else {
                    CustomWebView.this.loadUrl("javascript:toggleLinks(" + enabled + ");");
                }
            }
        });
    }

    public void getAudioFromSelectedText(){
        this.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    //Api 19.0 para cima
                    CustomWebView.this.evaluateJavascript("javascript:ouvirSelecao();",null);
                } else {
                    CustomWebView.this.loadUrl("javascript:ouvirSelecao();");
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The listener gets the canvas before super.onDraw paints the page, so its drawing happens
        // first and may be covered by the page content.
        if(onCanvasCallback != null) {
            onCanvasCallback.onCanvasChanged(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Hands the new and old horizontal and vertical scroll offsets straight to the listener,
        // when one is set.
        if(onScrollCallback != null) {
            onScrollCallback.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public OnCanvasChangedListener getOnCavasChangedCallBack() {
        return onCanvasCallback;
    }

    public void setOnCavasChangedCallBack(OnCanvasChangedListener callback) {
        onCanvasCallback = callback;
    }

    public OnScrollChangedListener getOnScrollChangedCallback() {
        return onScrollCallback;
    }

    public void setOnScrollChangedCallback(OnScrollChangedListener callback) {
        onScrollCallback = callback;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface OnCanvasChangedListener {
        void onCanvasChanged(Canvas canvas);
    }

    /**
     * Returning false leaves the long click unconsumed, so other long-click handling still runs.
     */
    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
