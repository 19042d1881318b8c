package com.garrovo.my2c2psdk.callback;

import com.garrovo.my2c2psdk.utils.CardMasker;

/**
 * Callback that receives the outcome of a validation.
 * 
 */
public interface ValidationCallback {
	/**
	 * Receives the validation outcome for a card.
	 */
	void onResponse(CardMasker.PaymentChannel result);
}
