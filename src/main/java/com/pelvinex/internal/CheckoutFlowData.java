/*
 * Holds the state of one checkout run in a single process-wide instance. That state covers the
 * intent data with the user's cards and shipping addresses, the chosen and backed-up card and
 * addresses, the sign-up, shell-account, auth-type and challenge flags, and scroll targets for the
 * card and address lists. getInstance creates the instance lazily, and clearInstance or release
 * drops it so the next getInstance starts from defaults. Each scroll target is set by an update
 * method as a position counted from the end of its list, and its getter clamps that position to
 * the list's current size. The getters read the lists from the intent data, so setIntentData must
 * come first.
 */
package com.pelvinex.internal;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.pelvinex.checkout.vco.model.walletservices.external.common.AddressSelection;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address2;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address3;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentType;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ThreeDSDetails;
import com.pelvinex.checkout.vco.response.MerchantConfigResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class CheckoutFlowData {
    /**
     * Shared instance; null until getInstance first runs, and null again after clearInstance.
     */
    private static CheckoutFlowData instance;

    private final VmeUser mVmeUser;
    private ArrayList<String> mMxNeighborhoods;
    private ArrayList<com.pelvinex.internal.Address2> mMxAddresses;
    private CheckoutCallback userData;
    private boolean mIsPasswordChanged;
    private IntentData mIntentData;
    private boolean isAdTrackingEnabled;
    private String adId;
    private boolean needToScrollToNewlyAddedPI = false;
    private boolean needToScrollToNewlyAddedAddress = false;
    private boolean needToScrollToNewlyAddedAddressForPIFlow = false;
    private AddressSelection mNewPaymentInstrument;
    private PaymentCard mDefaultPaymentInstrument;
    private boolean mIsSignUpFlow;
    private boolean mIsShellAccount;
    private String mShellAccountError;
    private String mNewBillingAddressError;
    private String mNewBillingAddressId;

    private Address3 mNewAddressBackup;
    private Address3 mBABackup;
    private PaymentCard mEditPaymentInstrument;
    /**
     * Scroll targets start at -1, which the getters clamp to the last index of their list, so an
     * unset target means the last item.
     */
    private int mCardPositionToScrollTo = -1;
    private int mAddressPositionToScrollTo = -1;
    private int mAddressPositionToScrollToForPIFlow = -1;
    private String currentOTPUserId;
    /**
     * Starts as "UN_AUTHORIZED", changes through setAuthType and returns to it on resetAuthType.
     */
    private String authType = "UN_AUTHORIZED";
    private boolean isPhoneNumberUserLogin = false;
    private AddressSuggestions suggestedAddress;
    private Address2 address;
    private boolean isAlreadyRnCActionTaken;
    /**
     * Name of the flow in progress; "NONE" until setStartedFlow replaces it, and "NONE" again in a
     * fresh instance.
     */
    private String startedFlow = "NONE";
    private PaymentCard currentlySelectedPi;
    private Address2 currentlySelectedShippingAddress;
    private EloBinList cardBinsData;
    private ThreeDSDetails threeDS;
    private MerchantConfigResponse mMerchantConfigResponse;
    private PaymentCard paymentInstrumentBackup;
    private PaymentType paymentType;
    private boolean mIsChallengeFlow;

    private CheckoutFlowData() {
        mVmeUser = new VmeUser();
        // The remember flag is true only when the value stored under "vco_rememberedUsername" is
        // non-empty.
        mVmeUser.setRememberThisUser(!TextUtils.isEmpty(PrefsStore.getInstance().getString2(
                "vco_rememberedUsername", null)));
    }

    /**
     * Builds the instance on the first call and again after clearInstance; synchronized so that
     * concurrent first calls share one instance.
     */
    public static synchronized CheckoutFlowData getInstance() {
        if (instance == null) {
            instance = new CheckoutFlowData();
        }
        return instance;
    }

    public final boolean isAdTrackingEnabled() {
        return isAdTrackingEnabled;
    }

    public final String getAdId() {
        return adId;
    }

    /**
     * Takes the locale from the system configuration rather than the app's resources: the single
     * locale up to API 23, the first of the locale list above it. It then looks up the matching
     * LocaleTag, and before SdkInitializer has a context it looks up Locale.US instead.
     */
    public static LocaleTag getCurrentLocale() {
        if (SdkInitializer.getInstance().getContext() != null) {
            Locale locale;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                SdkInitializer.getInstance().getContext().getApplicationContext();
                locale = Resources.getSystem().getConfiguration().locale;
            } else {
                SdkInitializer.getInstance().getContext().getApplicationContext();
                locale = Resources.getSystem().getConfiguration().getLocales().get(0);
            }
            return LocaleConfigs.findByLocale(locale);
        } else {
            return LocaleConfigs.findByLocale(Locale.US);
        }
    }

    /**
     * Code still holding the old instance keeps its data; only later getInstance calls get a fresh
     * one with default fields.
     */
    public static void clearInstance() {
        instance = null;
    }

    /** Drops the flow data of the finished checkout, as clearInstance does. */
    public final void release() {
        clearInstance();
    }

    /**
     * Whether an action of the signed-in user needs the user to sign in again: the access token
     * has expired.
     */
    public final boolean isReauthRequired() {
        return SessionManager.getInstance().getAccessToken() != null
                && System.currentTimeMillis() >= SessionManager.getInstance().getTokenExpiry();
    }

    public final CheckoutCallback getUserData() {
        return userData;
    }

    public final void setUserData(CheckoutCallback userData) {
        this.userData = userData;
    }

    public final boolean isPasswordChanged() {
        return mIsPasswordChanged;
    }

    public final void setPasswordChanged(boolean isPasswordChanged) {
        mIsPasswordChanged = isPasswordChanged;
    }

    public final VmeUser getVmeUser() {
        return mVmeUser;
    }

    public final IntentData getIntentData() {
        return mIntentData;
    }

    public final void setIntentData(IntentData data) {
        mIntentData = data;
    }

    public final boolean isNeedToScrollToNewlyAddedPI() {
        return needToScrollToNewlyAddedPI;
    }

    public final AddressSelection getNewPaymentInstrument() {
        return mNewPaymentInstrument;
    }

    public final void setNewPaymentInstrument(AddressSelection mNewPaymentInstrument) {
        this.mNewPaymentInstrument = mNewPaymentInstrument;
    }

    /**
     * Finds the default card lazily: while no card is flagged as default, the field stays null and
     * each call searches again.
     */
    public final PaymentCard getDefaultPaymentInstrument() {
        if (mDefaultPaymentInstrument == null) {
            findDefaultPaymentInstrument();
        }
        return mDefaultPaymentInstrument;
    }

    /**
     * Picks the first card whose default flag is Boolean.TRUE; a null flag counts as not default.
     * The field is cleared only when intent data and its card list exist, so without them an
     * earlier result stays.
     */
    public final void findDefaultPaymentInstrument() {
        if (mIntentData != null && mIntentData.getPaymentInstruments() != null) {
            final List<PaymentCard> paymentInstruments = mIntentData.getPaymentInstruments();
            mDefaultPaymentInstrument = null;
            if (paymentInstruments != null && paymentInstruments.size() > 0) {
                for (final PaymentCard paymentInstrument : paymentInstruments) {
                    if (paymentInstrument.getDefault() != null && paymentInstrument.getDefault()) {
                        mDefaultPaymentInstrument = paymentInstrument;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Stores the target as a distance from the end of the card list: with 5 cards and the matching
     * id at index 1, the target is 5 - 1 - 1 = 3. A null card, null id or empty id targets the
     * last index, and an id not in the list leaves the old target. Passing false only clears the
     * flag and keeps the old position.
     */
    public final void updateCardScrollPosition(final boolean needToScrollToNewlyAddedPI,
                                               final PaymentCard paymentCard) {
        this.needToScrollToNewlyAddedPI = needToScrollToNewlyAddedPI;
        if (this.needToScrollToNewlyAddedPI && mIntentData != null && mIntentData.getPaymentInstruments() != null) {
            final List<PaymentCard> paymentInstruments = mIntentData.getPaymentInstruments();
            if (paymentCard == null || paymentCard.getId() == null || (paymentCard != null && paymentCard.getId() != null && paymentCard.getId().length() <= 0)) {
                mCardPositionToScrollTo = paymentInstruments.size() - 1;
                return;
            }
            for (int i = 0; i < paymentInstruments.size(); i++) {
                if (paymentCard.getId().equals(paymentInstruments.get(i).getId())) {
                    mCardPositionToScrollTo = paymentInstruments.size() - 1 - i;
                    break;
                }
            }
        }
    }

    /**
     * Same end-relative rule as updateCardScrollPosition, applied to the shipping addresses.
     */
    public final void updateAddressScrollPosition(final boolean needToScrollToNewlyAddedAddress, final Address2 selectedAddress) {
        this.needToScrollToNewlyAddedAddress = needToScrollToNewlyAddedAddress;
        if (this.needToScrollToNewlyAddedAddress) {
            // When the flag is true, intent data with a non-null address list must already be set,
            // since neither is checked here.
            final List<Address2> shippingAddresses = mIntentData.getShippingAddresses();
            if (selectedAddress == null || selectedAddress.getId() == null || (selectedAddress != null && selectedAddress.getId() != null && selectedAddress.getId().length() <= 0)) {
                mAddressPositionToScrollTo = shippingAddresses.size() - 1;
                return;
            }
            for (int i = 0; i < shippingAddresses.size(); i++) {
                if (selectedAddress.getId().equals(shippingAddresses.get(i).getId())) {
                    mAddressPositionToScrollTo = shippingAddresses.size() - 1 - i;
                    break;
                }
            }
        }
    }

    /**
     * Same rule again, kept in separate fields from updateAddressScrollPosition so the two address
     * targets never overwrite each other.
     */
    public final void updateAddressScrollPositionForPIFlow(final boolean needToScrollToNewlyAddedAddressForPIFlow, final Address2 selectedAddress) {
        this.needToScrollToNewlyAddedAddressForPIFlow = needToScrollToNewlyAddedAddressForPIFlow;
        if (this.needToScrollToNewlyAddedAddressForPIFlow) {
            final List<Address2> shippingAddresses = mIntentData.getShippingAddresses();
            if (selectedAddress == null || selectedAddress.getId() == null || (selectedAddress != null && selectedAddress.getId() != null && selectedAddress.getId().length() <= 0)) {
                mAddressPositionToScrollToForPIFlow = shippingAddresses.size() - 1;
                return;
            }
            for (int i = 0; i < shippingAddresses.size(); i++) {
                if (selectedAddress.getId().equals(shippingAddresses.get(i).getId())) {
                    mAddressPositionToScrollToForPIFlow = shippingAddresses.size() - 1 - i;
                    break;
                }
            }
        }
    }

    public final boolean isNeedToScrollToNewlyAddedAddress() {
        return needToScrollToNewlyAddedAddress;
    }

    public final boolean isNeedToScrollToNewlyAddedAddressForPIFlow() {
        return needToScrollToNewlyAddedAddressForPIFlow;
    }

    public final boolean isSignUpFlow() {
        return mIsSignUpFlow;
    }

    public final void setSignUpFlow(boolean mIsSignUpFlow) {
        this.mIsSignUpFlow = mIsSignUpFlow;
    }

    public final boolean isShellAccount() {
        return mIsShellAccount;
    }

    public final void setShellAccount(boolean shellAccount) {
        mIsShellAccount = shellAccount;
        // Turning a shell account on also tells SessionManager to bypass authentication; turning
        // it off leaves that setting as it was.
        if (shellAccount) {
            SessionManager.getInstance().setBypassAuthentication(true);
        }
    }

    public final Address3 getNewAddressBackup() {
        return mNewAddressBackup;
    }

    public final void setNewAddressBackup(Address3 newAddressBackup) {
        mNewAddressBackup = newAddressBackup;
    }

    public final Address3 getBABackup() {
        return mBABackup;
    }

    public final void setBABackup(Address3 baBackup) {
        mBABackup = baBackup;
    }

    public final PaymentCard getEditPaymentInstrument() {
        return mEditPaymentInstrument;
    }

    public final void setEditPaymentInstrument(PaymentCard editPaymentInstrument) {
        mEditPaymentInstrument = editPaymentInstrument;
    }

    /**
     * Clamps a target outside 0..size-1 to the last index and stores it, so an unset -1 yields the
     * last card. With an empty list both bounds are -1 and the result is -1. Needs intent data
     * with a non-null card list.
     */
    public final int getCardPositionToScrollTo() {
        final int maxPosition = mIntentData.getPaymentInstruments().size() - 1;
        if (mCardPositionToScrollTo < 0 || mCardPositionToScrollTo > maxPosition) {
            mCardPositionToScrollTo = maxPosition;
        }
        return mCardPositionToScrollTo;
    }

    /**
     * Same clamping for the shipping address list.
     */
    public final int getAddressPositionToScrollTo() {
        final int maxPosition = mIntentData.getShippingAddresses().size() - 1;
        if (mAddressPositionToScrollTo < 0 || mAddressPositionToScrollTo > maxPosition) {
            mAddressPositionToScrollTo = maxPosition;
        }
        return mAddressPositionToScrollTo;
    }

    /**
     * Same clamping, on its own stored target.
     */
    public final int getAddressPositionToScrollToForPIFlow() {
        final int maxPosition = mIntentData.getShippingAddresses().size() - 1;
        if (mAddressPositionToScrollToForPIFlow < 0 || mAddressPositionToScrollToForPIFlow > maxPosition) {
            mAddressPositionToScrollToForPIFlow = maxPosition;
        }
        return mAddressPositionToScrollToForPIFlow;
    }

    public final String getNewBillingAddressError() {
        return mNewBillingAddressError;
    }

    public final void setNewBillingAddressError(String newBillingAddressError) {
        mNewBillingAddressError = newBillingAddressError;
    }

    public final String getShellAccountError() {
        return mShellAccountError;
    }

    public final void setShellAccountError(String shellAccountError) {
        mShellAccountError = shellAccountError;
    }

    public final String getNewBillingAddressId() {
        return mNewBillingAddressId;
    }

    public final void setNewBillingAddressId(final String mNewBillingAddressId) {
        this.mNewBillingAddressId = mNewBillingAddressId;
    }

    public final PaymentCard getCurrentlySelectedPi() {
        return currentlySelectedPi;
    }

    public final void setCurrentlySelectedPi(final PaymentCard currentlySelectedPi) {
        this.currentlySelectedPi = currentlySelectedPi;
    }

    public final Address2 getCurrentlySelectedShippingAddress() {
        return currentlySelectedShippingAddress;
    }

    public final void setCurrentlySelectedShippingAddress(final Address2 currentlySelectedShippingAddress) {
        this.currentlySelectedShippingAddress = currentlySelectedShippingAddress;
    }

    /**
     * Static and reads the field directly, so it returns false without creating an instance when
     * none exists. It is true only when intent data, its create response and that response's
     * merchant config are all present.
     */
    public static boolean hasMerchantConfig() {
        return instance != null && instance.mIntentData != null && instance.mIntentData.getIntentCreateResponse() != null &&
                instance.mIntentData.getIntentCreateResponse().getMerchantConfig() != null;
    }

    public final String getCurrentOTPUserId() {
        return currentOTPUserId;
    }

    public final void setCurrentOTPUserId(String currentOTPUserId) {
        this.currentOTPUserId = currentOTPUserId;
    }

    public final String getAuthType() {
        return authType;
    }

    /**
     * Any string is accepted; resetAuthType and a new instance both bring it back to
     * "UN_AUTHORIZED".
     */
    public final void setAuthType(String authType) {
        this.authType = authType;
    }

    /**
     * Restores the unauthorised default auth type.
     */
    public final void resetAuthType() {
        authType = "UN_AUTHORIZED";
    }

    public final void setSuggestedAddress(AddressSuggestions suggestedAddress) {
        this.suggestedAddress = suggestedAddress;
    }

    public final AddressSuggestions getSuggestedAddress() {
        return suggestedAddress;
    }

    public final void setAddress(Address2 address) {
        this.address = address;
    }

    public final Address2 getAddress() {
        return address;
    }

    public final boolean isAlreadyRnCActionTaken() {
        return isAlreadyRnCActionTaken;
    }

    public final void setAlreadyRnCActionTaken(boolean alreadyRnCActionTaken) {
        isAlreadyRnCActionTaken = alreadyRnCActionTaken;
    }

    public final String getStartedFlow() {
        return startedFlow;
    }

    public final void setStartedFlow(final String startedFlow) {
        this.startedFlow = startedFlow;
    }

    /**
     * Returns null when no bin data has been set, otherwise the list held by the stored
     * EloBinList.
     */
    public final List<String> getCardBins() {
        if (cardBinsData != null) {
            return cardBinsData.getEloBins();
        }
        return null;
    }

    public final void setCardBinsData(EloBinList cardBinsData) {
        this.cardBinsData = cardBinsData;
    }

    public final void setThreeDS(ThreeDSDetails threeDS) {
        this.threeDS = threeDS;
    }

    public final ThreeDSDetails getThreeDS() {
        return threeDS;
    }

    public final MerchantConfigResponse getMerchantConfigResponse() {
        return mMerchantConfigResponse;
    }

    public final void setMerchantConfigResponse(final MerchantConfigResponse mMerchantConfigResponse) {
        this.mMerchantConfigResponse = mMerchantConfigResponse;
    }

    public final void setPaymentInstrumentBackup(PaymentCard paymentInstrumentBackup) {
        this.paymentInstrumentBackup = paymentInstrumentBackup;
    }

    public final PaymentCard getPaymentInstrumentBackup() {
        return paymentInstrumentBackup;
    }

    public final void setPaymentType(final PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public final boolean isChallengeFlow() {
        return mIsChallengeFlow;
    }

    /**
     * Nothing in this class sets the flag back to false; only a new instance after clearInstance
     * starts without it.
     */
    public final void startChallengeFlow() {
        mIsChallengeFlow = true;
    }

    public final PaymentType getPaymentType() {
        return paymentType;
    }

    public final void setMxNeighborhoods(ArrayList<String> neighborhoods) {
        mMxNeighborhoods = neighborhoods;
    }

    public final ArrayList<String> getMxNeighborhoods() {
        return mMxNeighborhoods;
    }

    public final void setMxAddresses(ArrayList<com.pelvinex.internal.Address2> addresses) {
        mMxAddresses = addresses;
    }

    public final ArrayList<com.pelvinex.internal.Address2> getMxAddresses() {
        return mMxAddresses;
    }
}
