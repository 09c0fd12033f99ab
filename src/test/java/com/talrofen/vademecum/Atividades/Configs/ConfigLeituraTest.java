/*
 * Robolectric tests for the reading settings screen that separate the free keep-screen-on switch
 * from the three PRO-only switches. Without PRO, each PRO switch reverts, shows one dialog and
 * writes nothing; with a purchase recorded and revalidated before the activity starts, the same
 * clicks are stored and no dialog appears. Results are read straight from the app's shared
 * preferences.
 */
package com.talrofen.vademecum.Atividades.Configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Switch;

import com.android.vending.billing.IInAppBillingService;
import com.talrofen.vademecum.Atividades.VersaoPRO;
import com.talrofen.vademecum.R;
import com.talrofen.vademecum.preferences.PreferenceKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigLeituraTest {

    /**
     * Both PRO tests iterate this same array, so the order of clicks matches the expected dialog
     * count.
     */
    private final int[] proSwitches = {R.id.switch_historico_leitura, R.id.switch_abas_leitura, R.id.switch_links_clicaveis};

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PreferenceKey.PREFERENCE_NAME.value, Context.MODE_PRIVATE);
    }

    @Test
    public void keepScreenOnIsStoredWithoutPro() {
        ConfigLeitura activity = Robolectric.setupActivity(ConfigLeitura.class);
        Switch keepOn = activity.findViewById(R.id.switch_telaativa_leitura);
        // The switch starts checked; using true as the getBoolean default means the assertion
        // passes only if the click really stored false.
        assertTrue(keepOn.isChecked());
        keepOn.performClick();
        assertFalse(prefs().getBoolean(PreferenceKey.ENABLED_TELAATIVA.value, true));
    }

    @Test
    public void withoutProEachProSwitchShowsTheDialogOnceAndStoresNothing() {
        ConfigLeitura activity = Robolectric.setupActivity(ConfigLeitura.class);
        for (int i = 0; i < proSwitches.length; i++) {
            Switch proSwitch = activity.findViewById(proSwitches[i]);
            proSwitch.performClick();
            assertFalse(proSwitch.isChecked());
            // Comparing against i + 1 checks that each click adds exactly one dialog, with none
            // skipped or doubled.
            assertEquals(i + 1, ShadowDialog.getShownDialogs().size());
        }
        assertFalse(prefs().contains(PreferenceKey.ENABLED_HISTORICO.value));
        assertFalse(prefs().contains(PreferenceKey.ENABLED_ABAS.value));
        assertFalse(prefs().contains(PreferenceKey.LINKS_CLICAVEIS.value));
    }

    @Test
    public void withProEachProSwitchStoresItsPreference() {
        Context context = RuntimeEnvironment.getApplication();
        IInAppBillingService.addPurchase(context, "talrofen_pagamento_unico_2016");
        VersaoPRO.revalidateProPurchase(context);
        // The idle runs the work posted by revalidation, so the switches are unlocked when the
        // activity binds them.
        shadowOf(Looper.getMainLooper()).idle();
        ConfigLeitura activity = Robolectric.setupActivity(ConfigLeitura.class);
        for (int id : proSwitches) {
            ((Switch) activity.findViewById(id)).performClick();
        }
        // The opposite defaults show that history and tabs start on and links start off, so one
        // click each flips them.
        assertFalse(prefs().getBoolean(PreferenceKey.ENABLED_HISTORICO.value, true));
        assertFalse(prefs().getBoolean(PreferenceKey.ENABLED_ABAS.value, true));
        assertTrue(prefs().getBoolean(PreferenceKey.LINKS_CLICAVEIS.value, false));
        assertTrue(VersaoPRO.isProEnabled(activity));
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }
}
