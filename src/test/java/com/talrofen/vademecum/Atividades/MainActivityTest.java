/*
 * Drives MainActivity under Robolectric through its entry intents, drawer, bottom quick bar,
 * toolbar search, account header, changelog and rating dialogs and back handling. The assertions
 * check the activities it starts, the fragment it shows and the size of the texts list. setUp runs
 * AsyncTasks inline and passes through InitConfiguration first, so every test starts with the
 * bundled texts stored and a fresh MainActivity in main. The view-tree helpers find drawer rows
 * and header labels by id and text. Each interaction is followed by idle() so posted work has run
 * before anything is asserted.
 */
package com.talrofen.vademecum.Atividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.talrofen.vademecum.Atividades.Configs.ConfigGerais;
import com.talrofen.vademecum.NOVAS_ATIVIDADES.InitConfiguration;
import com.talrofen.vademecum.Models.Categoria;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.contracts.CategoriesChangedEvent;
import com.talrofen.vademecum.Utils.PreferencesHelper;
import com.talrofen.vademecum.events.LoginEvent;
import com.talrofen.vademecum.listagem.EditCategoriesFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Makes AsyncTask work run on the calling thread as soon as it is executed, so loads
        // finish within the same step instead of on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Has to run before MainActivity is built: the counts asserted below, such as the ten rows
        // listed at start, depend on those texts being present.
        Robolectric.setupActivity(InitConfiguration.class); // imports the bundled texts
        main = start(new Intent(app, MainActivity.class));
    }

    /**
     * Takes the activity through create, start, resume and visible with the given intent, then
     * idles so posted work such as fragment transactions has run before the caller looks at it.
     */
    private MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private void idle() {
        // Advances the paused main looper's clock by five seconds and runs everything that falls
        // due, including delayed posts that a plain idle() would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * Pops the next intent the activity started and gives its target class name; it throws if
     * nothing was started, and a second call sees the intent after that.
     */
    private String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private int listed() {
        return ((RecyclerView) main.findViewById(R.id.recyclerview_listagem_textos)).getAdapter().getItemCount();
    }

    private String category() {
        // The "categoria" argument of the fragment currently shown; it throws if no fragment is
        // shown or it has no arguments.
        return main.getCurrentFragment().getArguments().getString("categoria");
    }

    /**
     * Depth-first search for the first TextView with this id whose characters equal the given
     * string; contentEquals ignores styling on the CharSequence. Returns null when no view
     * matches.
     */
    private View find(View view, int id, String text) {
        if (view instanceof TextView && view.getId() == id && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String headerName(View view, String last) { // the newest header is the last in the tree
        // Every match overwrites last, so after the full pre-order walk the result is the last
        // matching label, or null when there is none.
        if (view.getId() == R.id.material_drawer_account_header_name) {
            last = ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            last = headerName(((ViewGroup) view).getChildAt(i), last);
        }
        return last;
    }

    private void clickDrawerItem(String name) {
        View label = find(main.getWindow().getDecorView(), R.id.material_drawer_name, name);
        if (label == null) {
            fail(name + " is not in the drawer");
        }
        // The click listener is on the row, the direct child of the drawer's RecyclerView, not on
        // the label, so climb until the parent is that list.
        while (!(label.getParent() instanceof RecyclerView)) {
            label = (View) label.getParent();
        }
        label.performClick();
        idle();
    }

    @Test
    public void abrirOpensAlertasConfigGeraisOrTheText() {
        // An "abrir" extra of -1 makes MainActivity start Alertas, and -2 starts ConfigGerais.
        assertEquals(Alertas.class.getName(), opened(start(new Intent(app, MainActivity.class).putExtra("abrir", -1))));
        assertEquals(ConfigGerais.class.getName(), opened(start(new Intent(app, MainActivity.class).putExtra("abrir", -2))));

        // A shortcut intent to NewLeitura with leiID 3 is forwarded to MainActivity, which opens
        // LerLei with the same value under "id" and finishes itself.
        Intent shortcut = new Intent(app, NewLeitura.class).putExtra("leiID", 3);
        NewLeitura forwarder = Robolectric.buildActivity(NewLeitura.class, shortcut).setup().get();
        MainActivity opening = start(shadowOf(forwarder).getNextStartedActivity());
        Intent reader = shadowOf(opening).getNextStartedActivity();
        assertEquals(LerLei.class.getName(), reader.getComponent().getClassName());
        assertEquals(3, reader.getIntExtra("id", 0));
        assertTrue(opening.isFinishing());
    }

    /**
     * The tall screen makes the drawer's RecyclerView lay out every entry; a row beyond the
     * visible height has no child view, and find() would miss it.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void theDrawersCategoryItemsOpenTheListWithTheirCategory() {
        // A bundled category: the title follows the label, the fragment gets the "cat_cod" tag,
        // and five bundled texts carry it.
        clickDrawerItem("Códigos");
        assertEquals("Códigos", main.getTitle());
        assertEquals("cat_cod", category());
        assertEquals(5, listed());

        Categoria mine = new Categoria(); // a category of the user's, with a tag one bundled text carries
        mine.setTitulo("Trabalho");
        mine.setCategoria("cat_decl");
        mine.setId("c1");
        mine.setAtivo(true);
        main.getRealmInstance().beginTransaction();
        main.getRealmInstance().copyToRealm(mine);
        main.getRealmInstance().commitTransaction();
        // The new category reaches the drawer only after this event is posted and the looper
        // idles.
        EventBus.getDefault().post(new CategoriesChangedEvent());
        idle();
        clickDrawerItem("Trabalho");
        assertEquals("cat_decl", category());
        assertEquals(1, listed());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void aRestartOnEditarCategoriasShowsTheEditorAgain() {
        clickDrawerItem("Editar Categorias");
        // A new instance built from a plain intent, with no saved state, still opens the editor,
        // so the last choice is kept outside the activity.
        main = start(new Intent(app, MainActivity.class));
        assertTrue(main.getCurrentFragment() instanceof EditCategoriesFragment);
    }

    @Test
    public void theQuickBarsTabsOpenRecentFavouritesProAndTheTutorial() {
        AHBottomNavigation bar = main.getBottomNavigationView();
        // Tab positions: 2 is recent texts, 1 favourites, 3 the PRO offer and 0 the tutorial; the
        // last two first show a dialog whose positive button carries on.
        bar.setCurrentItem(2);
        idle();
        assertEquals("recentes", category());
        bar.setCurrentItem(1);
        idle();
        assertEquals("favoritos", category());
        bar.setCurrentItem(3);
        idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        assertEquals(VersaoPRO.class.getName(), opened(main));
        bar.setCurrentItem(0);
        idle();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        assertTrue(PreferencesHelper.isFirstTimeTutorial(main));
        assertEquals("", category());
    }

    @Test
    public void searchFiltersTheListAndTheAlertsItemOpensAlertas() {
        // Ten texts unfiltered, and the query "penal" leaves two. Passing false sets the text
        // without submitting, so the list filters as the user types.
        assertEquals(10, listed());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("penal", false);
        idle();
        assertEquals(2, listed());

        toolbar.getMenu().performIdentifierAction(R.id.main_activity_alertas_silenciosos, 0);
        assertEquals(Alertas.class.getName(), opened(main));
    }

    @Test
    public void signInFromTheHeaderStoresAndShowsTheAccountAndSignOutClearsIt() {
        // The text section may not hold the click listener itself; climb to the first ancestor
        // that does.
        View header = main.findViewById(R.id.material_drawer_account_header_text_section);
        while (!header.hasOnClickListeners()) {
            header = (View) header.getParent();
        }
        header.performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        // Grants in the shadow, then hands the activity the system's answer by calling its
        // callback directly.
        shadowOf(app).grantPermissions(asked.requestedPermissions); // the user allows
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        Intent signIn = shadowOf(main).getNextStartedActivity();
        // Other intents may have been started before the sign-in one, so discard them until the
        // sign-in action appears.
        while (!GoogleSignInApi.ACTION_SIGN_IN.equals(signIn.getAction())) {
            signIn = shadowOf(main).getNextStartedActivity();
        }
        Intent account = new Intent().putExtra("displayName", "Ana Souza").putExtra("email", "ana@example.com");
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, account);
        idle();
        assertEquals("ana@example.com", PreferencesHelper.getUserEmail(main));
        assertEquals("Ana Souza", headerName(main.getWindow().getDecorView(), null));

        // A logout event clears the stored email and brings back the header's placeholder text.
        EventBus.getDefault().post(new LoginEvent(false));
        idle();
        assertNull(PreferencesHelper.getUserEmail(main));
        assertEquals("Selecione uma conta", headerName(main.getWindow().getDecorView(), null));
    }

    @Test
    public void anUpgradeShowsTheChangelogOnce() {
        // Installed version 3030 against a saved 3025 makes this start count as an upgrade and
        // show the changelog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3030;
        PreferencesHelper.setLastVersionSaved(app, 3025);
        start(new Intent(app, MainActivity.class));
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
        assertEquals("Histórico de Atualizações", title.getText().toString());
        // Clears the recorded dialogs so the null check below sees only what the second start
        // shows; the first start must have saved the new version.
        ShadowDialog.reset();
        start(new Intent(app, MainActivity.class));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void theSocialItemsAndTheRatingFormStartTheirIntents() {
        clickDrawerItem("Avaliar App");
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("details?id=" + app.getPackageName()));
        clickDrawerItem("Instagram");
        assertEquals("instagram.com", shadowOf(main).getNextStartedActivity().getData().getHost());
        clickDrawerItem("Facebook");
        assertEquals("www.facebook.com", shadowOf(main).getNextStartedActivity().getData().getHost());
        clickDrawerItem("Compartilhar");
        // Share and contact are wrapped in a chooser, so the intent to check is its EXTRA_INTENT.
        Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        clickDrawerItem("Contato");
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());

        // the twelfth session shows the rating dialog; a low rating opens the feedback form
        app.getSharedPreferences("RatingDialog", 0).edit().putInt("session_count", 12).commit();
        MainActivity rated = start(new Intent(app, MainActivity.class));
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar)).setRating(2f);
        ((EditText) rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback)).setText("Falta a Lei 9.099");
        // With two stars the dialog shows its feedback form; submitting it sends an email chooser
        // with a fixed subject and the typed text as body.
        rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_button_feedback_submit).performClick();
        Intent feedback = shadowOf(rated).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[Sugestão/Dúvida]", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Falta a Lei 9.099", feedback.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aDoubleBackExits() {
        // The first back press does not finish the activity; a second one in a row does.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
