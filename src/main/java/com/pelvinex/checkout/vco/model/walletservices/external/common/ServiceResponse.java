/*
 * Base shape for a service reply: a status plus an error response, each set and read on its own.
 * Nothing here ties the two together or checks that they agree.
 */
package com.pelvinex.checkout.vco.model.walletservices.external.common;

import com.pelvinex.checkout.vco.response.ErrorResponse;

/** Service response */
public class ServiceResponse {

	private static final long serialVersionUID = 66436L;

	private ErrorResponse errorResponse;

	private ResponseStatus responseStatus;

	/**
	 * Response status
	 */
	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(ResponseStatus responseStatus) {
		this.responseStatus = responseStatus;
	}

	/**
	 * VCO Service error response
	 */
	public ErrorResponse getErrorResponse() {
		return errorResponse;
	}

	public void setErrorResponse(ErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}
}
