/*
 * Loads the SDK configuration once from a bundled raw resource. The resource text goes through
 * PayloadCipher.decryptBase64, is Base64-decoded and zlib-inflated by inflate, and the resulting
 * JSON is mapped by Gson onto one shared instance. getInstance caches that instance. initPK
 * decodes a second payload the same way and copies only its private key fields into it. All fields
 * are public and mutable, so every holder of the instance sees such changes.
 */
package com.garrovo.my2c2psdk.cores;

import android.content.Context;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.connections.PayloadCipher;
import com.garrovo.my2c2psdk.utils.CodecUtils;
import com.garrovo.my2c2psdk.utils.CryptoException;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;

public class My2c2pConfig {

    /**
     * Set by the first getInstance call that succeeds; while loading keeps failing it stays null,
     * so each later call retries the whole load.
     */
    private static My2c2pConfig instance = null;

    public String baseUrl;
    public String baseUrlProd;
    public String baseSecureUrl;
    public String baseSecureUrlProd;
    public String apiTermUrl;
    public String apiTermUrlProd;
    public String apiTermUrlRegex;
    public String apiTermUrlProdRegex;
    public String publicKey;
    public String publicKeyProd;
    public String privateKey;
    public String privateKeyPwd;
    public String publicKeyHostedPay;
    public String publicKeyHostedPayProd;

    public boolean isProductionMode;

    public String apiACSUrl;
    public String apiACSUrlProd;
    public String apiMerchantPaymentOptionUrl;
    public String apiMerchantPaymentOptionUrlProd;

    /**
     * Every step sits in one try block. Any failure is printed and null is returned, and because
     * the instance is still null the next call starts over.
     */
    public static My2c2pConfig getInstance(Context context) {
        if (instance == null) {
            InputStream inputStream = null;
            try{
                inputStream = context.getResources().openRawResource(R.raw.my2c2p);
                byte[] bFile = new byte[inputStream.available()];
                inputStream.read(bFile);

                String base64 = new String(bFile);
                base64 = PayloadCipher.decryptBase64(base64);

                // If inflate returns null, new String throws a NullPointerException, which the
                // catch below absorbs.
                String config = new String(inflate(base64));
                Gson gson = new Gson();
                instance = gson.fromJson(config, My2c2pConfig.class);

            }catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        return instance;
    }

    /**
     * Base64-decodes the text with CodecUtils, then inflates it in 1024-byte chunks until the
     * Inflater reports the stream finished; returns null for null input or for any decode or
     * inflate failure.
     */
    private static byte[] inflate(String base64) {
        if(base64 == null)
            return null;

        Inflater inflater = new Inflater();
        try{
            byte[] compressedData = CodecUtils.decode(base64);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(compressedData.length);
            inflater.setInput(compressedData);
            byte[] buffer = new byte[1024];
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                outputStream.write(buffer, 0,count);
            }
            outputStream.close();
            return outputStream.toByteArray();

        }catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            inflater.end();
        }
    }

    /**
     * Decodes a payload the same way as the bundled resource but keeps only privateKey and
     * privateKeyPwd, writing them into the shared instance. If getInstance yields null, those
     * assignments throw a NullPointerException, which is not caught here.
     */
    public static void initPK(Context context, String base64) throws CryptoException {
        try{
            base64 = PayloadCipher.decryptBase64(base64);
            String config = new String(inflate(base64));
            Gson gson = new Gson();
            My2c2pConfig my2c2pConfig = gson.fromJson(config, My2c2pConfig.class);

            My2c2pConfig.getInstance(context).privateKey = my2c2pConfig.privateKey;
            My2c2pConfig.getInstance(context).privateKeyPwd = my2c2pConfig.privateKeyPwd;
        }catch (CryptoException e) {
            e.printStackTrace();
            throw e;
        }
    }
}
