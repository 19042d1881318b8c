/*
 * Hands payment types loaded for the merchant to the payment options fragment of the My3DSActivity
 * held by its MerchantLoaderCallback, passing false as the second argument.
 */
package com.garrovo.my2c2psdk.cores;

import com.garrovo.my2c2psdk.callback.PaymentTypesCallback;
import com.garrovo.my2c2psdk.model.PaymentTypeInfo;

import java.util.ArrayList;

final class PaymentTypeListener
        implements PaymentTypesCallback
{
    private MerchantLoaderCallback merchantLoader;


    PaymentTypeListener(MerchantLoaderCallback merchantLoader)
    {
        this.merchantLoader = merchantLoader;
    }


    @Override
    public final void onPaymentTypesLoaded(ArrayList<PaymentTypeInfo> paymentTypes)
    {
        merchantLoader.activity.paymentOptionsFragment.setPaymentTypes(paymentTypes, false);
    }
}
