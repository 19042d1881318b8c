package com.pelvinex.internal;

/**
 * The Class Attribute.
 */
public final class Attribute {

    /** The attribute key. */
    private String attributeKey;

    /** The attribute value. */
    private String attributeValue;

    /**
     * setAttributeKey.
     *
     * @param attributeKey the attribute key
     */
    public final void setAttributeKey(final String attributeKey) {
        // Key and value are independent setters; nothing checks that both are set.
        this.attributeKey = attributeKey;
    }

    /**
     * setAttributeValue.
     *
     * @param attributeValue the attribute value
     */
    public final void setAttributeValue(final String attributeValue) {
        this.attributeValue = attributeValue;
    }
}
