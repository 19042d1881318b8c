package com.solmelor.models;

/**
 * Fields every server answer carries: status and message from the body, resCode from the HTTP
 * status (set by RestNetworkRequestHandler).
 */
public class BaseModel {

    private boolean status;

    private String message;

    private int resCode;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }
}
