/*
 * Holds owned SKUs in a set filled by the billing helper, and lookups are exact, case-sensitive
 * string matches.
 */
package com.talrofen.vademecum.error;

import java.util.HashSet;
import java.util.Set;

/**
 * As compras que a loja informou para esta conta, por SKU.
 */
public class Inventory {

    final Set<String> skus = new HashSet<>();

    public boolean hasPurchase(String sku) {
        return skus.contains(sku);
    }
}
