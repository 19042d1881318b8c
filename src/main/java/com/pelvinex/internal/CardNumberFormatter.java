package com.pelvinex.internal;

/**
 * Utility for formatting card numbers for display. e.g. inserting spaces.
 *
 */
public final class CardNumberFormatter {

    /**
     * Formats the card number and applies masking.
     * Formats card number with spaces (4-6-5 for Amex, every 4 digits otherwise)
     * and replaces the first 11 (Amex) or 12 digits with dots. Numbers no longer
     * than that show only their last digit.
     *
     * @param cardNumber the card number
     * @param isAmex whether the card is an Amex card
     * @return the formatted masked card number
     */
    public static String formatAndMaskCardNumber(String cardNumber, boolean isAmex) {

          String maskedCardNumber = "";
          int length = cardNumber.length();
          if ( isAmex ) {
              for ( int i = 0; i < length; i++ ) {

                  if ( length <= 11 ) {
                      if ( i == length-1 ) {
                          maskedCardNumber += cardNumber.charAt( i );
                          }
                      else {
                          maskedCardNumber += "\u2022";
                      }
                    }
                  else {
                      if ( i < 11 ) {
                          maskedCardNumber += "\u2022";
                      }
                      else {
                          maskedCardNumber += cardNumber.charAt( i );
                      }
                    }

                  if ( (i == 3 || i == 9) && i != length-1) {
                        maskedCardNumber += " ";
                  }
              }
          }
          else {
              for ( int i = 0; i < length; i++ ) {
                  
                  if ( length <= 12 ) {
                      if ( i == length-1 ) {
                          maskedCardNumber += cardNumber.charAt( i );
                          }
                      else {
                          maskedCardNumber += "\u2022";
                      }
                    }
                  else {
                      if ( i < 12 ) {
                          maskedCardNumber += "\u2022";
                      }
                      else {
                          maskedCardNumber += cardNumber.charAt( i );
                      }
                    }

                  if (  ((i+1) % 4 == 0) && i != length-1) {
                        maskedCardNumber += " ";
                  }
              }
          }   
          return maskedCardNumber;
    }
    
    
    /**
     * Formats the card number with spaces: 4-6-5 for Amex, every 4 digits otherwise.
     *
     * @param cardNumber the card number
     * @param isAmex whether the card is an Amex card
     * @return the formatted card number
     */
    public static String formatCardNumber(String cardNumber, boolean isAmex) {

        String formattedCardNumber = "";
        int length = cardNumber.length();
        if ( isAmex ) {
            for ( int i = 0; i < length; i++ ) {

                formattedCardNumber += cardNumber.charAt( i );

                if ( (i == 3 || i == 9) && i != length-1) {
                    formattedCardNumber += " ";
                }
            }
        }
        else {
            for ( int i = 0; i < length; i++ ) {

                formattedCardNumber += cardNumber.charAt( i );

                if (  ((i+1) % 4 == 0) && i != length-1) {
                    formattedCardNumber += " ";
                }
            }
        }
        return formattedCardNumber;
    }

}
