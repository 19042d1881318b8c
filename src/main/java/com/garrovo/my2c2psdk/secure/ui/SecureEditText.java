/*
 * Card input field of the secure (hosted) card entry: used for the card number, the expiry date
 * ("MM/YY") and the CVV. It validates what was typed, reports the detected card network while the
 * number is typed, and hands each value on only encrypted: every value is sealed for the hosted-pay
 * public key of the configuration (publicKeyHostedPay / publicKeyHostedPayProd), giving an
 * encrypted value and its wrapped key, both Base64. The validators return null when the input is
 * valid, else the message to show.
 */
package com.garrovo.my2c2psdk.secure.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.adapter.BankAdapter.Utils2;
import com.garrovo.my2c2psdk.callback.ValidationCallback;
import com.garrovo.my2c2psdk.connections.PayloadCipher;
import com.garrovo.my2c2psdk.cores.My2c2pConfig;
import com.garrovo.my2c2psdk.cores.My2c2pSDK;
import com.garrovo.my2c2psdk.model.IppBankOptions;
import com.garrovo.my2c2psdk.model.MerchantInfo;
import com.garrovo.my2c2psdk.model.Options;
import com.garrovo.my2c2psdk.utils.CardMasker;
import com.garrovo.my2c2psdk.utils.CryptoException;

import org.spongycastle.util.encoders.Base64;

import java.util.ArrayList;

public class SecureEditText extends EditText
{
    private boolean isProductionMode;

    public SecureEditText(Context context)
    {
        super(context);
    }

    public SecureEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SecureEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setIsProductionMode(boolean isProductionMode)
    {
        this.isProductionMode = isProductionMode;
    }

    /** The typed text without spaces, slashes and dashes. */
    private String digits()
    {
        return getText().toString().replaceAll("[\\s/-]", "");
    }

    /**
     * Tells the callback the card network of the number after every change.
     */
    public void setSecureEditTextChangedListener(final ValidationCallback callback)
    {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                callback.onResponse(CardMasker.detectBrand(digits()));
            }
        });
    }

    /**
     * The value sealed for the hosted-pay key: [encrypted, key], or for the expiry date
     * [month encrypted, month key, year encrypted, year key] with a four-digit year. Empty when
     * nothing was typed.
     */
    public ArrayList<String> getSecureText(boolean isExpiry) throws CryptoException
    {
        ArrayList<String> values = new ArrayList<>();
        String value = digits();

        if (value.isEmpty()) {
            return values;
        }

        My2c2pConfig config = My2c2pConfig.getInstance(getContext());

        if (config == null) {
            throw new CryptoException("Invalid configuration", "501");
        }

        String publicKey = isProductionMode ? config.publicKeyHostedPayProd : config.publicKeyHostedPay;

        if (isExpiry) {
            addSealed(values, publicKey, value.substring(0, 2));
            addSealed(values, publicKey, "20" + value.substring(2));
        }
        else {
            addSealed(values, publicKey, value);
        }

        return values;
    }

    private static void addSealed(ArrayList<String> values, String publicKey, String value) throws CryptoException
    {
        byte[][] sealed = PayloadCipher.seal(publicKey, value.getBytes());

        values.add(Base64.toBase64String(sealed[1]));
        values.add(Base64.toBase64String(sealed[0]));
    }

    /**
     * A number of 14 to 16 digits; open-loop cards must also pass the Luhn check.
     */
    public String validateCardNumber(My2c2pSDK.CardType cardType)
    {
        String cardNo = digits();

        if (cardNo.isEmpty()) {
            return getContext().getString(R.string.my2c2pSDK_err_empty_card);
        }
        if (!cardNo.matches("\\d{14,16}")) {
            return getContext().getString(R.string.my2c2pSDK_err_card_length);
        }
        if (My2c2pSDK.CardType.OPEN_LOOP.equals(cardType) && !Utils2.isLuhnValid(cardNo)) {
            return getContext().getString(R.string.my2c2pSDK_err_invalid_pan);
        }

        return null;
    }

    /**
     * The card's network must be in the merchant's allowed list, when the merchant gives one.
     */
    public String validateAllowedCardType(Options options)
    {
        if (options == null || options.getAllowedCardTypeList() == null || options.getAllowedCardTypeList().isEmpty()) {
            return null;
        }

        String brand = CardMasker.detectBrand(digits()).name();

        for (String allowed : options.getAllowedCardTypeList()) {
            if (brand.equalsIgnoreCase(allowed)) {
                return null;
            }
        }

        return getContext().getString(R.string.my2c2pSDK_err_card_none);
    }

    /**
     * An installment card must start with one of the chosen bank's BINs (its first six digits).
     */
    public String validateAllowedBankBinList(IppBankOptions bank)
    {
        String cardNo = digits();

        if (bank == null || bank.getBinList() == null || bank.getBinList().isEmpty()) {
            return null;
        }
        if (cardNo.length() >= 6 && bank.getBinList().contains(cardNo.substring(0, 6))) {
            return null;
        }

        return getContext().getString(R.string.my2c2pSDK_cc_invalid_bin);
    }

    /**
     * No CVV is asked for MPU cards, nor where the merchant neither requires nor shows it. Else it
     * is 3 digits, or 4 for American Express; a CVV the merchant does not require may stay empty.
     */
    public String validateCVV(MerchantInfo merchantInfo, CardMasker.PaymentChannel network)
    {
        String cvv = digits();
        boolean required = merchantInfo == null || merchantInfo.getPayment() == null || merchantInfo.getPayment().requireCVV();
        boolean hidden = merchantInfo != null && merchantInfo.getPayment() != null && merchantInfo.getPayment().hideCVV();

        if (CardMasker.PaymentChannel.MPU.equals(network) || (!required && hidden)) {
            return null;
        }
        if (cvv.isEmpty()) {
            return required ? getContext().getString(R.string.my2c2pSDK_err_empty_cvv2) : null;
        }
        if (!cvv.matches(CardMasker.PaymentChannel.AMERICAN_EXPRESS.equals(network) ? "\\d{4}" : (network == null ? "\\d{3,4}" : "\\d{3}"))) {
            return getContext().getString(R.string.my2c2pSDK_err_invalid_cvv2);
        }

        return null;
    }

    /**
     * "MM/YY" (or "MMYY") of a month that has not passed yet.
     */
    public String validateExpiryDate(MerchantInfo merchantInfo, CardMasker.PaymentChannel network)
    {
        String expiry = digits();

        if (expiry.isEmpty()) {
            return getContext().getString(R.string.my2c2pSDK_err_empty_expiry_date);
        }
        if (!expiry.matches("(0[1-9]|1[0-2])\\d{2}") || !Utils2.isCardExpiryValid(expiry.substring(0, 2) + "20" + expiry.substring(2))) {
            return getContext().getString(R.string.my2c2pSDK_err_invalid_expiry_date);
        }

        return null;
    }
}
