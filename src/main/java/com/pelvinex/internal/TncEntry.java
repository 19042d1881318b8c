package com.pelvinex.internal;

/**
 * The Class TncEntry.
 */
public final class TncEntry {

    /** Guid of the content. */
    private String guid;

    /** Country. */
    private String country;

    /** Language of the content. */
    private String language;

    /** Type. */
    private ConsentType type;

    /** version. */
    private float version;

    /** Content of t&c. */
    private String content;

    /** Service provider sid. */
    private Long serviceProviderSvcSid;

    /**
     * Gets guid.
     *
     * @return guid
     */
    public final String getGuid() {
        // Only the guid has an accessor; the other fields are populated by deserialization alone.
        return guid;
    }
}
