package com.solmelor.utils;

import android.content.Context;

import com.solmelor.onlinerwallet.R;

/**
 * Texts built from the app's strings.
 */
public class Constant {

    /**
     * The text that shares the user's referral code.
     */
    public static String getShareMessage(Context context, String referralCode) {
        return context.getString(R.string.share_referral_message, context.getString(R.string.app_name), referralCode);
    }
}
