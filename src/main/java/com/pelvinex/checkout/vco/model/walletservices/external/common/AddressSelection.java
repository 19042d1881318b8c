/*
 * Extends PaymentInstrumentUpdateData with an account-number string, which is stored and returned
 * as given, with no checks.
 */
package com.pelvinex.checkout.vco.model.walletservices.external.common;

public final class AddressSelection extends PaymentInstrumentUpdateData {

    private String accountNumber;

    public final String getAccountNumber() {
        return accountNumber;
    }

    public final void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
