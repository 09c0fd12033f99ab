/*
 * The package-private constructor means only code in this package can create a Purchase.
 */
package com.talrofen.vademecum.error;

/**
 * Uma compra que a loja confirmou ao fim do fluxo de compra; quem a recebe só vê que existe.
 */
public class Purchase {

    Purchase() {
    }
}
