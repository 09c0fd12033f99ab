/*
 * Lets the user find a law text online and save it to the local Realm database as a user-created
 * text. The search button loads a search-engine RSS query limited to planalto.gov.br in the
 * WebView, then SourceWebViewClient pulls the page HTML back into Java, and parseSourceHtml
 * collects the law URLs. loadResultList then loads those URLs one at a time with arrow navigation.
 * The user moves through three panels (search terms, results, finalization form) that the
 * show*View methods toggle. The save button builds a Texto from the form, the current WebView URL
 * and the chosen version.
 */
package com.talrofen.vademecum.Atividades;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrofen.vademecum.CustomView.CustomWebView;
import com.talrofen.vademecum.Models.Texto;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Utils.AppUtils;
import com.talrofen.vademecum.Utils.DialogHelper;
import com.talrofen.vademecum.Utils.TextoFileHelper;
import com.talrofen.vademecum.data.queries.TextoQueries;

import io.realm.Realm;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BuscarOnline extends AppCompatActivity {

    /**
     * Opened in onCreate and closed in onDestroy; it is the instance passed to
     * TextoQueries.saveTexto.
     */
    Realm realm;

    /**
     * Optional "url" extra; when present the activity skips the search and opens straight on this
     * page.
     */
    String initialUrl;

    FrameLayout loadingFrame;
    EditText titleInput;
    EditText descriptionInput;
    EditText dateInput;
    EditText numberInput;
    EditText searchInput;
    /**
     * Collects HTML-formatted validation messages; the save handler recreates it on each click, so
     * earlier errors never carry over.
     */
    StringBuilder errorMessage = new StringBuilder();
    private Spanned resultMessage;
    Button searchButton;
    Button exploreButton;
    Button saveButton;
    CheckBox planaltoCheckBox;
    TextView resultCountText;
    LinearLayout resultLayout;
    LinearLayout termsLayout;
    LinearLayout finalizationButtonsLayout;
    LinearLayout resultButtonsLayout;
    RadioGroup versionGroup;
    View finalizationLayout;
    private DatePickerDialog dateDialog;
    private SimpleDateFormat dateFormat;
    Calendar calendar;

    /**
     * Millis of the date chosen in the picker; 0 means no date was chosen, and the save handler
     * then leaves the text's date unset.
     */
    long dateMillis = 0;


    Texto texto;
    /**
     * Position in urls of the page shown; the arrow handlers keep it within 0..urls.size()-1.
     */
    int resultIndex = 0;

    CustomWebView webView;
    /**
     * Result URLs being browsed; replaced wholesale by loadResultList and read by the arrow
     * handlers and the counter.
     */
    List<String> urls;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checks isClosed first so closing is skipped when the instance is already closed.
        if(realm != null && !realm.isClosed())
            realm.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppUtils.applyTheme(this);

        realm = Realm.getDefaultInstance();

        setContentView(R.layout.activity_buscar_online2);

        TextView dicas = findViewById(R.id.txt_buscar_leis_dicas);
        dicas.setText("Digite os termos de busca para localizar a lei e adiciona-lá ao banco de dados\n" +
                "Ex:\n" +
                "  'Maria da Penha'\n" +
                "  'Lei 8202'\n" +
                "  'Lei Complementar 70'\n" +
                "  'Constituição'\n" +
                "  'Cívil'\n" +
                "  'Código Penal'");

        ImageButton closeButton = findViewById(R.id.imagebutton_close_buscar_lei);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView closeText = findViewById(R.id.textview_buscar_leis_fechar);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchButton = findViewById(R.id.btn_buscar_leis);
        searchInput = findViewById(R.id.edittext_buscar_leis_query);
        planaltoCheckBox = findViewById(R.id.checkbox_busca_planalto);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Requires at least 3 characters and an accepted terms checkbox before anything is
                // loaded.
                if (searchInput.getText().length() < 3) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(BuscarOnline.this);
                    dialog.setMessage("Deve ser digitado no mínimo 3 letras para efetuar a busca").show();
                } else if (!planaltoCheckBox.isChecked()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(BuscarOnline.this);
                    dialog.setMessage("Você deve aceitar o termo de busca abaixo, leia-o para entender o resultado a busca").show();
                }
                else {
                    // Swaps in the source-extracting clients only for this load; loadResultList
                    // switches back to the loading clients, so result pages are shown rather than
                    // parsed.
                    webView.setWebChromeClient(new DefaultWebChromeClient());
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new SourceWebViewClient());

                    // Only the query text is encoded; the site term is appended to the same q
                    // parameter, so the engine searches within planalto.gov.br.
                    String url = "https://www.bing.com/search?format=rss&q=" + Uri.encode(searchInput.getText().toString()) + " planalto.gov.br";
                    webView.loadUrl(url);
                }

            }
        });

        dateInput = findViewById(R.id.edittext_buscar_leis_finalizacao_data);
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        calendar = Calendar.getInstance();
        // The picker opens on today's date. The chosen date is shown as dd-MM-yyyy (e.g.
        // 05-03-2020) and kept in millis for saving.
        dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(year, month, day);

                dateInput.setText(dateFormat.format(selectedDate.getTime()));
                dateMillis = selectedDate.getTimeInMillis();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Opens the picker instead of the keyboard, and clears focus so the next tap gains
                // focus again and reopens the picker.
                if (hasFocus) {
                    dateDialog.show();
                    view.clearFocus();
                }
            }
        });

        webView = findViewById(R.id.webview_buscar_lei_resultado);
        webView.setWebChromeClient(new LoadingChromeClient());
        webView.setWebViewClient(new LoadingWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Initial page load uses the loading clients, so the overlay shows until the page
        // finishes; the URL comes from AppUtils.convertText.
        webView.loadUrl(AppUtils.convertText("52H8dHNlaqHVOPr+Jf88vK8ufYwLi3nSTNYxQ6AmDIc="));

        exploreButton = findViewById(R.id.btn_buscar_leis_explorar);
        exploreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Browses the planalto legislation index directly as a single-result list, with no
                // search step.
                List<String> urls = new ArrayList<>();
                urls.add("http://www.planalto.gov.br/ccivil_03/");
                loadResultList(urls);
            }
        });


        enterFullscreen();

        Intent intent = getIntent();
        Bundle extras = null;
        if (intent != null){
            extras = intent.getExtras();
            if (extras != null) {
                initialUrl = intent.getExtras().getString("url");
                // Only an extra longer than 5 characters is treated as a URL; shorter or missing
                // values leave the search panel showing.
                if (initialUrl != null && initialUrl.length() > 5){
                    List<String> urls = new ArrayList<>();
                        urls.add(initialUrl);
                        loadResultList(urls);
                        showResultView();
                }
            }
        }
    }




    public void enterFullscreen(){
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Reads back the flags just set and ORs in low-profile, so both calls' flags end up
        // applied together.
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void updateResultCounter(){
        resultCountText = findViewById(R.id.txt_buscar_leis_resultado_quantidade);
        // Shows a 1-based position, e.g. resultIndex 0 of 4 URLs gives "1/4"; needs urls set by
        // loadResultList first.
        resultCountText.setText((resultIndex + 1) + "/" + urls.size());

    }

    /**
     * Entry point for any result set, either parsed from search HTML or built by hand. It restores
     * the loading clients, blanks the WebView, resets the index, then loads the first URL. An
     * empty or null list only shows a "no results" dialog and leaves the current panel in place.
     */
    public void loadResultList(List<String> results) {
        System.out.println("Código das aguas: " + results);
        webView.setWebChromeClient(new LoadingChromeClient());
        webView.setWebViewClient(new LoadingWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Clears the previous page before the first result loads.
        webView.loadData("",null,null);
        resultIndex = 0;
        urls = results;

        TextView textResultados = findViewById(R.id.textview_quantidade_de_resultados);
        textResultados.setText("Foram encontrados " + (results == null ? 0 : results.size()) + " resultados utilize as setas abaixo para escolher qual a lei certa");

        if (results != null && results.size() > 0) {
            loadResultUrl(results.get(0));
            updateResultCounter();
            showResultView();
        }
        else{
            AlertDialog.Builder dialog = new AlertDialog.Builder(BuscarOnline.this);
            dialog.setMessage("Não foram encontrados resultados com os termos pesquisados, tente utilize outros").show();
        }


    }

    /**
     * Shows the results panel and hides search and finalization. It also wires the navigation,
     * continue and save handlers. Those listeners are set again on each call; setting a listener
     * replaces the previous one, so repeated calls do not stack handlers.
     */
    public void showResultView() {
        resultLayout = findViewById(R.id.linearlayout_buscar_leis_resultado);
        termsLayout = findViewById(R.id.linearlayout_buscar_leis_termosbusca);
        finalizationLayout = findViewById(R.id.linearlayout_buscar_leis_finalizacao);
        finalizationButtonsLayout = findViewById(R.id.linearlayout_buttons_finalizacao);
        resultButtonsLayout = findViewById(R.id.linearlayout_buttons_resultado);

        finalizationButtonsLayout.setVisibility(View.GONE);
        resultButtonsLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        termsLayout.setVisibility(View.GONE);
        finalizationLayout.setVisibility(View.GONE);
        resultButtonsLayout.setVisibility(View.VISIBLE);

        Button backButton = findViewById(R.id.button_resultado_voltar);
        Button continueButton = findViewById(R.id.button_resultado_continuar);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchView();
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFinalizationView();
            }
        });

        TextView versionHelp = findViewById(R.id.textview_oque_e_a_versao);
        versionHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showVersionsHelp(BuscarOnline.this);
            }
        });

        ImageButton resultPrevious = findViewById(R.id.imagebutton_busca_leis_resultado_anterior);
        resultPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPreviousResult();
                updateResultCounter();
            }
        });
        ImageButton resultNext = findViewById(R.id.imagebutton_busca_leis_resultado_proximo);
        resultNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNextResult();
                updateResultCounter();
            }
        });

        titleInput = findViewById(R.id.edittext_buscar_leis_finalizacao_titulo);
        descriptionInput = findViewById(R.id.edittext_buscar_leis_finalizacao_descricao);
        numberInput = findViewById(R.id.edittext_buscar_leis_finalizacao_numero);
        versionGroup = findViewById(R.id.radiogroup_buscar_lei_versoes);
        // Defaults to the single-version option so a radio button is always checked when save
        // reads the version tag.
        versionGroup.check(R.id.rdbutton_buscar_leis_unica);

        saveButton = findViewById(R.id.button_finalizacao_salvar);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorMessage = new StringBuilder();
                texto = new Texto();
                // Title and description each need at least 2 characters; a shorter value adds a
                // message rather than stopping, so all problems are reported in one dialog.
                if (titleInput.getText().length() < 2){
                    errorMessage.append("<b>-></b> Digite no mínimo 2 caracteres para o título;<br>");
                }
                else{
                    texto.setTitulo(titleInput.getText().toString());
                }
                if (descriptionInput.getText().length() < 2){
                    errorMessage.append("<b>-></b> Digite no mínimo 2 caracteres para a descrição;<br>");
                }
                else{
                    texto.setDescricao(descriptionInput.getText().toString());
                }

                // The saved URL is whatever the WebView currently shows, which may be a page
                // reached by following links from a result.
                texto.setUrl(webView.getUrl());
                texto.setTitulo(titleInput.getText().toString());
                texto.setTitulo_normalized(TextoFileHelper.normalizeText(texto.getTitulo()));
                texto.setDescricao(descriptionInput.getText().toString());
                texto.setDescricao_normalized(TextoFileHelper.normalizeText(texto.getDescricao()));
                texto.setByUser(1);
                texto.setAtivo(1);
                // Id is a random value from AppUtils.randomInt bounded by 100000 and 999999.
                texto.setId(AppUtils.randomInt(100000, 999999));
                // An empty number field is allowed; non-digit text adds an error instead of
                // throwing.
                if (numberInput.getText().length()>0) {
                    try {
                        texto.setNumero(Integer.parseInt(numberInput.getText().toString()));
                    } catch (NumberFormatException e) {
                        errorMessage.append("<b>-></b> Digite um número válido, somente com algarismos;<br>");
                    }
                }
                if (dateMillis > 0) {
                    texto.setData_do_texto(dateMillis);
                }

                // The version number comes from the checked radio button's tag, parsed as an int.
                texto.setVersao(Integer.parseInt(findViewById(versionGroup.getCheckedRadioButtonId()).getTag().toString()));


                // Any appended message makes the buffer longer than 1, so this is true whenever at
                // least one check failed.
                if(errorMessage.toString().length() > 1){

                    // From API 24 fromHtml takes a flags argument, here legacy mode. Older
                    // versions only have the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        resultMessage = Html.fromHtml("<html>" + errorMessage.toString() + "</html>", Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        resultMessage = Html.fromHtml("<html>" + errorMessage.toString() + "</html>");
                    }
                    AlertDialog.Builder dialog = new AlertDialog.Builder(BuscarOnline.this);
                    dialog.setTitle("Dados Incompletos").setMessage(resultMessage)
                            .setPositiveButton("Corrigir", null).show();
                }
                else{
                    // Saves only when no check failed; the confirmation dialog cannot be cancelled
                    // and closes the activity.
                    TextoQueries.saveTexto(realm, texto);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(BuscarOnline.this);
                    dialog.setMessage("Texto adicionada à categoria 'Meus Textos' " +
                            "acesse seu novo texto por lá")
                            .setCancelable(false)
                            .setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                }


            }
        });

    }

    /**
     * Clamped at the first result: at index 0 the same URL is loaded again. showNextResult clamps
     * the same way at the last index.
     */
    private void showPreviousResult(){
        if(resultIndex > 0){
            resultIndex--;
        }
        loadResultUrl(urls.get(resultIndex));
    }
    private void showNextResult() {
        if (resultIndex < urls.size() - 1) {
            resultIndex++;
        }
        loadResultUrl(urls.get(resultIndex));
    }

    public void showSearchView(){

        resultLayout = findViewById(R.id.linearlayout_buscar_leis_resultado);
        termsLayout = findViewById(R.id.linearlayout_buscar_leis_termosbusca);
        finalizationLayout = findViewById(R.id.linearlayout_buscar_leis_finalizacao);
        finalizationButtonsLayout = findViewById(R.id.linearlayout_buttons_finalizacao);
        resultButtonsLayout = findViewById(R.id.linearlayout_buttons_resultado);


        finalizationButtonsLayout.setVisibility(View.GONE);
        resultButtonsLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        termsLayout.setVisibility(View.VISIBLE);
        finalizationLayout.setVisibility(View.GONE);
        resultButtonsLayout.setVisibility(View.GONE);
    }
    public void showFinalizationView(){
        resultLayout = findViewById(R.id.linearlayout_buscar_leis_resultado);
        termsLayout = findViewById(R.id.linearlayout_buscar_leis_termosbusca);
        finalizationLayout = findViewById(R.id.linearlayout_buscar_leis_finalizacao);
        finalizationButtonsLayout = findViewById(R.id.linearlayout_buttons_finalizacao);
        resultButtonsLayout = findViewById(R.id.linearlayout_buttons_resultado);

        Button backButton = findViewById(R.id.button_finalizacao_voltar);
        Button saveButton = findViewById(R.id.button_finalizacao_salvar);

        finalizationButtonsLayout.setVisibility(View.VISIBLE);
        resultButtonsLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        termsLayout.setVisibility(View.GONE);
        finalizationLayout.setVisibility(View.VISIBLE);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResultView();
            }
        });
    }






    public void loadResultUrl(String url){
        if (url != null && webView != null) {
            if (!url.contains("http://") && !url.contains("https://")) {
                url = "http://" + url;
            }

            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // While the result buttons are visible, Back steps through the WebView history first and
        // closes the activity only when there is no history left.
        if (webView != null && resultLayout != null && resultButtonsLayout.getVisibility() == View.VISIBLE) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
        else {
            super.onBackPressed();
        }
    }


    /**
     * Keeps each element whose whole text is a URL starting with "http", ending in .htm or .html
     * and containing planalto.gov.br. Duplicates are dropped and the first-seen order is kept. The
     * list then goes straight to loadResultList.
     */
    private void parseSourceHtml(String html) {
        List<String> urls = new ArrayList<String>();
        Document document = Jsoup.parse(html);
        Elements links = document.body().getAllElements();
        for (Element link : links) {
            if (link.text().startsWith("http") && (link.text().endsWith(".htm") || link.text().endsWith(".html"))) {
                if (link.text().contains("planalto.gov.br") && !urls.contains(link.text())){
                    urls.add(link.text());
                }
            }
        }
        loadResultList(urls);
    }


    /**
     * Shows the loading overlay when a page starts and hides it when the page finishes.
     */
    public class LoadingWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            loadingFrame = findViewById(R.id.framelayout_carregando_site);
            loadingFrame.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingFrame = findViewById(R.id.framelayout_carregando_site);
            loadingFrame.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }
    }

    public class LoadingChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hides the overlay once progress passes 95, which can happen before onPageFinished
            // runs.
            if (newProgress > 95) {
                loadingFrame = findViewById(R.id.framelayout_carregando_site);
                loadingFrame.setVisibility(View.GONE);

            }
            super.onProgressChanged(view, newProgress);
        }
    }
    public class SourceWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.loadUrl("javascript:this.document.location.href = 'source://' + encodeURI(document.documentElement.outerHTML);");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("source://")) {
                try {
                    String source = URLDecoder.decode(url, "UTF-8").substring(9);
                    parseSourceHtml(source);
                }
                catch (UnsupportedEncodingException exc) {
                    Log.e("example", "failed to decode source", exc);
                }
                return true;
            }
            else {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Has no behavior beyond the default; it replaces LoadingChromeClient during the search so the
     * overlay is not driven by search-page progress.
     */
    public class DefaultWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

}
