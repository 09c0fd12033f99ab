/*
 * Displays one stored law text in a web view and keeps the reader's markings, comments and points
 * in Realm. setUpWebView reads the text for the "id" argument, configures the view and posts the
 * HTML load. onTextoLoaded then sends every saved Edicao to the page as JSON, and the edition and
 * marking callbacks drive a loading overlay until onEdicoesLoadFinished binds scroll syncing and
 * restores the saved position. The vertical seek bar and the page scroll feed each other through
 * syncSeekBarWithWebView and applySeekBarToWebView. Menu commands arrive as EventBus events, each
 * acted on only when its tag equals this fragment's tag, while the pending reader action lives in
 * shared preferences under ACAO and is reset to ACAO_NENHUMA in several places, onDestroy among
 * them.
 */
package com.talrofen.vademecum.listagem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import com.talrofen.vademecum.Atividades.LerLei;
import com.talrofen.vademecum.Atividades.VersaoPRO;
import com.talrofen.vademecum.CustomView.CustomWebView;
import com.talrofen.vademecum.CustomView.QuickIndexDialog;
import com.talrofen.vademecum.CustomView.VerticalSeekBar;
import com.talrofen.vademecum.Models.Edicao;
import com.talrofen.vademecum.Models.Ponto;
import com.talrofen.vademecum.Models.Texto;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Utils.AppUtils;
import com.talrofen.vademecum.Utils.DialogHelper;
import com.talrofen.vademecum.Utils.EventBusHelper;
import com.talrofen.vademecum.Utils.JsonEscaper;
import com.talrofen.vademecum.Utils.TextoFileHelper;
import com.talrofen.vademecum.Utils.PreferencesHelper;
import com.talrofen.vademecum.Utils.AcaoCodes;
import com.talrofen.vademecum.Utils.TextNormalizer;
import com.talrofen.vademecum.Utils.WebViewBridge;
import com.talrofen.vademecum.contracts.ArticleIndexEvent;
import com.talrofen.vademecum.contracts.SearchCountView;
import com.talrofen.vademecum.contracts.ReaderPageCallbacks;
import com.talrofen.vademecum.contracts.ParagraphNavigator;
import com.talrofen.vademecum.contracts.ReaderCommands;
import com.talrofen.vademecum.data.queries.EditionQueries;
import com.talrofen.vademecum.data.queries.TextoQueries;
import com.talrofen.vademecum.dialogs.PontosDialogFragment;
import com.talrofen.vademecum.events.SpeakSelectionEvent;
import com.talrofen.vademecum.events.SpeakAllEvent;
import com.talrofen.vademecum.events.ApplyColorsEvent;
import com.talrofen.vademecum.events.ToggleLinksEvent;
import com.talrofen.vademecum.events.SimpleEditEvent;
import com.talrofen.vademecum.events.ToggleSeekBarEvent;
import com.talrofen.vademecum.events.FindNextEvent;
import com.talrofen.vademecum.events.RestoreOriginalTextEvent;
import com.talrofen.vademecum.events.FindInPageEvent;
import com.talrofen.vademecum.events.ToggleCommentModeEvent;
import com.talrofen.vademecum.events.FontSizeEvent;
import com.talrofen.vademecum.events.DeleteEditsEvent;
import com.talrofen.vademecum.events.SpeakTextEvent;
import com.talrofen.vademecum.ui.base.BaseFragment;
import com.talrofen.vademecum.preferences.PreferenceKey;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;

import static com.talrofen.vademecum.preferences.PreferenceKey.ACAO;
import static com.talrofen.vademecum.preferences.PreferenceKey.PREFERENCE_NAME;

/**
 * Shows one law text in a CustomWebView and takes the menu's commands and the page's callbacks through the ReaderCommands,
 * ParagraphNavigator and ReaderPageCallbacks methods. The Realm field is opened in setUpWebView or onResume and closed
 * only in onDestroy. Because the instance is retained, it lives across configuration changes.
 */
public class LawReaderFragment extends BaseFragment implements ReaderCommands, ParagraphNavigator, ReaderPageCallbacks {

    /**
     * One Realm instance, opened on the UI thread. Every read and write in this class reaches it
     * from UI-thread code, since a Realm instance may only be used on the thread that opened it.
     */
    Realm realm;
    /**
     * Text id from the "id" argument. It is used as leiID in queries and new Edicao objects, and
     * as the key of the saved scroll position.
     */
    int lawId;
    Bundle arguments;
    Texto texto;
    boolean linksEnabled;
    AlertDialog.Builder dialogBuilder;
    CustomWebView webView;
    FrameLayout seekBarLayout;
    SeekBar fontSeekBar;
    View rootView;
    private View focusedView;
    SearchCountView searchCountView;
    /**
     * Last Edicao looked up by deleteComment or saveMarking. Both overwrite it, so it reflects
     * only the most recent call.
     */
    Edicao edition;
    Animation fadeOutAnimation;
    private Spanned spannedMessage;
    /**
     * Paragraph ids parsed by removeEditions from its comma-separated input.
     */
    List<String> selectedParagraphs;
    Snackbar snackbar;
    private InputMethodManager inputManager;
    /**
     * Holds whichever edition results were loaded last: the sorted list from onTextoLoaded, the
     * filtered list from onMarcacoesLoadFinished, or the selection from removeEditions. The Sim
     * handler in removeEditions reads this field at the moment it is tapped.
     */
    private RealmResults<Edicao> editions;
    private Ponto bookmark;
    private Gson gson;
    private VerticalSeekBar scrollSeekBar;
    private FrameLayout loadingLayout;
    private TextView loadingText;
    /**
     * Per-text visibility of the scroll seek bar, read in setUpWebView.
     */
    private boolean seekBarVisible;
    private PontosDialogFragment pointsDialog;
    private FragmentTransaction fragmentTransaction;
    private Bundle pointsArgs;
    private RealmQuery<Edicao> editionQuery;
    private ProgressDialog progressDialog;
    /**
     * Page HTML read in setUpWebView and kept in a field so the posted load runnable can use it.
     */
    private String lawHtml;
    /**
     * Stays 0 unless the text's Data_atualizado is not -1. In onEdicoesLoadFinished it becomes the scroll
     * seek bar's first progress, which scrolls the page back to the saved position.
     */
    int savedScrollY = 0;


    /**
     * Registration also happens in onAttach, onStart and onResume, and it is undone in onPause,
     * onStop, onDetach and onDestroy. After onPause no event reaches this fragment until onStart
     * or onResume registers it again.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        EventBusHelper.register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds the view and runs setUpWebView on every creation. Because the instance is retained,
     * fields such as savedScrollY survive a configuration change, while the main view references
     * are looked up again from the new rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lei_aberta, container, false);

        setRetainInstance(true);

        setUpWebView();

        // At the start of the fade the seek bar frame is made visible so the fade can be seen. At
        // the end it is set to GONE, which also frees its layout space, unlike the INVISIBLE used
        // by the toggle event.
        fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (seekBarLayout != null && (seekBarLayout.getVisibility() == View.GONE || seekBarLayout.getVisibility() == View.INVISIBLE)) {
                    seekBarLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (seekBarLayout != null && seekBarLayout.getVisibility() == View.VISIBLE) {
                    seekBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Log.d("TEstando1", "Teste1");
        return rootView;
    }

    /**
     * Mirrors the page onto the seek bar: the range becomes the web view's getScrollYSize and the
     * thumb its current scroll offset, with views looked up only while the fields are null. It
     * runs on every scroll once onEdicoesLoadFinished installs the listener, so each scroll also
     * stores the offset. Example: scrolled to 1200 in text 7, the value 1200 is saved for 7. It
     * becomes savedScrollY when setUpWebView next runs for id 7 with Data_atualizado other than
     * -1.
     */
    private void syncSeekBarWithWebView() {
        if (scrollSeekBar == null) {
            scrollSeekBar = rootView.findViewById(R.id.leitura_seekbar_scrollY);
        }
        if (webView == null) {
            webView = rootView.findViewById(R.id.webview_lei);
        }

        scrollSeekBar.setMax(webView.getScrollYSize());
        scrollSeekBar.setProgress(webView.getScrollY());

        PreferencesHelper.setLastScrollPosition(getActivity(), webView.getScrollY(), this.texto.getId());
    }

    /**
     * Moves the page to the seek bar's progress. The bar's listener calls this on every progress
     * change, programmatic ones included, so setting the bar's progress is how
     * onEdicoesLoadFinished restores the saved position.
     */
    public void applySeekBarToWebView() {
        if (webView == null) {
            webView = rootView.findViewById(R.id.webview_lei);
        }
        if (scrollSeekBar == null) {
            scrollSeekBar = rootView.findViewById(R.id.leitura_seekbar_scrollY);
        }
        webView.setScrollY(scrollSeekBar.getProgress());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing before super leaves this menu without any items added to it earlier.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusHelper.register(this);
    }

    @Override
    public void onResume() {
        EventBusHelper.register(this);

        // Opens Realm only when setUpWebView has not already done so.
        if (realm == null) realm = Realm.getDefaultInstance();

        super.onResume();
    }


    /**
     * Looks up the Edicao stored for this law and paragraph. If one exists, a confirmation dialog
     * deletes it from Realm and removes its element from the page. If none exists, the element is
     * still removed and the user is told the comment does not exist. The work is posted to the UI
     * thread because the Realm instance belongs to that thread.
     */
    @Override
    public void deleteComment(final String paragraph) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                edition = EditionQueries.findEdicaoByLeiAndParagrafo(realm, lawId, paragraph);
                if (edition != null) {
                    Log.d("comentarioExiste", "Sim");
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Comentário")
                            .setMessage("Deseja realmente deletar o comentário definitivamente?")
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The edition field is shared with saveMarking and can be
                                    // replaced before the user answers, so it is checked again
                                    // here.
                                    if (edition != null) {
                                        realm.beginTransaction();
                                        edition.deleteFromRealm();
                                        realm.commitTransaction();

                                        if (webView != null) {
                                            webView.deleteElementById(paragraph);
                                            webView.showDeletedAlert(paragraph);
                                        }
                                    }

                                    snackbar = Snackbar.make(rootView.findViewById(R.id.content), "Comentário deletado", Snackbar.LENGTH_SHORT);
                                    snackbar.show();
                                }
                            })
                            .setNegativeButton("Não", null)
                            .show();
                } else {
                    Log.d("comentarioExiste", "Não");
                    // The page element is removed even without a stored record, keeping the page
                    // in step with Realm.
                    webView.deleteElementById(paragraph);
                    snackbar = Snackbar.make(rootView.findViewById(R.id.content), "Este comentário não existe ou já foi deletado", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        });

    }

    /**
     * Creates or updates the single Edicao for this law and paragraph. It stores the normalized
     * marking and identifier and the current time as Criada_em, so that value records the last
     * save rather than the first.
     */
    @Override
    public void saveMarking(final String paragraph, final String marking, final String identifier) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                edition = EditionQueries.findEdicaoByLeiAndParagrafo(realm, lawId, paragraph);
                if (edition == null) {
                    // A new object is unmanaged and can be filled outside a transaction; only
                    // copyToRealm needs one.
                    edition = new Edicao();
                    edition.setLeiID(lawId);
                    edition.setParagrafo(paragraph);
                    edition.setMarcacao(TextNormalizer.normalize(marking));
                    edition.setIdentificador(TextNormalizer.normalize(identifier));
                    edition.setCriada_em(System.currentTimeMillis());
                    realm.beginTransaction();
                    realm.copyToRealm(edition);
                    realm.commitTransaction();
                } else {
                    // The found object is managed by Realm, so its setters must run inside the
                    // write transaction.
                    realm.beginTransaction();
                    edition.setLeiID(texto.getId());
                    edition.setParagrafo(paragraph);
                    edition.setMarcacao(TextNormalizer.normalize(marking));
                    edition.setIdentificador(TextNormalizer.normalize(identifier));
                    edition.setCriada_em(System.currentTimeMillis());
                    realm.commitTransaction();
                }
            }
        });
    }

    /**
     * Resets the pending action, then opens PontosDialogFragment for this text with this fragment
     * as target and request code 1. commit() writes the preference synchronously, so the reset is
     * stored before the dialog is added.
     */
    @Override
    public void showPontos() {
        getActivity().getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putInt(ACAO.value, AcaoCodes.ACAO_NENHUMA).commit();
        pointsArgs = new Bundle();
        pointsArgs.putInt("id", texto.getId());
        pointsDialog = new PontosDialogFragment();
        pointsDialog.setTargetFragment(LawReaderFragment.this, 1);
        pointsDialog.setArguments(pointsArgs);
        fragmentTransaction = getActivityFragmentManager().beginTransaction();
        fragmentTransaction.add(pointsDialog, "dialogPontos");
        fragmentTransaction.commit();
    }

    /**
     * Posts the redraw to the UI thread, so this can be called from any thread.
     */
    @Override
    public void repaintWebView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.invalidate();
                webView.refreshDrawableState();
            }
        });

    }

    /**
     * The page stays hidden while markings load and is shown again in onMarcacoesLoadFinished. The
     * null check skips the work once the fragment is detached.
     */
    @Override
    public void onMarcacoesLoadStarted() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null)
                        webView.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * current is zero-based and is shown plus one: current 0 with total 12 reads "[1/12]".
     */
    @Override
    public void onMarcacoesLoadProgressed(final int current, final int total) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    // The overlay views are looked up again whenever the field is null or the
                    // overlay was hidden, for example by onEdicoesLoadFinished, and then the
                    // overlay is shown again.
                    if (loadingLayout == null || loadingLayout.getVisibility() == View.GONE) {
                        loadingLayout = rootView.findViewById(R.id.loading_framelayout);
                        loadingText = rootView.findViewById(R.id.loading_textview);
                        loadingLayout.setVisibility(View.VISIBLE);
                    }

                    if (loadingText != null) {
                        loadingText.setText("Carregando Marcações [" + (current + 1) + "/" + total + "]");
                    }

                }
            });

        }
    }

    /**
     * Marks the end of the marking load: the page, hidden by onMarcacoesLoadStarted while markings load, is
     * shown and redrawn, the overlay is hidden and the
     * filtered editions are reloaded. The unmatched list is only logged.
     */
    @Override
    public void onMarcacoesLoadFinished(final String unmatched) {
        if (getActivity() != null) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("MarcacoesSemMatch", unmatched + " ");

                    if (webView != null) {
                        webView.setVisibility(View.VISIBLE);
                        webView.invalidate();
                        webView.refreshDrawableState();
                    }
                    if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE)
                        loadingLayout.setVisibility(View.GONE);

                    // Replaces the shared editions field with the filtered results for this law.
                    editions = EditionQueries.findEdicoesByLeiFiltered(realm, lawId);

                }
            });
        }
    }


    /**
     * Prompts for a title and stores a Ponto "point" for this text. paragraph is kept as given and
     * text is normalized.
     */
    @Override
    public void addPonto(final String paragraph, final String text) {
        Log.d("adicionarPonto", "leiAberta");

        final EditText input = new EditText(getActivity());
        input.setHint("Digite o título aqui");

        new AlertDialog.Builder(getActivity())
                .setView(input)
                .setTitle("Adicionar Ponto")
                .setPositiveButton("Adicionar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // An empty title saves nothing: the dialog closes and a warning is shown.
                        // Only the length is checked, so a title made of spaces is accepted.
                        if (input.getText().toString().length() < 1) {
                            dialogInterface.dismiss();
                            AlertDialog.Builder warningBuilder = new AlertDialog.Builder(getActivity());
                            warningBuilder
                                    .setMessage("O título deve ter no mínimo 1 caractere")
                                    .show();
                            return;
                        }
                        // onClick already runs on the UI thread, where runOnUiThread runs the
                        // runnable at once.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bookmark = new Ponto();
                                bookmark.setTitulo(input.getText().toString());
                                // The text id is stored in the leiID field.
                                bookmark.setLeiID(texto.getId());
                                bookmark.setParagrafo(paragraph);
                                bookmark.setIdentificador(TextNormalizer.normalize(text));
                                bookmark.setData(System.currentTimeMillis());
                                realm.beginTransaction();
                                realm.copyToRealm(bookmark);
                                realm.commitTransaction();
                                // One tap, one ponto: the next goes through the dialog's limit again.
                                PreferencesHelper.setAction(getActivity(), AcaoCodes.ACAO_NENHUMA);
                                snackbar = Snackbar.make(getActivity().findViewById(R.id.content), "Ponto '" + input.getText().toString() + "' adicionado", Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }
                        });
                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        /*Reseta a acao selecionada*/
                        getActivity().getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putInt(ACAO.value, AcaoCodes.ACAO_NENHUMA).commit();
                        // Cancelling also turns the add-points mode off, and this snackbar reports
                        // that.
                        Snackbar.make(getActivity().findViewById(R.id.content), "Função Adicionar Pontos Desabilitada", Snackbar.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    /**
     * Shows VersaoPRO's exclusive-feature dialog and then a second dialog about editing several
     * lines or paragraphs at once.
     */
    @Override
    public void alertProVersion() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VersaoPRO.showExclusiveFeatureDialog(getActivity());

                AlertDialog.Builder singleLineWarning = new AlertDialog.Builder(getActivity());
                singleLineWarning.setTitle("Edições")
                        .setMessage("Opss, estava tentando marcar mais de 1 linha/parágrafo ao mesmpo tempo?\n\nFaça o teste gratuito de 1 semana para editar mais de um parágrafo/linha ao mesmo tempo")
                        .setPositiveButton("Fechar", null)
                        .show();
            }
        });
    }

    @Override
    public void onDetach() {
        EventBusHelper.unregister(this);
        super.onDetach();
    }

    @Override
    public void onPause() {
        EventBusHelper.unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters and stores ACAO_NENHUMA, so no reader action stays stored after this
        // fragment is gone. Realm is closed only if it is still open.
        EventBusHelper.unregister(this);
        /*Reseta a acao selecionada*/
        getActivity().getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putInt(ACAO.value, AcaoCodes.ACAO_NENHUMA).commit();

        if (realm != null && !realm.isClosed())
            realm.close();

        super.onDestroy();
    }


    /**
     * This only shows the loading overlay; setUpWebView calls it right before
     * loading the HTML.
     */
    @Override
    public void onTextoLoading() {
        // The overlay is shown without a null check, so rootView must already be inflated;
        // setUpWebView's posted runnable satisfies this.
        loadingLayout = rootView.findViewById(R.id.loading_framelayout);
        loadingLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Loads the text for the "id" argument, prepares the web view, seek bars and listeners, and
     * posts the HTML load. It runs from onCreateView and again from reloadData. It expects both
     * the argument and a stored text for that id, since the text is used without a check.
     */
    public void setUpWebView() {
        if (realm == null) realm = Realm.getDefaultInstance();
        webView = rootView.findViewById(R.id.webview_lei);

        arguments = getArguments();
        lawId = arguments.getInt("id");

        texto = TextoQueries.findTextoById(realm, lawId);

        // When Data_atualizado is -1, the saved scroll position is not read and the last-opened
        // time is not written, so savedScrollY keeps its current value, which is 0 on first setup.
        if (texto.getData_atualizado() != -1) {
            savedScrollY = PreferencesHelper.getLastScrollPosition(getActivity(), lawId);
            realm.beginTransaction();
            texto.setData_da_ultima_vez_aberto(System.currentTimeMillis());
            realm.commitTransaction();
        }


        linksEnabled = PreferencesHelper.isClickableLinks(getActivity());
        // Seek bar visibility is kept per text under "visibleSeekBar" + id and defaults to shown.
        // The ToggleSeekBarEvent toggles the same key.
        seekBarVisible = getActivity().getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getBoolean("visibleSeekBar" + texto.getId(), true);
        seekBarLayout = rootView.findViewById(R.id.framelayout_seekbar_scrollY);

        // INVISIBLE keeps the frame's layout space, so hiding the bar does not resize the page.
        if (seekBarVisible) {
            seekBarLayout.setVisibility(View.VISIBLE);
        } else {
            seekBarLayout.setVisibility(View.INVISIBLE);
        }

        // Scale 0 leaves the initial zoom to the web view's default.
        webView.setInitialScale(0);
        webView.setVerticalScrollBarEnabled(false);
        // JavaScript must be on for the TalroFen bridge and for page calls such as
        // recalculateWidth.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setAppCachePath(Environment.getExternalStorageDirectory() + "/");
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSaveFormData(false);
        // LawWebViewClient intercepts every link and schedules a width recalculation on zoom.
        webView.setWebViewClient(new LawWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Page scripts reach this fragment through the object exposed as "TalroFen". JavaScript
        // interface calls arrive on a background thread, which is why the callbacks that touch
        // views or Realm post to the UI thread.
        webView.addJavascriptInterface(new WebViewBridge(LawReaderFragment.this), "TalroFen");
        // Text zoom is a percentage per text. The font dialog saves its value under "lastfontsize"
        // plus the text id.
        webView.getSettings().setTextZoom(PreferencesHelper.getLastFontSize(getActivity(), texto.getId()));

        // LOAD_CACHE_ONLY keeps the web view from fetching resources over the network; the page
        // itself comes from lawHtml.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // activeMatchOrdinal is zero-based. When there are matches it is shifted to one-based, and
        // any negative value is clamped to 0. Example: the first of 5 matches arrives as 0 and
        // shows "1 de 5", while no matches with an ordinal of 0 or below shows "0 de 0".
        webView.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                if (numberOfMatches > 0) {
                    activeMatchOrdinal++;
                }
                if (activeMatchOrdinal < 0)
                    activeMatchOrdinal = 0;

                Log.d("Found", numberOfMatches + " ");

                // The hosting activity must be a LerLei, or the cast fails.
                searchCountView = (LerLei) getActivity();
                if (searchCountView != null)
                    searchCountView.showSearchCount(activeMatchOrdinal + " de " + numberOfMatches);
            }
        });

        // The HTML is read now, but loading is posted so it runs after setUpWebView returns,
        // showing the overlay before the page starts to load. The text's URL is passed as the
        // history URL.
        lawHtml = TextoFileHelper.loadPageHtml(getActivity(), lawId);
        webView.post(new Runnable() {
            @Override
            public void run() {
                onTextoLoading();
                webView.loadDataWithBaseURL("Lei Fácil", lawHtml, "text/html", "utf-8", texto.getUrl());
                webView.setBackgroundColor(Color.TRANSPARENT);
            }
        });


        scrollSeekBar = rootView.findViewById(R.id.leitura_seekbar_scrollY);
        // Every progress change, user or programmatic, scrolls the page through
        // applySeekBarToWebView.
        scrollSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applySeekBarToWebView();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // The theme preference is also stored in AppUtils.currentTheme. Only the night theme swaps
        // the scroll thumb drawable.
        AppUtils.currentTheme = PreferencesHelper.getTheme(getActivity());
        if (AppUtils.currentTheme == R.id.radiobutton_thema_noturno) {
            scrollSeekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.drawable.scroll_thumb_noturno));
            Log.d("TemaSelecionadoHeader", "NOTURNO");
        }
    }

    /**
     * Runs once the text is in the page. After 100 ms it sizes the seek bar to the page and reads
     * all of this law's editions in sorted order. It passes them to runBigLoad as escaped JSON
     * together with the links flag, then shows the editions overlay through onEdicoesLoadStarted.
     */
    @Override
    public void onTextoLoaded() {
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollSeekBar.setMax(webView.getScrollYSize());
                editions = EditionQueries.findEdicoesByLeiSorted(realm, lawId);
                Log.d("Editions", editions.size() + " ");
                Log.d("Editions", editions.toString() + " ");
                gson = new Gson();

                // copyFromRealm gives plain objects for Gson. The flag is true only when PRO is
                // enabled and clickable links are on.
                webView.runBigLoad(JsonEscaper.escape(gson.toJson(realm.copyFromRealm(editions))),
                        VersaoPRO.isProEnabled(getActivity()) && PreferencesHelper.isClickableLinks(getActivity())
                );
                onEdicoesLoadStarted();
            }
        }, 100);
    }

    /**
     * Reruns the whole setup on the UI thread, so the text, scroll position, settings and HTML are
     * read and loaded again.
     */
    @Override
    public void reloadData() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setUpWebView();
            }
        });
    }

    /**
     * articles is one string joined by the fixed separator passed to split, so two titles joined
     * by it give a two-item index. Null or empty input opens nothing. The dialog gets the text and
     * the web view and is shown with the child fragment manager.
     */
    @Override
    public void showArticleIndex(String articles) {
        if (articles != null && articles.length() > 0) {
            FragmentManager fm = getChildFragmentManager();
            QuickIndexDialog quickIndexDialog = new QuickIndexDialog(Arrays.asList(articles.split("l31f4c1l")), texto, webView);
            quickIndexDialog.show(fm, "Sample Fragment");
        }
    }


    /**
     * After confirmation, deletes every Edicao of this law whose paragraph is in the
     * comma-separated list. Null or empty input does nothing at all, not even a message.
     */
    @Override
    public void removeEditions(final String paragraphs) {
        /*Remove todas as edições selecionadas */
        Log.d("removerEdicoes", paragraphs + " ");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectedParagraphs = new ArrayList<>();
                if (paragraphs != null && paragraphs.length() > 0) {

                    // Input without a comma is taken as a single paragraph id.
                    if (paragraphs.contains(",")) {
                        selectedParagraphs = Arrays.asList(paragraphs.split(","));
                    } else {
                        selectedParagraphs.add(paragraphs);
                    }

                    // The query chains one pair of conditions per paragraph, with or() between
                    // pairs and none after the last. For "a,b" it is paragrafo a, leiID, or,
                    // paragrafo b, leiID.
                    editionQuery = realm.where(Edicao.class);
                    for (int i = 0; i < selectedParagraphs.size(); i++) {

                        editionQuery
                                .equalTo("paragrafo", selectedParagraphs.get(i))
                                .equalTo("leiID", lawId);

                        if (selectedParagraphs.size() > 1 && i < selectedParagraphs.size() - 1) {
                            editionQuery.or();
                        }
                    }
                    editions = editionQuery.findAll();

                    // When nothing matches, no dialog opens, only a message.
                    if (editions != null && editions.size() > 0) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Edição")
                                .setMessage("Deseja realmente deletar toda e definitivamente qualquer edição no(s) parágrafo(s) selecionado(s)?")
                                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // All deletions share one transaction. The paragraph is
                                        // read before deleteFromRealm, because a deleted object
                                        // can no longer be read. The live results shrink with each
                                        // delete, so they are walked from the end.
                                        realm.beginTransaction();
                                        for (int j = editions.size() - 1; j >= 0; j--) {
                                            if (webView != null) {
                                                webView.showDeletedAlert(editions.get(j).getParagrafo());
                                            }
                                            editions.get(j).deleteFromRealm();
                                        }
                                        realm.commitTransaction();

                                        snackbar = Snackbar.make(rootView.findViewById(R.id.content), "Edição(ões) deletada(s)", Snackbar.LENGTH_SHORT);
                                        snackbar.show();
                                    }
                                })
                                .setNegativeButton("Não", null)
                                .show();
                    } else {
                        snackbar = Snackbar.make(rootView.findViewById(R.id.content), "Não existem edições na seleção", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                }
            }
        });
    }

    @Override
    public void speakText(String text) {
        // Empty or null texts post nothing.
        if (text != null && text.length() > 0)
            EventBus.getDefault().post(new SpeakTextEvent(text));
    }

    @Override
    public void showOneParagraphWarning() {
        DialogHelper.showOneParagraphWarning(getActivity());
    }

    /**
     * Returns whether PRO is enabled; no drawer state is read.
     */
    @Override
    public boolean isDrawerOpen() {
        return VersaoPRO.isProEnabled(getActivity());
    }

    @Override
    public int getAction() {
        // The current action from ACAO; ACAO_NENHUMA when detached or never set.
        if (getActivity() != null)
            return getActivity().getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getInt(ACAO.value, AcaoCodes.ACAO_NENHUMA);
        else return AcaoCodes.ACAO_NENHUMA;
    }

    /**
     * Delegates to the web view and does nothing before setUpWebView has set it.
     */
    @Override
    public void goToParagraph(String paragraph, String identifier) {
        if (webView != null)
            webView.goToParagraph(paragraph, identifier);
    }

    /**
     * Every event handler below compares the event's tag with this fragment's tag, so only the
     * reader the event was posted for reacts. This one applies the last saved background and
     * letter colors to the page.
     */
    @Subscribe
    public void onEvent(ApplyColorsEvent event) {
        if (getTag() != null && getTag().toString().equals(event.tag)) {
            if (webView != null) {
                webView.applyAcor(PreferencesHelper.getLastBackgroundColor(getActivity()), PreferencesHelper.getLastLetterColor(getActivity()));
            }
        }
    }

    /**
     * Asks the web view for audio of the selected text.
     */
    @Subscribe
    public void onEvent(SpeakSelectionEvent event) {
        if (getTag() != null && getTag().toString().equals(event.tag)) {
            Log.d("onEvent", SpeakSelectionEvent.class.toString());
            if (webView != null) {
                webView.getAudioFromSelectedText();
            }
        }
    }

    /**
     * Asks the web view to queue every paragraph for audio.
     */
    @Subscribe
    public void onEvent(SpeakAllEvent event) {
        if (getTag() != null && getTag().toString().equals(event.tag)) {
            Log.d("onEvent", SpeakAllEvent.class.toString());
            if (webView != null) {
                webView.getAllParagraphsToAudioSequence();
            }
        }
    }

    /**
     * Passes the event's edit to the page's simple-edit handling.
     */
    @Subscribe
    public void onEvent(SimpleEditEvent event) {
        if (getTag() != null && getTag().toString().equals(event.tag)) {
            if (webView != null) {
                webView.applySimpleEdits(event.edit);
            }
        }
    }

    /**
     * Asks the page to restore its original text.
     */
    @Subscribe
    public void onEvent(RestoreOriginalTextEvent event) {
        if (getTag() != null && getTag().toString().equals(event.tag)) {
            if (webView != null) {
                webView.restoreOriginalText();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBusHelper.register(this);
    }

    /**
     * Asks the page to delete the edits in the current selection.
     */
    @Subscribe
    public void onEvent(DeleteEditsEvent event) {
        if (getTag() != null && getTag().toString().equals(event.tag)) {
            if (webView != null) {
                webView.deleteSelectionEdits();
            }
        }
    }

    /**
     * The tag is logged before the check, so events meant for other readers show in the log too.
     * Match counts come back through the find listener set in setUpWebView.
     */
    @Subscribe
    public void onEvent(FindInPageEvent event) {
        Log.d("Buscar", event.tag + " ");
        if (getTag() != null && getTag().toString().equals(event.tag)) {
            if (webView != null) {
                webView.findAllAsync(event.text);
            }
        }
    }

    /**
     * forward picks the search direction, and the find listener updates the count shown.
     */
    @Subscribe
    public void onEvent(FindNextEvent event) {
        if (getTag() != null && getTag().toString().equals(event.tag)) {
            if (webView != null) {
                webView.findNext(event.forward);
            }
        }
    }

    /**
     * Flips the global clickable-links preference, pushes the new value to the page and reports
     * it. LawWebViewClient reads the same preference on each tap, so link handling follows at
     * once.
     */
    @Subscribe
    public void onEvent(ToggleLinksEvent event) {
        if (getTag() != null && getTag().toString().equals(event.tag)) {
            if (webView != null) {
                PreferencesHelper.setClickableLinks(getActivity(), !PreferencesHelper.isClickableLinks(getActivity()));
                webView.setLinksEnabled(PreferencesHelper.isClickableLinks(getActivity()));

                snackbar = Snackbar.make(rootView.findViewById(R.id.content), "Links " + (PreferencesHelper.isClickableLinks(getActivity()) ? "Ativos" : "Desativados"), Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        }
    }

    /**
     * Flips the seek bar between VISIBLE and INVISIBLE and stores the new state under the same
     * per-text key that setUpWebView reads.
     */
    @Subscribe
    public void onEvent(ToggleSeekBarEvent event) {
        if (getTag() != null && getTag().toString().equals(event.tag)) {
            seekBarLayout = rootView.findViewById(R.id.framelayout_seekbar_scrollY);
            if (seekBarLayout.getVisibility() == View.VISIBLE) {
                seekBarLayout.setVisibility(View.INVISIBLE);
                getActivity().getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putBoolean("visibleSeekBar" + texto.getId(), false).commit();
            } else {
                seekBarLayout.setVisibility(View.VISIBLE);
                getActivity().getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putBoolean("visibleSeekBar" + texto.getId(), true).commit();
            }
        }
    }

    /**
     * Opens a dialog with a 0 to 550 seek bar for text zoom, starting at the saved size. The zoom
     * is applied only when the thumb is released, not while dragging, and is saved under
     * "lastfontsize" plus the text id.
     */
    @Subscribe
    public void onEvent(FontSizeEvent event) {
        if (getTag() != null && getTag().toString().equals(event.tag)) {

            fontSeekBar = new SeekBar(getActivity());
            dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setTitle("Alterar Fonte")
                    .setView(fontSeekBar)
                    .show();
            fontSeekBar.setMax(550);
            fontSeekBar.setProgress(PreferencesHelper.getLastFontSize(getActivity(), texto.getId()));

            fontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (webView != null) {
                        webView.getSettings().setTextZoom(seekBar.getProgress());
                        // The 500 ms delay gives the page time to reflow at the new zoom. Then the
                        // page is scrolled back to the bar's position and the bar's range is
                        // recalculated for the new page height.
                        webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                applySeekBarToWebView();
                                syncSeekBarWithWebView();
                            }
                        }, 500);

                    }
                    // The size is saved even when the web view is missing.
                    getActivity().getSharedPreferences(PREFERENCE_NAME.value,
                            Context.MODE_PRIVATE).edit().putInt("lastfontsize" + texto.getId(), seekBar.getProgress()).commit();
                }
            });
        }
    }

    /**
     * Asks the page for its article list.
     */
    @Subscribe
    public void onEvent(ArticleIndexEvent event) {
        if (getTag() != null && getTag().toString().equals(event.tag)) {
            if (webView != null) {
                webView.getAllArtigos();
            }
        }
    }

    /**
     * Toggles add-comment mode. If ACAO_COMENTARIO is already active, it goes back to ACAO_NENHUMA;
     * otherwise ACAO_COMENTARIO is set and instructions are shown.
     */
    @Subscribe
    public void onEvent(ToggleCommentModeEvent event) {
        if (getTag() != null && getTag().toString().equals(event.tag)) {
            // A second toggle writes ACAO_NENHUMA straight into the preferences and announces that
            // commenting is off.
            if (PreferencesHelper.getAction(getActivity()) == AcaoCodes.ACAO_COMENTARIO) {
                Snackbar.make(getActivity().findViewById(R.id.content), "Adicionar comentários desabilitado", Snackbar.LENGTH_LONG).show();
                getActivity().getSharedPreferences(PreferenceKey.PREFERENCE_NAME.value, Context.MODE_PRIVATE)
                        .edit().putInt(ACAO.value, AcaoCodes.ACAO_NENHUMA).commit();

            } else {
                PreferencesHelper.setAction(getActivity(), AcaoCodes.ACAO_COMENTARIO);
                new AlertDialog.Builder(getActivity())
                        .setMessage("Clique em cima do parágrafo que deseja adicionar o comentário")
                        .setCancelable(false)
                        .setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // On the first use of comment mode, closing the dialog marks the
                                // editing tutorial done and shows LerLei's finish tooltip.
                                if (PreferencesHelper.isEditingTutorialPending(getActivity())) {
                                    getActivity().getSharedPreferences(PreferenceKey.PREFERENCE_NAME.value,
                                            Context.MODE_PRIVATE).edit().putBoolean(PreferenceKey.TUTORIAL_FIRST_TIME_EDICAO.value, false).commit();

                                    ((LerLei) getActivity()).showFinishTooltip();
                                }
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Explains why a marking needs confirmation. From API 24 the fromHtml overload that takes a
     * mode is used; older versions get the one-argument form with the same HTML.
     */
    @Override
    public void explainMarkingConfirmation() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        spannedMessage = Html.fromHtml("<b>Por quê aparece essa mensagem?</b><br><br>" +
                                "Existem 2 hipóteses para a mensagem aparecer:<br>" +
                                "<b>1) O Texto foi alterado pelo planalto/fonte:</b> quando ocorre alteração no texto (mesmo uma vírgula), é encontrada uma incosistência, e para evitar que o texto salvo e o texto marcado sejam diferentes e acarretem em erros para quem os lê, a mensagem é necessária para efetuar a confirmação e rearranjar a posição da marcação<br>" +
                                "<br><b>2) Marcação anterior à versão 3.0.0.0:</b> Na nova versão foi adicionado mais um 'verificador' para evitar que ocorra incosistências e erros, permitindo assim que o usuário sempre tenha o último texto e não seja induzido ao erro" +
                                "<br><br><center><b>Por quê não é automático?</b></center><br><br>Antes era, porém ele localizava o texto por similariedade em até 75% em relação à marcação salva, isso fazia com que pequenas palavras alteradas fossem ignoradas, efetuando assim a substituição e acarretando em material desatualizado. Agora o usuário consegue visualizar o que foi alterado e comparar se deve ou não manter a marcação", Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        spannedMessage = Html.fromHtml("<b>Por quê aparece essa mensagem?</b><br><br>" +
                                "Existem 2 hipóteses para a mensagem aparecer:<br>" +
                                "<b>1) O Texto foi alterado pelo planalto/fonte:</b> quando ocorre alteração no texto (mesmo uma vírgula), é encontrada uma incosistência, e para evitar que o texto salvo e o texto marcado sejam diferentes e acarretem em erros para quem os lê, a mensagem é necessária para efetuar a confirmação e rearranjar a posição da marcação<br>" +
                                "<br><b>2) Marcação anterior à versão 3.0.0.0:</b> Na nova versão foi adicionado mais um 'verificador' para evitar que ocorra incosistências e erros, permitindo assim que o usuário sempre tenha o último texto e não seja induzido ao erro" +
                                "<br><br><center><b>Por quê não é automático?</b></center><br><br>Antes era, porém ele localizava o texto por similariedade em até 75% em relação à marcação salva, isso fazia com que pequenas palavras alteradas fossem ignoradas, efetuando assim a substituição e acarretando em material desatualizado. Agora o usuário consegue visualizar o que foi alterado e comparar se deve ou não manter a marcação");
                    }
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Por quê confirmar a marcação?")
                            .setMessage(spannedMessage)
                            .setPositiveButton("Entendi", null)
                            .show();
                }
            });
        }
    }

    @Override
    public void onEdicoesLoadStarted() {
        // Shows the overlay and its message through the web view's queue, so it runs on the UI
        // thread after pending view work.
        webView.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout = rootView.findViewById(R.id.loading_framelayout);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingText = rootView.findViewById(R.id.loading_textview);
                loadingText.setText("Buscando suas edições e preferências...");
            }
        });
    }

    /**
     * percent is shown as given, so "42" reads "Carregando edições 42%". The views are looked up
     * again on every call.
     */
    @Override
    public void onEdicoesLoadProgressed(final String percent) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    loadingLayout = rootView.findViewById(R.id.loading_framelayout);
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingText = rootView.findViewById(R.id.loading_textview);
                    loadingText.setText("Carregando edições " + percent + "%");

                }
            });

        }
    }

    /**
     * Finishes loading after 100 ms. It hides the overlay, starts syncing the seek bar on every
     * scroll, and lets the web view keep handling touches by returning false. It then binds the
     * page commands and restores the saved scroll position.
     */
    @Override
    public void onEdicoesLoadFinished(String count) {
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingLayout = rootView.findViewById(R.id.loading_framelayout);
                loadingLayout.setVisibility(View.GONE);


                webView.setOnScrollChangedCallback(new CustomWebView.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        syncSeekBarWithWebView();
                    }

                });

                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }

                });
                webView.bindJsCommands();


                // Max is set before progress because SeekBar clamps progress to its range: with
                // savedScrollY 3000 and a range of 2500, the bar stops at 2500. The progress
                // change then scrolls the page through the seek bar listener.
                scrollSeekBar.setMax(webView.getScrollYSize());
                scrollSeekBar.setProgress(savedScrollY);
            }
        }, 100);
        Log.d("edicoesLoadFinished", count + " ");
    }

    @Override
    public void onPdfGeneratorStarted() {
        // Shows the progress dialog that onPdfGeneratorProgressed updates and dismisses.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Gerando PDF...");
        progressDialog.setMessage("Adquirindo texto, aguarde...");
        progressDialog.show();
    }

    /**
     * Turns the page HTML into a PDF under the external storage root, named by the current time in
     * milliseconds. Jsoup's XML parser yields well-formed markup for XMLWorker, styled with the
     * cores.css asset. If that asset cannot be opened, the error is printed and null is passed as
     * CSS. A caught failure shows a message, and the dialog is dismissed after success or a caught
     * failure.
     */
    @Override
    public void onPdfGeneratorProgressed(final String innerHtml) {
        progressDialog.setMessage("Processando texto...");
        webView.post(new Runnable() {
            @Override
            public void run() {

                // Declared here so that the file is closed when the export fails too.
                FileOutputStream pdfStream = null;
                try {
                    org.jsoup.nodes.Document document = Jsoup.parse(innerHtml,
                            "",
                            Parser.xmlParser());



                    com.itextpdf.text.Document pdfDocument = new com.itextpdf.text.Document();
                    PdfWriter writer = null;

                    pdfStream = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".pdf");
                    writer = PdfWriter.getInstance(pdfDocument, pdfStream);
                    pdfDocument.open();
                    pdfDocument.setPageSize(PageSize.A4);
                    pdfDocument.addAuthor("Lei Facil - Vade Mecum");
                    pdfDocument.addCreator("Lei Facil - Vade Mecum");
                    pdfDocument.addSubject(String.valueOf(System.currentTimeMillis()));
                    pdfDocument.addTitle("Lei Facil - Vade Mecum");

                    AssetManager am = getActivity().getAssets();

                    InputStream css = null;
                    try {
                        css = am.open("cores.css");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    XMLWorkerHelper.getInstance().parseXHtml
                            (writer, pdfDocument, new ByteArrayInputStream(document.html().getBytes(Charset.defaultCharset())),
                                    css,
                                    Charset.forName("UTF-8"));
                    pdfDocument.close();
                } catch (DocumentException | IOException e) {
                    e.printStackTrace();
                    Snackbar.make(rootView.findViewById(R.id.content), "Não foi possível gerar o PDF", Snackbar.LENGTH_LONG).show();
                } finally {
                    IOUtils.closeQuietly(pdfStream);
                }
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public boolean isSearching() {
        // Same condition as the link flag sent to the page in onTextoLoaded.
        return VersaoPRO.isProEnabled(getActivity()) && PreferencesHelper.isClickableLinks(getActivity());
    }

    @Override
    public void hideKeyboard() {
        // Hides the soft keyboard through the focused view's window token. Nothing happens when no
        // view has focus or the fragment is detached.
        focusedView = null;
        if (getActivity() != null) {
            focusedView = getActivity().getCurrentFocus();
            if (focusedView != null) {
                inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }

        }
    }

    @Override
    public void findInPage(String text) {
        // Same search as FindInPageEvent, without the tag check.
        if (webView != null) {
            webView.findAllAsync(text);
        }
    }

    @Override
    public void generatePdf() {
        // Asks the web view to start the PDF export.
        if (webView != null)
            webView.generatePdf();
    }
}
