/*
 * Handles the user's cards from a lazily created singleton. Add and edit send a create or update
 * request to the payment-instrument endpoint made by build. Success raises event 21 or 20 and
 * calls NavigationController.createIntent; failure raises 18 or 19 with the text from
 * ApiConstants.getErrorMessage. Delete hands the result to DeletePaymentInstrumentCallback, and
 * fetchCardBins stores the BIN list in CheckoutFlowData. Requests read the intent id from
 * CheckoutFlowData, and the ids and API key from SessionManager.
 */
package com.pelvinex.internal;

import com.pelvinex.checkout.vco.model.walletservices.external.common.AddressSelection;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentInstrumentUpdateData;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;
import com.pelvinex.checkout.vco.request.walletservice.PaymentInstrumentCreateRequest;
import com.pelvinex.checkout.vco.request.walletservice.PaymentInstrumentUpdateRequest;

/**
 * The user's cards: add (event 21, or 18 with the error text), edit (20, or 19), delete (22, or
 * 23, with the card) and the card BIN list.
 */
public final class PaymentInstrumentManager {
    private static PaymentInstrumentManager instance;

    private PaymentInstrumentManager() {
    }

    public static PaymentInstrumentManager getInstance() {
        // Created on first use; nothing in this class clears it.
        if (instance == null) {
            instance = new PaymentInstrumentManager();
        }
        return instance;
    }

    /** Adds the card with its billing address; the wallet is then loaded again. */
    public final void addPaymentInstrument(AddressSelection paymentInstrument, String billingAddressId) {
        PaymentInstrumentCreateRequest request = new PaymentInstrumentCreateRequest();
        // This is null when no intent exists yet, and the request is still sent.
        request.setIntentId(intentId());
        request.setBillingAddressId(billingAddressId);
        request.setPaymentInstrument(paymentInstrument);
        // An empty path posts to the collection URL.
        build(HttpMethod.POST, "", request, "Add Card Action").execute(new ResponseHandler2<ServiceResponse>() {
            @Override
            public final void onSuccess(ApiResponse<ServiceResponse> response) {
                super.onSuccess(response);
                EventBus.getInstance().notifyListeners(new Event(21));
                // Event 21 goes out before createIntent starts reloading the wallet.
                NavigationController.getInstance().createIntent();
            }

            @Override
            public final void onFailure(ApiResponse<ServiceResponse> response) {
                super.onFailure(response);
                // Carries the message from ApiConstants.getErrorMessage, not a resource id.
                EventBus.getInstance().notifyListeners(new Event(18, ApiConstants.getErrorMessage(response)));
            }
        });
    }

    public final void editPaymentInstrument(PaymentCard card, String billingAddressId) {
        // Only these six fields are copied, so any other change on the card is not sent.
        PaymentInstrumentUpdateData data = new PaymentInstrumentUpdateData();
        data.setNickName(card.getNickName());
        data.setNameOnCard(card.getNameOnCard());
        data.setExpirationDate(card.getExpirationDate());
        data.setDefault(card.getDefault());
        data.setPaymentType(card.getPaymentType());
        data.setComboProcessMethodChanged(card.isComboProcessMethodChanged());
        // The card id becomes the last path segment of the PUT.
        edit(card.getId(), data, billingAddressId);
    }

    private void edit(String paymentInstrumentId, PaymentInstrumentUpdateData data, String billingAddressId) {
        PaymentInstrumentUpdateRequest request = new PaymentInstrumentUpdateRequest();
        request.setIntentId(intentId());
        request.setBillingAddressId(billingAddressId);
        request.setPaymentInstrument(data);
        build(HttpMethod.PUT, "/" + paymentInstrumentId, request, "Edit Card Action").execute(new ResponseHandler2<ServiceResponse>() {
            @Override
            public final void onSuccess(ApiResponse<ServiceResponse> response) {
                super.onSuccess(response);
                EventBus.getInstance().notifyListeners(new Event(20));
                // As after adding, the wallet is reloaded once event 20 is out.
                NavigationController.getInstance().createIntent();
            }

            @Override
            public final void onFailure(ApiResponse<ServiceResponse> response) {
                super.onFailure(response);
                EventBus.getInstance().notifyListeners(new Event(19, ApiConstants.getErrorMessage(response)));
            }
        });
    }

    public final void deletePaymentInstrument(PaymentCard card) {
        // Success and failure handling live in DeletePaymentInstrumentCallback, which gets this
        // manager and the card.
        RequestFactory.createCardDeleteRequest(card.getId()).execute(new DeletePaymentInstrumentCallback(this, card));
    }

    /** Loads the card BINs that the card form recognises. */
    public final void fetchCardBins() {
        ApiRequest.RequestBuilder<EloBinList> builder = new ApiRequest.RequestBuilder<>();
        // A bodiless GET: no content type, no X-THMID, and only error field 3 set.
        builder.url("/cardMetadataSvc/cardBins").method(HttpMethod.GET)
                .header("X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId())
                .header("Accept", "application/json")
                .responseType(EloBinList.class)
                .errorMessage(3, "false");
        builder.build().execute(new ResponseHandler2<EloBinList>() {
            @Override
            public final void onSuccess(ApiResponse<EloBinList> response) {
                super.onSuccess(response);
                // Only a successful response stores a list here.
                CheckoutFlowData.getInstance().setCardBinsData(response.getData());
            }
        });
    }

    private static String intentId() {
        IntentData intentData = CheckoutFlowData.getInstance().getIntentData();
        // This is null when no intent data exists; otherwise it is the id from the intent's create
        // response.
        return intentData == null ? null : intentData.getIntentCreateResponse().getIntentId();
    }

    private static ApiRequest<ServiceResponse> build(HttpMethod method, String path, Object body, String action) {
        ApiRequest.RequestBuilder<ServiceResponse> builder = new ApiRequest.RequestBuilder<>();
        // The %s slots take the path and the profile's API key, e.g. "/42" and "k" give
        // .../ARMGUID/paymentinstrument/42?apikey=k.
        builder.url(String.format("/wallet-services-web/pi/account/ARMGUID/paymentinstrument%s?apikey=%s", path,
                SessionManager.getInstance().getProfile().getApiKey()))
                .method(method)
                .header("X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId())
                .header("content-type", "application/json; charset=UTF-8")
                .header("Accept", "application/json")
                .header("X-THMID", SessionManager.getInstance().getThmid())
                .jsonBody(body)
                .responseType(ServiceResponse.class)
                .errorMessage(2, action)
                .errorMessage(3, "true")
                .errorMessage(4, ApiConstants.addCardOp);
        return builder.build();
    }
}
