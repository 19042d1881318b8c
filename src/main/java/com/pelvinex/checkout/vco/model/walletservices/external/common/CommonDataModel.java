package com.pelvinex.checkout.vco.model.walletservices.external.common;

public final class CommonDataModel {

    private String municipality;
    private String streetNumber;
    private String complement;
    private String exteriorNo;
    private String interiorNo;
    private String colony;
    private String pointOfRef;
    private String county;

    /**
     * Gets the value of the municipality property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    private String stateName;
    private String subregion;

    /** The state as the user typed it, for countries whose state is part of a composite line. */
    final public String getStateName() {
        return stateName;
    }

    final public void setStateName(String value) {
        this.stateName = value;
    }

    /** The part of a composite line below the city, such as a neighbourhood. */
    final public String getSubregion() {
        return subregion;
    }

    final public void setSubregion(String value) {
        this.subregion = value;
    }

    final public String getMunicipality() {
        return municipality;
    }

    /**
     * Sets the value of the municipality property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    final public void setMunicipality(String value) {
        this.municipality = value;
    }

    final public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    final public String getStreetNumber() {
        return streetNumber;
    }

    /**
     * Gets the value of the complement property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    final public String getComplement() {
        return complement;
    }

    /**
     * Sets the value of the complement property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    final public void setComplement(String value) {
        this.complement = value;
    }

    /**
     * Gets the value of the exteriorNo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    final public String getExteriorNo() {
        return exteriorNo;
    }

    /**
     * Sets the value of the exteriorNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    final public void setExteriorNo(String value) {
        this.exteriorNo = value;
    }

    /**
     * Gets the value of the interiorNo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    final public String getInteriorNo() {
        return interiorNo;
    }

    /**
     * Sets the value of the interiorNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    final public void setInteriorNo(String value) {
        this.interiorNo = value;
    }

    /**
     * Gets the value of the colony property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    final public String getColony() {
        return colony;
    }

    /**
     * Sets the value of the colony property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    final public void setColony(String value) {
        this.colony = value;
    }

    /**
     * Gets the value of the pointOfRef property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    final public String getPointOfRef() {
        return pointOfRef;
    }

    /**
     * Sets the value of the pointOfRef property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    final public void setPointOfRef(String value) {
        this.pointOfRef = value;
    }

}
