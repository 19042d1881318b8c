/*
 * Handles the merchant-detail request for My3DSActivity. On success it Base64-decodes and decrypts
 * the merchantDetailRes field, parses the JSON into MerchantInfo with Gson, and builds the
 * activity's payment options from it. A missing field, a non-000 result code or any exception ends
 * the activity through finishWithError, with 501 as the default code. After each result, the
 * loader is destroyed by its id and the activity's handler receives message 1.
 */
package com.garrovo.my2c2psdk.cores;

import android.content.Context;
import android.support.v4.content.Loader;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.connections.PayloadCipher;
import com.garrovo.my2c2psdk.connections.PaymentLoader;
import com.garrovo.my2c2psdk.model.MerchantInfo;
import com.garrovo.my2c2psdk.model.MerchantPaymentOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

import org.json.JSONObject;
import org.spongycastle.util.encoders.Base64;

final class MerchantLoaderCallback
        extends PaymentLoader.Callbacks
{
    My3DSActivity activity;


    MerchantLoaderCallback(My3DSActivity activity, Context context, Map params, String url)
    {
        super(context, params, url, false);
        this.activity = activity;
    }


    /**
     * Destroys the loader by its id after super.handleResult, then sends message 1.
     */
    @Override
    public final void handleResult(Loader<JSONObject> loader, JSONObject result)
    {
        super.handleResult(loader, result);
        activity.getSupportLoaderManager().destroyLoader(loader.getId());

        activity.messageHandler.sendEmptyMessage(1);
    }


    @Override
    public final void onSuccess(PaymentLoader loader, JSONObject result)
    {
        try
        {
            if (result.has("merchantDetailRes"))
            {
                // The field arrives as Base64 text and is decoded before decryption.
                String merchantDetail = PayloadCipher.decryptWithConfigKey(activity, Base64.decode(result.getString("merchantDetailRes")));

                Gson gson = new GsonBuilder().create();
                activity.merchantInfo = ((MerchantInfo) gson.fromJson(merchantDetail, MerchantInfo.class));
                if (activity.merchantInfo != null)
                {
                    String errCode;
                    String errDesc;
                    // Only result code 000 counts as success. Any other code, including null, goes
                    // to the error path below.
                    if ("000".equals(activity.merchantInfo.getResCode()))
                    {
                        try
                        {
                            // A missing mobile payment or Samsung Pay section leaves an empty
                            // service id. Any exception here is ignored so that setup still goes
                            // on.
                            activity.paymentRequest.samsungPayServiceId = ((activity.merchantInfo.getMobilePaymentInfo() == null) || (activity.merchantInfo.getMobilePaymentInfo().getSamsungPayInfo() == null) ?
                                    "" : activity.merchantInfo.getMobilePaymentInfo().getSamsungPayInfo().getServiceId());
                        }
                        catch (Exception ignored) {}
                        // PaymentTypeListener reaches back to the activity through this callback's
                        // activity field once payment types are loaded.
                        activity.merchantPaymentOption = new MerchantPaymentOption(activity, activity.merchantInfo, activity.paymentRequest, new PaymentTypeListener(this));

                        // Keeps the request's existing promotion when the merchant has no payment
                        // section.
                        activity.paymentRequest.promotion = ((activity.merchantInfo.getPayment() == null) ? activity.paymentRequest.promotion : activity.merchantInfo.getPayment().getPromotion());


                        // Message 0 is sent only on this success path.
                        activity.messageHandler.sendEmptyMessage(0);
                        return;
                    }
                    // A non-000 response ends with its own code and description, falling back to
                    // 501 and a fixed message when either is null.
                    errCode = activity.merchantInfo.getResCode() != null ? activity.merchantInfo.getResCode() : "501";
                    errDesc = activity.merchantInfo.getResDesc() != null ? activity.merchantInfo.getResDesc() : "Merchent details is null";
                    activity.finishWithError(errCode, errDesc, null);
                    return;
                }
                // Gson returned null, for example for an empty decrypted payload.
                activity.finishWithError("501", "Merchent details is null", null);
                return;
            }
            activity.finishWithError("501", "Merchent details not found", null);
            return;
        }
        catch (Exception e)
        {
            // Any exception in the block, whether from decoding, decryption, Gson or the setup
            // steps, ends with 501 and "Invalid json".
            activity.finishWithError("501", "Invalid json", null);
        }
    }


    @Override
    public final void onError(JSONObject result)
    {
        // Connection errors use the localized connection message and pass the raw result object
        // along.
        activity.finishWithError("501", activity.getResources().getString(R.string.my2c2pSDK_err_connection), result);
    }
}
