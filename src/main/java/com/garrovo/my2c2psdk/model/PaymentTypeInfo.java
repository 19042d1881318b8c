/*
 * Holds what one payment-choice entry needs: an icon, a title, a flag saying whether it has its
 * own payment layout, and the support-library Fragment to show. MerchantPaymentOption fills one of
 * these for each enabled method through the setters.
 */
package com.garrovo.my2c2psdk.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class PaymentTypeInfo {
    private Drawable mPaymentTypeIcon;
    private String mPaymentTypeTitle;
    /**
     * Stays false unless set, as happens for the channel and Samsung Pay entries.
     */
    private boolean mContainPaymentLayout = false;
    private Fragment mFragment;

    public boolean getContainPaymentLayout() {
        return mContainPaymentLayout;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public Drawable getPaymentTypeIcon() {
        return mPaymentTypeIcon;
    }

    public String getPaymentTypeTitle() {
        return mPaymentTypeTitle;
    }

    public void setContainPaymentLayout(boolean containPaymentLayout) {
        mContainPaymentLayout = containPaymentLayout;
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Loads iconId and falls back to iconCompatId if that lookup throws; an exception from the
     * fallback is not caught and passes to the caller.
     */
    public void setPaymentTypeIcon(Context context, int iconId, int iconCompatId) {
        try {
            mPaymentTypeIcon = ContextCompat.getDrawable(context, iconId);
        } catch (Exception e) {
            mPaymentTypeIcon = ContextCompat.getDrawable(context, iconCompatId);
        }
    }

    public void setPaymentTypeIcon(Drawable drawable) {
        mPaymentTypeIcon = drawable;
    }

    public void setPaymentTypeTitle(String paymentTypeTitle) {
        mPaymentTypeTitle = paymentTypeTitle;
    }
}
