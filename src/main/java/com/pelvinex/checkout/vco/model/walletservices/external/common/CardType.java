/*
 * Card kinds, each holding the string that getValue returns. Some strings differ from the constant
 * name: for example, DEBIT_CREDIT gives "DEBIT/CREDIT".
 */
package com.pelvinex.checkout.vco.model.walletservices.external.common;

public enum CardType {

    CREDIT("CREDIT"),
    DEBIT("DEBIT"),
    CHARGE("CHARGE"),
    DEBIT_CREDIT("DEBIT/CREDIT"),
    PREPAID_VTM_ATM_ONLY("Prepaid VTM, ATM only"),
    NONE("NONE"),
    PREPAID("PREPAID"),
    DEFERRED_DEBIT("DEFERRED DEBIT");
    private final String value;

    private CardType(String v) {
        value = v;
    }

    final public String getValue() {
        return value;
    }
}
