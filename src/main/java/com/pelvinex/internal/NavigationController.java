/*
 * Runs the checkout intent lifecycle against the wallet-services intent endpoint. It builds the
 * create request from the session Profile and PurchaseInfo, turns the response into IntentData
 * stored in CheckoutFlowData, and can later update or delete that intent. Each network call is
 * answered asynchronously through a ResponseHandler2 callback. The callbacks move the flow forward
 * by passing numeric event codes to FlowController and broadcasting Event objects on EventBus.
 * Static helpers read the stored IntentData to pick the default card and shipping address and the
 * next fragment VisaActivity shows, so a create call must have succeeded before they run. All
 * shared state lives in singletons; this class keeps only its own lazily made instance.
 */
package com.pelvinex.internal;

import android.content.Context;
import android.text.TextUtils;

import com.pelvinex.checkout.Profile;
import com.pelvinex.checkout.PurchaseInfo;
import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address2;
import com.pelvinex.checkout.vco.model.walletservices.external.common.BillingConstraints;
import com.pelvinex.checkout.vco.model.walletservices.external.common.BillingRegion;
import com.pelvinex.checkout.vco.model.walletservices.external.common.BillingRegionList;
import com.pelvinex.checkout.vco.model.walletservices.external.common.CardType;
import com.pelvinex.checkout.vco.model.walletservices.external.common.EventSource;
import com.pelvinex.checkout.vco.model.walletservices.external.common.MerchantIntentConfig;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentOptions;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentType;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentTypes;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ResponseStatus;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ShippingConstraints;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ShippingRegion;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ShippingRegionList;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ThreeDSDetails;
import com.pelvinex.checkout.vco.model.walletservices.external.common.VerificationStatus;
import com.pelvinex.checkout.vco.request.walletservice.IntentCreateRequest;
import com.pelvinex.checkout.vco.request.walletservice.IntentUpdateRequest;
import com.pelvinex.checkout.vco.response.walletservice.IntentCreateResponse;
import com.pelvinex.checkout.vco.response.walletservice.IntentUpdateResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Reached through getInstance, which makes one shared object on first use. No constructor is
 * declared, so other code in the package can also create instances directly.
 */
public class NavigationController extends SdkCore {
    static String TAG = "bl";
    /**
     * Stays null until getInstance or showThreeDsFailure assigns it. After that it is reused and
     * never replaced.
     */
    private static NavigationController instance;


    /**
     * updates intent with pi and address details
     **/
    public final void updateIntent(Context context, String intentID, PaymentCard paymentCard, Address2 shippingAddress, String paResPayload) {
        // Only the ids that are present go into the PUT body. A null card or address, or one whose
        // id is empty (TextUtils.isEmpty covers both null and ""), leaves that field out of the
        // request.
        IntentUpdateRequest intentUpdateRequest = new IntentUpdateRequest();
        if (paymentCard != null && !TextUtils.isEmpty(paymentCard.getId())) {
            intentUpdateRequest.setPaymentInstrumentId(paymentCard.getId());
        }

        if (shippingAddress != null && !TextUtils.isEmpty(shippingAddress.getId())) {
            intentUpdateRequest.setShippingAddressId(shippingAddress.getId());
        }
        // A non-empty paRes payload is sent together with the verification-response flag set to
        // true. With no payload, neither field is set.
        if (!TextUtils.isEmpty(paResPayload)) {
            intentUpdateRequest.setThreeDSVerificationResponse(true);
            intentUpdateRequest.setPaResPayload(paResPayload);
        }

        // The auth type in CheckoutFlowData is reset before the request goes out, so it is cleared
        // whether the update later succeeds or fails.
        CheckoutFlowData.getInstance().resetAuthType();
        // The intent id and the profile's API key are formatted straight into the path and query
        // without URL encoding. The correlation id and X-THMID headers come from SessionManager at
        // call time.
        final ApiRequest<IntentUpdateResponse> request = new ApiRequest.RequestBuilder<IntentUpdateResponse>()
                .url(String.format(
                        "/wallet-services-web/xo/intent/%s?apikey=%s",
                        intentID, SessionManager.getInstance().getProfile().getApiKey()))
                .method(HttpMethod.PUT)
                .header("X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId())
                .header("content-type", "application/json; charset=UTF-8")
                .header("Accept", "application/json")
                .header("X-THMID", SessionManager.getInstance().getThmid())
                .jsonBody(intentUpdateRequest)
                .responseType(IntentUpdateResponse.class)
                .errorMessage(3, "true")
                .build();


        request.execute(new ResponseHandler2<IntentUpdateResponse>() {

            @Override
            public final void onSuccess(ApiResponse<IntentUpdateResponse> result) {
                super.onSuccess(result);
                IntentUpdateResponse intentUpdateResponse = result.getData();
                // When the server asks for 3-D Secure, the challenge details are saved in
                // CheckoutFlowData along with the exact card and address passed in, and event 8
                // goes to FlowController. A null response body takes the else branch instead.
                if (intentUpdateResponse != null && intentUpdateResponse.isThreeDSRequired()) {
                    ThreeDSDetails threeDSDetails = intentUpdateResponse.getThreeDSData();

                    CheckoutFlowData.getInstance().setThreeDS(threeDSDetails);
                    CheckoutFlowData.getInstance().setCurrentlySelectedPi(paymentCard);
                    CheckoutFlowData.getInstance().setCurrentlySelectedShippingAddress(shippingAddress);
                    FlowController.getInstance().handleEvent(8);
                } else {
                    // send campaign event on purchase complete
                    CampaignManager.getInstance().sendCampaignEvent("UPDATE_INTENT", intentID);

                    // This branch means no challenge is needed. The response is handed to the
                    // activity only if one exists, and the phase is then set to 2 either way.
                    VisaActivity activity = VisaActivity.getInstance();
                    if (activity != null) {
                        activity.purchaseCompleted(intentUpdateResponse);
                    }

                    FlowController.getInstance().setPhase(2);
                }

                // Event 48 and the screen name are sent after both branches, so listeners are told
                // of success whether or not a challenge follows.
                EventBus.getInstance().notifyListeners(new Event(48));
                Analytics2.getInstance().setScreenName("Merchant Site");

            }

            @Override
            public final void onFailure(ApiResponse<IntentUpdateResponse> result) {
                super.onFailure(result);
                // Only a 403 whose code equals "1063" or "1037", compared ignoring case, triggers
                // showThreeDsFailure. A missing status or any other code goes straight to the
                // failure broadcast.
                ResponseStatus status = result.getResponseStatus2();
                if (status != null) {
                    int statusCode = status.getStatus();
                    String errCode = status.getCode();
                    if (statusCode == 403 && "1063".equalsIgnoreCase(errCode)) {
                        showThreeDsFailure();
                    } else if (statusCode == 403 && "1037".equalsIgnoreCase(errCode)) {
                        showThreeDsFailure();
                    }
                }

                // Event 47 is broadcast on every failure, after any 3-D Secure failure handling
                // has run.
                EventBus.getInstance().notifyListeners(new Event(47));

            }

        });
    }


    /**
     * Sends a DELETE to the same intent URL with the same headers as updateIntent but no body.
     * Both callbacks only delegate to ResponseHandler2, so nothing here reacts to the outcome.
     */
    public final void deleteIntent(String intentId) {

        final ApiRequest<ServiceResponse> request = new ApiRequest.RequestBuilder<ServiceResponse>()
                .url(String.format(
                        "/wallet-services-web/xo/intent/%s?apikey=%s",
                        intentId, SessionManager.getInstance().getProfile().getApiKey()))
                .method(HttpMethod.DELETE)
                .header("X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId())
                .header("content-type", "application/json; charset=UTF-8")
                .header("Accept", "application/json")
                .header("X-THMID", SessionManager.getInstance().getThmid())
                .responseType(ServiceResponse.class)
                .errorMessage(3, "false")
                .build();


        request.execute(new ResponseHandler2<ServiceResponse>() {
            @Override
            public final void onSuccess(ApiResponse<ServiceResponse> result) {
                super.onSuccess(result);
            }

            @Override
            public final void onFailure(ApiResponse<ServiceResponse> result) {
                super.onFailure(result);
            }
        });
    }

    /**
     * creates Intent
     **/
    public final void createIntent() {
        // Grabs the CheckoutFlowData singleton once so the callback writes the new IntentData into
        // that same object.
        final CheckoutFlowData checkoutFlow = CheckoutFlowData.getInstance();
        // RequestFactory wraps the body from buildCreateRequest, so the request reflects Profile
        // and PurchaseInfo as they are at call time.
        ApiRequest<IntentCreateResponse> request = RequestFactory.createIntentRequest(buildCreateRequest());
        request.execute(new ResponseHandler2<IntentCreateResponse>() {
            @Override
            public final void onSuccess(ApiResponse<IntentCreateResponse> result) {
                super.onSuccess(result);
                // Event 7 is broadcast for every successful HTTP result before the body is
                // checked. It fires even when the branch below treats the response as an error.
                EventBus.getInstance().notifyListeners(new Event(7));

                IntentCreateResponse response = result.getData();
                // A body carrying a non-null response status counts as failure. Control then skips
                // to the error handling at the end of onSuccess.
                if (response != null && response.getResponseStatus() == null) {
                    IntentData intentData = new IntentData(response);
                    // Card art is refreshed before the merchant config is normalised, and it runs
                    // even if the later steps throw.
                    updateCardArt(response);

                    // A missing shipping config, or one with zero accepted regions, is replaced
                    // with AddressLines defaults. This gives getDefaultShippingAddress a
                    // constraints object to call isRegionAccepted on.
                    if (intentData.getIntentCreateResponse().getMerchantConfig().getShippingConstraints() == null ||
                            intentData.getIntentCreateResponse().getMerchantConfig().getShippingConstraints().getAcceptedRegions().getRegion().size() == 0) {
                        ShippingConstraints shippingConstraints = AddressLines.createDefaultCountryOptions();
                        intentData.getIntentCreateResponse().getMerchantConfig().setShippingConstraints(shippingConstraints);
                    }
                    // When there is no billing config, set default values.
                    if (intentData.getIntentCreateResponse().getMerchantConfig().getBillingConstraints() == null ||
                            intentData.getIntentCreateResponse().getMerchantConfig().getBillingConstraints().getAcceptedRegions().getRegion().size() == 0) {
                        BillingConstraints billingConstraints = AddressLines.createDefaultCountryConfig();
                        intentData.getIntentCreateResponse().getMerchantConfig().setBillingConstraints(billingConstraints);
                    }
                    // When there is no payment config set default values.
                    if (intentData.getIntentCreateResponse().getMerchantConfig().getPaymentConstraints() == null ||
                            (intentData.getIntentCreateResponse().getMerchantConfig().getPaymentConstraints().getPaymentTypes() != null &&
                                    intentData.getIntentCreateResponse().getMerchantConfig().getPaymentConstraints().getPaymentTypes().getPaymentType().size() == 0)) {
                        PaymentOptions paymentOptions = AddressLines.createDefaultCardTypes();
                        intentData.getIntentCreateResponse().getMerchantConfig().setPaymentConstraints(paymentOptions);
                    }


                    // Copies each address's id into addressId and remembers the last address
                    // marked default, because this loop has no break. For example, [A, B*, C]
                    // removes index 1 and re-inserts B at 0, giving [B, A, C].
                    Address2 defaultAddress = null;
                    int defaultAddressIndex = 0;
                    int index = 0;
                    //Set address Id same as id
                    for (Address2 address : intentData.getShippingAddresses()) {
                        address.setAddressId(address.getId());
                        if (Boolean.TRUE.equals(address.getDefault())) {
                            defaultAddress = address;
                            defaultAddressIndex = index;
                        }
                        index++;
                    }
                    if (defaultAddress != null) {
                        intentData.getShippingAddresses().remove(defaultAddressIndex);
                        intentData.getShippingAddresses().add(0, defaultAddress);
                    }

                    // IntentData is stored before the instrument reordering. The card sort below
                    // therefore edits the list held by the stored object.
                    checkoutFlow.setIntentData(intentData);
                    // sort instrument list on default
                    PaymentCard defaultCard = null;
                    // The address index variable is reused for cards. Unlike the address loop,
                    // this one breaks on the first default card, so the first default wins.
                    // Analytics dimension 18 records whether any default card was found.
                    defaultAddressIndex = 0;
                    index = 0;
                    if (checkoutFlow.getIntentData() != null &&
                            checkoutFlow.getIntentData().getPaymentInstruments() != null &&
                            checkoutFlow.getIntentData().getPaymentInstruments().size() > 0) {
                        List<PaymentCard> paymentInstruments = checkoutFlow.getIntentData().getPaymentInstruments();
                        for (PaymentCard paymentInstrument : paymentInstruments) {
                            if (Boolean.TRUE.equals(paymentInstrument.getDefault())) {
                                defaultCard = paymentInstrument;
                                defaultAddressIndex = index;
                                break;
                            }
                            index++;
                        }

                        if (defaultCard != null) {
                            Analytics2.getInstance().setDimension(18, "True");

                            // Removing by index before adding at 0 keeps the list size the same;
                            // [X, Y*, Z] becomes [Y, X, Z]. The reordered list is then written
                            // back onto the create response.
                            paymentInstruments.remove(defaultAddressIndex);
                            paymentInstruments.add(0, defaultCard);
                            checkoutFlow.getIntentData().getIntentCreateResponse().setPaymentInstrument(paymentInstruments);
                        } else {
                            Analytics2.getInstance().setDimension(18, "False");
                        }

                    }

                    // A sign-up flow or any stored instrument sends event 4. Otherwise the user
                    // becomes a shell account and the back stack is cleared. When shipping is
                    // required, the event is 9 if the response has shipping addresses and 30 if
                    // not. When shipping is not required, the event is always 9.
                    if (CheckoutFlowData.getInstance().isSignUpFlow() || !AddressLines.isEmptyList(intentData.getPaymentInstruments())) {
                        FlowController.getInstance().handleEvent(4);
                    } else {// anonymous user

                        // no wallet items exist
                        checkoutFlow.setShellAccount(true);
                        if (VisaActivity.getInstance() != null) {
                            VisaActivity.getInstance().clearBackStack();
                        }

                        if (SessionManager.getInstance().getPurchaseInfo().isShippingAddressRequired()) {
                            if (intentData.getIntentCreateResponse().getShippingAddresses() != null &&
                                    intentData.getIntentCreateResponse().getShippingAddresses().size() > 0) {
                                FlowController.getInstance().handleEvent(9);
                            } else {
                                FlowController.getInstance().handleEvent(30);
                            }
                        } else {
                            FlowController.getInstance().handleEvent(9);
                        }
                    }

                    // The campaign event is tracked or queued only on the success path. The return
                    // keeps the error handling below from also running.
                    CampaignManager.getInstance().trackOrQueueEvent("SET_INTENT", response.getIntentId(), "");
                    return;
                }

                // unexpected error, create intent failed
                EventBus.getInstance().notifyListeners(new Event(11));
                // Both this path and onFailure set phase 2 before sending event 4, and in that
                // same order.
                FlowController.getInstance().setPhase(2);
                FlowController.getInstance().handleEvent(4);

            }

            @Override
            public final void onFailure(ApiResponse<IntentCreateResponse> result) {
                super.onFailure(result);
                EventBus.getInstance().notifyListeners(new Event(11));
                FlowController.getInstance().setPhase(2);
                FlowController.getInstance().handleEvent(4);
            }
        });
    }

    /**
     * Builds the create body fresh on each call from SessionManager's PurchaseInfo and Profile.
     * Nothing is cached between calls.
     */
    private static IntentCreateRequest buildCreateRequest() {
        IntentCreateRequest intentRequest = new IntentCreateRequest();

        PurchaseInfo purchaseParams = SessionManager.getInstance().getPurchaseInfo();
        MerchantIntentConfig merchantConfig = new MerchantIntentConfig();
        Profile profile = SessionManager.getInstance().getProfile();

        String[] acceptedCardBrands = profile.getAcceptedCardBrands();
        String[] acceptedShippingCountries = profile.getAcceptedShippingCountries();
        String[] acceptedBillingCountries = profile.getAcceptedBillingCountries();

        TokenizationSetting tokenizationSetting = new TokenizationSetting();
        // The tokenization setting is always attached and copies the profile's flag, even when
        // that flag is off.
        tokenizationSetting.setEnableTokenization(profile.isEnableTokenization());

        merchantConfig.setTokenizationSetup(tokenizationSetting);

        intentRequest.setCurrencyCode(purchaseParams.getCurrency());
        // Amounts are turned into text by string concatenation, so the request holds each value's
        // string form. For example, a double 10.5 becomes "10.5".
        intentRequest.setSubtotal(purchaseParams.getSubTotal() + "");
        intentRequest.setTotal(purchaseParams.getTotal() + "");
        if (!TextUtils.isEmpty(purchaseParams.getDescription())) {
            intentRequest.setDescription(purchaseParams.getDescription());
        }

        // Optional amounts are added only when non-null. The optional string fields that follow
        // are added only when TextUtils.isEmpty is false.
        if (purchaseParams.getShippingHandling() != null)
            intentRequest.setShippingHandling(purchaseParams.getShippingHandling() + "");
        if (purchaseParams.getTax() != null) intentRequest.setTax(purchaseParams.getTax() + "");
        if (purchaseParams.getDiscount() != null) {
            intentRequest.setDiscount(purchaseParams.getDiscount() + "");
        }
        if (purchaseParams.getGiftWrap() != null) {
            intentRequest.setGiftWrap(purchaseParams.getGiftWrap() + "");
        }
        if (purchaseParams.getMisc() != null) {
            intentRequest.setMisc(purchaseParams.getMisc() + "");
        }

        if (!TextUtils.isEmpty(purchaseParams.getOrderId())) {
            intentRequest.setOrderId(purchaseParams.getOrderId());
        }

        if (!TextUtils.isEmpty(profile.getEncryptionKey())) {
            intentRequest.setEncryptionKey(profile.getEncryptionKey());
        }
        if (!TextUtils.isEmpty(purchaseParams.getReferenceCallId())) {
            intentRequest.setReferenceCallId(purchaseParams.getReferenceCallId());
        }
        if (!TextUtils.isEmpty(profile.getExternalClientId())) {
            intentRequest.setExternalClientId(profile.getExternalClientId());
        }
        if (!TextUtils.isEmpty(purchaseParams.getMerchantRequestId())) {
            intentRequest.setMerchantRequestId(purchaseParams.getMerchantRequestId());
        }
        if (!TextUtils.isEmpty(purchaseParams.getSourceId())) {
            intentRequest.setSourceId(purchaseParams.getSourceId());
        }
        if (!TextUtils.isEmpty(purchaseParams.getPromoCode())) {
            intentRequest.setPromoCode(purchaseParams.getPromoCode());
        }

        // Event source and channel are fixed constants and do not depend on the profile or
        // purchase.
        intentRequest.setEventSource(EventSource.LightboxTW);
        intentRequest.setChannel(Channel.MobileSdk);

        if (purchaseParams.getCustomData() != null) {
            intentRequest.setCustomData(purchaseParams.getCustomData());
        }
        // The button action is copied without a null check, unlike the optional fields above.
        intentRequest.setButtonAction(purchaseParams.getUserReviewAction());

        merchantConfig.setExternalProfileId(profile.getProfileName());

        if (purchaseParams.getThreeDSSetup() != null) {
            merchantConfig.setThreeDSSetup(purchaseParams.getThreeDSSetup());
        }

        if (!TextUtils.isEmpty(profile.getDisplayName())) {
            try {
                // The display name is URL-encoded as UTF-8, then '+' is turned back into spaces.
                // For example, "A&B Store" becomes "A%26B+Store" and is sent as "A%26B Store". A
                // literal '+' in the name is already "%2B" at that point, so the replace does not
                // touch it.
                merchantConfig.setDisplayName(URLEncoder.encode(profile.getDisplayName(), "UTF-8").replace("+", " "));
            } catch (UnsupportedEncodingException e) {
                profile.getDisplayName();
            }
        }


        merchantConfig.setDatalevel(profile.getDataLevel());
        merchantConfig.setLogoResourceId(profile.getLogoResourceId());

        //set payment options
        PaymentOptions paymentConstraints = null;
        // Payment constraints are built only when the profile lists card brands. Each brand string
        // becomes one PaymentType in the same order, so two brands give two entries, along with
        // the purchase currency and the Canadian debit flag.
        if (!AddressLines.isEmptyArray(acceptedCardBrands)) {
            paymentConstraints = new PaymentOptions();
            paymentConstraints.setPaymentCurrency(purchaseParams.getCurrency());
            paymentConstraints.setAcceptCanadianVISADebit(profile.isAcceptCanadianVisaDebit());

            PaymentTypes payTypes = new PaymentTypes();
            List<PaymentType> paymentTypes = new ArrayList<PaymentType>();
            for (String PaymentTypeConfig : acceptedCardBrands) {
                PaymentType paymentType = new PaymentType();
                paymentType.setCardBrand(PaymentTypeConfig);
                paymentTypes.add(paymentType);
            }
            payTypes.getPaymentType().addAll(paymentTypes);
            paymentConstraints.setPaymentTypes(payTypes);
        }

        if (paymentConstraints != null) merchantConfig.setPaymentConstraints(paymentConstraints);

        ShippingConstraints shippingConstraints = null;
        //set shipping options
        if (!AddressLines.isEmptyArray(acceptedShippingCountries)) {
            shippingConstraints = new ShippingConstraints();
            shippingConstraints.setCollectShipping(purchaseParams.isShippingAddressRequired());
            ShippingRegionList shippingRegionList = new ShippingRegionList();
            for (String regionCode : acceptedShippingCountries) {
                ShippingRegion shippingRegion = new ShippingRegion();
                shippingRegion.setCountryCode(regionCode);

                shippingRegionList.getRegion().add(shippingRegion);
            }

            shippingConstraints.setAcceptedRegions(shippingRegionList);
        }
        if (shippingConstraints != null) {
            merchantConfig.setShippingConstraints(shippingConstraints);
        }
        BillingConstraints billingConstraints = null;
        //set billing options
        if (!AddressLines.isEmptyArray(acceptedBillingCountries)) {
            BillingRegionList billingRegionList = new BillingRegionList();
            for (String regionCode : acceptedBillingCountries) {
                BillingRegion billingRegion = new BillingRegion();
                billingRegion.setCountryCode(regionCode);

                billingRegionList.getRegion().add(billingRegion);
            }
            if (!AddressLines.isEmptyList(billingRegionList.getRegion())) {
                billingConstraints = new BillingConstraints();
                billingConstraints.setAcceptedRegions(billingRegionList);
            }
        }
        if (billingConstraints != null) {
            merchantConfig.setBillingConstraints(billingConstraints);
        }

        intentRequest.setMerchantConfig(merchantConfig);

        return intentRequest;
    }

    /**
     * Sends event 4, then flags the card last stored by setCurrentlySelectedPi as 3-D Secure
     * failed. updateIntent stores that card when a challenge is required. Because of the flag, the
     * card is excluded from the usable-card scan below and from getDefaultPaymentInstrument.
     */
    public static void showThreeDsFailure() {
        FlowController.getInstance().handleEvent(4);
        CheckoutFlowData.getInstance().getCurrentlySelectedPi().markThreeDSCheckFailed();
        // If the foreground fragment is a WebPageFragment that is mid sign-in, the method ensures
        // the shared instance exists and moves on with proceedToNextScreen. Otherwise it pops one
        // back-stack entry.
        if (VisaActivity.getInstance().getForegroundFragment() != null && VisaActivity.getInstance().getForegroundFragment() instanceof WebPageFragment && ((WebPageFragment) VisaActivity.getInstance().getForegroundFragment()).isSignInInProgress()) {
            if (instance == null) {
                instance = new NavigationController();
            }
            proceedToNextScreen();
        } else {
            FragmentNavigator.getInstance();
            VisaActivity.getInstance().popBackOnce();
        }
        // The flag stays true unless some stored card is both not 3-D Secure failed and accepted.
        // For example, [failed, not failed but not accepted] gives true, which leads to a shell
        // account with the resource error message, phase 3, and event 9. Otherwise an alert dialog
        // keyed "THREEDS_FAILURE" is shown.
        boolean allCardFailed = true;
        for (PaymentCard card : CheckoutFlowData.getInstance().getIntentData().getPaymentInstruments()) {
            if (!card.isThreeDSCheckFailed()) {
                if (card.getAccepted()){
                    allCardFailed = false;
                    break;
                }
            }
        }
        if(allCardFailed) {
            CheckoutFlowData.getInstance().setShellAccount(true);
            CheckoutFlowData.getInstance().setShellAccountError(VisaActivity.getVisaActivityContext().getResources().getString(R.string.vco_rnc_alert_threeDSFailPageMessage));
            FlowController.getInstance().setPhase(3);
            FlowController.getInstance().handleEvent(9);
        } else {
            VisaActivity.getInstance().showAlertDialog("THREEDS_FAILURE", null, null);
        }
    }

    public static void proceedToNextScreen() {
        // The back stack is cleared first, so the fragment added below becomes the only screen.
        // Analytics dimension 38 records the stored fingerprint preference, which defaults to
        // disabled.
        VisaActivity.getInstance().clearBackStack();

        if (PrefsStore.getInstance().getBoolean2("vco_is_finger_print_enabled", false)) {
            Analytics2.getInstance().setDimension(38, "ENABLED");
        } else {
            Analytics2.getInstance().setDimension(38, "DISABLED");
        }

        // Bypassing auth goes straight to the wallet list. The third argument is false here, which
        // matches showWalletList's animate parameter, so this branch adds the fragment without
        // animation.
        if (SessionManager.getInstance().isBypassAuthentication()) { //skip password screen
            CheckoutFlowData.getInstance().setShellAccount(false);
            ReviewAndContinueFragment reviewAndContinueFragment =
                    ReviewAndContinueFragment.newInstance();
            if (VisaActivity.getInstance() != null) {
                VisaActivity.getInstance().addFragmentToView(reviewAndContinueFragment, true, false);
            }

        } else {

            CheckoutFlowData.getInstance().setShellAccount(false);
            // Only a card whose combination code is N is treated as a plain card. Any other code
            // must also pass isComboCardSet before review is allowed. For example, code C with
            // combo set goes to review, while code A without combo set falls back to the wallet
            // list.
            PaymentCard paymentCard = getDefaultPaymentInstrument();
            //to handle combo card screen
            boolean isCombinationCardStatus = true;
            if (paymentCard != null && paymentCard.getCombinationCard() == CodeType.N) {
                isCombinationCardStatus = false;
            }

            // Review is shown only when both the default shipping address and the default card
            // pass their checks. Each helper returns null on any rejection.
            if (getDefaultShippingAddress() != null && paymentCard != null && (!isCombinationCardStatus || isComboCardSet(paymentCard))) {
                // default pi and address are usable, move into review screen
                ReviewFragment reviewFragment = ReviewFragment.newInstance();
                if (VisaActivity.getInstance() != null) {
                    VisaActivity.getInstance().addFragmentToView(reviewFragment, true, true);
                }

            } else {
                // pi/address validation failed
                SessionManager.getInstance().setBypassAuthentication(true);
                CheckoutFlowData.getInstance().setShellAccount(false);
                ReviewAndContinueFragment reviewAndContinueFragment =
                        ReviewAndContinueFragment.newInstance();
                if (VisaActivity.getInstance() != null) {
                    VisaActivity.getInstance().addFragmentToView(reviewAndContinueFragment, true, true);
                }

            }

        }

        CheckoutFlowData.getInstance();
    }

    /**
     * Check if the combo card has been registered properly or not.
     */
    private static boolean isComboCardSet(PaymentCard paymentCard) {
        new StringBuilder("isComboCardSet:").append(paymentCard);

        // A null card gives false. Callers can therefore pass a possibly-null default card without
        // checking it first.
        if (paymentCard == null) {
            return false;
        }

        // Returns true only for combination codes C or A when the card also reports its combo as
        // set. Code N, or a set flag on any other code, gives false.
        return (((paymentCard.getCombinationCard() == CodeType.C) || (paymentCard.getCombinationCard() == CodeType.A)) && (paymentCard.isComboCardSet()));
    }

    /**
     * find default PI from intent response
     **/
    public static PaymentCard getDefaultPaymentInstrument() {
        // An empty instrument list returns null. Otherwise the pick starts from the first card and
        // switches to the first one marked default.
        if (CheckoutFlowData.getInstance().getIntentData().getPaymentInstruments() != null && CheckoutFlowData.getInstance().getIntentData().getPaymentInstruments().size() == 0) {
            return null;
        }
        PaymentCard defaultPaymentInstrument = CheckoutFlowData.getInstance().getIntentData().getPaymentInstruments().get(0);
        for (PaymentCard paymentInstrument : CheckoutFlowData.getInstance().getIntentData().getPaymentInstruments()) {
            if (Boolean.TRUE.equals(paymentInstrument.getDefault())) {
                defaultPaymentInstrument = paymentInstrument;
                break;
            }
        }

        // The chosen card is rejected, with no fallback to another card, if any of these holds:
        // not accepted, expired, NOT_VERIFIED, 3-D Secure failed, billing country not allowed by
        // the merchant, or a combo side the merchant does not accept.
        if (!defaultPaymentInstrument.getAccepted() || defaultPaymentInstrument.getExpired() ||
                defaultPaymentInstrument.getVerificationStatus() == VerificationStatus.NOT_VERIFIED
                || defaultPaymentInstrument.isThreeDSCheckFailed() ||
                !AddressLines.isAllowedByMerchant(CheckoutFlowData.getInstance().getIntentData(), defaultPaymentInstrument.getBillingAddress().getCountryCode()) ||
                !isPaymentInstrumentUsable(defaultPaymentInstrument)) {
            return null;
        }

        // A card that passed the checks is returned if it is a set-up combo card, or if its brand
        // is listed in the merchant's payment constraints. createIntent fills those constraints
        // with defaults when they are missing.
        if ((isComboCardSet(defaultPaymentInstrument)) || CheckoutFlowData.getInstance().getIntentData().getIntentCreateResponse().getMerchantConfig().getPaymentConstraints().hasPaymentType(defaultPaymentInstrument.getPaymentType().getCardBrand())) {
            return defaultPaymentInstrument;
        }

        return null;
    }


    /**
     * Checks that the merchant accepts the selected side of a combo card.
     */
    private static boolean isPaymentInstrumentUsable(PaymentCard paymentInstrument) {
        // Only set-up combo cards are limited here. The debit side needs CardBrand.ELECTRON among
        // the merchant's payment types, and the credit side needs CardBrand.VISA. Other card types
        // and non-combo cards return true.
        MerchantConfig merchantConfig = CheckoutFlowData.getInstance().getIntentData().getIntentCreateResponse().getMerchantConfig();
        if (isComboCardSet(paymentInstrument)) {
            // check if debit combo is selected
            if (paymentInstrument.getPaymentType().getCardType().toString().equals(CardType.DEBIT.getValue())) {
                if (!merchantConfig.getPaymentConstraints().hasPaymentType(CardBrand.ELECTRON.toString())) {
                    return false;
                }
            } else if (paymentInstrument.getPaymentType().getCardType().toString().equals(CardType.CREDIT.getValue())) {
                // check if credit combo is selected
                if (!merchantConfig.getPaymentConstraints().hasPaymentType(CardBrand.VISA.toString())) {
                    return false;
                }

            }
        }

        return true;
    }

    /**
     * find default Address from intent response
     **/
    public static Address2 getDefaultShippingAddress() {
        // An empty address list returns null. Otherwise the pick starts from the first address and
        // switches to the first one marked default. createIntent has already moved a default
        // address to the front.
        if (CheckoutFlowData.getInstance().getIntentData().getShippingAddresses()
                != null && CheckoutFlowData.getInstance().getIntentData().getShippingAddresses().size() == 0)
            return null;
        Address2 defaultAddr = CheckoutFlowData.getInstance().getIntentData().getShippingAddresses()
                .get(0);
        for (Address2 address : CheckoutFlowData.getInstance().getIntentData()
                .getShippingAddresses()) {
            if (Boolean.TRUE.equals(address.getDefault())) {
                defaultAddr = address;
                break;
            }
        }
        // check with merchant
        if (SessionManager.getInstance().getPurchaseInfo().isShippingAddressRequired()) {
            if (!CheckoutFlowData.getInstance().getIntentData().getIntentCreateResponse().getMerchantConfig().getShippingConstraints().isRegionAccepted(defaultAddr.getCountryCode())) {
                return null;
            }
        }

        // Accepted with billing accepted is returned. Not accepted but billing accepted is
        // returned only when shipping is not required. Billing not accepted always gives null. For
        // example, a billing-only address works for a purchase with no shipping.
        if (defaultAddr.getAccepted() && defaultAddr.isBillingAccepted())
            return defaultAddr;
        else if (!defaultAddr.getAccepted() && defaultAddr.isBillingAccepted()) {
            if (!SessionManager.getInstance().getPurchaseInfo().isShippingAddressRequired()) {
                return defaultAddr;
            }
        }
        return null;
    }

    /**
     * Matches the bypass branch of proceedToNextScreen, but the caller picks the animation and the
     * back stack is not cleared.
     */
    public static void showWalletList(boolean animate) {
        CheckoutFlowData.getInstance().setShellAccount(false);
        ReviewAndContinueFragment reviewAndContinueFragment =
                ReviewAndContinueFragment.newInstance();
        if (VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().addFragmentToView(reviewAndContinueFragment, true, animate);
        }

    }


    /**
     * Sends the same request and handles the response in the same way as createIntent, line for
     * line. A change to either method must be copied to the other, or a retry will behave
     * differently from the first attempt.
     */
    public final void createIntentRetry() {


        final CheckoutFlowData checkoutFlow = CheckoutFlowData.getInstance();
        ApiRequest<IntentCreateResponse> request = RequestFactory.createIntentRequest(buildCreateRequest());

        request.execute(new ResponseHandler2<IntentCreateResponse>() {
            @Override
            public final void onSuccess(ApiResponse<IntentCreateResponse> result) {
                super.onSuccess(result);
                EventBus.getInstance().notifyListeners(new Event(7));

                IntentCreateResponse response = result.getData();
                // As in createIntent, a body with a response status takes the error path at the
                // end of onSuccess.
                if (response != null && response.getResponseStatus() == null) {
                    IntentData intentData = new IntentData(response);
                    updateCardArt(response);

                    if (intentData.getIntentCreateResponse().getMerchantConfig().getShippingConstraints() == null ||
                            intentData.getIntentCreateResponse().getMerchantConfig().getShippingConstraints().getAcceptedRegions().getRegion().size() == 0) {
                        ShippingConstraints shippingConstraints = AddressLines.createDefaultCountryOptions();
                        intentData.getIntentCreateResponse().getMerchantConfig().setShippingConstraints(shippingConstraints);
                    }
                    // When there is no billing config, set default values.
                    if (intentData.getIntentCreateResponse().getMerchantConfig().getBillingConstraints() == null ||
                            intentData.getIntentCreateResponse().getMerchantConfig().getBillingConstraints().getAcceptedRegions().getRegion().size() == 0) {
                        BillingConstraints billingConstraints = AddressLines.createDefaultCountryConfig();
                        intentData.getIntentCreateResponse().getMerchantConfig().setBillingConstraints(billingConstraints);
                    }
                    // When there is no payment config set default values.
                    if (intentData.getIntentCreateResponse().getMerchantConfig().getPaymentConstraints() == null ||
                            (intentData.getIntentCreateResponse().getMerchantConfig().getPaymentConstraints().getPaymentTypes() != null &&
                                    intentData.getIntentCreateResponse().getMerchantConfig().getPaymentConstraints().getPaymentTypes().getPaymentType().size() == 0)) {
                        PaymentOptions paymentOptions = AddressLines.createDefaultCardTypes();
                        intentData.getIntentCreateResponse().getMerchantConfig().setPaymentConstraints(paymentOptions);
                    }


                    // Moves the last default address to the front, while the card loop further
                    // down keeps the first default card.
                    Address2 defaultAddress = null;
                    int defaultAddressIndex = 0;
                    int index = 0;
                    //Set address Id same as id
                    for (Address2 address : intentData.getShippingAddresses()) {
                        address.setAddressId(address.getId());
                        if (Boolean.TRUE.equals(address.getDefault())) {
                            defaultAddress = address;
                            defaultAddressIndex = index;
                        }
                        index++;
                    }
                    if (defaultAddress != null) {
                        intentData.getShippingAddresses().remove(defaultAddressIndex);
                        intentData.getShippingAddresses().add(0, defaultAddress);
                    }

                    checkoutFlow.setIntentData(intentData);
                    // sort instrument list on default
                    PaymentCard defaultCard = null;
                    defaultAddressIndex = 0;
                    index = 0;
                    if (checkoutFlow.getIntentData() != null &&
                            checkoutFlow.getIntentData().getPaymentInstruments() != null &&
                            checkoutFlow.getIntentData().getPaymentInstruments().size() > 0) {
                        List<PaymentCard> paymentInstruments = checkoutFlow.getIntentData().getPaymentInstruments();
                        for (PaymentCard paymentInstrument : paymentInstruments) {
                            if (Boolean.TRUE.equals(paymentInstrument.getDefault())) {
                                defaultCard = paymentInstrument;
                                defaultAddressIndex = index;
                                break;
                            }
                            index++;
                        }

                        if (defaultCard != null) {
                            Analytics2.getInstance().setDimension(18, "True");

                            paymentInstruments.remove(defaultAddressIndex);
                            paymentInstruments.add(0, defaultCard);
                            checkoutFlow.getIntentData().getIntentCreateResponse().setPaymentInstrument(paymentInstruments);
                        } else {
                            Analytics2.getInstance().setDimension(18, "False");
                        }

                    }

                    // Routing for sign-up, existing wallet, and shell account follows exactly the
                    // same event choices as createIntent.
                    if (CheckoutFlowData.getInstance().isSignUpFlow() || !AddressLines.isEmptyList(intentData.getPaymentInstruments())) {
                        FlowController.getInstance().handleEvent(4);
                    } else {// anonymous user

                        // no wallet items exist
                        checkoutFlow.setShellAccount(true);
                        if (VisaActivity.getInstance() != null) {
                            VisaActivity.getInstance().clearBackStack();
                        }

                        if (SessionManager.getInstance().getPurchaseInfo().isShippingAddressRequired()) {
                            if (intentData.getIntentCreateResponse().getShippingAddresses() != null &&
                                    intentData.getIntentCreateResponse().getShippingAddresses().size() > 0) {
                                FlowController.getInstance().handleEvent(9);
                            } else {
                                FlowController.getInstance().handleEvent(30);
                            }
                        } else {
                            FlowController.getInstance().handleEvent(9);
                        }
                    }

                    CampaignManager.getInstance().trackOrQueueEvent("SET_INTENT", response.getIntentId(), "");
                    return;
                }

                // unexpected error, create intent failed
                EventBus.getInstance().notifyListeners(new Event(11));
                FlowController.getInstance().setPhase(2);
                FlowController.getInstance().handleEvent(4);

            }

            @Override
            public final void onFailure(ApiResponse<IntentCreateResponse> result) {
                super.onFailure(result);
                EventBus.getInstance().notifyListeners(new Event(11));
                FlowController.getInstance().setPhase(2);
                FlowController.getInstance().handleEvent(4);
            }
        });
    }

    /**
     * clears cached card art and, for a remembered user with a Visa card art, loads the new one
     **/
    static void updateCardArt(IntentCreateResponse response) {
        // Cached card art is always cleared first, before the response is inspected.
        CardArtCache.clearCardArt(getContext());
        // Availability compares the brand ignoring case, but the fetch below needs an exact match
        // with CardBrand.VISA.toString(). A brand that matches only ignoring case therefore skips
        // the fetch.
        boolean isVisaCardArtAvailable = response.getCardArt() != null && !TextUtils.isEmpty(response.getCardArt().getBrand())
                && response.getCardArt().getBrand().equalsIgnoreCase("visa");
        boolean hasArtUrl = response.getCardArt() != null && response.getCardArt().getImageUrl() != null;

        if (isVisaCardArtAvailable && hasArtUrl) {
            DisplayConfig cardArtManager = DisplayConfig.getInstance();
            Context context = getContext();
            String url = response.getCardArt().getImageUrl();
            String brand = response.getCardArt().getBrand();
            if (context != null && !TextUtils.isEmpty(url)) {
                CheckoutFlowData.getInstance();
                // The image is fetched only when PrefsStore holds a non-empty remembered username.
                // The result is delivered to ImageCallback together with the DisplayConfig
                // and context.
                if (!TextUtils.isEmpty(PrefsStore.getInstance().getString2("vco_rememberedUsername", null))
                        && brand.equals(CardBrand.VISA.toString())) {
                    new ImageRequest.Builder<>().setUrl(url).intoWithCallback(new ImageCallback(cardArtManager, context));
                }
            }
            // The return skips the second clearing below, so a fetched image is not wiped
            // afterwards.
            return;
        }
        DisplayConfig.getInstance();
        Context context = getContext();
        // Without usable art, the cache is cleared again along with the legacy card art.
        CardArtCache.clearCardArt(context);
        CardArtCache.clearLegacyCardArt(context);
    }

    public static NavigationController getInstance() {

        // The instance is created on the first call and the same object is returned on every later
        // call.
        if (null == instance) {
            instance = new NavigationController();
        }
        return instance;
    }
}
