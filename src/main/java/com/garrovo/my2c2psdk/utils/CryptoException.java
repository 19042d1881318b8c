/*
 * Checked exception that carries a message and, when built with the two-argument constructor, an
 * error code; otherwise getErrorCode returns null.
 */
package com.garrovo.my2c2psdk.utils;

public final class CryptoException extends Exception
{
    private String errorCode;

    public CryptoException(String errorMessage)
    {
        super(errorMessage);
    }

    public CryptoException(String errorMessage, String errorCode)
    {
        super(errorMessage);

        this.errorCode = errorCode;
    }

    public final String getErrorCode()
    {
        return this.errorCode;
    }
}
