package com.pelvinex.checkout.vco.model.walletservices.external.common;

import java.io.Serializable;
import java.util.LinkedHashMap;

/** Merchant name-value pairs sent with an intent. */
public final class NvPairs extends LinkedHashMap<String, String> implements Serializable {
    private static final long serialVersionUID = 66436L;
}
