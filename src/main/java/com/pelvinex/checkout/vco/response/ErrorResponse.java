package com.pelvinex.checkout.vco.response;

import java.util.List;

/** The structured error a service sends: status, message and details whose location is the error code. */
public class ErrorResponse {
    private int status;
    private String message;
    private List<ErrorResponseDetail> details;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<ErrorResponseDetail> getDetails() {
        return details;
    }

    public static class ErrorResponseDetail {
        public String location;
    }
}
