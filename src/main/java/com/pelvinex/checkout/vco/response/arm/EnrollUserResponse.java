package com.pelvinex.checkout.vco.response.arm;

import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;

/** Response of the enrolment (create account) call. */
public class EnrollUserResponse extends ServiceResponse {
}
