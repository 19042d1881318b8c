/*
 * Maps server error codes to string resource ids so that failed API responses can be shown as
 * localized messages. A static table is filled once at class load. Its keys are an operation name,
 * an underscore and an error code, plus bare codes that act as fallbacks. resolveErrorResId reads
 * the operation from the request path and the code from the response. It tries the
 * operation-specific key first, then the bare code, then a generic message. getErrorMessage and
 * getErrorResId both go through it.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ResponseStatus;
import com.pelvinex.checkout.vco.response.ErrorResponse;

import java.util.HashMap;

/**
 * Constants used for API calls and error mapping
 *
 */
public final class ApiConstants {

    /**
     * Operation names are compared with a request path segment and joined with errSep to form map
     * keys, so a value here must equal that segment exactly.
     */
    public static String createAccountOp = "CREATE_ACCOUNT";
    public static String addCardOp = "ADD_CARD";
    public static String loginOp = "LOGIN";
    public static String lostPasswordOp = "LOST_PASSWORD";
    public static String verifyOtpOp = "VERIFY_OTP";
    public static String generateOtpOp = "GENERATE_OTP";
    public static String addAddressOp = "ADD_ADDRESS";
    public static String forgotPasswordOp = "FORGOT_PASSWORD";
    public static String resetPasswordOp = "RESET_PASSWORD";
    // Results of an address check whose city, state or both were not recognised.
    public static final String RESULT_INVALID_CITY = "INVALID_CITY";
    public static final String RESULT_INVALID_STATE = "INVALID_STATE";
    public static final String RESULT_INVALID_CITY_AND_STATE = "INVALID_CITY_AND_STATE";

    /**
     * Values are R.string ids. One code can map to different messages depending on the operation
     * prefix, and entries without a prefix apply to any operation.
     */
    private static HashMap<String, Integer> errorResourceMap = new HashMap<String, Integer>();

    private static final String errSep = "_";
    /**
     * These values equal the three ADD_ADDRESS codes in the table below, which share one address
     * message.
     */
    public static String crimeaCode320 = "320";
    public static String crimeaCode321 = "321";
    public static String crimeaCode322 = "322";

    static {
        //Create Account
        errorResourceMap.put(createAccountOp + errSep + "VMG-00300", R.string.vco_common_error_invalidPassword);
        errorResourceMap.put(createAccountOp + errSep + "VMG-00302", R.string.vco_common_error_usernameConflict);
        errorResourceMap.put(createAccountOp + errSep + "VMG-00303", R.string.vco_common_error_unableToProcessRequest);
        errorResourceMap.put(createAccountOp + errSep + "VMG-00306", R.string.vco_common_error_usernameConflict);
        errorResourceMap.put(createAccountOp + errSep + "VMG-00297", R.string.vco_common_error_enroll_generic);

        //Signin (login)
        errorResourceMap.put(loginOp + errSep + "VMG-00215", R.string.vco_common_error_signinLoginFailed);
        errorResourceMap.put(loginOp + errSep + "VMG-00216", R.string.vco_common_error_signinLoginFailed);
        errorResourceMap.put(loginOp + errSep + "VMG-00201", R.string.vco_common_error_signinLock);
        errorResourceMap.put(loginOp + errSep + "VMG-00202", R.string.vco_common_error_signinLock);
        errorResourceMap.put(loginOp + errSep + "VMG-00203", R.string.vco_common_error_generic);
        errorResourceMap.put(loginOp + errSep + "VMG-00204", R.string.vco_common_error_generic);
        errorResourceMap.put(loginOp + errSep + "VMG-00205", R.string.vco_common_error_generic);
        errorResourceMap.put(loginOp + errSep + "VMG-00209", R.string.vco_common_error_signinChallengeLock);
        errorResourceMap.put(loginOp + errSep + "VMG-00299", R.string.vco_common_error_generic);

        //Forgot Password
        errorResourceMap.put(forgotPasswordOp + errSep + "VMG-00214", R.string.vco_otp_error_otpResetcodeNotmatch);
        errorResourceMap.put(forgotPasswordOp + errSep + "VMG-00299", R.string.vco_otp_label_deviceLockedAdviceText);

        // ResetPassword
        errorResourceMap.put(resetPasswordOp + errSep + "VMG-00300", R.string.vco_createPassword_error_password_must_change);

        //LostPassword
        errorResourceMap.put(lostPasswordOp + errSep + "VMG-00214", R.string.vco_otp_error_otpResetcodeNotmatch);
        errorResourceMap.put(lostPasswordOp + errSep + "VMG-00299", R.string.vco_otp_label_deviceLockedAdviceText);
        errorResourceMap.put(lostPasswordOp + errSep + "VMG-00201", R.string.vco_otp_label_deviceLockedAdviceText);
        errorResourceMap.put(lostPasswordOp + errSep + "VMG-00297", R.string.vco_forgotPassword_error_notFound);

        //Add Address
        errorResourceMap.put(addAddressOp + errSep + "1015", R.string.vco_addAddress_error_invalidAddress);
        errorResourceMap.put(addAddressOp + errSep + "320", R.string.vco_error_crimea_address);
        errorResourceMap.put(addAddressOp + errSep + "321", R.string.vco_error_crimea_address);
        errorResourceMap.put(addAddressOp + errSep + "322", R.string.vco_error_crimea_address);

        //Generate Otp
        errorResourceMap.put(generateOtpOp + errSep + "VMG-00208", R.string.vco_stepup_alertMessage_accountLocked);
        errorResourceMap.put(generateOtpOp + errSep + "VMG-00209", R.string.vco_stepup_alertMessage_accountLocked);
        errorResourceMap.put(generateOtpOp + errSep + "VMG-00289", R.string.vco_common_alertMessage_rdsAccountLockedInfo);
        errorResourceMap.put(generateOtpOp + errSep + "VMG-00297", R.string.vco_forgotPassword_error_notFound);

        //Verify Otp
        errorResourceMap.put(verifyOtpOp + errSep + "VMG-00208", R.string.vco_stepup_alertMessage_accountLocked);
        errorResourceMap.put(verifyOtpOp + errSep + "VMG-00209", R.string.vco_stepup_alertMessage_accountLocked);
        errorResourceMap.put(verifyOtpOp + errSep + "VMG-00214", R.string.vco_otp_error_otpResetcodeNotmatch);

        //Add Card
        errorResourceMap.put(addCardOp + errSep + "1027", R.string.vco_pi_alert_errorCardAlreadyAdded);
        errorResourceMap.put(addCardOp + errSep + "1016", R.string.vco_pi_error_unableToAdd);
        errorResourceMap.put(addCardOp + errSep + "1015", R.string.vco_pi_error_incorrectDetails);
        errorResourceMap.put(addCardOp + errSep + "10100", R.string.vco_pi_error_unableToAdd);
        errorResourceMap.put(addCardOp + errSep + "10200", R.string.vco_pi_error_unableToAdd);
        errorResourceMap.put(addCardOp + errSep + "10150", R.string.vco_pi_error_unableToAdd);
        errorResourceMap.put(addCardOp + errSep + "10300", R.string.vco_pi_error_unableToAdd);
        errorResourceMap.put(addCardOp + errSep + "10400", R.string.vco_pi_error_unableToAdd);

        //Error codes without an operation prefix
        errorResourceMap.put("VMG-00218", R.string.vco_common_error_generic);
        errorResourceMap.put("VMG-00299", R.string.vco_common_alertMessage_rdsAccountLockedInfo);
        errorResourceMap.put("VMG-00214", R.string.vco_otp_error_otpResetcodeNotmatch);

        errorResourceMap.put("10100", R.string.vco_pi_error_differentAddress);
        errorResourceMap.put("10200", R.string.vco_pi_error_oneOrMoreDifferentCard);
        errorResourceMap.put("10150", R.string.vco_pi_error_differentCardAndDifferentAddress);
        errorResourceMap.put("10300", R.string.vco_pi_error_differentCard);
        errorResourceMap.put("10400", R.string.vco_pi_alert_errorCannotAcceptDifferentCard);

    }

    /**
     * Needs the activity context from VisaActivity to turn the resolved id into text.
     */
    public static String getErrorMessage(ApiResponse response) {
        return VisaActivity.getVisaActivityContext().getResources().getString(resolveErrorResId(response));
    }

    /**
     * Same lookup without a context, for callers that resolve the text themselves.
     */
    public static int getErrorResId(ApiResponse response) {
        return resolveErrorResId(response);
    }

    /**
     * 
     * @param response the API response
     * @return R.string.id for the Error String
     */
    private static int resolveErrorResId(ApiResponse response) {
        int defaultResId = R.string.vco_common_error_generic;
        String errorCode = null;
            
        // A network timeout skips all parsing and returns the generic message.
        if (!response.getStatus().equals(ApiResponse.Status.NETWORK_TIMEOUT_ERROR)) {
            ErrorResponse errorResp = response.getErrorResponse2();
            ResponseStatus responseStatus = response.getResponseStatus2();
            String op = "";

            // Path segment 4 holds the operation name. If it is null, the prefix stays empty and
            // the key starts with the separator, e.g. _VMG-00218, which then falls back to the
            // bare code.
            if (response.getRequest().getSegments().get(4) != null) {
                op = response.getRequest().getSegments().get(4).toString();
            }

            //try to get the error code from response status, else from the first error detail
            if ( responseStatus != null ) {
                // A response status code wins over the error details even when both are present.
                errorCode = responseStatus.getCode();

            } else if ( errorResp != null && errorResp.getDetails() != null && errorResp.getDetails().size() > 0) {
                // From the details, only the first entry's location field is used as the code.
                errorCode = errorResp.getDetails().get(0).location;

            }
            
            if (errorCode == null) {           // no better idea of error message then return generic message from string resource
                defaultResId = R.string.vco_common_error_generic;
            } else {

                // Example: op LOGIN and code VMG-00201 give LOGIN_VMG-00201, which maps to
                // signinLock.
                String key = op + errSep + errorCode;
                    
                // Fallback example: LOGIN with VMG-00218 has no prefixed entry, so the bare key
                // VMG-00218 is tried and maps to the generic message.
                if ( errorResourceMap.get(key) == null ) {
                    key = errorCode;
                }
                // Codes unknown in both forms, such as LOGIN with 12345, end on the generic
                // message.
                if ( errorResourceMap.get(key) == null ) {
                    defaultResId = R.string.vco_common_error_generic;
                }
                else {
                    defaultResId = errorResourceMap.get( key );
                }
            }
        }

        // Always a resource id. A null errorCode, a timeout and an unknown code all yield
        // vco_common_error_generic.
        return defaultResId;
    }

}
