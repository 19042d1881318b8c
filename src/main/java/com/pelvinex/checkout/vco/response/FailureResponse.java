package com.pelvinex.checkout.vco.response;

/** A failed service call, as an ErrorModel may carry it. */
public class FailureResponse {
}
