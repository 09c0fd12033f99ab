/*
 * Lists the keys for stored settings as enum constants, each carrying its string in the public
 * value field. The constant's name and its value differ in most cases, so value, not name(), gives
 * the string. For example, proversionstate yields "state" and FIRT_RUN yields
 * "primeiravezrodando".
 */
package com.talrofen.vademecum.preferences;

public enum PreferenceKey {

    PREFERENCE_NAME("settings"),
    KEEP_SCREEN_ON("keepscreenon"),
    MULTIPLAS_ABAS("aberturadevariasabas"),
    proversionstate("state"),
    DEFAULT_REALM_PATH("defaultrealmpath"),
    backup3g4g("backup3g4g"),
    BACKUP_AUTOMATICO_TEMPO("backupautomaticotempo"),
    ESCONDER_ABAS("saveesconderabas"),
    RECUPERAR_ABAS("saverecuperacaoabas"),
    SAVE_LEIS("saveopenedleis"),

    DRIVE_ACCOUNT("driveaccount"),
    SCROLL_Y("scrolly"),
    FONT_ZOOM("fontzoom"),
    FIRT_RUN("primeiravezrodando"),
    LAST_FRAGMENT("lastfragmentsaved"),
    BACKUP_RESTORED("restoredbackup"),
    PRIMEIRO_ACESSO("primeiroacesso"),

    USUARIO_NAME("loginusuarionome"),
    USUARIO_EMAIL("loginusuarioemail"),
    USUARIO_TOKEN("usuariotoken"),
    USUARIO_AUTHCODE("usuarioauthcode"),
    USUARIO_IMAGEBASE64("usuarioimagebase64"),
    LAST_COR_FUNDO("lastcorfundo"),
    LAST_COR_LETRA("lastcorletra"),
    TELA_ACESA("mantaintelaacesa"),
    /**
     * Separate from proversionstate, whose value is "state", so the two constants name different
     * strings.
     */
    PRO_VERSION("isPROVersion"),
    ACAO("acaonomomento"),

    EXPANDED_MINHAS_CATEGORIAS_STATE("expandedMinhasCategoriasState"),
    EXPANDED_CATEGORIAS_PRINCIPAIS("expandedCategoriasPrincipais"),
    EXPANDED_SOCIAL_E_CONTATO("expandedSocialEContato"),
    ENABLED_HISTORICO("isHistoricoEnabled"),
    ENABLED_TELAATIVA("isTelaAtivaEnabled"),
    ENABLED_MODOTURBO("isModoTurboEnabled"),
    ENABLED_ABAS("isAbasEnabled"),

    /**
     * These values differ from those of USUARIO_NAME and USUARIO_EMAIL, so the two groups name
     * different entries.
     */
    USER_NAME("userNAME"),
    USER_EMAIL("userEMAIL"),
    USER_PHOTO("userPHOTO"),

    AUTOMATIC_BACKUP_TIME("automaticBACKUPTIME"),
    LINKS_CLICAVEIS("linksCLICAVEIS"),
    IS_FROM_BACKUP("isFROMBACKUP"),

    TUTORIAL_FIRST_TIME("isFirstTimeTutorial"),
    LAST_DATABASE_UPDATE("lastDATABASEUPDATE"),
    TUTORIAL_FIRST_TIME_LEITURA("firstTimeLeitura"),
    ALERT_FULLSCREEN_TIMES("alertFullScreenExit"),
    TUTORIAL_FIRST_TIME_EDICAO("firstTimeEdicao"),
    ENABLED_BARRARAPIDA_OCULTA("barrarapidaoculta"),
    ENABLED_ALERTAS_SILENCIOSOS("alertasSilenciosos"),
    ENABLED_ALERTAS_DISABLED("alertasDisabled"),
    TEMA_SELECIONADO("temaselecionadoid"),
    WEBVIEW_LAST_PERCENTAGE("WEBVIEW_LAST_PERCENTAGE"),
    LAST_VERSION_SAVED("lastversionSaved"),

    BARRA_RAPIDA_CUSTOM_CATEGORIAS("barrarapidacustomcategorias"),
    /**
     * The value ends in an underscore, so text appended to it reads as expandable_ followed by
     * that text rather than running together.
     */
    EXPANDABLE_PREFIX("expandable_"    ),
    LAST_SCROLLY_POSITION("lastscrollyposition"),
    LAST_DATABASE_VERSION("lastdatabaseversion"),
    LAST_DATABSE_CHECK_DATE("lastdatabaseversioncheck"),

    PROPAGANDA_LAST_TIME_SHOWED("propagandalasttimeshowed"),
    ADS_COUNT_TO_SHOW("adscounttoshow"),
    ADS_LAST_TIME_SHOWED("adslasttimeshowed");

    /**
     * Public and not final, so any code can reassign it. Since each constant exists once per
     * process, such a change is seen everywhere that constant is used.
     */
    public String value;

    /**
     * Runs once per constant when the enum class is initialised; enum constructors are implicitly
     * private.
     */
    PreferenceKey(final String value) {
        this.value = value;
    }

}
