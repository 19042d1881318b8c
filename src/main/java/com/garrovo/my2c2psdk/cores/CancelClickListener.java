/*
 * Builds the result OTPActivity returns when the user taps its cancel button, then finishes that
 * activity. A ONE_TWO_THREE channel on a pay-with-123, generic slip or pay slip page, or with the
 * WEBPAY channel code, gets a response filled from the SDK request. Anything else gets a bare
 * canceled response.
 */
package com.garrovo.my2c2psdk.cores;

import android.content.Intent;
import android.view.View;

import com.garrovo.my2c2psdk.adapter.BankAdapter;

final class CancelClickListener
        implements View.OnClickListener
{
    private OTPActivity activity;


    CancelClickListener(OTPActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v)
    {
        int resCode;
        String resDesc;
        Intent serviceIntent = new Intent();
        My2c2pResponse sdkResponse = new My2c2pResponse();
        // WEBPAY qualifies by itself, with no page flag set, as long as the channel is
        // ONE_TWO_THREE.
        if ((activity.sdk.paymentChannel.equals(My2c2pSDK.PaymentChannel.ONE_TWO_THREE)) && ((activity.isPayWith123Page) || (activity.isGenericSlipPage) || (activity.isPaySlipPage) || (activity.sdk.channelCode.equalsIgnoreCase("WEBPAY"))))
        {
            // WEBPAY reports status 003 with result code 0 (RESULT_CANCELED).
            if (activity.sdk.channelCode.equalsIgnoreCase("WEBPAY"))
            {
                sdkResponse.setStatus("003");
                sdkResponse.setRespCode("003");
                resCode = 0;
                resDesc = "The transaction is canceled";
            }
            else
            {
                // Slip and 123 pages report 001 as a pending success, under -1 (RESULT_OK).
                sdkResponse.setStatus("001");
                sdkResponse.setRespCode("001");
                resCode = -1;
                resDesc = "success (pending)";
            }
            sdkResponse.setFailReason(resDesc);
            sdkResponse.setVersion(activity.sdk.version);
            sdkResponse.setMerchantID(activity.sdk.merchantID);
            sdkResponse.setSubMerchantID(activity.sdk.subMerchantID);
            sdkResponse.setAmount(BankAdapter.Utils2.formatAmount(activity.sdk.currencyCode, activity.sdk.amount));
            sdkResponse.setUniqueTransactionCode(activity.sdk.uniqueTransactionCode);
            // The payment channel field is 003 for WEBPAY and 002 for the slip and 123 pages.
            sdkResponse.setPaymentChannel(activity.sdk.channelCode.equalsIgnoreCase("WEBPAY") ? "003" : "002");
            serviceIntent.putExtra("Response", sdkResponse);
        }
        else
        {
            // Every other channel or page gives status C, code 301 and RESULT_CANCELED, with no
            // request fields copied.
            resCode = 0;
            sdkResponse.setStatus("C");
            sdkResponse.setRespCode("301");
            resDesc = "The transaction is canceled";
            sdkResponse.setFailReason(resDesc);
            serviceIntent.putExtra("Response", sdkResponse);
        }
        // The result is set before finish so that it is delivered to the caller.
        activity.setResult(resCode, serviceIntent);
        activity.finish();
    }
}
