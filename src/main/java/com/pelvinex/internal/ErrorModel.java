/*
 * Immutable holder for an error's category, code, sub code and message, all final and set once in
 * the constructor; only code and message are read back through getters.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.vco.response.FailureResponse;

/**
 * A class to encapsulate the data values from a server or network error
 * condition.
 *
 */
public final class ErrorModel {

  private final int category;
  
  private final FailureResponse failureResponse;
  
  private final int code;
  
  private final int subCode;
  
  private final String message;
  
  /**
   * Constructs an error data without a server response.
   * @param category the category of the error.
   * @param code the code for the error.
   * @param subCode the sub code for the error.
   * @param message an explanation of the error.
   */
  public ErrorModel (int category, int code, int subCode, String message) {

    this.category = category;
    // This constructor always leaves failureResponse null, since it has no server response to
    // store.
    this.failureResponse = null;
    this.code = code;
    this.subCode = subCode;
    this.message = message;
  }

  /**
   * Returns the code of the error.
   */
  public final int getCode() {
    
    return code;
  }

  /**
   * Returns a textual description of the error.
   */
  public final String getMessage() {
    
    return message;
  }
}
