package com.talrofen.vademecum.error;

/**
 * Uma compra informada pela loja: o SKU comprado e os dados que a loja devolveu.
 */
public class Purchase {

    final String sku;
    final String originalJson;

    Purchase(String sku, String originalJson) {
        this.sku = sku;
        this.originalJson = originalJson;
    }
}
