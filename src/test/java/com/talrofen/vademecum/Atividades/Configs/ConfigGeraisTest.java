/*
 * Robolectric tests for the general settings screen that click its switches and theme picker, then
 * read the results back from the app's private shared preferences through prefs(). Each test
 * builds a new activity with setupActivity, so the only state that carries between screens is what
 * was written to preferences or recorded as a purchase. The PRO case records a purchase and
 * revalidates it, then idles the main looper before it creates the activity, so the screen already
 * sees PRO when it binds its switches.
 */
package com.talrofen.vademecum.Atividades.Configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.Switch;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.talrofen.vademecum.Atividades.VersaoPRO;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.Utils.PreferencesHelper;
import com.talrofen.vademecum.preferences.PreferenceKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigGeraisTest {

    /**
     * Opens the same preferences file the activity writes to, so the assertions see the values the
     * click handlers stored without going through the helper.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PreferenceKey.PREFERENCE_NAME.value, Context.MODE_PRIVATE);
    }

    @Test
    public void eachFreeSwitchStoresItsPreference() {
        // setupActivity runs create, start and resume, so the views are bound and their listeners
        // attached before any click.
        ConfigGerais activity = Robolectric.setupActivity(ConfigGerais.class);
        ((Switch) activity.findViewById(R.id.switch_barrarapida_telaprincipal)).performClick();
        ((Switch) activity.findViewById(R.id.switch_notificacoes_silenciosas_telaprincipal)).performClick();
        ((Switch) activity.findViewById(R.id.switch_notificacoes_desativadas_telaprincipal)).performClick();
        // The default of false means each assertion passes only if the click really stored true; a
        // missing key fails.
        assertTrue(prefs().getBoolean(PreferenceKey.ENABLED_BARRARAPIDA_OCULTA.value, false));
        assertTrue(prefs().getBoolean(PreferenceKey.ENABLED_ALERTAS_SILENCIOSOS.value, false));
        assertTrue(prefs().getBoolean(PreferenceKey.ENABLED_ALERTAS_DISABLED.value, false));
        // After the three clicks, these two switches are expected to be disabled, so this test
        // also checks how the switches depend on one another.
        assertFalse(activity.findViewById(R.id.switch_mostrar_barrarapida_minhascategorias).isEnabled());
        assertFalse(activity.findViewById(R.id.switch_notificacoes_silenciosas_telaprincipal).isEnabled());
    }

    @Test
    public void myCategoriesBarWithoutProShowsTheDialogAndStoresNothing() {
        ConfigGerais activity = Robolectric.setupActivity(ConfigGerais.class);
        Switch myCategories = activity.findViewById(R.id.switch_mostrar_barrarapida_minhascategorias);
        myCategories.performClick();
        // Without PRO the click is undone and one dialog is shown; contains() checks that the key
        // was never written at all, not merely written as false.
        assertFalse(myCategories.isChecked());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(prefs().contains(PreferenceKey.BARRA_RAPIDA_CUSTOM_CATEGORIAS.value));
    }

    @Test
    public void myCategoriesBarWithProIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        // The idle after revalidation runs the main-looper work that revalidation posts, so PRO
        // status is settled before the activity reads it at creation.
        IInAppBillingService.addPurchase(context, "sku_talrofen_assinatura_anual_21_99");
        VersaoPRO.revalidateProPurchase(context);
        shadowOf(Looper.getMainLooper()).idle();
        ConfigGerais activity = Robolectric.setupActivity(ConfigGerais.class);
        ((Switch) activity.findViewById(R.id.switch_mostrar_barrarapida_minhascategorias)).performClick();
        assertTrue(PreferencesHelper.isQuickBarCustomCategories(activity));
    }

    @Test
    public void theChosenThemeIsStoredAndAppliedOnTheNextScreen() {
        ConfigGerais activity = Robolectric.setupActivity(ConfigGerais.class);
        activity.findViewById(R.id.linearlayout_config_gerais_thema_select).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.radiobutton_thema_noturno).performClick();
        assertFalse(picker.isShowing());
        // The stored theme is the resource id of the radio button picked, and the same click also
        // dismisses the picker.
        assertEquals(R.id.radiobutton_thema_noturno, PreferencesHelper.getTheme(activity));

        // A second activity reads the stored theme at creation; both its label and its resolved
        // colorPrimary must match the night theme.
        ConfigGerais next = Robolectric.setupActivity(ConfigGerais.class);
        assertEquals("Leitura Noturna", ((TextView) next.findViewById(R.id.textview_tema_escolhido)).getText().toString());
        TypedValue primary = new TypedValue();
        // Passing true makes resolveAttribute follow references, so primary.data holds the final
        // colour value to compare.
        next.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(next.getResources().getColor(R.color.colorPrimaryNoturno), primary.data);
    }
}
