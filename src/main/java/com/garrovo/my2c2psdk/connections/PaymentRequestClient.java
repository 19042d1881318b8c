/*
 * Posts a request body through OkHttp to a single URL and returns the reply as a list of strings.
 * The list holds the body as received, followed by its decrypted form when useEncryption is set
 * and skipDecode is not. With useEncryption the data is sent URL-encoded as the paymentRequest
 * form field; without it the data first goes through PayloadCipher.encrypt. Each request builds a
 * new client that uses modern TLS, TLSv1.2 sockets and 90-second timeouts. Every failure is
 * rethrown as a CryptoException carrying a code such as 500 or 501.
 */
package com.garrovo.my2c2psdk.connections;

import android.content.Context;

import com.garrovo.my2c2psdk.utils.CryptoException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.spongycastle.util.encoders.Base64;

/**
 * Sends a request through HTTP POST and returns the response body and,
 * where requested, its decrypted form.
 * 
 * 
 */
public final class PaymentRequestClient {
    private Context mContext;
    private String url;
    private String requestData;

    private boolean useEncryption;
    private boolean skipDecode;

    public PaymentRequestClient() {
    }

    public PaymentRequestClient(Context mContext, String url, String requestData, boolean useEncryption, boolean skipDecode) {
        this.mContext = mContext;
        this.url = url;
        this.requestData = requestData;
        this.useEncryption = useEncryption;
        this.skipDecode = skipDecode;

    }

    /**
     * The MODERN_TLS spec and the TLSv1.2-only socket factory together decide which protocol and
     * cipher suites the connection may use.
     */
    private static OkHttpClient createHttpClient () throws KeyManagementException, NoSuchAlgorithmException {
        //Define connection spec
        ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build();

        //Create OkhttpClient
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        //enforce tls v1.2
        client.sslSocketFactory(My2c2pTLSSocketFactory.getInstance());
        client.connectionSpecs(Collections.singletonList(spec));
        // 90000 ms is 90 seconds for both connecting and reading; a slower reply raises
        // SocketTimeoutException, reported as "Connection Timeout" with code 500.
        client.connectTimeout(90000, TimeUnit.MILLISECONDS);
        client.readTimeout(90000, TimeUnit.MILLISECONDS);
        client.retryOnConnectionFailure(true);

        return client.build();

    }

    /**
     * Returns a newly built client on each call, not a shared one.
     */
    public static OkHttpClient getHttpClient () throws KeyManagementException, NoSuchAlgorithmException {
        return createHttpClient();
    }
    public ArrayList<String> sendRequest() throws CryptoException {
        ArrayList<String> result = null;

        String encryptedParam = null;
        Response response = null;
        try {
            if (useEncryption){
                encryptedParam = "paymentRequest="
                        + URLEncoder.encode(requestData, "UTF-8");
            }else{
                encryptedParam = PayloadCipher.encrypt(mContext, requestData.getBytes());
            }

            //enforce tls v1.2
            OkHttpClient client = createHttpClient();
            // MediaType.parse returns null for a string lacking a type/subtype, so the
            // Content-Type header added below is what describes the body.
            RequestBody body = RequestBody.create(MediaType.parse("charset=utf-8"), encryptedParam);
            Request request = new Request.Builder()
                            .url(url)
                            .post(body)
                            .addHeader("User-Agent", "Android")
                            .addHeader("Content-Type", "application/x-www-form-urlencoded")
                            .build();
            response = client.newCall(request).execute();
            if (response != null){
                result = new ArrayList<>();
                // string() reads the whole body at once, so the body is read only here.
                String bodyEncrypt = response.body().string();
                if (bodyEncrypt != null) {
                    result.add(bodyEncrypt);
                    // The reply is Base64 text; it is decoded, decrypted with the configured key,
                    // and the plain text is added as the second element.
                    if (useEncryption && !skipDecode) {
                        String body2 = PayloadCipher.decryptWithConfigKey(mContext, Base64.decode(bodyEncrypt));
                        result.add(body2);
                    }
                }
            }
            return result;

        } catch (UnknownHostException e){
            e.printStackTrace();
            throw new CryptoException("Unable to connect to server. Please check your internet connection", "500");

        } catch (SocketTimeoutException e){
            e.printStackTrace();
            throw new CryptoException("Connection Timeout", "500");

        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
            throw new CryptoException(e.getMessage(), "501");

        } catch (IOException e){
            e.printStackTrace();
            throw new CryptoException(e.getMessage(), "501");

        } catch (KeyManagementException e) {
            e.printStackTrace();
            throw new CryptoException(e.getMessage(), "Exception thrown while setting SSL socket factory");

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new CryptoException(e.getMessage(), "Exception thrown while setting SSL socket factory");

        } catch (CryptoException e){
            e.printStackTrace();
            throw new CryptoException(e.getMessage(), "501");

        } catch (Exception e){
            e.printStackTrace();
            throw new CryptoException(e.getMessage(), "501");

        }
    }
}
