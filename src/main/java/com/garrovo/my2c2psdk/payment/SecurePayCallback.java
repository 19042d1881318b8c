/*
 * Handles a secure-pay request whose reply only supplies data for the actual payment. The "raw"
 * string is passed to createPaymentLoader, and loader 1 is restarted with it.
 */
package com.garrovo.my2c2psdk.payment;

import android.content.Context;
import android.support.v4.content.Loader;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.connections.PaymentLoader;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class SecurePayCallback extends PaymentLoader.Callbacks {
    private BaseFragment paymentFragment;
    SecurePayCallback(BaseFragment paymentFragment, Context context, Map params, String url) {
        super(context, params, url, true);
        this.paymentFragment = paymentFragment;
    }

    @Override
    public final void handleResult(Loader<JSONObject> loader, JSONObject result) {
        // There is no loader cleanup or handler message here. The loader is removed in onSuccess
        // instead and is left in place on error.
        super.handleResult(loader, result);
    }

    @Override
    public final void onSuccess(PaymentLoader loader, JSONObject content) {
        // Removed before the reply is read, so the loader goes even when the JSON lacks raw.
        paymentFragment.getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
        try {
            // getString throws when raw is absent, and that is reported as an invalid securePay
            // reply.
            String rawData = content.getString("raw");
            paymentFragment.getActivity().getSupportLoaderManager().restartLoader(1, null,
                    paymentFragment.createPaymentLoader(rawData));
        } catch (JSONException e) {
            paymentFragment.forwardResult("501", "Invalid securePay json", null);
            e.printStackTrace();
        } catch (Exception ex) {
            paymentFragment.forwardResult("501", ex.getMessage(), null);
        }
    }

    @Override
    public final void onError(JSONObject error) {
        paymentFragment.forwardResult("501", paymentFragment.getResources().getString(R.string.my2c2pSDK_err_connection), error);
    }
}
