/*
 * Mutable bean holding the inputs for creating an intent. These are the caller details (client id,
 * event source, channel, button action, source id), signing and encryption material, the merchant
 * config and request id, and the order's money figures and details. Each accessor reads or writes
 * exactly one field, and nothing is checked or converted on the way in. Callers fill it field by
 * field before handing it on, and any field left unset reads back as null.
 */
package com.pelvinex.checkout.vco.request.walletservice;

import com.pelvinex.checkout.vco.model.walletservices.external.common.MerchantIntentConfig;
import com.pelvinex.checkout.vco.model.walletservices.external.common.NvPairs;
import com.pelvinex.internal.Channel;
import com.pelvinex.checkout.vco.model.walletservices.external.common.EventSource;

public class IntentCreateRequest {

    private static final long serialVersionUID = 66436L;

    private String externalClientId;
    private EventSource eventSource;
    private Channel channel;
    private String buttonAction;
    private String sourceId;
    /**
     * Free-form name/value data, passed through unchanged as one NvPairs object.
     */
    private NvPairs customData;
    /**
     * The setter stores the caller's array and the getter hands back that same array, so later
     * changes made to it by either side show up here.
     */
    private byte[] signature;
    /**
     * The accessors are named getReferenceCallId and setReferenceCallId while this field keeps the
     * capital D, so mapping by field name and mapping by bean property see different names.
     */
    private String referenceCallID;
    /**
     * The merchant's intent-level settings, carried as one MerchantIntentConfig object rather than
     * as flat fields.
     */
    private MerchantIntentConfig merchantConfig;
    private String merchantRequestId;
    private String currencyCode;
    /**
     * Amounts from subtotal through giftWrap are kept as strings exactly as supplied; this class
     * neither parses them nor checks that total matches the other parts.
     */
    private String subtotal;
    private String shippingHandling;
    private String tax;
    private String discount;
    private String misc;
    private String total;
    private String giftWrap;
    private String description;
    private String orderId;
    private String promoCode;
    /**
     * Kept as a plain String with ordinary accessors, like every other field here.
     */
    private String encryptionKey;

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public String getReferenceCallId() {
        return referenceCallID;
    }

    public void setReferenceCallId(String referenceCallId) {
        this.referenceCallID = referenceCallId;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public String getExternalClientId() {
        return externalClientId;
    }

    public void setExternalClientId(String externalClientId) {
        this.externalClientId = externalClientId;
    }

    public NvPairs getCustomData() {
        return customData;
    }

    public void setCustomData(NvPairs customData) {
        this.customData = customData;
    }

    public MerchantIntentConfig getMerchantConfig() {
        return merchantConfig;
    }

    public void setMerchantConfig(MerchantIntentConfig merchantConfig) {
        this.merchantConfig = merchantConfig;
    }

    public String getMerchantRequestId() {
        return merchantRequestId;
    }

    public void setMerchantRequestId(String merchantRequestId) {
        this.merchantRequestId = merchantRequestId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getSubtotal() {
        return subtotal;
    }

    /**
     * The parameter is spelled subTotal, but it fills the subtotal field that getSubtotal reads.
     */
    public void setSubtotal(String subTotal) {
        this.subtotal = subTotal;
    }

    public String getShippingHandling() {
        return shippingHandling;
    }

    public void setShippingHandling(String shippingHandling) {
        this.shippingHandling = shippingHandling;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getGiftWrap() {
        return giftWrap;
    }

    public void setGiftWrap(String giftWrap) {
        this.giftWrap = giftWrap;
    }

    public String getMisc() {
        return misc;
    }

    public void setMisc(String misc) {
        this.misc = misc;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public EventSource getEventSource() {
        return eventSource;
    }

    public void setEventSource(EventSource eventSource) {
        this.eventSource = eventSource;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public String getButtonAction() {
        return buttonAction;
    }

    public void setButtonAction(String buttonAction) {
        this.buttonAction = buttonAction;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

}
