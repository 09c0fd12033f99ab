package com.talrofen.vademecum.error;

import java.util.HashMap;
import java.util.Map;

/**
 * As compras que a loja informou para esta conta, por SKU.
 */
public class Inventory {

    final Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }
}
