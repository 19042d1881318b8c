/*
 * Runs a payment or merchant-details request on a loader's background thread and turns the reply
 * into a JSONObject. When api_format is "xml" (the default), payment_xml is posted through
 * PaymentRequestClient. The decrypted reply is parsed by a SAX reader with PaymentXmlHandler, and
 * the undecoded body is added under "raw". Any other format posts merchant_details and stores the
 * reply under merchantDetailRes. Failures become an object holding HTTP_error, resDesc and
 * resCode. The nested Callbacks class creates the loader for a LoaderManager and routes each
 * finished result to onSuccess or onError.
 */
package com.garrovo.my2c2psdk.connections;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.garrovo.my2c2psdk.utils.CryptoException;
import com.garrovo.my2c2psdk.utils.PaymentXmlHandler;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * result and loaded are volatile because loadInBackground writes them on a worker thread while
 * onStartLoading reads them on the main thread.
 */
public final class PaymentLoader extends
        android.support.v4.content.AsyncTaskLoader<JSONObject> {
    /** Container to hold all parameters. */
    private final Map<String, Object> params;

    /** Container to hold the endpoint URL for the HTTP Request. */
    private final String endpoint;

    /** An intermediate store to remember the fetched data on server side. */
    private volatile JSONObject result;

    /** Local store for the state of the loader if data is loaded. */
    private volatile boolean loaded;

    /**
     * Replaced by the api_format parameter's string form when present; any value other than
     * exactly "xml" takes the merchant-details branch.
     */
    private String apiFormat = "xml";

    private Context mContext;

    /**
     * When true, the xml branch keeps only the undecoded reply under "raw" and skips XML parsing.
     */
    private boolean rawResponse;

    public PaymentLoader(Context context, String endpoint,
                         Map<String, Object> params, boolean rawResponse) {
        super(context);
        // All three are required, so a missing one fails at construction rather than later on the
        // background thread.
        if (endpoint == null || params == null || context == null) {
            throw new IllegalArgumentException();
        }

        this.endpoint = endpoint;
        this.params = params;
        this.mContext = context;
        this.rawResponse = rawResponse;

        if (params.get("api_format") != null) {
            apiFormat = params.get("api_format").toString();
        }
    }

    /**
     * result is not reset here, so a reply of the wrong size leaves the previous value in place;
     * on a first load that is null, which Callbacks treats as an error.
     */
    private JSONObject fetchResult() {
        loaded = false;

        try {

            if (apiFormat.equals("xml")) {


                // payment_xml must be present; a missing key throws NullPointerException, which
                // the generic catch below reports with resCode 999.
                PaymentRequestClient requestClient = new PaymentRequestClient(mContext, endpoint,
                        params.get("payment_xml").toString(), true, rawResponse);
                ArrayList<String> clientResult = requestClient.sendRequest();
                if (rawResponse) { // return the raw response
                    if (clientResult != null && clientResult.size() != 0) {
                        result = new JSONObject();
                        result.put("raw", clientResult.get(0));
                    }
                } else {
                    // Two elements means the client returned both the undecoded body (index 0) and
                    // its decrypted XML (index 1).
                    if (clientResult != null && clientResult.size() == 2){
                        SAXParser parser = SAXParserFactory.newInstance()
                                .newSAXParser();
                        XMLReader xmlReader = parser.getXMLReader();
                        // never resolve external entities
                        xmlReader.setEntityResolver(new EntityResolver() {
                            @Override
                            public InputSource resolveEntity(String publicId, String systemId) {
                                return new InputSource(new StringReader(""));
                            }
                        });

                        //               0            1           2           3            4           5
                        String[] keys = { "version", "timeStamp", "merchantID", "respCode", "pan", "amt",
                        //                 6                     7          8           9             10         11
                                "uniqueTransactionCode", "tranRef", "approvalCode", "refNumber", "eci", "dateTime",
                        //                 12        13              14          15             16            17
                                "status", "failReason", "userDefined1", "userDefined2", "userDefined3", "userDefined4",
                         //       18               19               20         21           22              23
                                "userDefined5", "storeCardUniqueID", "recurringUniqueID", "hashValue", "ippPeriod", "ippInterestType",
                        //       24                25                    26                  27           28           29
                                "ippInterestRate", "ippMerchantAbsorbRate", "paidChannel", "paidAgent", "paymentChannel", "backendInvoice"

                        };

                        // Array holder list for all keys listed above to be
                        // use
                        // for Handler
                        HashSet<String> xmlTags = new HashSet<String>(Arrays.asList(keys));

                        // Index 1 is the decrypted XML that gets parsed; index 0 is stored
                        // afterwards as the raw body.
                        String xmlResponse = clientResult.get(1);

                        // holder to hold the XML data split into KEYS and
                        // VALUES
                        PaymentXmlHandler paymentXmlHandler = new PaymentXmlHandler(xmlTags, "PaymentResponse");
                        xmlReader.setContentHandler(paymentXmlHandler);

                        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(
                                xmlResponse.getBytes());
                        InputSource inputSource = new InputSource(byteInputStream);
                        xmlReader.parse(inputSource);

                        // The values collected by the handler become the result, and the undecoded
                        // body is added beside them.
                        result = paymentXmlHandler.getResult();
                        result.put("raw", clientResult.get(0));
                    }
                }
            } else {
                PaymentRequestClient requestClient = new PaymentRequestClient(mContext, endpoint,
                        params.get("merchant_details").toString(), false, false);
                ArrayList<String> clientResult = requestClient.sendRequest();
                // Only null is checked; an empty list makes get(0) throw
                // IndexOutOfBoundsException, which the generic catch reports with resCode 999.
                if (clientResult != null){
                    result = new JSONObject();
                    result.put("merchantDetailRes", clientResult.get(0));
                }

            }
        } catch (CryptoException e){
            // CryptoException carries its own code (for example 500 for a timeout in
            // PaymentRequestClient), and that code is copied into resCode.
            result = new JSONObject();
            try {
                result.put("HTTP_error", "1");
                result.put("resDesc", e.getMessage());
                result.put("resCode", e.getErrorCode());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        } catch (Exception e) {
            // Any other failure, such as a parse error or a missing parameter, gets the fixed code
            // 999.
            result = new JSONObject();
            try {
                result.put("HTTP_error", "1");
                result.put("resDesc", e.getMessage());
                result.put("resCode", "999");
            } catch (JSONException ez) {
                ez.printStackTrace();
            }
        }

        // Set even after a failure, so onStartLoading redelivers the error object instead of
        // sending the request again.
        loaded = true;
        return result;

    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.content.Loader#getContext()
     */
    @Override
    public Context getContext() {
        // Returns the context given to the constructor.
        return mContext;
    }

    @Override
    public JSONObject loadInBackground() {
        return fetchResult();
    }

    @Override
    protected void onStartLoading() {
        // A finished load is redelivered without a new request; otherwise forceLoad schedules
        // loadInBackground.
        if (loaded) {
            deliverResult(result);
        } else {
            forceLoad();
        }

    }

    // //
    // ABSTRACT HANDLER //
    // //

    /**
     * Abstract class to handle the post activities after server response is
     * obtained.
     */
    public static abstract class Callbacks implements
            LoaderManager.LoaderCallbacks {
        private Context context;
        private String resource;
        private Map<String, Object> params;
        private boolean rawResponse; // return the raw response

        /**
         * resource becomes the loader's endpoint URL.
         */
        public Callbacks (Context context, Map<String, Object> params,
                          String resource, boolean rawResponse) {
            this.context = context;
            this.resource = resource;
            this.params = params;
            this.rawResponse = rawResponse;
        }

        /**
         * Dispatches the result to {@link #onSuccess} or {@link #onError}.
         *
         * @param loader
         *            The {@link PaymentLoader}
         * @param result
         *            The result
         */
        public void handleResult(Loader<JSONObject> loader, JSONObject result) {
            // Both a null result (nothing produced) and any object carrying HTTP_error go to
            // onError, so implementations of onError must accept null.
            if (result == null
                    || (result != null && result.has("HTTP_error"))) {
                this.onError(result);
            } else {
                // The cast holds because onCreateLoader creates only PaymentLoader instances.
                this.onSuccess((PaymentLoader) loader, result);
            }
        }

        /**
         * Server responded successfully without any issue.
         *
         * @param loader
         *            The active PaymentLoader
         * @param result
         *            The response obtained from server
         */
        public abstract void onSuccess(PaymentLoader loader, JSONObject result);

        /**
         * Server responded with error.<br>
         *
         * @param result
         *            The error response, or null when no result was obtained.
         */
        public abstract void onError(JSONObject result);

        // //
        // INTERNAL CALLBACKS HANDLER //
        // //

        @Override
        public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
            // Each call builds a fresh loader from the stored settings, so restartLoader sends a
            // new request each time.
            return new PaymentLoader(context, resource, params, rawResponse);
        }

        @Override
        public void onLoadFinished(Loader loader, Object jsonObject) {
            this.handleResult(loader, (JSONObject) jsonObject);
        }

        @Override
        public void onLoaderReset(Loader loader) {
            //DO NOTHING
        }
    }




}
