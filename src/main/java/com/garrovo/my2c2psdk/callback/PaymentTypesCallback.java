/*
 * Callback interface that receives the list of payment type details once it has been loaded.
 */
package com.garrovo.my2c2psdk.callback;

import com.garrovo.my2c2psdk.model.PaymentTypeInfo;

import java.util.ArrayList;

public interface PaymentTypesCallback {
	void onPaymentTypesLoaded(ArrayList<PaymentTypeInfo> paymentTypes);
}
