package com.solmelor.stub;

/**
 * Part of the backend stand-in: a refused request, answered with the HTTP code and
 * {"status":false,"message":...}.
 */
public class StubException extends Exception {

    final int code;

    public StubException(int code, String message) {
        super(message);
        this.code = code;
    }
}
