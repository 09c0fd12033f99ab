// Stand-in for the Play Store's in-app billing service, which has no host here: it answers unpaid.
package com.android.vending.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Billing is supported, the account owns nothing and no item is for sale, so every purchase flow
 * ends without a purchase. Only a test's own call to addPurchase gives the account a purchase.
 */
public class IInAppBillingService {

    private static final String STORE = "billing_stand_in";

    private final SharedPreferences owned;

    public IInAppBillingService(Context context) {
        owned = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    /**
     * Ignores its arguments and returns only RESPONSE_CODE 0 and the item list, the keys
     * addPurchase stored; Google Play's service also returns purchase data and signature lists.
     */
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>(owned.getAll().keySet());
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        return bundle;
    }

    /** Answers 4, item unavailable: nothing is sold here. */
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 4);
        return bundle;
    }

    /** For tests only: the account owns sku from now on. */
    public static void addPurchase(Context context, String sku) {
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit()
                .putBoolean(sku, true).commit();
    }
}
