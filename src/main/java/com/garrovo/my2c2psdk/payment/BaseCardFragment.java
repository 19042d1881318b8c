/*
 * Base for card-entry screens. It holds references to the form's views and shows or hides groups
 * of them. As the ValidationCallback, it receives the detected card network and uses it with the
 * merchant's options to decide whether the CVV and installment sections appear. Subclasses assign
 * the views, and every visibility helper skips null views, so a layout may omit any of them.
 */
package com.garrovo.my2c2psdk.payment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrovo.my2c2psdk.callback.ValidationCallback;
import com.garrovo.my2c2psdk.secure.ui.SecureEditText;
import com.garrovo.my2c2psdk.utils.CardMasker.PaymentChannel;

public class BaseCardFragment extends BaseFragment implements ValidationCallback
{
    protected LinearLayout rootLayout;
    protected LinearLayout cardNumberLayout;
    protected LinearLayout expiryLayout;
    protected LinearLayout emailLayout;
    protected LinearLayout phoneLayout;
    protected LinearLayout cvvLayout;
    protected LinearLayout cvvHintLayout;
    protected LinearLayout installmentLayout;
    protected LinearLayout installmentOptionsLayout;
    protected LinearLayout cardDetailsLayout, cardDetailsEmailLayout, cardDetailsCvvLayout, cardDetailsExpiryLayout;
    protected LinearLayout storedCardDetailsLayout, storedCardEmailLayout, storedCardCvvLayout, storedCardExpiryLayout;

    protected Button cancelButton;
    protected Button firstButton;
    protected Button secondButton;
    protected Button changeCardButton;
    protected Button submitButton;
    
    protected TextView titleView;
    protected TextView hintView;
    protected TextView maskedCardNoField;

    protected CheckBox rememberCardCheckBox;

    protected String pendingToken;
    protected String storedCardId;

    protected SecureEditText cardNumberField;
    protected SecureEditText expiryField;
    protected SecureEditText cardNameField;
    protected SecureEditText cvvField;
    protected SecureEditText cvv2Field;
    protected SecureEditText storedCardExpiryField;

    protected EditText ownerNameField;
    protected EditText addressField;
    protected EditText postalCodeField;
    protected EditText emailField;
    protected EditText phoneField;
    protected EditText bankCountryField;
    protected EditText bankNameField;
    protected EditText bankField;
    protected EditText storedCardEmailField;

    /**
     * Starts as NONE and is updated by onResponse for every non-null network.
     */
    protected PaymentChannel paymentMode = PaymentChannel.NONE;

    @Override
    public void onDestroy()
    {
        this.rootLayout = null;
        this.cardNumberLayout = null;
        this.expiryLayout = null;
        this.emailLayout = null;
        this.phoneLayout = null;
        this.cvvLayout = null;
        this.cvvHintLayout = null;
        this.installmentLayout = null;
        this.installmentOptionsLayout = null;
        this.titleView = null;
        this.hintView = null;

        this.pendingToken = null;
        this.cardNumberField = null;
        this.expiryField = null;
        this.cvv2Field = null;
        this.cvvField = null;
        this.ownerNameField = null;
        this.addressField = null;
        this.postalCodeField = null;
        this.emailField = null;
        this.phoneField = null;
        this.rememberCardCheckBox = null;
        this.cancelButton = null;
        this.firstButton = null;
        this.secondButton = null;

        super.onDestroy();
    }

    /**
     * Hides or shows both CVV fields and their layout and hint together.
     */
    protected final void setCardSecurityVisibility(int visibility)
    {
        if (this.cvvField != null)
            this.cvvField.setVisibility(visibility);

        if (this.cvv2Field != null)
            this.cvv2Field.setVisibility(visibility);

        if (this.cvvLayout != null)
            this.cvvLayout.setVisibility(visibility);

        if (this.cvvHintLayout != null)
            this.cvvHintLayout.setVisibility(visibility);
    }

    protected final void setContactVisibility(int visibility)
    {
        if (this.emailField != null)
            this.emailField.setVisibility(visibility);

        if (this.phoneField != null)
            this.phoneField.setVisibility(visibility);

        if (this.emailLayout != null)
            this.emailLayout.setVisibility(visibility);

        if (this.phoneLayout != null)
            this.phoneLayout.setVisibility(visibility);
    }

    /**
     * The CVV, email and expiry rows of both the new-card and the stored-card sections.
     */
    protected final void setCvvVisibility(int visibility)
    {
        setRowVisibility(visibility, this.cardDetailsCvvLayout, this.storedCardCvvLayout);
    }

    protected final void setEmailVisibility(int visibility)
    {
        setRowVisibility(visibility, this.cardDetailsEmailLayout, this.storedCardEmailLayout);
    }

    protected final void setExpiryVisibility(int visibility)
    {
        setRowVisibility(visibility, this.cardDetailsExpiryLayout, this.storedCardExpiryLayout);
    }

    private static void setRowVisibility(int visibility, View... rows)
    {
        for (View row : rows)
            if (row != null)
                row.setVisibility(visibility);
    }

    /**
     * Covers the installment layout and its options layout.
     */
    protected final void setSecondaryVisibility(int visibility)
    {
        if (this.installmentOptionsLayout != null)
            this.installmentOptionsLayout.setVisibility(visibility);

        if (this.installmentLayout != null)
            this.installmentLayout.setVisibility(visibility);
    }

    /**
     * Null responses change nothing. MPU always hides the CVV. UPOP hides the CVV and installments
     * only when the merchant has UPI card lock; otherwise it leaves visibility unchanged. Any
     * other network shows installments and shows the CVV unless it is both not required and set to
     * hidden.
     */
    @Override
    public final void onResponse(PaymentChannel response)
    {
        if (response != null)
        {
            this.paymentMode = response;

            if (response.equals(PaymentChannel.MPU))
            {
                this.setCardSecurityVisibility(View.GONE);
                return;
            }
            else if (response.equals(PaymentChannel.UPOP))
            {
                if (merchantInfo != null && merchantInfo.getOptions() != null && merchantInfo.getOptions().isUPICardLock())
                {
                    setCardSecurityVisibility(View.GONE);
                    setSecondaryVisibility(View.GONE);
                    return;
                }
            }
            else
            {
                // If merchantInfo or its payment is null, the CVV visibility is left as it was and
                // only installments are shown.
                if (merchantInfo != null && merchantInfo.getPayment() != null)
                {
                    if (!merchantInfo.getPayment().requireCVV() && merchantInfo.getPayment().hideCVV())
                        this.setCardSecurityVisibility(View.GONE);
                    else
                        this.setCardSecurityVisibility(View.VISIBLE);
                }

                setSecondaryVisibility(View.VISIBLE);
            }
        }
    }
}
