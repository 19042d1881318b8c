/*
 * Validates a card number's format and its Luhn check digit.
 */
package com.pelvinex.internal;

/**
 * Checks a card number's digits with the Luhn check (13 to 19 digits).
 */
final class CardNumberValidator {
    private CardNumberValidator() {
    }

    static boolean isValidCardNumber(String cardNumber) {
        // Removes spaces and hyphens first. A null number becomes empty, which then fails the
        // length test.
        String digits = cardNumber == null ? "" : cardNumber.replaceAll("[\\s-]", "");
        if (!digits.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        // Walks the digits from the right and doubles every second one. For 4111111111111111 the
        // sum is 8 undoubled 1s, 7 doubled 2s, and the leading 4 doubled to 8, which gives 30 and
        // a valid result.
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                // Subtracting 9 is the same as adding the two digits of the product: 8 doubled is
                // 16, which counts as 7.
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
