/*
 * Wraps the store's in-app billing service for one-time "inapp" products, and startSetup must run
 * first because it creates the service that the other calls use. queryInventoryAsync reads the
 * account's owned SKUs into an Inventory. launchPurchaseFlow opens the store's buy screen and
 * remembers the request code and listener until the activity result is passed to
 * handleActivityResult, which matches the code and reports the outcome once. Every outcome reaches
 * a listener as an ErrorInfo built from a store response code and its describe() text.
 */
package com.talrofen.vademecum.error;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversa com o serviço de compras da loja (versão 3 da API): configuração, compras da conta e
 * fluxo de compra. Os códigos de resposta são os da loja; describe() os traduz.
 */
public class BillingErrors {

    /**
     * Only the success code is public, so callers outside the package can compare ErrorInfo
     * responses against it.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * This code is forced whenever the activity result is RESULT_CANCELED, whatever the data says.
     */
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    /**
     * Code 6 is the fallback for missing result data, bad purchase JSON, or a buy screen that
     * fails to start.
     */
    static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    /**
     * Billing API version sent on every service call.
     */
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Bundle and Intent keys read from the service replies and from the purchase result.
     */
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(ErrorInfo result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(ErrorInfo result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(ErrorInfo result, Purchase info);
    }

    private final Context context;
    /**
     * Null until startSetup runs; the query and purchase methods call it directly.
     */
    private IInAppBillingService service;
    /**
     * Holds -1 until a purchase flow starts, and only results carrying the stored code are
     * accepted.
     */
    private int purchaseRequestCode = -1;
    /**
     * Set only while a buy screen is pending, and cleared before the listener is notified so that
     * a result is delivered once.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * key is the store's public key for the purchase signatures; the store here signs nothing,
     * so it is not checked.
     */
    public BillingErrors(Context context, String key) {
        // The application context is kept so that this helper does not hold the passed activity or
        // any other short-lived context.
        this.context = context.getApplicationContext();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Creates the service and asks whether in-app billing is supported; the answer goes to the
        // listener synchronously, inside this call.
        service = new IInAppBillingService(context);
        int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
        listener.onIabSetupFinished(new ErrorInfo(response, describe(response)));
    }

    /**
     * The answer reaches the listener on the main thread, after the caller returns.
     */
    public void queryInventoryAsync(boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null continuation token is passed, so a single getPurchases call is made.
                Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
                int response = owned.getInt(RESPONSE_CODE);
                Inventory inventory = null;
                // On any non-OK code the inventory stays null, so listeners must check the result
                // first; on success the owned SKU list fills the set and duplicates collapse.
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    inventory = new Inventory();
                    inventory.skus.addAll(owned.getStringArrayList(RESPONSE_INAPP_ITEM_LIST));
                }
                listener.onQueryInventoryFinished(new ErrorInfo(response, describe(response)), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) {
        // Asks the service for a buy intent that carries the caller's payload.
        Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
        int response = buy.getInt(RESPONSE_CODE);
        // A refused buy intent is reported at once and no state is stored, so a later activity
        // result for this request code is ignored.
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new ErrorInfo(response, describe(response)), null);
            return;
        }
        // Code and listener are stored before the screen starts, because the result only arrives
        // later through handleActivityResult.
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        PendingIntent buyIntent = buy.getParcelable(RESPONSE_BUY_INTENT);
        try {
            // Uses an empty fill-in Intent with zero flag masks, flag values and extra flags.
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // If the screen cannot start, the stored listener is dropped so no later result is
            // matched to it, and the caller receives error 6.
            purchaseListener = null;
            listener.onIabPurchaseFinished(new ErrorInfo(BILLING_RESPONSE_RESULT_ERROR, describe(BILLING_RESPONSE_RESULT_ERROR)), null);
        }
    }

    /**
     * Returns false when the result is not the purchase flow's, so the activity handles it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks are needed: the code must match the pending flow, and a null listener means
        // the flow has already been reported.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        // The listener is copied and then cleared, so a repeated result with the same code returns
        // false instead of notifying twice.
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        // Null data counts as error 6, and a missing RESPONSE_CODE extra counts as OK. For
        // example, data with no extras and RESULT_OK gives 0, and then the absent purchase data
        // fails the JSON step and becomes 6.
        int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        // A canceled activity overrides every earlier value, including the error set for null
        // data.
        if (resultCode == Activity.RESULT_CANCELED) {
            response = BILLING_RESPONSE_RESULT_USER_CANCELED;
        }
        Purchase purchase = null;
        if (response == BILLING_RESPONSE_RESULT_OK) {
            // Only the presence of a productId string is checked, and the resulting Purchase
            // carries none of the data.
            try {
                // The store's purchase data must name the product bought.
                new JSONObject(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA)).getString("productId");
                purchase = new Purchase();
            } catch (JSONException | NullPointerException e) {
                // Malformed or absent purchase data downgrades the result to error 6 and leaves no
                // purchase.
                response = BILLING_RESPONSE_RESULT_ERROR;
            }
        }
        listener.onIabPurchaseFinished(new ErrorInfo(response, describe(response)), purchase);
        // Returns true even for an error outcome, meaning the result belonged to this flow and has
        // been handled.
        return true;
    }

    /**
     * Maps store codes 0 to 8 to Portuguese messages, and any other value, negatives included,
     * gets a generic message with the number: 9 gives "Erro desconhecido (9)".
     */
    public static String describe(int response) {
        switch (response) {
            case 0: return "OK";
            case 1: return "Compra cancelada pelo usuário";
            case 2: return "Serviço indisponível, verifique a conexão";
            case 3: return "Sistema de compras indisponível neste dispositivo";
            case 4: return "Item indisponível para compra";
            case 5: return "Erro do desenvolvedor";
            case 6: return "Erro na compra";
            case 7: return "Item já comprado";
            case 8: return "Item não comprado";
            default: return "Erro desconhecido (" + response + ")";
        }
    }
}
