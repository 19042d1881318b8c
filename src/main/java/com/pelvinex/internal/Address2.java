package com.pelvinex.internal;

/**
 * The class Address 2.
 */
public final class Address2 {

    /** The municipality. */
    private String municipality;

    /** The street name. */
    private String streetName;

    /** The city. */
    private String city;

    /** The state province code. */
    private String stateProvinceCode;

    /** The postal code. */
    private String postalCode;

    /** The colony. */
    private String colony;

    /** The neighborhood. */
    private String neighborhood;

    /** The county. */
    private String county;

    /** The additional location. */
    private String additionalLocation;

    /** Gets the municipality.
     * @return the municipality
     */
    public String getMunicipality() {
        // All getters return the stored values unchanged and may return null for absent fields.
        return municipality;
    }

    /** Gets the street name.
     * @return the street name
     */
    public String getStreetName() {
        return streetName;
    }

    /** Gets the city.
     * @return the city
     */
    public String getCity() {
        return city;
    }

    /** Gets the state province code.
     * @return the state province code
     */
    public String getStateProvinceCode() {
        return stateProvinceCode;
    }

    /** Gets the neighborhood.
     * @return the neighborhood
     */
    public String getNeighborhood() {
        return neighborhood;
    }

    /** Gets the additional location.
     * @return the additional location
     */
    public String getAdditionalLocation() {
        return additionalLocation;
    }

}
