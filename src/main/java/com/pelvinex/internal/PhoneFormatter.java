package com.pelvinex.internal;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats the input of an EditText as card number, expiration date or CPF.
 */
public final class PhoneFormatter implements TextWatcher {


    public static abstract interface ChangeCallback {
        public abstract void onChanged();
    }

    private String formatType = null;
    private int maxLength = 0;

    private final EditText editText;

    private int rawLength = 0;
    private final StringBuffer rawText = new StringBuffer();

    private int cursorAdjustment;

    private boolean isAmex;

    private static String previousText;

    private CardCompletionListener cardCompletionListener;

    /**
     * Constructor
     *
     * @param editText the field to format
     * @param formatType the kind of formatting to apply
     * @param maxLength the maximum text length
     */
    public PhoneFormatter(EditText editText, String formatType, int maxLength) {
        this.editText = editText;
        this.formatType = formatType;
        this.maxLength = maxLength;

    }

    /**
     * Returns the raw, unformatted text.
     *
     * @return unformatted raw text
     */
    public String getRawText() {
        return rawText.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shift the cursor when a separator position is passed while typing or deleting
        if (formatType.equals("CREDIT_CARD") && start != 0) {

            int oldLength = s.length();
            int adjustment = 1;
            if ( start == 5 && oldLength > 5 && before == 1 && count == 0 ) {
                adjustment = -1;
            }
            else if ( !((start == 4 && (oldLength > 4) && before == 0 && count == 1 )
                || (start == 5 && (oldLength > 5) && before == 0 && count == 1)) ) {
                
                if ( isAmex ) {
                    if ( !(start == 11 && oldLength > 11 && before == 0 && count == 1) ) {
                
                        if ( start == 12 && oldLength > 12 && before == 1 && count == 0) {
                            adjustment = -1;
                        }
                        else if ( !(start == 12 && oldLength > 12 && before == 0 && count == 1) ) {
                            adjustment = 0;
                        }
                    }
                }
                else {
                    if ( !(start == 9 && oldLength > 9 && before == 0 && count == 1) ) {
                
                        if ( start == 10 && oldLength > 10 && before == 1 && count == 0) {
                            adjustment = -1;
                        }
                        else if ( !((start == 10 && oldLength > 10 && before == 0 && count == 1)
                                || (start == 14 && oldLength > 14 && before == 0 && count == 1)) ) {
                            if ( start == 15 && oldLength > 15 && before == 1 && count == 0) {
                                adjustment = -1;
                            }
                            else if ( !(start == 15 && oldLength > 15 && before == 0 && count == 1) ) {
                                adjustment = 0;
                            }
                        }
                    }
                }
            }
            cursorAdjustment = adjustment;
        }


    }


    @Override
    public void afterTextChanged(Editable s) {

        String cleanedText = s.toString();

        //Drop the last character when the text exceeds the maximum length.
        if ( cleanedText.length() > maxLength ) {
            String shortenedText = cleanedText.substring( 0, cleanedText.length() - 1 );
            //We need set text to remove this listener because setting the text
            //causes beforeTextChanged and onTextChanged to be called which messes up our
            //raw text stuff.
            editText.removeTextChangedListener(PhoneFormatter.this);
            editText.setText(shortenedText);
            editText.addTextChangedListener(PhoneFormatter.this);
            return;
        }

        int end = 0;
        switch ( formatType) {
            case "CREDIT_CARD":
                int cursorPosition = editText.getSelectionStart();
                String cardNumber = cleanedText.replaceAll("[ ]", "");;
                //If the length changed then we need to update rawText with the cleaned up text
                if ( rawLength < cardNumber.length() ) {
                    rawText.replace( 0, rawText.length(), cardNumber );
                    setRawText( rawText.toString() );
                } else if ( rawLength > cardNumber.length() ) {
                    rawText.replace( 0, rawText.length(), cardNumber );
                    setRawText( rawText.toString() );
                }

                String backedText = rawText.toString();

                //Check to see if this might be an amex card. Amex cards follow this pattern: 4-6-5. All other cards follow
                //the following pattern: 4-4-4-4
                isAmex = cardNumber.length() >= 2 && ( backedText.startsWith( "34" )  || backedText.startsWith( "37" ));
                if ( isAmex) {
                    editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(17) });
                }
                else {
                    editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(19) });
                }

                String formattedCardNumber = CardNumberFormatter.formatCardNumber( cardNumber, isAmex);
                if ( rawText.length() >= 15 && CardNumberValidator.isValidCardNumber(rawText.toString())) {
                    editText.setTextColor(Color.BLACK);
                }
                //If this is a partial card number we need to make sure that the text has changed before we update the UI.
                //If we don't then the cursor can get out of sync with what is being entered
                editText.removeTextChangedListener(this);
                if ( !formattedCardNumber.equals( editText.getText().toString())  || formattedCardNumber.length() == 19
                        || (isAmex && formattedCardNumber.length() == 17)) {
                    editText.setText(formattedCardNumber);
                }

                editText.addTextChangedListener(this);
                cursorPosition += cursorAdjustment;
                if ( cursorPosition < 0  )
                    cursorPosition = 0;
                if (  cursorPosition > formattedCardNumber.length()) {
                    cursorPosition = formattedCardNumber.length();
                }
                editText.setSelection(cursorPosition);
                cursorAdjustment = 0;

                break;

            case "EXPIRATION_DATE":
                int position = editText.getSelectionStart();
                String expirationDate = cleanedText.replaceAll("[/]", "");
                expirationDate = formatExpiryDate( expirationDate);
                editText.removeTextChangedListener(this);
                editText.setText(expirationDate);
                if (position == 3) { //Move the cursor to the end when it sits right after the separator
                    end = expirationDate.length() > 0 ? expirationDate.length() : end;
                    position = end;
                }
                editText.setSelection(position > 5 ? 5 : position);
                editText.addTextChangedListener(this);
                break;

            case "BRAZIL_CPF":
                position = editText.getSelectionStart();
                String cpf;
                boolean isDeleting = false;

                if ( previousText.length() > cleanedText.length() ) {
                    isDeleting = true;

                }
                cpf = formatCpf( stripCpfMask( cleanedText, isDeleting), isDeleting );

                editText.removeTextChangedListener(this);
                editText.setText(cpf);

                //If user set cursor before the first .
                if ( isDeleting ) {
                    if ( position % 4 == 3 ) {
                        position = position -1;
                    }
                    else if (position != 0 && position % 4 == 0) { //Do not allow cursor to go before .
                        position = position -1;
                    }
                }
                else {
                    if ( position == 0)
                        position = 0;
                    else if ( ((position+1) % 4 == 0) ||
                            (position % 4 == 0) ) {
                        if ( position == cpf.length()-1 ) {
                            position = cpf.length() > 0 ? cpf.length() : 0;
                        }
                        else {
                            position = position +1;
                        }
                    }
                }

                editText.setSelection( position > 14 ? 14 : position );
                editText.addTextChangedListener(this);
                break;

            case "NONE":
                int selection = editText.getSelectionStart();
                editText.removeTextChangedListener(this);
                editText.setText(cleanedText);
                editText.setSelection(selection);
                editText.addTextChangedListener(this);
                break;

            default:
                break;
        }

    }


    /**
     * Set the raw text and notify the listener.
     * @param text the raw text
     */
    public void setRawText(String text ) {
        rawText.replace( 0, rawText.length(), text );
        rawLength = rawText.length();

        if (cardCompletionListener != null) {
            cardCompletionListener.onChanged();
        }

    }

    /**
     * Format for expiration date
     *
     * @return formatted expiration date
     */
    private static String formatExpiryDate(final String expiryDate) {
        String string = "";

        for (int i = 0; i < expiryDate.length(); ++i) {
            string += expiryDate.charAt(i);
            if ((i + 1) % 2 == 0 && i != expiryDate.length() - 1) {
                string += "/";
            }
        }
        return string;

    }

    /**
     * Format CPF text for partial or full cpf text.
     *
     * @param cpf Full or partial cpf
     * @param isPartial Is the cpf string partial
     * @return The formatted cpf string
     */
    private static String formatCpf(final String cpf, boolean isPartial) {

        String string = "";
        if (cpf != null) {
            for (int i = 0; i < cpf.length(); ++i) {
                string += cpf.charAt(i);

                if (isPartial && i == cpf.length() - 1) {
                    return string;
                }

                if ((i + 1) % 3 == 0) {
                    if (i < 7 ) {
                        string += ".";
                    }
                    else {
                        string += "-";
                    }
                }
            }
        }
        return string;
    }

    /**
     * Strip out the mask for the cpf string being entered.
     * For partial CPFs the character before a missing separator is removed.
     * @param cpf the masked cpf
     * @param isPartial whether a character was just deleted
     * @return the cpf without separators
     */
    public static String stripCpfMask (final String cpf, boolean isPartial) {

        if ( cpf == null)
            return null;

        StringBuffer sb = new StringBuffer(cpf);
        if ( isPartial) {

            if ( ( sb.length() > 12 && sb.charAt(11) != '-') || sb.length() == 11 )
                sb.deleteCharAt(10);

            if ( ( sb.length() > 8 && sb.charAt(7) != '.') || sb.length() == 7 )
                sb.deleteCharAt(6);

            if ( ( sb.length() > 4 && sb.charAt(3) != '.') || sb.length() == 3 )
                sb.deleteCharAt(2);
            
        }
        String unmaskedCpf = sb.toString();
        
        if (unmaskedCpf == null)
            return null;
        
        return unmaskedCpf.replaceAll("\\.", "").replaceAll("-", "");
    }

    /**
     * Strip out the mask for the document string
     * @param document the masked document
     * @return the document without dots and dashes
     */
    public static String stripSeparators( final String document )  {

        if ( document == null)
            return null;

        return document.replaceAll("\\.", "").replaceAll("-", "");
    }


    public void setListener(final CardCompletionListener listener) {
        this.cardCompletionListener = listener;
    }
}
