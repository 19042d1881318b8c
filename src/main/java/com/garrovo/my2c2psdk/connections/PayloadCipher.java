/*
 * The payment protocol's payload encryption, keyed by the configuration's key fields. A payload is
 * sealed for the server's RSA public key (publicKey / publicKeyProd, Base64 X.509): a fresh AES
 * key encrypts it with AES-GCM, and RSA-OAEP wraps that key. The sealed form is the wrapped key,
 * the 12-byte IV and the ciphertext, one after the other. Answers come back sealed the same way for
 * the merchant's key pair (privateKey, a Base64 PKCS#12 store opened with privateKeyPwd).
 */
package com.garrovo.my2c2psdk.connections;

import android.content.Context;

import com.garrovo.my2c2psdk.cores.My2c2pConfig;
import com.garrovo.my2c2psdk.utils.CodecUtils;
import com.garrovo.my2c2psdk.utils.CryptoException;

import org.spongycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class PayloadCipher
{
    private static final String KEY_WRAP = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
    private static final String PAYLOAD = "AES/GCM/NoPadding";

    /**
     * The bundled configuration and the merchant's My2c2pKey are hidden data of the SDK and are
     * not decoded here, so every call fails and the callers answer with their own error.
     */
    public static String decryptBase64(String text) throws CryptoException
    {
        throw new CryptoException("The configuration cannot be read", "201");
    }

    /**
     * Seals the request for the server's public key of the current mode and returns it as
     * Base64 text.
     */
    public static String encrypt(Context context, byte[] plain) throws CryptoException
    {
        My2c2pConfig config = My2c2pConfig.getInstance(context);

        if (config == null) {
            throw new CryptoException("Invalid configuration", "501");
        }

        byte[][] sealed = seal(config.isProductionMode ? config.publicKeyProd : config.publicKey, plain);
        byte[] out = Arrays.copyOf(sealed[0], sealed[0].length + sealed[1].length);
        System.arraycopy(sealed[1], 0, out, sealed[0].length, sealed[1].length);

        return Base64.toBase64String(out);
    }

    /**
     * Returns {wrapped AES key, IV + AES-GCM ciphertext} of the plain bytes for a Base64 X.509 RSA
     * public key.
     */
    public static byte[][] seal(String publicKeyBase64, byte[] plain) throws CryptoException
    {
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(CodecUtils.decode(publicKeyBase64)));
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey secretKey = generator.generateKey();

            Cipher wrap = Cipher.getInstance(KEY_WRAP);
            wrap.init(Cipher.ENCRYPT_MODE, publicKey);

            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(PAYLOAD);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));
            byte[] body = cipher.doFinal(plain);

            byte[] ivAndBody = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, ivAndBody, iv.length, body.length);

            return new byte[][] { wrap.doFinal(secretKey.getEncoded()), ivAndBody };
        }
        catch (Exception e) {
            throw new CryptoException(e.getMessage(), "501");
        }
    }

    /**
     * Opens an answer sealed for the merchant's key pair and returns its text.
     */
    public static String decryptWithConfigKey(Context context, byte[] sealed) throws CryptoException
    {
        My2c2pConfig config = My2c2pConfig.getInstance(context);

        if (config == null) {
            throw new CryptoException("Invalid configuration", "501");
        }

        try {
            char[] password = config.privateKeyPwd == null ? new char[0] : config.privateKeyPwd.toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(new ByteArrayInputStream(CodecUtils.decode(config.privateKey)), password);
            Key privateKey = store.getKey(store.aliases().nextElement(), password);
            int wrappedLength = (((RSAKey) privateKey).getModulus().bitLength() + 7) / 8;

            Cipher unwrap = Cipher.getInstance(KEY_WRAP);
            unwrap.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] aesKey = unwrap.doFinal(sealed, 0, wrappedLength);

            Cipher cipher = Cipher.getInstance(PAYLOAD);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"),
                    new GCMParameterSpec(128, sealed, wrappedLength, 12));
            byte[] plain = cipher.doFinal(sealed, wrappedLength + 12, sealed.length - wrappedLength - 12);

            return new String(plain, "UTF-8");
        }
        catch (Exception e) {
            throw new CryptoException(e.getMessage(), "501");
        }
    }
}
