/*
 * Static accessors that read and write one private SharedPreferences file named by
 * PREFERENCE_NAME, using key strings taken from the statically imported PreferenceKey constants
 * through their value field. Every method checks for a null context first: getters then return a
 * fixed fallback, and setters do nothing. Some keys are built per item by appending a text id or a
 * name to a base key, so one base key can hold many entries. Most setters write with commit, which
 * blocks the calling thread until the file is written. The ad counter and the two last-shown times
 * are written with apply instead, which does not wait for the disk write.
 */
package com.talrofen.vademecum.Utils;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.talrofen.vademecum.R;

import static com.talrofen.vademecum.preferences.PreferenceKey.*;

public class PreferencesHelper
{

    /**
     * An unset key reads "c1", but a null context yields "c7", so the two fallbacks differ.
     */
    public static String getLastBackgroundColor(Context context)
    {
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getString(LAST_COR_FUNDO.value,"c1");
        else
            return "c7";
    }

    /**
     * An unset key and a null context both give "c6".
     */
    public static String getLastLetterColor(Context context)
    {
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getString(LAST_COR_LETRA.value,"c6");
        else
            return "c6";
    }

    public static int getLastFontSize(Context context, int textoId)
    {
        // One size per text: textoId 3 reads key "lastfontsize3", defaulting to 100.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getInt("lastfontsize"+textoId,100);
        else
            return 100;
    }

    /**
     * Defaults to true, so the screen counts as kept on until false is stored under TELA_ACESA.
     */
    public static boolean isScreenKeptOn(Context context)
    {
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value,Context.MODE_PRIVATE).getBoolean(TELA_ACESA.value, true);
        else
            return true;
    }

    public static int getAction(Context context)
    {
        // Shares ACAO.value with setAction; reads 0 when unset.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getInt(ACAO.value,AcaoCodes.ACAO_NENHUMA);
        else
            return AcaoCodes.ACAO_NENHUMA;
    }

    /**
     * Gives the default label until setLastFragment stores another name.
     */
    public static String getLastFragment(Context context)
    {
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getString(LAST_FRAGMENT.value,"Todos os Textos");
        else
            return "Todos os Textos";
    }

    public static void setLastFragment(Context context, String fragment)
    {
        // Storing null through putString removes the key, so the next getLastFragment returns the
        // default label again.
        if(context != null)
            context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putString(LAST_FRAGMENT.value, fragment).commit();
    }

    public static void setExpandable(Context context, String name, boolean value)
    {
        // The key is EXPANDABLE_PREFIX.value followed by the name, so each name gets its own flag;
        // a null name appends the text "null".
        if(context != null)
            context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putBoolean(EXPANDABLE_PREFIX.value +name, value).commit();
    }

    public static boolean isExpandable(Context context, String name)
    {
        // Uses the same concatenated key as setExpandable and defaults to true, so a name that was
        // never saved counts as expandable.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getBoolean(EXPANDABLE_PREFIX.value +name,true);

        return true;
    }

    public static boolean isQuickBarHidden(Context context)
    {
        // False both when the key is unset and when there is no context.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value,Context.MODE_PRIVATE).getBoolean(ENABLED_BARRARAPIDA_OCULTA.value, false);

        return false;
    }

    public static boolean isSilentAlertsEnabled(Context context)
    {
        // Shares the ENABLED_ALERTAS_SILENCIOSOS key with setSilentAlertsEnabled and defaults to
        // false.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getBoolean(ENABLED_ALERTAS_SILENCIOSOS.value, false);

        return false;
    }

    public static void setSilentAlertsEnabled(Context context, boolean enabled)
    {
        // Commits at once, so a read made right after this call sees the new value.
        if(context != null)
            context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putBoolean(ENABLED_ALERTAS_SILENCIOSOS.value, enabled).commit();
    }

    public static boolean isAlertsDisabled(Context context)
    {
        // Defaults to false, so alerts count as enabled until setAlertsDisabled stores true.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getBoolean(ENABLED_ALERTAS_DISABLED.value,false);

        return false;
    }

    public static void setAlertsDisabled(Context context, boolean enabled)
    {
        if(context != null)
            context.getSharedPreferences(PREFERENCE_NAME.value,Context.MODE_PRIVATE).edit().putBoolean(ENABLED_ALERTAS_DISABLED.value, enabled).commit();
    }

    public static void setQuickBarCustomCategories(Context context, boolean enable)
    {
        // Pairs with isQuickBarCustomCategories, which reads false until this stores true.
        if(context != null)
            context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putBoolean(BARRA_RAPIDA_CUSTOM_CATEGORIAS.value, enable).commit();
    }

    public static boolean isQuickBarCustomCategories(Context context)
    {
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getBoolean(BARRA_RAPIDA_CUSTOM_CATEGORIAS.value, false);

        return false;
    }

    public static boolean isActiveTabScreenEnabled(Context context)
    {
        // An unset key reads true, but a null context returns false, unlike most getters here,
        // whose null-context value equals the stored default.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getBoolean(ENABLED_TELAATIVA.value,true);

        return false;
    }

    public static boolean isHistoryEnabled(Context context)
    {
        // Same split as isActiveTabScreenEnabled: true when the key is unset, false with no
        // context.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getBoolean(ENABLED_HISTORICO.value, true);

        return false;
    }

    public static boolean isTabsEnabled(Context context)
    {
        // True when the key is unset and false with no context, matching the two getters above.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getBoolean(ENABLED_ABAS.value,true);

        return false;
    }

    public static String getUserName(Context context)
    {
        // Null when no account was saved, or after saveUser ran with a null account.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getString(USER_NAME.value, null);

        return null;
    }

    public static String getUserEmail(Context context)
    {
        // Written and cleared together with the name and photo by saveUser.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getString(USER_EMAIL.value,null);

        return null;
    }

    public static String getUserPhoto(Context context)
    {
        // Holds the photo URL as text, written by saveUser through String.valueOf.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getString(USER_PHOTO.value,null);

        return null;
    }

    public static void saveUser(Context context, GoogleSignInAccount account)
    {
        // Each of the three fields goes through its own editor and commit, so there are three
        // separate blocking writes.
        if(context != null && account != null)
        {
            // A non-null account overwrites the name, email and photo together.
            context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putString(USER_NAME.value, account.getDisplayName()).commit();
            context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putString(USER_EMAIL.value, account.getEmail()).commit();
            context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putString(USER_PHOTO.value, String.valueOf(account.getPhotoUrl())).commit();
        }
        else if(context != null) {
            // A null account with a valid context removes all three keys, so the user getters
            // return null again.
            context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().remove(USER_NAME.value).commit();
            context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().remove(USER_EMAIL.value).commit();
            context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().remove(USER_PHOTO.value).commit();
        }
    }

    // INT
    public static int getAutomaticBackupTime(Context context)
    {
        // Returns 0 both when the key is unset and when there is no context;
        // setAutomaticBackupTime writes the same key.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getInt(AUTOMATIC_BACKUP_TIME.value,0);

        return 0;
    }

    public static void setAutomaticBackupTime(Context context, int time)
    {
        if(context != null)
            context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putInt(AUTOMATIC_BACKUP_TIME.value, time).commit();
    }

    public static boolean isClickableLinks(Context context)
    {
        // Links count as not clickable until setClickableLinks stores true.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getBoolean(LINKS_CLICAVEIS.value,false);

        return false;
    }

    public static void setClickableLinks(Context context, boolean clickable)
    {
        if(context != null)
            context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putBoolean(LINKS_CLICAVEIS.value, clickable).commit();
    }

    // LONG
    public static long getLastDatabaseUpdate(Context context)
    {
        // Returns 0 when no update time has been stored.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getLong(LAST_DATABASE_UPDATE.value, 0);

        return 0;
    }

    // Boolean
    public static boolean isFirstTimeTutorial(Context context)
    {
        // Each first-time tutorial flag starts as true and stays true until false is stored under
        // its key.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getBoolean(TUTORIAL_FIRST_TIME.value, true);

        return true;
    }

    public static boolean isFirstTimeReadingTutorial(Context context)
    {
        // Uses its own key, so it is independent of the general and editing tutorial flags.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getBoolean(TUTORIAL_FIRST_TIME_LEITURA.value, true);

        return true;
    }

    public static boolean isFirstTimeEditingTutorial(Context context)
    {
        // Reads the same key and default as isEditingTutorialPending, so the two always return the
        // same value.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getBoolean(TUTORIAL_FIRST_TIME_EDICAO.value, true);

        return true;
    }

    public static int getAlertFullscreenTimes(Context context)
    {
        // Counts from 0 when nothing has been stored.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getInt(ALERT_FULLSCREEN_TIMES.value, 0);

        return 0;
    }

    public static boolean isEditingTutorialPending(Context context)
    {
        // Same key and default as isFirstTimeEditingTutorial.
        if (context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getBoolean(TUTORIAL_FIRST_TIME_EDICAO.value, true);
        else
            return true;
    }

    /**
     * Stores a radio button resource id, not a name. TextoFileHelper.getThemeCss maps it to a
     * stylesheet and falls back to padrao.css when it matches none.
     */
    public static void setTheme(Context context, int radioButtonId)
    {
        if(context != null)
            context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putInt(TEMA_SELECIONADO.value, radioButtonId).commit();
    }

    public static int getTheme(Context context)
    {
        // An unset theme resolves to the id of the default-theme radio button, which getThemeCss
        // then maps like any stored id.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getInt(TEMA_SELECIONADO.value, R.id.radiobutton_thema_padrao);

        return R.id.radiobutton_thema_padrao;
    }

    public static void setLastVersionSaved(Context context, int lastVersion)
    {
        // Overwrites the previous value, so only the most recent version number is kept.
        if(context != null)
            context.getSharedPreferences(PREFERENCE_NAME.value,Context.MODE_PRIVATE).edit().putInt(LAST_VERSION_SAVED.value, lastVersion).commit();
    }

    public static int getLastVersionSaved(Context context)
    {
        // Returns 0 until setLastVersionSaved has run.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value,Context.MODE_PRIVATE).getInt(LAST_VERSION_SAVED.value, 0);

        return 0;
    }

    public static int getLastScrollPosition(Context context, int textoId)
    {
        // Keyed per text: textoId 42 reads LAST_SCROLLY_POSITION.value + "42"; texts never
        // saved start at 0.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getInt(LAST_SCROLLY_POSITION.value +textoId, 0);

        return 0;
    }

    /**
     * Argument order is scrollY before textoId, unlike the getter, which takes only textoId.
     */
    public static void setLastScrollPosition(Context context, int scrollY, int textoId)
    {
        if(context != null)
            context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putInt(LAST_SCROLLY_POSITION.value +textoId, scrollY).commit();
    }

    public static int getLastDatabaseVersion(Context context)
    {
        // Returns 0 when no database version has been stored.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getInt(LAST_DATABASE_VERSION.value, 0);
        return 0;
    }

    public static long getLastDatabaseCheckDate(Context context)
    {
        // Stored as a long, returning 0 when no check date exists.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getLong(LAST_DATABSE_CHECK_DATE.value, 0);

        return 0;
    }

    public static void setAction(Context context, int action)
    {
        // Overwrites any earlier action; getAction reads the same key.
        if(context != null)
            context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putInt(ACAO.value,action).commit();
    }

    public static int getAdsCountToShow(Context context) {
        // Counts from 0 on first use and again after resetAdsCount.
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getInt(ADS_COUNT_TO_SHOW.value, 0);
        return 0;
    }

    public static void incrementAdsCount(Context context) {
        if(context != null)
        {
            // Reads the current count through the getter and adds one, so a stored 2 becomes 3.
            int count = getAdsCountToShow(context) + 1;
            // apply updates the in-memory values at once, so a read right after this call sees the
            // new count even before the disk write finishes.
            context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putInt(ADS_COUNT_TO_SHOW.value, count).apply();
        }
    }

    public static void resetAdsCount(Context context) {
        if(context != null)
            context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putInt(ADS_COUNT_TO_SHOW.value, 0).apply();
    }

    public static long getAdsLastTimeShowed(Context context) {
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getLong(ADS_LAST_TIME_SHOWED.value, 0);
        return 0;
    }

    public static void setAdsLastTimeShowed(Context context, long timeMilliseconds) {
        if(context != null)
            context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putLong(ADS_LAST_TIME_SHOWED.value, timeMilliseconds).apply();
    }

    public static long getPropagandaLastTimeShowed(Context context) {
        if(context != null)
            return context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).getLong(PROPAGANDA_LAST_TIME_SHOWED.value, 0);
        return 0;
    }

    public static void setPropagandaLastTimeShowed(Context context, long timeMilliseconds) {
        if(context != null)
            context.getSharedPreferences(PREFERENCE_NAME.value, Context.MODE_PRIVATE).edit().putLong(PROPAGANDA_LAST_TIME_SHOWED.value, timeMilliseconds).apply();
    }

}
