/*
 * Handles the answer to a payment inquiry. The encrypted XML in the "raw" field is Base64-decoded,
 * decrypted with the configured key and parsed into a My2c2pResponse. When a secret key is set, a
 * response with code 000 must carry a matching HMAC-SHA1 or it is replaced by a failure. The
 * response is then returned to the calling activity, or, in the payment UI with a merchant that
 * does not redirect immediately, a failure is shown in a dialog. handleResult frees the loader and
 * signals the fragment's handler afterwards.
 */
package com.garrovo.my2c2psdk.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.Loader;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.adapter.BankAdapter;
import com.garrovo.my2c2psdk.connections.PayloadCipher;
import com.garrovo.my2c2psdk.connections.PaymentLoader;
import com.garrovo.my2c2psdk.cores.My2c2pResponse;
import com.garrovo.my2c2psdk.utils.DialogUtils;
import com.garrovo.my2c2psdk.utils.PaymentXmlHandler;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.util.encoders.Base64;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

final class InquiryCallback extends PaymentLoader.Callbacks {
    private BaseFragment paymentFragment;
    InquiryCallback(BaseFragment paymentFragment, Context context, Map params, String url) {
        super(context, params, url, true);
        this.paymentFragment = paymentFragment;
    }

    @Override
    public final void handleResult(Loader<JSONObject> loader, JSONObject result) {
        super.handleResult(loader, result);
        // Done for every result, success and error alike, after the base class has handled it.
        paymentFragment.getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
        paymentFragment.handler.sendEmptyMessage(0);
    }

    @Override
    public final void onSuccess(PaymentLoader loader, JSONObject content) {
        try {
            // A missing "raw" field becomes an empty string rather than an exception.
            String raw = content.optString("raw", "");

            byte[] decode = Base64.decode(raw);
            String decrypted = PayloadCipher.decryptWithConfigKey(paymentFragment.getActivity(), decode);

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();

            HashSet<String> keys = new HashSet<>(Arrays.asList("version", "timeStamp", "merchantID", "subMerchantID",
                    "amt", "respCode", "pan", "amt", "uniqueTransactionCode", "tranRef", "approvalCode",
                    "refNumber", "eci", "dateTime", "status", "failReason", "userDefined1", "userDefined2",
                    "userDefined3", "userDefined4", "userDefined5", "acsURL", "PaReq",
                    "TermUrl", "MD", "storeCardUniqueID", "ippPeriod", "ippInterestType",
                    "ippInterestRate", "ippMerchantAbsorbRate", "paidChannel", "paidAgent",
                    "paymentChannel", "backendInvoice", "issuerCountry", "bankName", "hashValue"
            ));
            PaymentXmlHandler handler;
            // The XML root name is picked by a plain text search of the decrypted payload: any
            // occurrence of PaymentInquiryRes selects that root, and otherwise PaymentResponse is
            // used.
            if (decrypted.contains("PaymentInquiryRes")) {
                handler = new PaymentXmlHandler(keys, "PaymentInquiryRes");
            } else {
                handler = new PaymentXmlHandler(keys, "PaymentResponse");
            }

            xmlReader.setContentHandler(handler);
            xmlReader.parse(new InputSource(new ByteArrayInputStream(decrypted.getBytes())));

            JSONObject decryptedPayload = handler.getResult();

            My2c2pResponse response = new My2c2pResponse(decryptedPayload);
            response.setRaw(raw);

            // The check value is an HMAC-SHA1 over merchant ID, transaction reference and amount
            // joined with no separator, keyed by sdk.secretKey. With a blank key, tempHash stays
            // null and no response is verified.
            String tempHash = null;
            if (BankAdapter.Utils2.isNotBlank((Object) paymentFragment.sdk.secretKey)) {
                tempHash = BankAdapter.Utils2.hmacSha1(response.getMerchantID()
                        + response.getTranRef()
                        + response.getAmount(), paymentFragment.sdk.secretKey);
            }

            //check if response is 000
            if (tempHash != null && response.getRespCode().equals("000")) {
                // Compared case-insensitively. On a mismatch the parsed data is discarded and a
                // fresh response with status F and code 99 is delivered instead.
                if (!response.getHashValue().equalsIgnoreCase(tempHash)) {
                    //hash value does not match
                    response = new My2c2pResponse();
                    response.setStatus("F");
                    response.setFailReason("HashValue does not match");
                    response.setRespCode("99");
                }
            }

            // Outside the payment UI, every response is returned. Inside it, a response is
            // returned when there is no merchant info, when the merchant redirects immediately, or
            // when the code is 000; otherwise the fail reason is shown and the activity stays
            // open. A hash mismatch therefore ends in the dialog unless one of the first two cases
            // holds.
            if (paymentFragment.sdk.paymentUI) {
                if (paymentFragment.merchantInfo == null) {
                    Intent result = new Intent();
                    result.putExtra("Response", response);
                    paymentFragment.getActivity().setResult(Activity.RESULT_OK, result);
                    paymentFragment.getActivity().finish();
                } else if (paymentFragment.merchantInfo.getMerchant().getAutoRedirectImmediate()) {
                    Intent result = new Intent();
                    result.putExtra("Response", response);
                    paymentFragment.getActivity().setResult(Activity.RESULT_OK, result);
                    paymentFragment.getActivity().finish();
                } else if (response.getRespCode().equals("000")) {
                    Intent result = new Intent();
                    result.putExtra("Response", response);
                    paymentFragment.getActivity().setResult(Activity.RESULT_OK, result);
                    paymentFragment.getActivity().finish();
                } else {
                    DialogUtils.showDialog(paymentFragment.getActivity(), response.getFailReason());
                }
            } else {
                Intent result = new Intent();
                result.putExtra("Response", response);
                paymentFragment.getActivity().setResult(Activity.RESULT_OK, result);
                paymentFragment.getActivity().finish();
            }
        } catch (JSONException e) {
            // Any failure, including decryption and XML parsing, is passed on as code 501. JSON
            // errors get a fixed message and other errors get the exception's message.
            paymentFragment.forwardResult("501", "Invalid json", null);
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
