/*
 * Maps a card number to a PaymentChannel by its first one or two digits and returns NONE when
 * nothing matches. The class also keeps a lazily created shared instance, although detectBrand is
 * static and does not use it.
 */
package com.garrovo.my2c2psdk.utils;

public final class CardMasker
{
    public enum PaymentChannel {
        NONE,
        AMERICAN_EXPRESS,
        DINNERS_CLUB,
        DISCOVER,
        JCB,
        MASTER,
        VISA,
        MPU,
        UPOP
    }

    private static CardMasker instance;

    static public CardMasker getInstance()
    {
        // The first call creates the shared instance, and every later call returns that same
        // object.
        if (instance == null) {
            instance = new CardMasker();
        }

        return instance;
    }

    static public PaymentChannel detectBrand(String ccNo)
    {
        PaymentChannel type = PaymentChannel.NONE;

        // A number shorter than two characters skips every check and falls through to NONE, while
        // a null ccNo throws here.
        if (ccNo.length() >= 2) {
            String firstNo   = ccNo.substring(0, 1);
            String firstTwoNo = ccNo.substring(0, 2);

            // One-digit prefixes are tested before two-digit ones, so any number starting with 4
            // is VISA and any starting with 5 is MASTER. A number starting with 36 or 31 matches
            // nothing and yields NONE.
            if (firstNo.equals("4")) {
                return PaymentChannel.VISA;
            }
            else if (firstNo.equals("5")) {
                return PaymentChannel.MASTER;
            }
            else if (firstTwoNo.equals("34")) {
                return PaymentChannel.AMERICAN_EXPRESS;
            }
            else if (firstTwoNo.equals("35")) {
                return PaymentChannel.JCB;
            }
            else if (firstTwoNo.equals("60")) {
                return PaymentChannel.DISCOVER;
            }
            else if (firstTwoNo.equals("30")) {
                return PaymentChannel.DINNERS_CLUB;
            }
            else if (firstTwoNo.equals("95")) {
                return PaymentChannel.MPU;
            }
            else if (firstTwoNo.equals("62")) {
                return PaymentChannel.UPOP;
            }
        }

        return type;
    }
}
