package com.pelvinex.internal;

/** TokenizationSetting definition class. */
public final class TokenizationSetting {

    /** The enable tokenization. */
    private boolean enableTokenization;

    /**
     * @return the enableTokenization
     */
    public boolean isEnableTokenization() {
        // Defaults to false when the setting is never set or absent from the source data.
        return enableTokenization;
    }

    /**
     * Sets the enable tokenization.
     *
     * @param enabletokenization the new enable tokenization
     */
    public void setEnableTokenization(final boolean enabletokenization) {
        this.enableTokenization = enabletokenization;
    }
}
