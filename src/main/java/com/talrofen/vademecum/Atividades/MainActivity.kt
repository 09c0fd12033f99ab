/*
 * Main screen of the app: a single activity whose central area swaps list, settings and
 * category-editing fragments, chosen from a navigation drawer or an optional bottom bar, over one
 * Realm instance opened in onCreate and closed in onDestroy. Every navigation path sets
 * currentFragment and calls showCurrentFragment, which commits under the tag "fragmentRunning"
 * that onCreate looks up again after a recreation. The name of the last section is saved in
 * preferences and replayed through openSection on the next cold start, so drawer item names, saved
 * names and listener branches must stay the same text. The activity also routes launch intents by
 * their "abrir" extra, runs Google sign-in behind a contacts permission check, and on an upgrade
 * inserts a notice and shows a changelog. Event-bus events for login, category changes and the end
 * of the tutorial rebuild the drawer and bar or re-run the sign-in flow.
 */
package com.talrofen.vademecum.Atividades

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v4.view.MenuItemCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.app.ActivityManager
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.squareup.picasso.Picasso
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope
import com.talrofen.vademecum.Atividades.Configs.ConfigGerais
import com.talrofen.vademecum.Backups.BackupService
import com.talrofen.vademecum.R
import com.talrofen.vademecum.Utils.EventBusHelper
import com.talrofen.vademecum.Utils.PreferencesHelper as Preferences
import com.talrofen.vademecum.Utils.AppUtils
import com.talrofen.vademecum.Utils.DialogHelper
import com.talrofen.vademecum.Utils.TextoFileHelper
import com.talrofen.vademecum.storage.AppConstants
import com.talrofen.vademecum.data.queries.ActiveEntryQueries
import com.talrofen.vademecum.events.LoginEvent
import com.talrofen.vademecum.events.TutorialFinishedEvent
import com.talrofen.vademecum.contracts.Marker
import com.talrofen.vademecum.contracts.MessageView
import com.talrofen.vademecum.contracts.CategoriesChangedEvent
import com.talrofen.vademecum.contracts.DatabaseUpdateListener
import com.talrofen.vademecum.preferences.PreferenceKey
import com.talrofen.vademecum.Models.NotificationItem
import com.talrofen.vademecum.Models.Categoria
import com.talrofen.vademecum.Models.Texto
import com.talrofen.vademecum.sync.SyncTask
import com.talrofen.vademecum.ui.base.BaseFragment
import com.talrofen.vademecum.listagem.TextListFragment
import com.talrofen.vademecum.listagem.SettingsFragment as Configuracoes
import com.talrofen.vademecum.listagem.EditCategoriesFragment
import com.mikepenz.materialdrawer.AccountHeaderBuilder
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.model.DividerDrawerItem
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.ProfileDrawerItem
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem
import com.mikepenz.materialdrawer.DrawerBuilder
import io.realm.Realm
import org.greenrobot.eventbus.Subscribe
import rebus.permissionutils.AskagainCallback
import rebus.permissionutils.FullCallback
import rebus.permissionutils.PermissionEnum
import rebus.permissionutils.PermissionManager
import rebus.permissionutils.PermissionUtils

/**
 * Of the two listener interfaces, only onUpdateFinished and showMessage do any work. The other
 * DatabaseUpdateListener callbacks are empty.
 */
class MainActivity : AppCompatActivity(), DatabaseUpdateListener, MessageView {

    /**
     * Keeps the last Snackbar that showMessage built. It is replaced on each call.
     */
    private var snackbar: Snackbar? = null
    /**
     * Filled in again on every read of versionCode. It is only a side product of that getter.
     */
    private var packageInfo: PackageInfo? = null

    private var lastDatabaseVersion: Int = 0
    private var lastDatabaseCheckDate: Long = 0

    /**
     * The intent most recently given to handleIntent, from either the launch or onNewIntent.
     */
    private var pendingIntent: Intent? = null

    /**
     * Opened in onCreate and reopened by handleIntent or onResume if it is still null. Every query
     * in this class uses it with !!, so those paths rely on it being set before setupDrawer or
     * setupBottomNavigation run.
     */
    private var realm: Realm? = null
    /**
     * The changelog view. showUpdateHistoryDialog destroys any earlier one and builds a new one
     * each time the dialog opens.
     */
    private var webView: WebView? = null

    /**
     * Built once in onCreate. signIn and signOut use it, and both first clear its default account
     * when it is connected.
     */
    private var googleApiClient: GoogleApiClient? = null

    private var bottomNavigation: AHBottomNavigation? = null

    /**
     * Rebuilt by every setupDrawer call from the user values stored in preferences, or as a
     * placeholder when no user email is stored.
     */
    private var profileItem: ProfileDrawerItem? = null

    /**
     * The fragment the next showCurrentFragment call commits. The search listener also reads it to
     * forward query text.
     */
    var currentFragment: BaseFragment? = null
    /**
     * Holds the extras of the last handled intent, or a fresh bundle built by a custom bottom tab
     * before it becomes that tab's fragment arguments.
     */
    var fragmentArguments: Bundle? = null
    private var drawer: Drawer? = null
    private var accountHeader: com.mikepenz.materialdrawer.AccountHeader? = null
    private var toolbar: Toolbar? = null
    private var searchView: android.support.v7.widget.SearchView? = null
    /**
     * True for 3000 ms after a back press that did not exit. A second press inside that window
     * leaves the screen (see onBackPressed).
     */
    var backPressedOnce: Boolean = false

    private var initialDrawer: Drawer? = null

    private var searchText: String = ""

    /**
     * A new builder is created on every setupDrawer call, so header options never carry over from
     * a previous build.
     */
    private var headerBuilder: AccountHeaderBuilder? = null

    /**
     * Tabs for the bottom bar. The list is cleared and refilled by each setupBottomNavigation
     * call.
     */
    private var bottomNavItems: MutableList<com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem> = ArrayList()

    /**
     * The last result of findActiveOrderedByOrdem. setupDrawer, setupBottomNavigation and each
     * custom-tab tap overwrite it, and the bottom tab positions index into it.
     */
    var categories: List<Categoria>? = ArrayList()

    /**
     * Children of the "Minhas Categorias" group: the "Editar Categorias" entry followed by one
     * item per active category.
     */
    private var categoryDrawerItems: MutableList<com.mikepenz.materialdrawer.model.interfaces.IDrawerItem<*, *>> = ArrayList()
    /**
     * Fixed children of the "Categorias Principais" group. Each name must match a branch in the
     * drawer click listener.
     */
    private var mainDrawerItems: MutableList<com.mikepenz.materialdrawer.model.interfaces.IDrawerItem<*, *>> = ArrayList()
    private var socialDrawerItems: MutableList<com.mikepenz.materialdrawer.model.interfaces.IDrawerItem<*, *>> = ArrayList()
    private var advancedDrawerItems: MutableList<com.mikepenz.materialdrawer.model.interfaces.IDrawerItem<*, *>> = ArrayList()

    private var unusedItems: List<NotificationItem> = ArrayList()
    /**
     * Never assigned in this class, so the "Editar Categorias" branch passes null to onDataLoaded.
     */
    val backupSettings: Marker? = null

    /**
     * Read-only access to the activity's Realm for other classes.
     */
    val realmInstance: Realm?
        get() = realm

    /**
     * Updated on each requestContactsPermission call from the permission library's current answer.
     */
    private var contactsPermissionGranted: Boolean = false

    val bottomNavigationView: AHBottomNavigation?
        get() = bottomNavigation

    companion object {

        /**
         * Request code sent with the sign-in intent and matched in onActivityResult.
         */
        private var GOOGLE_SIGN_IN_REQUEST = 29873
    }


    /**
     * True only when an active network exists and reports itself both available and connected or
     * connecting. With no active network, activeNetworkInfo is null and the result is false.
     */
    val isNetworkAvailable: Boolean
        get() {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = cm.activeNetworkInfo
            return networkInfo != null && networkInfo.isAvailable && networkInfo.isConnectedOrConnecting
        }

    /**
     * Returns -1 when the package lookup fails. In checkVersionUpdate that falls outside
     * 0..(current - 1) for any saved value, so no upgrade is reported.
     */
    val versionCode: Int
        get() {
            try {
                this.packageInfo = packageManager.getPackageInfo(packageName, 0)
                return this.packageInfo!!.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return -1
        }

    /**
     * The order of steps matters: the theme is applied before setContentView, Realm is opened
     * before the drawer and bar query categories, and the drawer is built before openSection scans
     * its items.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.applyTheme(this)
        title = "Lei Fácil"
        setContentView(R.layout.activity_main)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        ab!!.setDisplayHomeAsUpEnabled(false)
        lastDatabaseVersion = Preferences.getLastDatabaseVersion(this)
        lastDatabaseCheckDate = Preferences.getLastDatabaseCheckDate(this)
        realm = Realm.getDefaultInstance()
        // A rating dialog is built and shown on every create. Whether it actually appears is left
        // to the library's session and threshold settings. A rating that clears 4.0 only dismisses
        // it, and a lower rating leads to a feedback form whose text is sent by email.
        com.codemybrainsout.ratingdialog.RatingDialog.Builder(this)
                .icon(ContextCompat.getDrawable(this, R.drawable.novo_icone_2))
                .session(12)
                .threshold(4.0f)
                .title("Como está sendo sua experiência com o aplicativo?")
                .titleTextColor(R.color.black)
                .positiveButtonText("Depois")
                .negativeButtonText("Sem Relato =(")
                .positiveButtonTextColor(R.color.white)
                .negativeButtonTextColor(R.color.grey_500)
                .formTitle("Envie sua Sugestão")
                .formHint("Relate a sugestão ou problema com detalhes")
                .formSubmitText("Enviar")
                .formCancelText("Cancelar")
                .ratingBarColor(R.color.md_yellow_700)
                .positiveButtonBackgroundColor(R.drawable.button_selector_positive)
                .negativeButtonBackgroundColor(R.drawable.button_selector_negative)
                .onThresholdCleared(com.codemybrainsout.ratingdialog.RatingDialog.Builder.RatingThresholdClearedListener { ratingDialog, _, _ -> ratingDialog.dismiss() })
                .onRatingBarFormSumbit(object : com.codemybrainsout.ratingdialog.RatingDialog.Builder.RatingDialogFormListener {
                    override fun onFormSubmitted(feedback: String) {
                        // The form text becomes the email body, under a fixed subject prefix.
                        AppUtils.sendEmail(this@MainActivity, "[Sugestão/Dúvida]", feedback)
                    }
                }).build().show()

        // The activity also registers in onStart and onResume and unregisters in onPause, onStop
        // and onDestroy, so events are handled only while it is in the foreground.
        EventBusHelper.register(this)


        initialDrawer = DrawerBuilder().withActivity(this).build()

        // The drawer must exist before openSection below. Both setup calls re-query categories
        // through realm.
        setupDrawer()
        setupBottomNavigation()

        // After a recreation, the retained fragment committed by showCurrentFragment under
        // "fragmentRunning" is found here and committed again. Otherwise the saved section is
        // opened.
        currentFragment = supportFragmentManager.findFragmentByTag("fragmentRunning") as BaseFragment?

        if (currentFragment != null) {
            showCurrentFragment()
        } else {
            // The name saved by Preferences.setLastFragment. It is either "recentes" or the text
            // of a drawer item; a custom-category tab saves the category titulo, which is also the
            // name of that category's item under "Minhas Categorias".
            val fragment = Preferences.getLastFragment(this)
            openSection(fragment)

        }

        // enableAutoManage ties the client's connection to this activity's lifecycle. Connection
        // failures reach an empty listener and are ignored. Sign-in asks for profile and email, an
        // ID token for the client id that AppUtils.convertText produces, and the two Google Drive
        // scopes.
        googleApiClient = GoogleApiClient.Builder(this)
                .enableAutoManage(this, GoogleApiClient.OnConnectionFailedListener { })
                .addApi(Auth.GOOGLE_SIGN_IN_API, GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Scope("profile"))
                        .requestIdToken(AppUtils.convertText(AppConstants.encodedClientId))
                        .requestEmail()
                        .requestScopes(Scope("https://www.googleapis.com/auth/drive.file"), Scope("https://www.googleapis.com/auth/drive.appdata"))
                        .build())
                .build()


        // Backup runs as a service, started only when it is not already running, PRO is enabled
        // and an automatic backup time above 0 is set.
        val svc = isServiceRunning(BackupService::class.java)
        if (!svc && VersaoPRO.isProEnabled(this)) {
            if (Preferences.getAutomaticBackupTime(this) > 0) {
                val intentBackup = Intent(this, BackupService::class.java)
                startService(intentBackup)
            }
        }

        // handleIntent may open a law reader and call finish(). The rest of onCreate still runs in
        // that case.
        handleIntent(intent)

        // checkVersionUpdate stores the current version code as it runs, so this block runs once
        // per upgrade.
        if (checkVersionUpdate()) {

            try {
                // PREFERENCE_NAME names the shared preferences file that the activity also writes
                // tutorial and update keys to.
                val settings = getSharedPreferences(PreferenceKey.PREFERENCE_NAME.value, MODE_PRIVATE)
                val editor = settings.edit()
                // After an upgrade the last database update time is removed. onUpdateFinished writes it
                // again only on SyncTask.STATUS_SUCCESS.
                editor.remove(PreferenceKey.LAST_DATABASE_UPDATE.value).apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The changelog is shown after the preference is cleared.
            showUpdateHistoryDialog()
        }
    }


    /**
     * Returns true when the saved version code is at least 0 and lower than the current one. For
     * example, saved 3020 and current 3030 gives 3020 in 0..3029, so true, and a notice is
     * inserted because 3020 is below 3026. Saved 3030 and current 3030 gives false.
     */
    private fun checkVersionUpdate(): Boolean {
        val versionCodeAtual = versionCode
        val versionCodeSalvo = Preferences.getLastVersionSaved(this)
        System.out.println("Version: $versionCodeAtual")

        // versionCode - 1 makes the range end before the current code, so a saved value equal to
        // it is not an update.
        val newUpdate = versionCodeSalvo in 0..(versionCodeAtual - 1)
        if (newUpdate) {
            System.out.println("Version: MOSTRAR")

            // Only upgrades from a saved version code below 3026 get the stored notice. Later
            // upgrades only show the changelog.
            if (versionCodeSalvo < 3026) {
                val notify = NotificationItem()

                // A new UUID is generated on every insert, and both timestamps use the time of the
                // upgrade.
                notify.id = AppUtils.generateUuid()
                notify.title = "Leis em Branco"
                notify.category = "Aviso"
                notify.createdAt = System.currentTimeMillis()
                notify.sentTime = System.currentTimeMillis()
                // The message uses <br> and <b> tags, so whatever displays notifications must
                // render it as HTML.
                notify.message = "Olá, caso sua lei ou atualização da lei tenha ficado em branco, basta deletar o arquivo e baixar novamente..<br>" +
                        "<br>" +
                        "Isto se dá pelo motivo do planalto ter alterado a forma de acesso à legislação.<br>" +
                        "<br>" +
                        "<b>Caso tenha alguma dúvida, basta enviar um e-mail para 'suporte@mail.example'.</b>"

                // Realm writes have to happen inside a transaction. The item is copied into this
                // activity's instance and committed before the version is saved.
                realm!!.beginTransaction()
                realm!!.copyToRealm(notify)
                realm!!.commitTransaction()
            }
        }

        // Written whether or not an update was detected, so the next launch compares against this
        // version.
        Preferences.setLastVersionSaved(this, versionCodeAtual)
        return newUpdate
    }


    /**
     * Builds a new dialog each time, holding a WebView that loads the changelog URL from
     * AppConstants.
     */
    private fun showUpdateHistoryDialog() {
        val updatesDialog = AlertDialog.Builder(this)
        updatesDialog.setTitle("Histórico de Atualizações")
        updatesDialog.setIcon(ContextCompat.getDrawable(this, R.drawable.novo_icone))

        // The previous WebView still belongs to the earlier dialog's layout. Destroying it and
        // making a new one gives setView a view with no parent.
        if (webView != null) {
            webView!!.destroy()
            webView = null
        }

        // After the block above, this is always true.
        if (webView == null) {
            webView = WebView(this)
            webView!!.webViewClient = WebViewClient()
            webView!!.webChromeClient = WebChromeClient()
            webView!!.loadUrl(AppConstants.changelogUrl)
        }


        updatesDialog.setView(webView)
        updatesDialog.setPositiveButton(getString(android.R.string.ok), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        updatesDialog.show()
    }

    /**
     * Intents that reach the running activity take the same path as the launch intent. setIntent
     * is not called, so getIntent keeps returning the original one.
     */
    override fun onNewIntent(intent: Intent) {
        handleIntent(intent)
    }

    /**
     * The "abrir" extra picks the action: -1 opens Alertas, -2 opens ConfigGerais, and a positive
     * value is a Texto id. getInt returns 0 when the key is missing, so an intent without it does
     * nothing here.
     */
    private fun handleIntent(receivedIntent: Intent?) {
        // Makes sure an instance exists before the Texto query below.
        if (realm == null) {
            realm = Realm.getDefaultInstance()
        }

        Log.d("NewIntent", "openTextoByShortcutIntent $receivedIntent")
        this.pendingIntent = receivedIntent
        if (pendingIntent != null) {
            val extra = pendingIntent!!.extras
            // The extras replace fragmentArguments even when no branch below acts on them.
            this.fragmentArguments = extra
            if (fragmentArguments != null) {
                if (fragmentArguments!!.getInt("abrir") == -1) {
                    this.startActivity(Intent(this, Alertas::class.java))
                } else if (fragmentArguments!!.getInt("abrir") == -2) {
                    this.startActivity(Intent(this, ConfigGerais::class.java))
                } else if (fragmentArguments!!.getInt("abrir") > 0) {
                    Log.d("NewIntent", "NewIntent>0 " + fragmentArguments!!.getInt("abrir"))
                    // The id opens only when a Texto with that id also has ativo equal to 1.
                    // Otherwise the activity stays on its current screen.
                    val texto = realm!!.where(Texto::class.java).equalTo("ativo", 1).equalTo("id", fragmentArguments!!.getInt("abrir")).findFirst()

                    if (texto != null && texto.isValid) {
                        // The reader opens first, then finish() removes this activity from the
                        // back stack.
                        TextoFileHelper.openLawReader(this, fragmentArguments!!.getInt("abrir"))
                        finish()
                    }
                }
            }
        }
    }

    /**
     * "recentes" and "entrada" build a fragment directly. Any other name selects the drawer item
     * with the same text. If the drawer is null or no item matches, no fragment is committed.
     */
    private fun openSection(sectionTitle: String) {
        if ("recentes" == sectionTitle) {
            val args = Bundle()
            title = "Recentes"
            args.putString("categoria", "recentes")
            currentFragment = TextListFragment()
            currentFragment!!.arguments = args
            showCurrentFragment()
        } else if ("entrada" == sectionTitle) {
            title = "Bem Vindo(a)"
            currentFragment = TextListFragment().apply { arguments = Bundle().apply { putString("categoria", "") } }
            showCurrentFragment()
        } else if (drawer != null) {
            // Primary and secondary items, the ones the drawer listener saves, are compared by their
            // text. The first match wins and the scan stops there.
            for (i in 0 until drawer!!.drawerItems.size) {

                val item = drawer!!.drawerItems.get(i)

                if (item is PrimaryDrawerItem || item is SecondaryDrawerItem) {
                    if (sectionTitle == item.name.toString()) {
                        // The true argument fires the drawer's click listener, so the title,
                        // fragment and saved section are set there, just as for a tap.
                        drawer!!.setSelection(drawer!!.drawerItems.get(i), true)
                        return
                    }
                }
            }
        }
    }

    /**
     * Runs from onCreate and again on CategoriesChangedEvent. It reads its preferences each time,
     * so switching between the hidden, custom and default bars takes effect on the next rebuild.
     */
    fun setupBottomNavigation() {
        bottomNavigation = findViewById(R.id.bottom_navigation)
        bottomNavigation!!.removeAllItems()

        // setupBottomNavigation runs again on CategoriesChangedEvent. Clearing here keeps tabs from being
        // appended twice.
        bottomNavItems.clear()

        // A hidden bar gets no tabs, no listener and none of the color settings below.
        if (Preferences.isQuickBarHidden(this) == true) {
            bottomNavigation!!.visibility = View.GONE
        } else {

            if (Preferences.isQuickBarCustomCategories(this) == true) {
                bottomNavItems.add(com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem("Todos", R.drawable.icone_todos_os_textos))
                categories = ActiveEntryQueries.findActiveOrderedByOrdem(realm!!)
                for (i in 0 until categories!!.size) {
                    if (i > 2) {
                        break

                    }
                    bottomNavItems.add(com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem(categories!![i].titulo, R.drawable.ic_categoria))
                }

                bottomNavigation!!.addItems(bottomNavItems)

                bottomNavigation!!.setOnTabSelectedListener(object : AHBottomNavigation.OnTabSelectedListener {
                    override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
                        // Categories are re-queried on each tap. Tab position p is read as
                        // categories[p - 1], so this relies on the same ordering by ordem that the
                        // tab labels were built from.
                        categories = ActiveEntryQueries.findActiveOrderedByOrdem(realm!!)
                        fragmentArguments = Bundle()

                        if (position == 0) {
                            fragmentArguments!!.putString("categoria", "")
                            currentFragment = TextListFragment()
                            currentFragment!!.arguments = fragmentArguments
                            title = "Todos os Textos"
                            Preferences.setLastFragment(this@MainActivity, "Todos os Textos")

                        } else {

                            if (categories != null && categories!![position - 1] != null) {

                                title = categories!![position - 1].titulo
                                fragmentArguments!!.putString("categoria", categories!![position - 1].categoria)
                                currentFragment = TextListFragment()
                                currentFragment!!.arguments = fragmentArguments
                                title = categories!![position - 1].titulo

                                // Saving the titulo lets openSection find the matching item under
                                // "Minhas Categorias" on the next start.
                                Preferences.setLastFragment(this@MainActivity, categories!![position - 1].titulo)

                            }
                        }

                        showCurrentFragment()
                        return true
                    }
                })

            } else {

                // Default bar: Ajuda, Favoritos and Recentes, plus a fourth Pro tab when PRO is
                // not enabled. Positions 0 to 3 in the listener below follow this order.
                bottomNavItems.add(com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem("Ajuda", R.drawable.ic_ajuda))
                bottomNavItems.add(com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem("Favoritos", R.drawable.ic_favorite))
                bottomNavItems.add(com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem("Recentes", R.drawable.ic_recents_bottom_menu))
                if (!VersaoPRO.isProEnabled(this)) {
                    bottomNavItems.add(com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem("Pro", R.drawable.ic_pro))
                    bottomNavigation!!.setCurrentItem(3)
                }
                bottomNavigation!!.addItems(bottomNavItems)

                bottomNavigation!!.setOnTabSelectedListener(object : AHBottomNavigation.OnTabSelectedListener {
                    override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
                        // Ajuda asks for confirmation and then starts the tutorial by showing the
                        // full list with TUTORIAL_FIRST_TIME set.
                        if (position == 0) {
                            AlertDialog.Builder(this@MainActivity)
                                    .setMessage("Você poderá alterar as opções da barra abaixo indo em: 'Menu Lateral -> Configurações-> Ajustes Gerais'. \n\nDeseja realmente iniciar o tutorial? ")
                                    .setPositiveButton("Continuar", object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface, which: Int) {
                                            // commit() writes TUTORIAL_FIRST_TIME synchronously
                                            // before the list fragment is shown. The TutorialFinishedEvent
                                            // handler is what sets it back to false.
                                            this@MainActivity.getSharedPreferences(PreferenceKey.PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putBoolean(PreferenceKey.TUTORIAL_FIRST_TIME.value, true).commit()
                                            val args = Bundle()
                                            args.putString("categoria", "")
                                            args.putString("titulo", "Todos os Textos")
                                            currentFragment = TextListFragment()
                                            currentFragment!!.arguments = args
                                            showCurrentFragment()
                                            Preferences.setLastFragment(this@MainActivity, "Todos os Textos")
                                        }
                                    })
                                    .setNeutralButton("Fechar", null)
                                    .show()

                        } else if (position == 1) {
                            // Goes through openSection, which selects the drawer's "Favoritos"
                            // item and lets the drawer listener set the title and saved section.
                            openSection("Favoritos")

                        } else if (position == 2) {
                            // Does the same as openSection("recentes"), and also saves "recentes"
                            // so the next start restores this list.
                            val args = Bundle()
                            title = "Recentes"
                            args.putString("categoria", "recentes")
                            currentFragment = TextListFragment()
                            currentFragment!!.arguments = args
                            showCurrentFragment()
                            Preferences.setLastFragment(this@MainActivity, "recentes")

                        } else if (position == 3) {
                            // The Pro tab only shows a dialog. The current fragment stays as it
                            // is.
                            VersaoPRO.showExclusiveFeatureDialog(this@MainActivity)
                        }

                        return true
                    }
                })

            }


            // Only a visible bar gets these colors. The accent is resolved from the theme's
            // colorPrimary attribute by getThemeColor.
            bottomNavigation!!.setDefaultBackgroundColor(Color.parseColor("#FFFFFF"))
            bottomNavigation!!.setAccentColor(getThemeColor(R.attr.colorPrimary))
            bottomNavigation!!.setColored(false)


        }
    }

    /**
     * Runs again after sign-in, sign-out and CategoriesChangedEvent. The header, the profile item and every
     * item list are rebuilt each time.
     */
    fun setupDrawer() {

        // An open drawer is closed before a new one replaces it.
        if (drawer != null) {
            if (drawer!!.isDrawerOpen) {
                drawer!!.closeDrawer()
            }
        }


        // Tapping the header's selection area starts the permission and sign-in flow in
        // requestContactsPermission.
        headerBuilder = AccountHeaderBuilder().withActivity(this)
                .withSelectionListEnabledForSingleProfile(false)
                .withTranslucentStatusBar(true)
                .withOnAccountHeaderSelectionViewClickListener(object : com.mikepenz.materialdrawer.AccountHeader.OnAccountHeaderSelectionViewClickListener {
                    override fun onClick(view: View, profile: com.mikepenz.materialdrawer.model.interfaces.IProfile<*>): Boolean {
                        requestContactsPermission()

                        return false
                    }
                })




        // Stores the chosen theme in AppUtils.currentTheme. Only the night and default theme ids
        // set a header background; any other id leaves the builder's own default.
        AppUtils.currentTheme = Preferences.getTheme(this)

        when (AppUtils.currentTheme) {
            R.id.radiobutton_thema_noturno -> {
                Log.d("TemaSelecionadoHeader", "NOTURNO")
                headerBuilder!!.withHeaderBackground(R.drawable.header_background_noturno)
            }
            R.id.radiobutton_thema_padrao -> {
                Log.d("TemaSelecionadoHeader", "PADRAO")
                headerBuilder!!.withHeaderBackground(R.drawable.header_background_padrao)
            }

        }

        accountHeader = headerBuilder!!.build()


        // A stored user email means signed in. Then the profile shows the stored name, email and
        // photo. Otherwise a placeholder prompts the user to pick an account.
        val user = Preferences.getUserEmail(this)
        if (user != null) {
            // The global drawer image loader ignores the uri it is given and always loads the
            // stored user photo through Picasso. cancel stops pending Picasso requests for the
            // view.
            com.mikepenz.materialdrawer.util.DrawerImageLoader.init(object : com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader() {
                override fun cancel(imageView: ImageView) {
                    Picasso.with(imageView.context).cancelRequest(imageView)
                }

                override fun set(imageView: ImageView, uri: Uri, placeholder: Drawable) {
                    Picasso.with(imageView.context).load(Preferences.getUserPhoto(this@MainActivity)).placeholder(placeholder).into(imageView)
                }
            })
            profileItem = ProfileDrawerItem().withName(Preferences.getUserName(this)).withEmail(Preferences.getUserEmail(this)).withIcon(Preferences.getUserPhoto(this))
        } else {
            profileItem = ProfileDrawerItem().withName("Selecione uma conta").withEmail("Clique aqui").withIcon(R.drawable.user_profile)
        }


        // The header gets exactly one profile on each rebuild.
        if (accountHeader != null) {
            accountHeader!!.addProfiles(profileItem!!)
        }


        // The header is passed with false as its second argument, and the click listener below
        // dispatches on the clicked item's visible name.
        drawer = DrawerBuilder().withActivity(this)
                .withToolbar(toolbar!!)
                .withAccountHeader(accountHeader!!, false)
                .withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                    override fun onItemClick(view: View?, position: Int, drawerItem: com.mikepenz.materialdrawer.model.interfaces.IDrawerItem<*, *>): Boolean {

                        // Branches compare the item's display text, so renaming an item in the
                        // lists below means changing the matching branch and any name saved in
                        // preferences.
                        var sectionName = ""


                        val args = Bundle()

                        // Expandable group headers and dividers fall through to return false
                        // without any action here.
                        if (drawerItem is PrimaryDrawerItem || drawerItem is SecondaryDrawerItem) {

                            if (drawerItem is PrimaryDrawerItem) {
                                sectionName = drawerItem.name.toString()
                            } else if (drawerItem is SecondaryDrawerItem) {
                                sectionName = drawerItem.name.toString()
                            }

                            // List branches share one pattern: set the title, put that section's
                            // categoria key in the arguments, make a new TextListFragment and save
                            // the section name for openSection.
                            if (sectionName == "Todos os Textos") {
                                title = "Todos os Textos"
                                args.putString("categoria", "")
                                currentFragment = TextListFragment()
                                currentFragment!!.arguments = args
                                Preferences.setLastFragment(this@MainActivity, sectionName)

                            } else if (sectionName == "Instagram") {
                                // The social and contact branches open outside screens or dialogs
                                // and leave currentFragment as it was. The check below then
                                // commits that same fragment again.
                                AppUtils.openInstagram(this@MainActivity)
                            } else if (sectionName == "Facebook") {
                                AppUtils.openFacebook(this@MainActivity)
                            } else if (sectionName == "Gerenciador de Leis") {
                                // "Gerenciador de Leis" is not added to any list in setupDrawer,
                                // so this branch only runs if such an item appears.
                                AlertDialog.Builder(this@MainActivity)
                                        .setMessage("O planalto alterou a forma de acesso à legislação, a atualização de várias leis ao tempo está sendo reformulada para se adequar às mudanças.\n\nEm breve estará disponível novamente")
                                        .setPositiveButton("Fechar", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                                        .show()
                            } else if (sectionName == "Baixados") {

                                title = "Baixados"
                                // Here, and in the branches below, the categoria key differs from
                                // the display name, for example "Códigos" maps to "cat_cod".
                                args.putString("categoria", "baixados")
                                currentFragment = TextListFragment()
                                currentFragment!!.arguments = args
                                Preferences.setLastFragment(this@MainActivity, sectionName)

                            } else if (sectionName == "Outros") {

                                title = "Outros"
                                args.putString("categoria", "cat_outros")
                                currentFragment = TextListFragment()
                                currentFragment!!.arguments = args
                                Preferences.setLastFragment(this@MainActivity, sectionName)

                            } else if (sectionName == "Leis Ocultadas") {

                                Log.d("Menu", "Leis Ocultadas")
                                title = "Leis Ocultadas"
                                args.putString("categoria", "Leis Ocultadas")
                                currentFragment = TextListFragment()
                                currentFragment!!.arguments = args
                                Preferences.setLastFragment(this@MainActivity, sectionName)

                            } else if (sectionName == "Códigos") {

                                title = "Códigos"
                                args.putString("categoria", "cat_cod")
                                currentFragment = TextListFragment()
                                currentFragment!!.arguments = args
                                Preferences.setLastFragment(this@MainActivity, sectionName)

                            } else if (sectionName == "Constituições") {
                                title = "Constituições"
                                args.putString("categoria", "cat_const")
                                currentFragment = TextListFragment()
                                currentFragment!!.arguments = args
                                Preferences.setLastFragment(this@MainActivity, sectionName)

                            } else if (sectionName == "Estatutos") {
                                title = "Estatutos"
                                args.putString("categoria", "cat_est")
                                currentFragment = TextListFragment()
                                currentFragment!!.arguments = args
                                Preferences.setLastFragment(this@MainActivity, sectionName)

                            } else if (sectionName == "Decretos") {

                                title = "Decretos"
                                args.putString("categoria", "cat_decl")
                                currentFragment = TextListFragment()
                                currentFragment!!.arguments = args
                                Preferences.setLastFragment(this@MainActivity, sectionName)
                            } else if (sectionName == "Propostas e EC") {

                                title = "Propostas e EC"
                                args.putString("categoria", "cat_propec")
                                currentFragment = TextListFragment()
                                currentFragment!!.arguments = args
                                Preferences.setLastFragment(this@MainActivity, sectionName)
                            } else if (sectionName == "Leis Complementares") {

                                title = "Leis Complementares"
                                args.putString("categoria", "cat_leisc")
                                currentFragment = TextListFragment()
                                currentFragment!!.arguments = args
                                Preferences.setLastFragment(this@MainActivity, sectionName)
                            } else if (sectionName == "Leis Ordinárias") {

                                title = "Leis Ordinárias"
                                args.putString("categoria", "cat_leisord")
                                currentFragment = TextListFragment()
                                currentFragment!!.arguments = args
                                Preferences.setLastFragment(this@MainActivity, sectionName)
                            } else if (sectionName == "Leis Delegadas") {

                                title = "Leis Delegadas"
                                args.putString("categoria", "cat_leisd")
                                currentFragment = TextListFragment()
                                currentFragment!!.arguments = args
                                Preferences.setLastFragment(this@MainActivity, sectionName)

                            } else if (sectionName == "Medidas Provisórias") {

                                title = "Medidas Provisórias"
                                args.putString("categoria", "cat_medp")
                                currentFragment = TextListFragment()
                                currentFragment!!.arguments = args
                                Preferences.setLastFragment(this@MainActivity, sectionName)
                            } else if (sectionName == "Resoluções") {

                                title = "Resoluções"
                                args.putString("categoria", "cat_res")
                                currentFragment = TextListFragment()
                                currentFragment!!.arguments = args
                                Preferences.setLastFragment(this@MainActivity, sectionName)
                            } else if (sectionName == "Orientações") {

                                title = "Orientações"
                                args.putString("categoria", "cat_orientacoes")
                                currentFragment = TextListFragment()
                                currentFragment!!.arguments = args
                                Preferences.setLastFragment(this@MainActivity, sectionName)
                            } else if (sectionName == "Súmulas") {

                                title = "Súmulas"
                                args.putString("categoria", "cat_sum")
                                currentFragment = TextListFragment()
                                currentFragment!!.arguments = args
                                Preferences.setLastFragment(this@MainActivity, sectionName)
                            } else if (sectionName == "Favoritos") {

                                title = "Favoritos"
                                args.putString("categoria", "favoritos")
                                currentFragment = TextListFragment()
                                currentFragment!!.arguments = args
                                Preferences.setLastFragment(this@MainActivity, sectionName)


                            } else if (sectionName == "Meus Textos") {

                                title = "Meus Textos"
                                args.putString("categoria", "meustextos")
                                currentFragment = TextListFragment()
                                currentFragment!!.arguments = args
                                Preferences.setLastFragment(this@MainActivity, sectionName)
                            } else if (sectionName == "Vers\u00e3o PRO") {

                                VersaoPRO.showExclusiveFeatureDialog(this@MainActivity)
                            } else if (sectionName == "Configurações") {

                                title = "Configurações"
                                // Settings is not a TextListFragment, so search text typed while
                                // it is shown is not forwarded anywhere.
                                currentFragment = Configuracoes()
                                Preferences.setLastFragment(this@MainActivity, sectionName)
                            } else if (sectionName == "Editar Categorias") {

                                title = "Editar Categorias"
                                currentFragment = EditCategoriesFragment()
                                // backupSettings is never assigned in this class, so the fragment
                                // receives null here.
                                currentFragment!!.onDataLoaded(backupSettings)
                                Preferences.setLastFragment(this@MainActivity, sectionName)
                            } else if (sectionName == "Avaliar App") {
                                AppUtils.openPlayStore(this@MainActivity)
                            } else if (sectionName == "Compartilhar") {
                                AppUtils.shareApp(this@MainActivity)
                            } else if (sectionName == "Contato") {
                                AppUtils.sendEmail(this@MainActivity, "[Contato] Digite aqui o motivo", "Digite aqui a mensagem que deseja enviar")
                            } else if (sectionName == "Alertas") {
                                openAlertasScreen()
                            } else if (sectionName == "Histórico de Atualizações") {
                                showUpdateHistoryDialog()
                            } else {
                                // Reached only by items added from categories under "Minhas
                                // Categorias". The only SecondaryDrawerItem built in this class,
                                // "Editar Categorias", is handled above, so the cast holds for
                                // items built here. The tag set in setupDrawer gives the categoria
                                // value.
                                sectionName = (drawerItem as PrimaryDrawerItem).name.toString()
                                title = sectionName
                                args.putString("categoria", drawerItem.tag.toString())
                                currentFragment = TextListFragment()
                                currentFragment!!.arguments = args
                                Preferences.setLastFragment(this@MainActivity, sectionName)
                            }



                            // One commit covers every branch that assigned a fragment.
                            if (currentFragment != null) {
                                showCurrentFragment()
                            }


                        }

                        // Returning false leaves the drawer's default handling of the click in
                        // place.
                        return false
                    }

                })
                .build()



// The three top-level items sit above the groups. "Favoritos" is the one the bottom bar's second
// tab selects through openSection.
drawer!!.addItem(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Todos os Textos").withIcon(R.drawable.ic_todos_os_textos))
drawer!!.addItem(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Favoritos").withIcon(R.drawable.ic_favorite))
drawer!!.addItem(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Meus Textos").withIcon(R.drawable.icon_pessoa_gravata_black))


// Each group's expanded state is stored under its own key ("minhascategorias" here) and read back
// on the next rebuild. The group itself is not selectable.
val categoriesMainItem = ExpandableDrawerItem().withName("Minhas Categorias").withIsExpanded(Preferences.isExpandable(this, "minhascategorias")).withSelectable(false).withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
    override fun onItemClick(view: View?, position: Int, drawerItem: com.mikepenz.materialdrawer.model.interfaces.IDrawerItem<*, *>): Boolean {
        Preferences.setExpandable(this@MainActivity, "minhascategorias", drawerItem.isExpanded)
        return false
    }
})


categoryDrawerItems.clear()
categoryDrawerItems.add(SecondaryDrawerItem().withIconTintingEnabled(true).withName("Editar Categorias").withIcon(R.drawable.ic_gerenciar_categorias))
// Categories are re-queried on each rebuild, so CategoriesChangedEvent picks up renames, reorders
// and removals.
categories = ActiveEntryQueries.findActiveOrderedByOrdem(realm!!)

// the category value is stored as the item's tag (withTag), which the drawer listener reads back
for (i in categories!!.indices) {
    // Each category item's name is its titulo, which is also the name the custom bottom tabs save
    // for openSection.
    categoryDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName(categories!![i].titulo).withTag(categories!![i].categoria).withIcon(R.drawable.ic_categoria))
}

categoriesMainItem?.withSubItems(this.categoryDrawerItems)



// The group is added after its sub-items are attached, so a group stored as expanded has its
// children ready for the loop at the end.
drawer!!.addItem(categoriesMainItem)



// The fixed lists are cleared before refilling because this method runs many times on the same
// activity.
mainDrawerItems.clear()

val mainCategories = ExpandableDrawerItem().withName("Categorias Principais").withIsExpanded(Preferences.isExpandable(this, "categoriasprincipais")).withSelectable(false).withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
    override fun onItemClick(view: View?, position: Int, drawerItem: com.mikepenz.materialdrawer.model.interfaces.IDrawerItem<*, *>): Boolean {
        Preferences.setExpandable(this@MainActivity, "categoriasprincipais", drawerItem.isExpanded)
        return false
    }
})

// "Baixados" and the category names below must match the listener's branches text for text.
mainDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Baixados").withIcon(R.drawable.ic_download))

mainDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Constituições").withIcon(R.drawable.ic_categoria_padrao))

mainDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Códigos").withIcon(R.drawable.ic_categoria_padrao))

mainDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Estatutos").withIcon(R.drawable.ic_categoria_padrao))

mainDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Propostas e EC").withIcon(R.drawable.ic_categoria_padrao))

mainDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Leis Complementares").withIcon(R.drawable.ic_categoria_padrao))

mainDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Leis Ordinárias").withIcon(R.drawable.ic_categoria_padrao))

mainDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Leis Delegadas").withIcon(R.drawable.ic_categoria_padrao))

mainDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Medidas Provisórias").withIcon(R.drawable.ic_categoria_padrao))

mainDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Decretos").withIcon(R.drawable.ic_categoria_padrao))

mainDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Resoluções").withIcon(R.drawable.ic_categoria_padrao))

mainDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Orientações").withIcon(R.drawable.ic_categoria_padrao))

mainDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Súmulas").withIcon(R.drawable.ic_categoria_padrao))

mainDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Outros").withIcon(R.drawable.ic_categoria_padrao))

// Uses the "Leis Ocultadas" text itself as its categoria value in the listener.
mainDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Leis Ocultadas").withIcon(R.drawable.ic_eye_notvisible))

mainCategories.withSubItems(mainDrawerItems)

drawer!!.addItem(mainCategories)


// Stored under the key "socialecontato", the same way as the other groups.
val socialMain = ExpandableDrawerItem().withName("Social & Contato").withIsExpanded(Preferences.isExpandable(this, "socialecontato")).withSelectable(false).withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
    override fun onItemClick(view: View?, position: Int, drawerItem: com.mikepenz.materialdrawer.model.interfaces.IDrawerItem<*, *>): Boolean {
        Preferences.setExpandable(this@MainActivity, "socialecontato", drawerItem.isExpanded)
        return false
    }
})
socialDrawerItems.clear()
// These entries are not selectable, so the highlighted item stays on the section that is showing.
socialDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Avaliar App").withIcon(R.drawable.ic_rate_app).withSelectable(false))
socialDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Compartilhar").withIcon(R.drawable.ic_compartilhar).withSelectable(false))
socialDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Contato").withIcon(R.drawable.ic_gmail).withSelectable(false))
socialDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Instagram").withIcon(R.drawable.ic_instagram).withSelectable(false))
socialDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Facebook").withIcon(R.drawable.ic_facebook).withSelectable(false))
// A divider closes the group visually. The listener ignores it because it is neither a primary nor
// a secondary item.
socialDrawerItems.add(DividerDrawerItem())

socialMain.withSubItems(socialDrawerItems)
drawer!!.addItem(socialMain)

val advancedMain = ExpandableDrawerItem().withName("Avançado").withIsExpanded(Preferences.isExpandable(this, "avancado")).withSelectable(false).withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
    override fun onItemClick(view: View?, position: Int, drawerItem: com.mikepenz.materialdrawer.model.interfaces.IDrawerItem<*, *>): Boolean {
        Preferences.setExpandable(this@MainActivity, "avancado", drawerItem.isExpanded)
        return false
    }
})
advancedDrawerItems.clear()


// Only "Configurações" is selectable in this group. The others open a dialog, another activity or
// an update history.
advancedDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Configurações").withIcon(R.drawable.ic_engrenagem_configuracoes))
advancedDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Versão PRO").withIcon(R.drawable.ic_pro).withSelectable(false))
advancedDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Alertas").withIcon(R.drawable.ic_alert).withSelectable(false))
advancedDrawerItems.add(PrimaryDrawerItem().withIconTintingEnabled(true).withName("Histórico de Atualizações").withIcon(R.drawable.ic_log_changelog).withSelectable(false))

advancedMain.withSubItems(advancedDrawerItems)

drawer!!.addItem(advancedMain)

// A group added as expanded comes in without its rows: each one is opened through the adapter.
var position = 0
// The flag is cleared first so expand treats the group as collapsed and inserts its sub-items
// right after it. itemCount then grows, and the loop walks past those inserted rows, which are not
// groups.
while (position < drawer!!.adapter.itemCount) {
    val group = drawer!!.adapter.getItem(position)
    if (group is ExpandableDrawerItem && group.isExpanded) {
        group.withIsExpanded(false)
        drawer!!.expandableExtension.expand(position)
    }
    position++
}

}

override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
}

/**
 * The drawer toggles on each press. Trace: with the drawer closed, the first press opens it and
 * sets the flag. A second press within 3000 ms finds it open, closes it and calls finishAffinity.
 * With the drawer open, two presses close it, then reopen it and call super.onBackPressed.
 */
override fun onBackPressed() {
    // The keyboard is hidden first, whichever branch runs.
    val currentFocus = currentFocus
    if (currentFocus != null) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
    }

    if (drawer!!.isDrawerOpen) {
        drawer!!.closeDrawer()


        if (backPressedOnce) {
            finishAffinity()
        } else {
            Snackbar.make(findViewById(R.id.content), "Pressione novamente para sair", Snackbar.LENGTH_LONG).show()
            backPressedOnce = true
            // Each press that sets the flag posts its own reset on the main thread after 3000 ms.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    backPressedOnce = false
                }
            }, 3000)
        }

    } else {
        drawer!!.openDrawer()


        if (backPressedOnce) {
            super.onBackPressed()
        } else {
            Snackbar.make(findViewById(R.id.content), "Pressione novamente para sair", Snackbar.LENGTH_LONG).show()
            backPressedOnce = true
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    backPressedOnce = false
                }
            }, 3000)
        }
    }


}

/**
 * Search text is forwarded to the current fragment on every change. Submit returns false, so
 * SearchView's default submit handling still runs with the searchable info set here.
 */
override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.mainactivity_menu, menu)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

        val item = menu.findItem(R.id.search)
        searchView = MenuItemCompat.getActionView(item) as android.support.v7.widget.SearchView

        if (searchView != null) {


            val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
            searchView!!.setSearchableInfo(searchManager.getSearchableInfo(componentName))
            searchView!!.setOnQueryTextListener(object : android.support.v7.widget.SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    // Only a TextListFragment gets the text. With settings or category editing
                    // shown, typing has no effect.
                    if (currentFragment != null && currentFragment is TextListFragment) {
                        currentFragment!!.onQueryChanged(newText)
                    }
                    return true
                }
            })

        }
    }

    return true
}

override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when {
        // The menu entry opens the same Alertas screen as the drawer item.
        item.itemId == R.id.main_activity_alertas_silenciosos -> {
            openAlertasScreen()
            return true
        }
        else -> return super.onOptionsItemSelected(item)
    }
}

/**
 * Requires currentFragment to be non-null. retainInstance keeps the instance across recreation so
 * onCreate can find it by the "fragmentRunning" tag. commit() is asynchronous and throws if it is
 * called after the state has been saved.
 */
private fun showCurrentFragment() {
    val transaction = supportFragmentManager.beginTransaction()
    currentFragment!!.retainInstance = true
    transaction.replace(R.id.fragment_main, currentFragment!!, "fragmentRunning")

    transaction.commit()
}

/**
 * A cancelled sign-in does nothing. On success the account is saved and greeted, the drawer is
 * rebuilt to show the profile, and an open settings fragment refreshes its user view. A failure
 * only rebuilds the drawer.
 */
override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == GOOGLE_SIGN_IN_REQUEST) {
        if (resultCode != Activity.RESULT_CANCELED) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            if (result.isSuccess) {
                val account = result.signInAccount
                Preferences.saveUser(this, account)
                Snackbar.make(findViewById(R.id.content), "Olá, " + account!!.displayName!!, Snackbar.LENGTH_LONG).show()

                setupDrawer()

                Log.d("Token", "idToken recebido: " + (account.idToken != null))

                if (currentFragment != null) {
                    if (currentFragment is Configuracoes) {
                        val settingsFragment = currentFragment as Configuracoes
                        settingsFragment.refreshUserView()
                    }
                }

            } else {
                setupDrawer()
            }
        }
    }
}


/**
 * Trace: no network shows a connection error. Without the permission, the library asks for it. If
 * it is granted, the callback calls this method again, now isGranted is true and signIn runs. If
 * the permission lands in the askagain list, a dialog that cannot be cancelled offers the app
 * settings screen.
 */
fun requestContactsPermission() {
    if (isNetworkAvailable == true) {
        this.contactsPermissionGranted = PermissionUtils.isGranted(this, PermissionEnum.READ_CONTACTS)
        if (this.contactsPermissionGranted) {
            signIn()
        } else {

            PermissionManager.with(this)
                    .permission(PermissionEnum.READ_CONTACTS)
                    .askagain(true)
                    .askagainCallback(object : AskagainCallback {
                        override fun showRequestPermission(response: AskagainCallback.UserResponse) {
                            // Answers the library's ask-again prompt with true each time it is
                            // raised.
                            response.result(true)
                        }
                    })
                    .callback(object : FullCallback {
                        override fun result(granted: ArrayList<PermissionEnum>, denied: ArrayList<PermissionEnum>, askagain: ArrayList<PermissionEnum>, unable: ArrayList<PermissionEnum>) {
                            if (askagain.size > 0) {
                                AlertDialog.Builder(this@MainActivity)
                                        .setTitle("Permissão")
                                        .setCancelable(false)
                                        .setMessage("É necessário liberar a permissão de 'Contatos' para que o GoogleDrive tenha acesso à sua conta, sem ela não será possível realizar o backup")
                                        .setPositiveButton("Continuar", object : DialogInterface.OnClickListener {
                                            override fun onClick(dialog: DialogInterface, which: Int) {
                                                // The package of R is com.talrofen.vademecum, the
                                                // app's own package.
                                                PermissionUtils.openApplicationSettings(this@MainActivity, R::class.java.`package`.name)
                                            }
                                        }).show()
                            }

                            if (granted.size > 0) {
                                requestContactsPermission()
                            }
                        }
                    }).ask()

        }
    } else {
        DialogHelper.showConnectionError(this)
    }

}

/**
 * A connected client first drops its default account and reconnects, then the sign-in intent is
 * started. The result comes back in onActivityResult under GOOGLE_SIGN_IN_REQUEST.
 */
fun signIn() {
    if (googleApiClient != null) {
        if (googleApiClient!!.isConnected == true) {
            googleApiClient!!.clearDefaultAccountAndReconnect()
        }
    }

    val signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient)
    startActivityForResult(signInIntent, GOOGLE_SIGN_IN_REQUEST)
}

/**
 * Clears the client's default account if connected, passes null to saveUser, and then rebuilds the
 * drawer header from whatever user values the preferences now hold.
 */
fun signOut() {
    if (googleApiClient != null) {
        if (googleApiClient!!.isConnected == true) {
            googleApiClient!!.clearDefaultAccountAndReconnect()
        }
    }

    Preferences.saveUser(this, null)
    setupDrawer()
    if (currentFragment != null) {
        if (currentFragment is Configuracoes) {
            val settingsFragment = currentFragment as Configuracoes
            settingsFragment.refreshUserView()
        }
    }

}

/**
 * Compares class names of the running services. Integer.MAX_VALUE asks for the whole list with no
 * cap.
 */
private fun isServiceRunning(serviceClass: Class<*>): Boolean {
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
        if (serviceClass.name == service.service.className) {
            return true
        }
    }
    return false
}

/**
 * Realm is reopened here only when the field is null. onDestroy closes it but does not set it to
 * null.
 */
override fun onResume() {
    EventBusHelper.register(this)
    if (realm == null) {
        realm = Realm.getDefaultInstance()
    }
    super.onResume()
}

override fun onPause() {
    super.onPause()
    // Unregistering in onPause means events sent while the activity is paused or stopped are not
    // received.
    EventBusHelper.unregister(this)
}

override fun onStart() {
    super.onStart()
    EventBusHelper.register(this)
}

override fun onStop() {
    super.onStop()
    EventBusHelper.unregister(this)
}

/**
 * The permission library gets the results here, and that is what invokes the callbacks set in
 * requestContactsPermission.
 */
override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    PermissionManager.handleResult(requestCode, permissions, grantResults)
}

/**
 * Closes this activity's instance, and only if it is still open.
 */
override fun onDestroy() {
    EventBusHelper.unregister(this)
    if (realm != null) {
        if (!realm!!.isClosed) {
            realm!!.close()
        }
    }

    super.onDestroy()
}

private fun openAlertasScreen() {

    this.startActivity(Intent(this, Alertas::class.java))
}

/**
 * Resolves a theme attribute such as colorPrimary to a color. It returns 0 if the attribute is
 * absent, and recycles the TypedArray before returning.
 */
fun getThemeColor(colorAttr: Int): Int {
    val colorAttrs = intArrayOf(colorAttr)
    val ta = theme.obtainStyledAttributes(colorAttrs)
    val color = ta.getColor(0, 0)
    ta.recycle()
    return color
}

/**
 * A login event runs the permission and sign-in chain. A logout event runs signOut.
 */
@Subscribe
fun onEvent(event: LoginEvent) {
    Log.d("Connnnnect", "" + event.loggedIn + "  ")
    if (event.loggedIn) {
        requestContactsPermission()
    } else {
        signOut()
    }
}


/**
 * Rebuilds the drawer and then the bottom bar, so both re-query categories and reapply their
 * settings.
 */
@Subscribe
fun onEvent(event: CategoriesChangedEvent) {
    setupDrawer()
    setupBottomNavigation()
}


/**
 * Marks the tutorial as done, then points a tooltip at the toolbar's second child, but only if
 * that child exists.
 */
@Subscribe
fun onEvent(event: TutorialFinishedEvent) {
    val settings = getSharedPreferences(PreferenceKey.PREFERENCE_NAME.value, Context.MODE_PRIVATE)
    val editor = settings.edit()
    editor.putBoolean(PreferenceKey.TUTORIAL_FIRST_TIME.value, false).commit()


    if (toolbar != null) {
        if (toolbar!!.getChildAt(1) != null) {
            // The tooltip appears after 500 ms, becomes active after 4000 ms, closes on touch
            // inside or outside, and closes by itself after a 4000 ms timeout.
            it.sephiroth.android.library.tooltip.Tooltip.make(this, it.sephiroth.android.library.tooltip.Tooltip.Builder(101).anchor(toolbar!!.getChildAt(1), it.sephiroth.android.library.tooltip.Tooltip.Gravity.BOTTOM).closePolicy(it.sephiroth.android.library.tooltip.Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 4000.toLong()).activateDelay(4000.toLong()).showDelay(500.toLong()).text("Clique para abrir/fechar o menu").maxWidth(500).withArrow(true).withOverlay(true).floatingAnimation(it.sephiroth.android.library.tooltip.Tooltip.AnimationBuilder.DEFAULT).build()).show()
        }
    }
}


/**
 * Intentionally empty; this screen shows no update progress.
 */
override fun onUpdateProgress(total: String, posicao: String, mensagem: String) {

}

/**
 * Intentionally empty; this screen shows nothing when an update starts.
 */
override fun onUpdateStarted() {

}

/**
 * Any code other than SyncTask.STATUS_SUCCESS leaves the stored update time unchanged.
 */
override fun onUpdateFinished(code: Int, result: String) {
    if (code == SyncTask.STATUS_SUCCESS) {
        val settings = getSharedPreferences(PreferenceKey.PREFERENCE_NAME.value, Context.MODE_PRIVATE)
        settings.edit().putLong(PreferenceKey.LAST_DATABASE_UPDATE.value, System.currentTimeMillis()).apply()
    }
}


/**
 * Nothing is shown when the content view is missing. Otherwise the new Snackbar replaces the
 * stored one and is shown.
 */
override fun showMessage(mensagem: String, duracao: Int) {
    if (findViewById<View>(R.id.content) != null) {
        // duracao is passed as the Snackbar duration.
        snackbar = Snackbar.make(findViewById(R.id.content), mensagem, duracao)
        snackbar!!.show()
    }
}
}
