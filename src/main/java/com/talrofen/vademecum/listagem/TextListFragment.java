package com.talrofen.vademecum.listagem;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.talrofen.vademecum.Atividades.BuscarOnline;
import com.talrofen.vademecum.Atividades.MainActivity;
import com.talrofen.vademecum.CustomView.CustomWebView;
import com.talrofen.vademecum.CustomView.EditCategoriesDialog;
import com.talrofen.vademecum.CustomView.ShortcutDialog;
import com.talrofen.vademecum.Models.Edicao;
import com.talrofen.vademecum.Models.Texto;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Utils.EventBusHelper;
import com.talrofen.vademecum.Utils.TextoFileHelper;
import com.talrofen.vademecum.Utils.TextoFilter;
import com.talrofen.vademecum.adapters.TextoAdapter;
import com.talrofen.vademecum.contracts.MessageView;
import com.talrofen.vademecum.contracts.EmptyModel;
import com.talrofen.vademecum.contracts.TextDownloadListener;
import com.talrofen.vademecum.data.queries.EditionQueries;
import com.talrofen.vademecum.data.queries.TextoQueries;
import com.talrofen.vademecum.events.RefreshListEvent;
import com.talrofen.vademecum.events.TutorialFinishedEvent;
import com.talrofen.vademecum.ui.base.BaseFragment;
import com.talrofen.vademecum.persistence.BaixarEFormatarTask;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tourguide.tourguide.ChainTourGuide;
import tourguide.tourguide.Overlay;
import tourguide.tourguide.Sequence;
import tourguide.tourguide.ToolTip;

/**
 * Lists the Texto records of one category given in the arguments. The fragment is its own
 * TextDownloadListener, handling item actions from TextoAdapter and the download progress callbacks.
 */
public class TextListFragment extends BaseFragment implements TextDownloadListener{
    /**
     * Assigned only at the end of showTutorial. Every overlay click listener calls next() on it,
     * so it must be set before the first overlay is clicked.
     */
    public ChainTourGuide tourGuide;
    /**
     * Opened in onCreate and closed in onDestroy. Every query and transaction here uses it, and
     * the RealmResults held in textos and edicoes are tied to it.
     */
    Realm realm;
    /**
     * Holds the host activity cast to MainActivity and is used only to show snackbar messages.
     * Each use checks it for null first.
     */
    MessageView mainActivity;
    private RealmResults<Edicao> edicoes;
    private Texto texto;
    private Button adicionarLeiButton;
    /**
     * Always this fragment, set in onCreate. startDownload passes it to BaixarEFormatarTask as the
     * listener for the download callbacks.
     */
    private TextDownloadListener callback;
    /**
     * Reused for two purposes. In the "baixados" list it holds the ids that have a cached file.
     * downloadTexto replaces it with a one-id list, which startDownload then hands to the task.
     */
    private List<Integer> selectedIds;
    CustomWebView webView;
    /**
     * The most recently started task. The progress dialog's Cancelar button cancels it.
     */
    private BaixarEFormatarTask downloadTask;
    private ProgressDialog progressDialog;
    /**
     * Set to true by showDownloadStart and by every progress callback, and cleared by the finish,
     * error and cancel callbacks. While it is true, onActivityCreated reopens the dialog and
     * onDestroy leaves the WebView alive.
     */
    private boolean downloading = false;
    CoordinatorLayout coordinatorLayout;
    LinearLayoutManager layoutManager;
    String titulo;
    LinearLayout resultadoNegativoLayout;
    RecyclerView recyclerView;
    TextoAdapter adapter;
    String numeroBusca;
    /**
     * Shared by the "baixados" case and onQueryChanged. Each of them starts a fresh query before
     * adding conditions.
     */
    RealmQuery<Texto> query;
    List<Texto> resultados;
    List<Texto> textosLista;
    /**
     * The category's base list. onQueryChanged always filters from this list, never from the
     * previous search result.
     */
    RealmResults<Texto> textos;
    /**
     * Read from the "categoria" argument. It selects the query in onCreateView and is written to
     * and read from saved state.
     */
    String categoria;

    BottomSheetBuilder bottomSheet;

    private ShortcutDialog shortcutDialog;

    FragmentManager fragmentManager;
    private Bundle dialogArgs;
    EditCategoriesDialog categoriasDialog;
    View rootView;
    private AlphaAnimation fadeIn;
    private AlphaAnimation fadeOut;
    /**
     * Created and registered only for "meustextos". onDestroyView removes it.
     */
    private RealmChangeListener<Realm> changeListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = this;
        // getDefaultInstance returns a Realm reference that must be closed; the matching close is
        // in onDestroy.
        realm = Realm.getDefaultInstance();
        // Registration repeats in onStart and onResume and is undone in onPause, onStop and
        // onDestroy. How repeated calls behave is up to EventBusHelper.
        EventBusHelper.register(this);
        // The cast throws ClassCastException if any activity other than MainActivity hosts the
        // fragment.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_listagem_textos, container, false);

        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView = rootView.findViewById(R.id.recyclerview_listagem_textos);
        recyclerView.setLayoutManager(layoutManager);

        // Looked up in the activity's layout, not in the inflated fragment view.
        coordinatorLayout = getActivity().findViewById(R.id.app_bar_main_content);

        Button btnBuscarOnline = rootView.findViewById(R.id.btn_abrir_activity_buscar_texto_online);
        btnBuscarOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), BuscarOnline.class);
                getActivity().startActivity(intent);

            }
        });

        CardView buscarOnlineCard = rootView.findViewById(R.id.layoutview_meutextos_buscaronline);

        // The switch below needs a non-null categoria, because a switch on a null String throws
        // NullPointerException. Without arguments, categoria stays null.
        Bundle extras = getArguments();
        if (extras != null) {
            titulo = extras.getString("titulo");
            categoria = extras.getString("categoria");

            Log.d("Listagem",categoria+" " );
        }

        // "meustextos".equals(...) tolerates a null categoria. For user texts the listener
        // refreshes the adapter on every Realm change, until onDestroyView removes it.
        if ("meustextos".equals(categoria)) {
            buscarOnlineCard.setVisibility(View.VISIBLE);
            changeListener = new RealmChangeListener<Realm>() {
                @Override
                public void onChange(Realm realm) {
                    adapter.notifyDataSetChanged();
                }
            };
            realm.addChangeListener(changeListener);
        }else{
            buscarOnlineCard.setVisibility(View.GONE);
        }

        //Popula a RecyclerView
        switch (categoria) {
            case "":
                textos = TextoQueries.findActiveSortedById(realm);
                setTextos(textos);
                break;

            case "favoritos":
                textos = TextoQueries.findFavoritos(realm);
                setTextos(textos);
                break;

            case "baixados":

                // Scans the active texts and keeps the ids that have a cached file. For example,
                // active ids 3, 5 and 8 with files for 3 and 8 give selectedIds [3, 8].
                textosLista = TextoQueries.findActiveSortedById(realm);
                selectedIds = new ArrayList();

                for (int i = 0; i < textosLista.size(); i++) {
                    if (TextoFileHelper.hasCachedFile(textosLista.get(i).getId())) {
                        selectedIds.add(textosLista.get(i).getId());
                    }
                }

                query = realm.where(Texto.class);

                // For [3, 8] the chain reads ativo==1, id==3, or(), ativo==1, id==8. The query is
                // built on the whole Texto table, not on textosLista.
                if (selectedIds.size() > 0) {

                    for (int i = 0; i < selectedIds.size(); i++) {
                        // Each id's chain but the last ends with or(). A single id leaves that
                        // call out.
                        if (i < selectedIds.size() - 1) {
                            query.equalTo("ativo",1).equalTo("id", selectedIds.get(i)).or();
                        } else {
                            query.equalTo("ativo",1).equalTo("id", selectedIds.get(i));
                        }

                    }

                } else {
                    // Without a condition here the query would have none at all, and findAllSorted
                    // would return every Texto.
                    query.equalTo("ativo", 9999);
                }


                textos = query.findAllSorted("id", Sort.ASCENDING);
                setTextos(textos);
                break;

            case "meustextos":
                textos = TextoQueries.findTextosByUser(realm);
                setTextos(textos);
                break;

            case "Leis Ocultadas":
                textos = TextoQueries.findInactiveTextos(realm);
                setTextos(textos);
                break;

            case "recentes":
                textos = TextoQueries.findRecentlyOpened(realm);
                setTextos(textos);
                break;

            default:
                textos = TextoQueries.findTextosByCategoria(realm, categoria);
                setTextos(textos);
                break;
        }

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view is built on the application context and never added to a layout. It only loads
        // text pages so their HTML can be read for downloading.
        webView = new CustomWebView(getActivity().getApplicationContext());

        mainActivity = (MainActivity) getActivity();

        coordinatorLayout = getActivity().findViewById(R.id.app_bar_main_content);

        // onCreateView has already run with the arguments by now. The restored values affect later
        // calls such as onQueryChanged and the next onSaveInstanceState; a missing categoria
        // becomes "".
        if (savedInstanceState != null) {
            categoria = savedInstanceState.getString("categoria", "");
            titulo = savedInstanceState.getString("titulo", titulo);
        }

        // When a download is still running, a new dialog is opened and the previous dialog
        // object's progress is carried over to it. Without a previous dialog, it starts at 0.
        if (downloading) {
            if (progressDialog != null) {
                showProgressDialog("Aguardando dados...", progressDialog.getProgress());
            } else {
                showProgressDialog("Aguardando dados...", 0);
            }
        }
    }

    @Override
    public void onResume() {
        EventBusHelper.register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusHelper.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onDestroyView() {
        // The listener calls notifyDataSetChanged on the adapter of this view, so it is removed
        // before the view goes away.
        if (changeListener != null) {
            realm.removeChangeListener(changeListener);
            changeListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(this);

        if (webView != null) {
            // A page still loading for a download is left to finish, as the download task is.
            if (!downloading) webView.destroy();
            webView = null;
        }

        // Closes the Realm opened in onCreate. RealmResults obtained from it cannot be used after
        // this.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }

        super.onDestroy();

    }

    @Subscribe
    public void onEvent(EmptyModel message) {
    }

    @Override
    public void showTutorial(TextoAdapter.TextoViewHolder holder) {

        if (holder != null && getActivity() != null) {

            // A 1 ms fade with fillAfter keeps the final alpha. The same two animation objects are
            // shared by all five overlays.
            fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(1);
            fadeIn.setFillAfter(true);

            fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(1);
            fadeOut.setFillAfter(true);

            ToolTip toolTipLeiFavorita = new ToolTip()
                    .setTitle("Favoritos")
                    .setDescription("Clicando neste ícone, adiciona ou remove o texto dos favoritos")
                    .setGravity(Gravity.BOTTOM | Gravity.RIGHT);

            Overlay overlayLeiFavorita = new Overlay()
                    .setEnterAnimation(fadeIn)
                    .setExitAnimation(fadeOut)
                    .disableClickThroughHole(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tourGuide.next();
                        }
                    });

            ChainTourGuide cg1 = ChainTourGuide.init(getActivity())
                    .setToolTip(toolTipLeiFavorita)
                    .setOverlay(overlayLeiFavorita)
                    .playLater(holder.favorito);

            ToolTip toolTipBaixada = new ToolTip()
                    .setTitle("Acesso sem internet")
                    .setDescription("Quando este ícone possuir um 'tick'(✔), quer dizer que o texto foi baixado e está disponível Offline")
                    .setGravity(Gravity.BOTTOM | Gravity.LEFT);

            Overlay overlayBaixada = new Overlay()
                    .setEnterAnimation(fadeIn)
                    .setExitAnimation(fadeOut)
                    .disableClickThroughHole(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tourGuide.next();
                        }
                    });

            ChainTourGuide cg2 = ChainTourGuide.init(getActivity())
                    .setToolTip(toolTipBaixada)
                    .setOverlay(overlayBaixada)
                    .playLater(holder.baixada);


            ToolTip toolTipVersao = new ToolTip()
                    .setTitle("Versão do Texto")
                    .setDescription("Diz a versão do texto. \n" +"Após o final das dicas, clique em cima para maiores informações")
                    .setGravity(Gravity.BOTTOM | Gravity.LEFT);

            Overlay overlayVersao = new Overlay()
                    .setStyle(Overlay.Style.Rectangle)
                    .setEnterAnimation(fadeIn)
                    .setExitAnimation(fadeOut)
                    .disableClickThroughHole(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tourGuide.next();
                        }
                    });

            ChainTourGuide cg3 = ChainTourGuide.init(getActivity())
                    .setToolTip(toolTipVersao)
                    .setOverlay(overlayVersao)
                    .playLater(holder.versao);


            ToolTip toolTipMenu = new ToolTip()
                    .setTitle("Opções Extras")
                    .setDescription("Opções do texto, quando baixado, o texto terá novas opções")
                    .setGravity(Gravity.BOTTOM | Gravity.LEFT);

            Overlay overlayMenu = new Overlay()
                    .setEnterAnimation(fadeIn)
                    .setExitAnimation(fadeOut)
                    .disableClickThroughHole(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tourGuide.next();
                        }
                    });

            ChainTourGuide cg4 = ChainTourGuide.init(getActivity())
                    .setToolTip(toolTipMenu)
                    .setOverlay(overlayMenu)
                    .playLater(holder.menu);

            ToolTip toolTipConteudo = new ToolTip()
                    .setTitle("Acesso Rápido")
                    .setDescription("Clicando dentro desta área, fora dos ícones, irá baixar ou abrir o texto dependendo se este está disponível offline ou não")
                    .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            Overlay overlayConteudo = new Overlay()
                    .setStyle(Overlay.Style.Rectangle)
                    .setEnterAnimation(fadeIn)
                    .setExitAnimation(fadeOut)
                    .disableClickThroughHole(true)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tourGuide.next();
                            // The last step also posts a TutorialFinishedEvent after advancing, which marks the
                            // end of the tour.
                            EventBus.getDefault().post(new TutorialFinishedEvent());
                        }
                    });


            ChainTourGuide cg5 = ChainTourGuide.init(getActivity())
                    .setToolTip(toolTipConteudo)
                    .setOverlay(overlayConteudo)
                    .playLater(holder.conteudo);


            Sequence sequence = new Sequence.SequenceBuilder()
                    .add(cg1, cg2, cg3, cg4, cg5) // add all the ChainTourGuide you have to display
                    .setDefaultPointer(null)
                    .setContinueMethod(Sequence.ContinueMethod.OverlayListener)
                    .build();

            // Starts the sequence and stores the guide that the overlay listeners advance.
            tourGuide = ChainTourGuide.init(getActivity()).playInSequence(sequence);

        }

    }

    @Override
    public void onQueryChanged(String newText) {
        // Keeps only the digits of the query: "art. 12-A" gives "12". A query without digits gets
        // the fixed string instead.
        numeroBusca = newText.replaceAll("[^0-9]", "").length() >= 1 ? newText.replaceAll("[^0-9]", "") : "LEIFACILVADEMECUMLEIFACILVADEMECUMLEIFACILVADEMECUM";
        // Starts again from the category list each time, so deleting characters widens the results
        // again.
        query = textos.where();
        // The hidden-texts list keeps rows with ativo 0. Every other list keeps rows with ativo 1.
        query.equalTo("ativo", "Leis Ocultadas".equals(categoria) ? 0 : 1);
        resultados = query.findAllSorted("id", Sort.ASCENDING);
        // The filter runs on the active texts of the current list (the hidden ones in the hidden
        // list), sorted by id. Every change of the query builds a new adapter through setTextos.
        resultados = TextoFilter.Companion.getInstance().filter(newText, resultados);

        // Looked up once and reused by later searches.
        if (resultadoNegativoLayout == null) {
            resultadoNegativoLayout = rootView.findViewById(R.id.linearlayout_busca_resultado_negativo);
        }

        // A null or empty result shows the no-result layout. Its button is wired again on every
        // empty search and opens BuscarOnline.
        if (resultados == null || resultados.size() <= 0) {

            resultadoNegativoLayout.setVisibility(View.VISIBLE);

            adicionarLeiButton = rootView.findViewById(R.id.btn_lista_de_leis_adicionar_lei);

            adicionarLeiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), BuscarOnline.class);
                    startActivity(intent);
                }
            });

        } else {
            resultadoNegativoLayout.setVisibility(View.GONE);
        }

        // Called even for an empty result, so the list shows no rows instead of the previous
        // matches.
        setTextos(resultados);

    }

    /**
     * o Evento deste metodo serve apenas para refresh das ListViews
     */
    @Subscribe
    public void onEvent(RefreshListEvent event) {

        // adapter is null until onCreateView has bound a list, so an early event is ignored.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void downloadTexto(int id) {
        // The dialog appears before the lookup and page load begin. It stays open until a finish,
        // error or cancel callback dismisses it.
        showDownloadStart();
        texto = TextoQueries.findTextoById(realm, id);
        System.out.println("TEXTO URL: " + texto.getUrl());
        // The fragment field, not the WebViewClient's copy, is what startDownload later passes to
        // the task. So a newer downloadTexto call changes the ids for any page still loading.
        selectedIds = new ArrayList<>();
        selectedIds.add(id);

        webView.setWebChromeClient(new ProgressWebChromeClient());
        // JavaScript must be on, because onPageFinished reads the page through a javascript: URL.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SourceWebViewClient(selectedIds));
        webView.loadUrl(texto.getUrl());
    }

    @Override
    public void openTexto(int id) {
        TextoFileHelper.openLawReader(getActivity(), id);
    }

    /**
     * Stores the text's new favorito value (the row's star), then redraws the list.
     */
    @Override
    public void updateFavorito(int id, int favorito) {
        // The new value is written first, then the whole list is redrawn so the star shows it.
        TextoQueries.updateFavorito(realm, id, favorito);

        adapter.notifyDataSetChanged();

    }

    /**
     * @param id verifica baixado, com base neste id ele verificar se possui o arquivo
     */
    @Override
    public void openOrDownloadTexto(int id) {
        Log.d("Baixado", TextoFileHelper.hasCachedFile(id) + "Baixado " + id);
        // The cached file alone decides the action. A text with a file opens in the reader; any
        // other text is downloaded.
        if (TextoFileHelper.hasCachedFile(id)) {
            openTexto(id);
        } else {
            downloadTexto(id);
        }

    }

    @Override

    public void toggleAtivo(int id) {
        // The OrNull lookup lets a missing or invalidated text pass without a write, though the
        // list is still redrawn.
        texto = TextoQueries.findTextoByIdOrNull(realm, id);

        if (texto != null && texto.isValid()) {

            // The write needs a transaction. ativo 1 becomes 0, and any other value, 0 included,
            // becomes 1.
            realm.beginTransaction();
            if (texto.getAtivo() == 1) {
                texto.setAtivo(0);
            } else {
                texto.setAtivo(1);
            }
            realm.commitTransaction();
        }

        if (adapter != null){
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showTextoOptions(final int id) {
        // A new sheet and listener are built for every call. The listener compares the tapped item
        // against each menu id in turn.
        bottomSheet = new BottomSheetBuilder(getActivity(), null);
        bottomSheet.setMode(BottomSheetBuilder.MODE_LIST);
        bottomSheet.expandOnStart(true);
        bottomSheet.setBackgroundColor(android.R.color.white);

        bottomSheet.setItemClickListener(new BottomSheetItemClickListener() {
            @Override
            public void onBottomSheetItemClick(MenuItem menuItem) {

                // Atualizar reuses the first-download path, so the cached file is rebuilt from the
                // current page.
                if (menuItem.getItemId() == R.id.item_popup_lei_atualizar) {
                    downloadTexto(id);
                }

                if (menuItem.getItemId() == R.id.item_popup_lei_editarcategorias){

                    // The categories dialog is shown through the child fragment manager with
                    // setRetainInstance(true). It receives the text id in the "id" argument.
                    fragmentManager = getChildFragmentManager();
                    dialogArgs = new Bundle();

                    dialogArgs.putInt("id",id);
                    categoriasDialog = new EditCategoriesDialog();
                    categoriasDialog.setArguments(dialogArgs);
                    categoriasDialog.setRetainInstance(true);
                    categoriasDialog.show(fragmentManager, "EditarTextoCategorias");
                }

                if (menuItem.getItemId() == R.id.item_popup_lei_apagaredicoes) {

                    new AlertDialog.Builder(getActivity())
                            .setTitle("Edições")
                            .setMessage("Deseja realmente deletar todas as edições desta lei?")
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletes every Edicao found for this text id inside one
                                    // transaction; an empty result skips the transaction. The
                                    // message is shown either way.
                                    edicoes = EditionQueries.findEdicoesByLeiSorted(realm, id);
                                    if (edicoes.size() > 0) {
                                        realm.beginTransaction();
                                        edicoes.deleteAllFromRealm();
                                        realm.commitTransaction();
                                    }
                                    if (mainActivity != null) {
                                        mainActivity.showMessage("Edições deletadas", Snackbar.LENGTH_SHORT);
                                    }
                                }
                            })
                            .setNegativeButton("Não", null)
                            .show();
                }

                if (menuItem.getItemId() == R.id.item_popup_lei_criaratalho) {
                    // Shortcut dialog uses getActivityFragmentManager, while the categories dialog
                    // uses the child fragment manager.
                    fragmentManager = getActivityFragmentManager();
                    dialogArgs = new Bundle();

                    dialogArgs.putInt("id",id);
                    shortcutDialog = new ShortcutDialog();
                    shortcutDialog.setArguments(dialogArgs);
                    shortcutDialog.setRetainInstance(true);
                    shortcutDialog.show(fragmentManager, "Sample Fragment");
                }

                // Hides or restores the text through the same toggle, which also redraws the list.
                if (menuItem.getItemId() == R.id.item_popup_lei_desativar) {
                    toggleAtivo(id);

                }

                if (menuItem.getItemId() == R.id.item_popup_lei_deletararquivo) {

                    new AlertDialog.Builder(getActivity())
                            .setTitle("Arquivo de Texto")
                            .setMessage("Deseja realmente deletar o arquivo?")
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The path comes from TextoFileHelper. A missing file is
                                    // skipped, and a failed delete is only printed, yet the
                                    // message and redraw still happen.
                                    File file = new File(TextoFileHelper.getFilePath(id));
                                    if (file.isFile()) {
                                        try {
                                            FileUtils.forceDelete(file);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (mainActivity != null) {
                                        mainActivity.showMessage("Arquivo deletado", Snackbar.LENGTH_SHORT);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("Não", null)
                            .show();


                }

            }
        });

        // A text with a cached file gets popup_menu_lei_options; any other text gets
        // popup_menu_lei_options_naobaixada.
        if (TextoFileHelper.hasCachedFile(id)) {
            bottomSheet.setMenu(R.menu.popup_menu_lei_options);
        } else {
            bottomSheet.setMenu(R.menu.popup_menu_lei_options_naobaixada);

        }

        bottomSheet.createDialog().show();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in onActivityCreated after the fragment is recreated.
        outState.putString("categoria", categoria);
        outState.putString("titulo", titulo);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Always builds a new adapter with this fragment as listener and drops the old one. It needs
     * recyclerView, so it can run only after onCreateView has found it.
     */
    public void setTextos(List<Texto> textos) {
        adapter = new TextoAdapter(this, textos);
        recyclerView.setAdapter(adapter);
    }

    private void showProgressDialog(String message, int progress) {
        // Each call builds a new dialog and replaces the field, and later callbacks update or
        // dismiss only this newest one.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Baixar Leis");
        progressDialog.setMessage(message);
        // The maximum of 100 matches the percent values passed to onDownloadProgress.
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(progress);
        // Cancelar acts on whatever downloadTask holds. Before a page's HTML arrives, that is null
        // or the task from an earlier download.
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
            }
        });
        progressDialog.show();
    }

    @Override
    public void onDownloadFinished(List<Integer> ids) {

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        downloading = false;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (mainActivity != null) {
            mainActivity.showMessage("Um total de " + ids.size() + " texto(s) foi(ram) baixado(s)", Snackbar.LENGTH_SHORT);
        }

    }

    public void showDownloadStart() {
        // The flag is set before the dialog opens, so onActivityCreated can restore the dialog if
        // the activity is recreated mid-download.
        downloading = true;
        showProgressDialog("Iniciando download(s), este processo pode demorar conforme velocidade de internet, número de leis e tamanho das mesmas", 0);
    }

    /**
     * Ends a download with errors. The errors argument is shown as the error text.
     */
    @Override
    public void onDownloadErrors(String errors) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Clearing the flag here means onActivityCreated will not reopen the dialog. It also means
        // onDestroy will destroy the WebView.
        downloading = false;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Displays the download errors in a dialog
        new AlertDialog.Builder(getActivity())
                .setTitle("Erros")
                .setMessage(errors)
                .setPositiveButton("Fechar", null)
                .show();
    }

    /**
     * Ends a download with no message, resetting the same state as onDownloadFinished.
     */
    @Override
    public void onDownloadCancelled() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        downloading = false;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * percent carries the progress value, from 0 to 100 on this dialog. It must parse as
     * an int, or NumberFormatException is thrown. The message reads like "Título [2/5]". Nothing
     * happens if no dialog exists.
     */
    @Override
    public void onDownloadProgress(String percent, String message, String current, String total) {
        // Sets the flag on every report, so reports arriving after recreation keep the dialog
        // restorable. For percent "40", message "Lei X", current "2" and total "5", the text reads
        // "Lei X [2/5]" and the bar shows 40.
        downloading = true;
        if (progressDialog != null) {
            progressDialog.setMessage(message + " [" + current + "/" + total + "]");
            progressDialog.setProgress(Integer.parseInt(percent));
        }
    }

    /**
     * Only forwards to super, so page-load progress does not reach the download dialog.
     */
    public class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    }

    /**
     * Keeps its own copy of the ids given at construction, and that copy shadows the fragment's
     * field inside this class.
     */
    public class SourceWebViewClient extends WebViewClient {

        List<Integer> selectedIds = new ArrayList<>();

        public SourceWebViewClient(List<Integer> selectedId) {
            selectedIds.addAll(selectedId);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("source://")) {
                try {
                    // encodeURI leaves a plus sign as it is, so it must not become a space here.
                    url = URLDecoder.decode(url.replace("+", "%2B"), "UTF-8");
                    String html = url.substring(9);
                    startDownload(html);
                } catch (UnsupportedEncodingException e) {
                    Log.e("example", "failed to decode source", e);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            System.out.println("FOI LOADADO");
            // Sends the loaded page's HTML back through a "source://" URL
            view.loadUrl("javascript:this.document.location.href = 'source://' + encodeURI(document.documentElement.outerHTML);");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


    }

    /**
     * Passes the fragment's own selectedIds field and callback, which is this fragment.
     * downloadTexto sets that field to the single id being downloaded.
     */
    private void startDownload(String html) {

        // Each HTML payload starts a new task, which gets the fragment's current selectedIds and
        // this fragment as callback.
        downloadTask = new BaixarEFormatarTask(this, callback, selectedIds, html);
        downloadTask.execute();

    }

}
