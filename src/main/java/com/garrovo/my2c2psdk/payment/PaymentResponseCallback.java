/*
 * Handles the reply to the payment request itself. Codes 1000 and 1001 carry an openURL in the
 * encrypted payload: 1000 opens it in OTPActivity, and 1001 stores the payload in the fragment's
 * inquiryResponse and opens the URL in an external browser. Any other code is treated as final: it
 * is hash-checked when a secret key is set, then either returned to the calling activity or shown
 * as a failure dialog. After that dialog, a ThreeDSRunnable may be posted for mobile payment.
 * handleResult removes the loader and signals the fragment's handler after the base handling.
 */
package com.garrovo.my2c2psdk.payment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.Loader;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.adapter.BankAdapter;
import com.garrovo.my2c2psdk.connections.PayloadCipher;
import com.garrovo.my2c2psdk.connections.PaymentLoader;
import com.garrovo.my2c2psdk.cores.My2c2pResponse;
import com.garrovo.my2c2psdk.cores.OTPActivity;
import com.garrovo.my2c2psdk.utils.DialogUtils;
import com.garrovo.my2c2psdk.utils.MobilePaymentUtils;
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

final class PaymentResponseCallback extends PaymentLoader.Callbacks {
    /**
     * Package-private so that ThreeDSRunnable can reach the fragment and its activity.
     */
    BaseFragment paymentFragment;
    PaymentResponseCallback(BaseFragment paymentFragment, Context context, Map params, String url) {
        super(context, params, url, false);
        this.paymentFragment = paymentFragment;
    }

    @Override
    public final void handleResult(Loader<JSONObject> loader, JSONObject result) {
        super.handleResult(loader, result);
        paymentFragment.getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
        paymentFragment.handler.sendEmptyMessage(0);
    }

    @Override
    public final void onSuccess(PaymentLoader loader, JSONObject content) {
        try {
            // Unlike in InquiryCallback, the outer JSON itself is the response, and respCode is
            // read here before anything is decrypted.
            My2c2pResponse response = new My2c2pResponse(content);

            // For codes 1000 and 1001, when BankAdapter.Utils2.isApiSupported(true) returns false,
            // processing stops before decoding. The payment UI then shows a dialog and stays open;
            // otherwise code 58 is forwarded.
            if ((response.getRespCode().equals("1000") ||
                    response.getRespCode().equals("1001")) &&
                    !BankAdapter.Utils2.isApiSupported(true)) {
                if (paymentFragment.sdk.paymentUI) {
                    DialogUtils.showDialog(paymentFragment.getActivity(),
                            paymentFragment.getResources().getString(R.string.my2c2pSDK_err_sdk_tls_not_supported_ui));
                } else {
                    paymentFragment.forwardResult("58",
                            paymentFragment.getResources().getString(R.string.my2c2pSDK_err_sdk_tls_not_supported),
                            null);
                }

                return;
            }

            // The encrypted XML is taken from the response's raw value. The root element is always
            // PaymentResponse and only the listed keys are requested.
            byte[] decode = Base64.decode(response.getRaw());
            String decrypted = PayloadCipher.decryptWithConfigKey(paymentFragment.getActivity(), decode);

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();

            HashSet<String> keys = new HashSet<>(Arrays.asList("respCode", "dateTime", "tranRef", "pan", "amt",
                    "uniqueTransactionCode", "openURL", "userDefined1", "userDefined2", "userDefined3",
                    "userDefined4", "userDefined5", "hashValue"
            ));
            PaymentXmlHandler handler = new PaymentXmlHandler(keys, "PaymentResponse");

            xmlReader.setContentHandler(handler);
            xmlReader.parse(new InputSource(new ByteArrayInputStream(decrypted.getBytes())));

            JSONObject decryptedPayload = handler.getResult();

            // A missing openURL becomes an empty string, which isNotBlank rejects below.
            String openUrl = decryptedPayload.optString("openURL", "");
            if (response.getRespCode().equals("1000")) {
                if (BankAdapter.Utils2.isNotBlank((Object) openUrl)) {
                    Intent intent = new Intent(paymentFragment.getActivity(), OTPActivity.class);
                    intent.putExtra("My2c2pSDK", paymentFragment.sdk);
                    intent.putExtra("MY2C2P_OPEN_URL", openUrl);
                    // Started from the fragment with request code 2, so the OTP result comes back
                    // to the fragment's onActivityResult.
                    paymentFragment.startActivityForResult(intent, 2);
                } else {
                    if (paymentFragment.sdk.paymentUI) {
                        DialogUtils.showDialog(paymentFragment.getActivity(), "Open Url not found");
                    } else {
                        paymentFragment.forwardResult("501", "Open Url not found", null);
                    }
                }
            } else if (response.getRespCode().equals("1001")) {
                // The payload is stored before the browser is launched and cleared on both failure
                // paths, so inquiryResponse is left set only when startActivity did not throw.
                paymentFragment.inquiryResponse = decryptedPayload;
                if (BankAdapter.Utils2.isNotBlank((Object) openUrl)) {
                    // If no installed app handles ACTION_VIEW for this URL, startActivity throws
                    // ActivityNotFoundException.
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
                    try {
                        paymentFragment.startActivity(in);
                    } catch (ActivityNotFoundException ex) {
                        paymentFragment.inquiryResponse = null;
                        if (paymentFragment.sdk.paymentUI) {
                            DialogUtils.showDialog(paymentFragment.getActivity(), "Web browser app not found");
                        } else {
                            paymentFragment.forwardResult("501", "Web browser app not found", null);
                        }
                    }
                } else {
                    paymentFragment.inquiryResponse = null;
                    if (paymentFragment.sdk.paymentUI) {
                        DialogUtils.showDialog(paymentFragment.getActivity(), "Open Url not found");
                    } else {
                        paymentFragment.forwardResult("501", "Open Url not found", null);
                    }
                }
            } else {
                // Same check as for inquiries: an HMAC-SHA1 over merchant ID, transaction
                // reference and amount, keyed by sdk.secretKey, skipped when the key is blank.
                String tempHash = null;
                if (BankAdapter.Utils2.isNotBlank((Object) paymentFragment.sdk.secretKey)) {
                    tempHash = BankAdapter.Utils2.hmacSha1(response.getMerchantID()
                            + response.getTranRef()
                            + response.getAmount(), paymentFragment.sdk.secretKey);
                }

                //check if response is 00 or 32
                if (tempHash != null &&
                        (response.getRespCode().equals("00") ||
                                response.getRespCode().equals("32"))) {
                    // Reached only for codes 00 and 32 when a key is set. A mismatch swaps in a
                    // fresh failure response with status F and code 99.
                    if (!response.getHashValue().equalsIgnoreCase(tempHash)) {
                        //hash value does not match
                        response = new My2c2pResponse();
                        response.setStatus("F");
                        response.setFailReason("HashValue does not match");
                        response.setRespCode("99");
                    }
                }

                // Delivery follows the inquiry rules, except that only 00 counts as success in the
                // payment UI. A 32 response with merchant info and no immediate redirect falls
                // through to the dialog.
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
                    } else if (response.getRespCode().equals("00")) {
                        Intent result = new Intent();
                        result.putExtra("Response", response);
                        paymentFragment.getActivity().setResult(Activity.RESULT_OK, result);
                        paymentFragment.getActivity().finish();
                    } else {
                        DialogUtils.showDialog(paymentFragment.getActivity(), response.getFailReason());
                        // For mobile payments, the option prompt is posted to a new Handler on the
                        // current thread's looper, so it runs after this callback returns and
                        // after the dialog call.
                        if (paymentFragment.sdk.paymentUI && MobilePaymentUtils.isMobilePayment(paymentFragment.sdk)) {
                            Handler handler1 = new Handler();
                            handler1.post(new ThreeDSRunnable(this));
                        }
                    }
                } else {
                    Intent result = new Intent();
                    result.putExtra("Response", response);
                    paymentFragment.getActivity().setResult(Activity.RESULT_OK, result);
                    paymentFragment.getActivity().finish();
                }
            }
        } catch (JSONException e) {
            // Any failure in decoding, decryption or parsing ends in forwardResult with code 501.
            // JSON errors get a fixed message and other errors get the exception's message.
            paymentFragment.forwardResult("501", "Invalid json", null);
            e.printStackTrace();
        } catch (Exception ex) {
            paymentFragment.forwardResult("501", ex.getMessage(), null);
        }
    }

    @Override
    public final void onError(JSONObject error) {
        // Connection errors pass the error JSON through with code 501 and the connection error
        // string.
        paymentFragment.forwardResult("501", paymentFragment.getResources().getString(R.string.my2c2pSDK_err_connection), error);
    }
}
