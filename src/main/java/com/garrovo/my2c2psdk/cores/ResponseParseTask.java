/*
 * Turns the encrypted paymentResponse value from the term page into OTPActivity's result, then
 * finishes the activity. It gives the SDK private key to My2c2pConfig, Base64-decodes and decrypts
 * the value to XML, and collects the listed PaymentResponse fields through PaymentXmlHandler into
 * a JSON object that seeds My2c2pResponse. When a secret key is set, success codes are checked
 * against a locally computed HMAC-SHA1 hash. Decryption errors and other failures finish with
 * status F and code 501.
 */
package com.garrovo.my2c2psdk.cores;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.garrovo.my2c2psdk.adapter.BankAdapter;
import com.garrovo.my2c2psdk.connections.PayloadCipher;
import com.garrovo.my2c2psdk.utils.CryptoException;
import com.garrovo.my2c2psdk.utils.PaymentXmlHandler;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.spongycastle.util.encoders.Base64;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

final class ResponseParseTask
        implements Runnable
{
    /**
     * Kept as received so that it can be attached to the response as the raw value.
     */
    private final String encodedResponse;
    private OTPActivity.JsBridge jsBridge;


    ResponseParseTask(OTPActivity.JsBridge jsBridge, String encodedResponse)
    {
        this.jsBridge = jsBridge;
        this.encodedResponse = encodedResponse;
    }


    @Override
    public final void run()
    {
        try
        {
            jsBridge.activity.progressBar.setVisibility(View.INVISIBLE);
            jsBridge.activity.loading = false;
            // The SDK's private key is handed to My2c2pConfig before the decrypt call.
            My2c2pConfig.initPK(jsBridge.activity, jsBridge.activity.sdk.privateKey);
            String decryptedXml = PayloadCipher.decryptWithConfigKey(jsBridge.activity, Base64.decode(encodedResponse));
            // A null decryption result skips setting a result and just finishes.
            if (decryptedXml != null)
            {
                SAXParserFactory saxFactory = SAXParserFactory.newInstance();
                SAXParser saxParser = saxFactory.newSAXParser();
                XMLReader xReader = saxParser.getXMLReader();
                // Do not resolve external entities where the parser supports turning them off
                try
                {
                    xReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                }
                catch (SAXException ignored) {}
                // Only these element names are collected from under the PaymentResponse root.
                HashSet loget = new HashSet(Arrays.asList(new String[]{"version", "timeStamp", "merchantID", "subMerchantID", "respCode", "pan", "amt", "uniqueTransactionCode", "tranRef", "approvalCode", "refNumber", "eci", "dateTime", "status", "failReason", "userDefined1", "userDefined2", "userDefined3", "userDefined4", "userDefined5", "acsURL", "PaReq", "TermUrl", "MD", "storeCardUniqueID", "ippPeriod", "ippInterestType", "ippInterestRate", "ippMerchantAbsorbRate", "paidChannel", "paidAgent", "paymentChannel", "backendInvoice", "issuerCountry", "bankName", "hashValue"}));

                PaymentXmlHandler xmlReaderChecker = new PaymentXmlHandler(loget, "PaymentResponse");
                xReader.setContentHandler(xmlReaderChecker);
                xReader.parse(new InputSource(new ByteArrayInputStream(decryptedXml.getBytes())));
                // Pauses 500 ms on the calling thread, which is the UI thread when started from
                // JsBridge, before reading the handler's result.
                SystemClock.sleep(500L);
                JSONObject jsObject = xmlReaderChecker.getResult();
                Intent intent = new Intent();
                My2c2pResponse sdkResponse = new My2c2pResponse(jsObject);
                sdkResponse.setRaw(encodedResponse);
                String hValueLocal = null;
                // The hash covers merchant ID, tranRef and amount joined in that order, keyed with
                // the secret key. A blank or missing secret key skips the check.
                if (BankAdapter.Utils2.isNotBlank(jsBridge.activity.sdk.secretKey)) {
                    hValueLocal = BankAdapter.Utils2.hmacSha1(sdkResponse.getMerchantID() + sdkResponse.getTranRef() + sdkResponse.getAmount(), jsBridge.activity.sdk.secretKey);
                }
                // Only codes 00, 000, 001 and 32 are verified. On a mismatch, the whole response
                // is replaced by status F and code 99, dropping the parsed fields and the raw
                // value.
                if ((hValueLocal != null) && ((sdkResponse.getRespCode().equals("00")) || (sdkResponse.getRespCode().equals("000")) || (sdkResponse.getRespCode().equals("001")) || (sdkResponse.getRespCode().equals("32"))) && (!sdkResponse.getHashValue().equalsIgnoreCase(hValueLocal)))
                {
                    sdkResponse = new My2c2pResponse();
                    sdkResponse.setStatus("F");
                    sdkResponse.setFailReason("HashValue does not match");
                    sdkResponse.setRespCode("99");
                }
                intent.putExtra("Response", sdkResponse);
                // The result is RESULT_OK (-1) even for the hash-mismatch response, so the caller
                // must read the status.
                jsBridge.activity.setResult(-1, intent);
            }
            jsBridge.activity.finish();
            return;
        }
        catch (CryptoException ex)
        {
            ex.printStackTrace();
            Intent serviceIntent = new Intent();
            My2c2pResponse sdkResponse = new My2c2pResponse();
            sdkResponse.setStatus("F");
            sdkResponse.setFailReason(ex.getMessage());
            sdkResponse.setRespCode("501");
            serviceIntent.putExtra("Response", sdkResponse);
            jsBridge.activity.setResult(-1, serviceIntent);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Intent serviceIntent = new Intent();
            My2c2pResponse sdkResponse = new My2c2pResponse();
            sdkResponse.setStatus("F");
            sdkResponse.setRespCode("501");
            sdkResponse.setFailReason("parsing error");
            serviceIntent.putExtra("Response", sdkResponse);
            jsBridge.activity.setResult(-1, serviceIntent);
        }
        // Reached only from the two failure paths, since the success path returns after its own
        // finish.
        jsBridge.activity.finish();
    }
}
