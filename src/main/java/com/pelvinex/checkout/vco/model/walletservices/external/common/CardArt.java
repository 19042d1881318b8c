package com.pelvinex.checkout.vco.model.walletservices.external.common;

public final class CardArt {

    private static final long serialVersionUID = 66436L;
    private String imageUrl;
    private String baseImageFileName;
    private String brand;
    private Integer width;
    private Integer height;
    private String orientation;

    /**
     * Gets the value of the imageUrl property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    final public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Gets the value of the baseImageFileName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    final public String getBaseImageFileName() {
        return baseImageFileName;
    }

    /**
     * Gets the value of the brand property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    final public String getBrand() {
        return brand;
    }

}
