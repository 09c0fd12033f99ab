/*
 * Covers VersaoPRO from the dialog that offers it through plan choice, terms and the purchase
 * result. It also covers the stored PRO flag that isProEnabled reads and revalidateProPurchase
 * rewrites from the purchases IInAppBillingService holds. Each test starts from the screen as the
 * offer dialog's positive button opens it. IInAppBillingService.addPurchase puts a purchase in
 * place before a screen or a revalidation reads it.
 */
package com.talrofen.vademecum.Atividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.talrofen.vademecum.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The purchase screen reached from the "Recurso Exclusivo" dialog, against the unpaid billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VersaoPROTest {

    /**
     * The screen opened in the setup, built from the exact intent the offer dialog started.
     */
    private VersaoPRO screen;

    @Before
    public void openFromExclusiveFeatureDialog() {
        // A bare AppCompatActivity serves as host, so the offer dialog is tested apart from
        // anything MainActivity does.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VersaoPRO.showExclusiveFeatureDialog(host);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Recurso Exclusivo", text(offer, android.support.v7.appcompat.R.id.alertTitle));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        screen = Robolectric.buildActivity(VersaoPRO.class, started).setup().get();
        idle();
    }

    private static void idle() {
        // Runs only what is already due on the main looper, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Taps the monthly plan's buy button and gives back the terms dialog it opens.
     */
    private Dialog chooseMonthlyPlan() {
        screen.findViewById(R.id.button_pro_plano_mensal_comprar).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertEquals("Plano Mensal", text(terms, R.id.textview_comprar_aceitartermos_titulo));
        return terms;
    }

    @Test
    public void showsThePlansAndNoPurchase() {
        assertEquals(View.GONE, screen.findViewById(R.id.linearlayout_versaopro_ja_comprada).getVisibility());
    }

    @Test
    public void aPurchaseTheStoreHoldsShowsTheScreenAsBought() {
        // The purchase is added before a new screen is created, which reads it on start and shows
        // the bought block.
        IInAppBillingService.addPurchase(screen, "sku_talrofen_assinatura_semanal_0_99");
        VersaoPRO bought = Robolectric.buildActivity(VersaoPRO.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, bought.findViewById(R.id.linearlayout_versaopro_ja_comprada).getVisibility());
        assertTrue(VersaoPRO.isProEnabled(bought));
    }

    @Test
    public void aPlanWithTheTermsTickedEndsUnpaidWithTheErrorDialog() {
        // With the terms accepted the purchase goes ahead and fails as unavailable: the terms
        // dialog closes, an error dialog ends with that message and the flag stays off.
        Dialog terms = chooseMonthlyPlan();
        ((CheckBox) terms.findViewById(R.id.checkbox_comprar_aceitartermos)).setChecked(true);
        terms.findViewById(R.id.button_comprar_aceitar_prosseguir).performClick();
        idle();

        assertFalse(terms.isShowing());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Erro", text(error, android.support.v7.appcompat.R.id.alertTitle));
        assertTrue(text(error, android.R.id.message).endsWith("Item indisponível para compra"));
        assertFalse(VersaoPRO.isProEnabled(screen));
    }

    @Test
    public void theTermsUntickedStopThePurchase() {
        // Without ticking the box, proceeding leaves the terms dialog open and shows a dialog
        // asking for the terms to be accepted.
        Dialog terms = chooseMonthlyPlan();
        terms.findViewById(R.id.button_comprar_aceitar_prosseguir).performClick();
        idle();

        assertTrue(terms.isShowing());
        assertEquals("Para efetuar a compra, os termos de serviços devem estar aceitos",
                text(ShadowDialog.getLatestDialog(), android.R.id.message));
    }

    @Test
    public void revalidationFollowsThePurchasesTheStoreHolds() {
        Context context = RuntimeEnvironment.getApplication();
        // Revalidation overwrites the stored flag both ways: with no purchase, a flag set by hand
        // is turned off, and once an annual subscription is held it is turned on again.
        VersaoPRO.setProEnabled(context, true);
        VersaoPRO.revalidateProPurchase(context);
        idle();
        assertFalse(VersaoPRO.isProEnabled(context));

        IInAppBillingService.addPurchase(context, "sku_talrofen_assinatura_anual_21_99");
        VersaoPRO.revalidateProPurchase(context);
        idle();
        assertTrue(VersaoPRO.isProEnabled(context));
    }
}
