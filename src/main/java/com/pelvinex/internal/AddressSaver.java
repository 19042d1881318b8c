/*
 * Keeps the checkout flow's address list in step with the wallet services. submitAddress sends a
 * create or update request. Its callback passes the reply to saveSuggestion when validation was
 * asked for, or straight to saveAddressResponse otherwise. saveAddressResponse edits the addresses
 * held in CheckoutFlowData's intent data, then either hands the new billing address id to
 * PaymentInstrumentManager or moves the flow on through FlowController. The mode stored by the
 * last submitAddress call is shared state that createAddress and saveAddressResponse read back, so
 * submitAddress must run first, and most outcomes reach the screens only as EventBus events.
 */
package com.pelvinex.internal;

import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address2;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address3;
import com.pelvinex.checkout.vco.model.walletservices.external.common.AddressVerificationStatus;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;
import com.pelvinex.checkout.vco.request.walletservice.AddressCreateRequest;
import com.pelvinex.checkout.vco.response.walletservice.AddressCreateResponse;
import com.pelvinex.checkout.vco.response.walletservice.AddressLookupByPostCodeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates, updates, deletes and looks up addresses through the wallet services
 * and keeps the addresses of the checkout flow in sync with the results.
 */
public final class AddressSaver extends SdkCore {
	/**
	 * Lazily created by getInstance and cleared by release, so the next getInstance after a
	 * release builds a fresh object whose mode starts at null.
	 */
	private static AddressSaver instance = null;
	/**
	 * Shared by every postcode lookup and emptied at the start of each successful reply, then
	 * refilled and handed to CheckoutFlowData in the Mexico branch; the same list object is reused
	 * each time.
	 */
	private static ArrayList<com.pelvinex.internal.Address2>  addressList = new ArrayList();
	/**
	 * Neighborhood labels kept parallel to addressList, so index i of both describes the same
	 * lookup result.
	 */
	private static ArrayList<String> addressLabels = new ArrayList();
	/**
	 * Mode of the last submitAddress call; createAddress resubmits with it and saveAddressResponse
	 * compares it with the billing mode strings, so it must be set before either runs.
	 */
	private String mode = null;

	/**
	 * Get singleton object.
	 * @return the object of this class, created on first use
	 */
	public static AddressSaver getInstance() {
		if (instance == null) {
			instance = new AddressSaver();
		}
		return instance;
	}

	/**
	 * Only the singleton reference is dropped; the static lookup lists keep their contents.
	 */
	@Override
	public final void release() {
		instance = null;
	}

	/**
	 * In the sign-up flow this is true when the intent data carries at least one payment card.
	 * Otherwise it is true only when no new instrument with a billing address is pending and an
	 * instrument under edit has an id.
	 */
	public static boolean hasSavedAddress(){
		boolean result;

		if(CheckoutFlowData.getInstance().isSignUpFlow()) {
			result = (CheckoutFlowData.getInstance().getIntentData() != null
					&& !AddressLines.isEmptyList(CheckoutFlowData.getInstance().getIntentData().getPaymentInstruments()));
		} else {
			result = ((CheckoutFlowData.getInstance().getNewPaymentInstrument() == null
					|| CheckoutFlowData.getInstance().getNewBillingAddressId() == null)
					&& (CheckoutFlowData.getInstance().getEditPaymentInstrument() != null
					&& CheckoutFlowData.getInstance().getEditPaymentInstrument().getId() != null));
		}

		return result;
	}

	/**
	 * Looks up the addresses for a postal code and posts the first match, or null if there is none.
	 * For Mexico all found addresses and their neighborhoods are stored as well.
	 * @param postalCode is the zipcode to look up.
	 * @param countryEntry is the country entry to check in available postal codes.
	 */
	public static void lookupAddressByPostCode(
			 String postalCode, CountryInfo countryEntry) {

		// The same event id is used for success and failure replies: 37 when the country code is
		// BR, 46 for every other country.
		int function = (countryEntry.getCountryCode().equals("BR"))? 37 : 46;
		
		 String countryName = countryEntry.getCountryCode();

	    ApiRequest.RequestBuilder<AddressLookupByPostCodeResponse> builder = new ApiRequest.RequestBuilder();
	    // Postal code and country code are put into the query string exactly as given.
	    builder.url(String.format("/metadata-services/addressLookup/addresses?postal_code=%s&country=%s", new Object[] { postalCode, countryName }))
	      .method(HttpMethod.GET)
	      .header("X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId())
	      .header("Accept", "application/json")
	      .header("content-type", "application/json; charset=UTF-8")
	      .responseType(AddressLookupByPostCodeResponse.class)
	      .errorMessage(Integer.valueOf(5), "true");
	    builder.build().execute(new ResponseHandler2<AddressLookupByPostCodeResponse>()
	    {
	      @Override
	      public final void onSuccess(ApiResponse<AddressLookupByPostCodeResponse> apiResponse)
	      {
	        super.onSuccess(apiResponse);
	        // Results of the previous lookup are dropped first, so a reply with no addresses
	        // leaves both lists empty.
	        if (AddressSaver.addressList.size() != 0) {
	          AddressSaver.addressList.clear();
	        }
	        if (AddressSaver.addressLabels.size() != 0) {
	          AddressSaver.addressLabels.clear();
	        }
	        // The foreground fragment's focus state is reset on success and on failure before any
	        // event is posted.
	        VisaActivity.getInstance().getForegroundFragment().hideProgress();
	        AddressLookupByPostCodeResponse data = (AddressLookupByPostCodeResponse)apiResponse.getData();
	        if ((data != null) && (data.getAddresses() != null) && (data.getAddresses().size() > 0))
	        {
	          // Only the first returned address is posted to listeners; the full list is kept only
	          // in the Mexico branch below.
	          com.pelvinex.internal.Address2 address = (com.pelvinex.internal.Address2)data.getAddresses().get(0);
	          if (countryEntry.getCountryCode().equals(((CountryInfo)AddressFormatter.countries.get("MX")).getCountryCode()))
	          {
	            for (int i = 0; i < data.getAddresses().size(); i++)
	            {
	              AddressSaver.addressList.add(data.getAddresses().get(i));
	              // Each result's neighborhood is added at the same index as the result itself.
	              AddressSaver.addressLabels.add(((com.pelvinex.internal.Address2)data.getAddresses().get(i)).getNeighborhood());
	            }
	            CheckoutFlowData.getInstance().setMxNeighborhoods(AddressSaver.addressLabels);
	            CheckoutFlowData.getInstance().setMxAddresses(AddressSaver.addressList);
	          }
	          EventBus.getInstance().notifyListeners(new Event(function, address));
	        }
	        else
	        {
	          // A missing or empty address list is reported as a null payload under the same event
	          // id as a match.
	          EventBus.getInstance().notifyListeners(new Event(function, null));
	        }
	      }
	      
	      @Override
	      public final void onFailure(ApiResponse<AddressLookupByPostCodeResponse> apiResponse)
	      {
	        super.onFailure(apiResponse);
	        VisaActivity.getInstance().getForegroundFragment().hideProgress();
	        if (countryEntry.getCountryCode().equals(((CountryInfo)AddressFormatter.countries.get("MX")).getCountryCode()))
	        {
	          // On failure the Mexico data is set to null rather than left holding the previous
	          // lookup's values.
	          CheckoutFlowData.getInstance().setMxNeighborhoods(null);
	          CheckoutFlowData.getInstance().setMxAddresses(null);
	        }
	        EventBus.getInstance().notifyListeners(new Event(function, null));
	      }
	    });
	}

	/*
	 * Submits the address again in the current mode, without validation.
	 */
	public final void createAddress(Address3 address) {
		// Turns validation off, so buildAddressRequest marks the address as a consumer override.
		// The mode must already have been set by submitAddress, because a null mode reaches the
		// switch in getActionLabel, which throws a NullPointerException on null.
		submitAddress(mode, address, false);
	}

	public final void submitAddress(final String mode, final Address3 address, final boolean validate) {
		// Stored before the request goes out because saveAddressResponse reads it when the reply
		// arrives.
		this.mode = mode;

		AddressCreateRequest addressCreateRequest = buildAddressRequest(address, validate);

		ResponseHandler2<AddressCreateResponse> responseHandler = new ResponseHandler2<AddressCreateResponse>() {
			@Override
			public void onSuccess(ApiResponse<AddressCreateResponse> ApiResponse) {
				super.onSuccess(ApiResponse);
				AddressCreateResponse data = ApiResponse.getData();

				// A validating request may return suggestions, so its reply goes to
				// saveSuggestion; without validation the address was saved as sent and the list is
				// updated directly.
				if (validate) {
					saveSuggestion(address.getAddressId(), data);
				} else {
					saveAddressResponse(data, address.getAddressId());
				}
			}

			@Override
			public void onFailure(ApiResponse<AddressCreateResponse> ApiResponse) {
				super.onFailure(ApiResponse);
				// Stays 0 when the reply carries no status, which leads to the generic error
				// branch below.
				int statusCode = 0;
				if(ApiResponse.getResponseStatus2() != null){
					statusCode = ApiResponse.getResponseStatus2().getStatus();
					// Any of these three error codes is reported with event 42 carrying the code,
					// and the 422 check below is skipped.
					if(ApiResponse.getResponseStatus2().getCode().equals(ApiConstants.crimeaCode320)||ApiResponse.getResponseStatus2().getCode().equals(ApiConstants.crimeaCode321)||ApiResponse.getResponseStatus2().getCode().equals(ApiConstants.crimeaCode322)){
						EventBus.getInstance().notifyListeners(new Event(42, ApiResponse.getResponseStatus2().getCode()));
						return;
					}
				}
				// A 422 status sends FlowController event 10 and posts event 52; every other
				// failure posts event 3 with the message from ApiConstants.getErrorMessage.
				if (statusCode == 422) {
					FlowController.getInstance().handleEvent(10);
					EventBus.getInstance().notifyListeners(new Event(52));
				} else {
					EventBus.getInstance().notifyListeners(new Event(3, ApiConstants.getErrorMessage(ApiResponse)));
				}
			}
		};

		String typeString = getActionLabel(mode);

		// An address without an id is created, and one with an id is updated under that id. Both
		// requests carry the key from buildAddressKey and the action label for the mode.
		if (TextUtils.isEmpty(address.getAddressId())) {
			final ApiRequest api = RequestFactory.createAddressRequest(addressCreateRequest, buildAddressKey(address), typeString.toString());
			api.execute(responseHandler);
		} else {
			final ApiRequest api = RequestFactory.updateAddressRequest(addressCreateRequest, buildAddressKey(address), address.getAddressId(), typeString.toString());
			api.execute(responseHandler);
		}
	}

    /**
     * Any mode other than the three listed, including BILLING_ADDRESS_UPDATE_PI_MODE, falls to the
     * edit billing label.
     */
    private static String getActionLabel(String mode) {
        String typeString;
        switch (mode) {
            case "SHIPPING_ADDRESS_ADD_MODE":
                typeString = "Add Shipping Address Action";
                break;
            case "SHIPPING_ADDRESS_UPDATE_MODE":
                typeString = "Edit Shipping Address Action";
                break;
            case "BILLING_ADDRESS_ADD_PI_MODE":
                typeString = "Add Billing Address Action";
                break;
            default:
                typeString = "Edit Billing Address Action";
                break;
        }
        return typeString;
    }

	/**
	 * When validation is off the override status is set on the caller's own Address3, so the
	 * passed object is changed. The intent id is read from CheckoutFlowData, which must already
	 * hold intent data with details.
	 */
	private static AddressCreateRequest buildAddressRequest(Address3 address, boolean validate) {
		AddressCreateRequest addressCreateRequest = new AddressCreateRequest();
		 if (!validate) {
			address.setAddressVerificationStatusOverride(AddressVerificationStatus.CONSUMER_OVERRIDE);
		}

		addressCreateRequest.setAddress(address);
		addressCreateRequest.setValidate(validate);
		addressCreateRequest.setIntentId(CheckoutFlowData.getInstance().getIntentData().getIntentCreateResponse().getIntentId());
		return addressCreateRequest;
	}
	
	/**
	 * MD5 of line 1 + ";" + postal code
	 *
	 * @return the key built from the address values, or null on failure
	 */
	private static String buildAddressKey(Address3 address) {
		String addressKey = null;
		try {
			StringBuilder addressKeyBuilder = new StringBuilder();
			addressKeyBuilder.append(Md5Hasher.md5Hex(address.getLine1())).append(";").append(address.getPostalCode());
			
			addressKey = addressKeyBuilder.toString();
			
		} catch (Exception e) {
			 // On any failure the generic error event is posted and null is returned, and
			 // submitAddress still sends its request with that null key.
			 EventBus.getInstance().notifyListeners(new Event(3,getContext().getString(R.string.vco_common_error_genericApologize)));
		}
		return addressKey;
	}

	/**
	 * Processing the response data of saving address, validating address.
	 *
	 * @param data the response data of saving address, validating address.
     * @param id the id of the address that was edited
	 */
	public final void saveAddressResponse(AddressCreateResponse data, String id) {

		// A reply without an address posts the generic error event and leaves the list unchanged.
		if (data == null || data.getAddress() == null) {
            EventBus.getInstance().notifyListeners(new Event(3,getContext().getString(R.string.vco_common_error_genericApologize)));
            return;
        }

        com.pelvinex.checkout.vco.model.walletservices.external.common.Address2 address = data.getAddress();
        // The server id is copied into addressId, the field that deleteAddress later matches on.
        address.setAddressId(address.getId());

        boolean contains = false;
        CheckoutFlowData ci = CheckoutFlowData.getInstance();
        List<com.pelvinex.checkout.vco.model.walletservices.external.common.Address2> addresses = CheckoutFlowData.getInstance().getIntentData().getShippingAddresses();

        // Replacement happens only when an edited id is given and the list is not empty; otherwise
        // the loop is skipped and the address is inserted at the front below.
        if (!TextUtils.isEmpty(id) && addresses != null && addresses.size() > 0) {
            for (int i = 0; i < addresses.size(); i++) {
                // When the saved address is the default, every entry loses its default flag,
                // including the one about to be replaced, so the saved address ends up as the only
                // default.
                if(address.getDefault() != null) {
                    if (address.getDefault()) {
                        addresses.get(i).setDefault(false);
                    }
                }
                if (addresses.get(i) != null && addresses.get(i).getId() != null &&
                        addresses.get(i).getId().equals(id)) {
                    CheckoutFlowData.getInstance().getIntentData().getShippingAddresses().set(i, address);
                    contains = true;
                    CheckoutFlowData cfd = CheckoutFlowData.getInstance();
                    // In the sign-up flow, cards that pointed at the old id are moved to the saved
                    // address, so they keep a billing address even when its id changes.
                    if(cfd.isSignUpFlow()) {
                        if(cfd.getIntentData().getPaymentInstruments() != null && cfd.getIntentData().getPaymentInstruments().size()>0){
                            for(int cardPosition =0; cardPosition < cfd.getIntentData().getPaymentInstruments().size();cardPosition++){
                                if(cfd.getIntentData().getPaymentInstruments().get(cardPosition).getBillingAddressId().equals(id)){
                                    cfd.getIntentData().getPaymentInstruments().get(cardPosition).setBillingAddressId(address.getId());
                                    cfd.getIntentData().getPaymentInstruments().get(cardPosition).setBillingAddress(address);
                                }
                            }
                        }
                    }
                }
            }
        }

        // A new address, or an edited one not found in the list, goes to index 0.
        if (!contains) {
            CheckoutFlowData.getInstance().getIntentData().getShippingAddresses().add(0, address);
        }

        ci.updateAddressScrollPosition(true, address);

        // Billing modes hand the saved address id to PaymentInstrumentManager, which adds the
        // pending instrument in add mode or edits the instrument under edit in update mode; every
        // other mode is treated as a shipping save.
        if (mode.equals("BILLING_ADDRESS_ADD_PI_MODE") || mode.equals("BILLING_ADDRESS_UPDATE_PI_MODE")) {
            ci.setNewBillingAddressId(address.getId());
            if (mode.equals("BILLING_ADDRESS_ADD_PI_MODE")) {
                // Pass the new billing address name on to the new payment instrument.
                if (!TextUtils.isEmpty(address.getPersonName()) && CheckoutFlowData.getInstance().getNewPaymentInstrument() != null) {
                    CheckoutFlowData.getInstance().getNewPaymentInstrument().setNameOnCard(address.getPersonName());
                }
                PaymentInstrumentManager.getInstance().addPaymentInstrument(CheckoutFlowData.getInstance().getNewPaymentInstrument(), CheckoutFlowData.getInstance()
                        .getNewBillingAddressId());
            } else {
                // edit the card with the new billing address id
                PaymentInstrumentManager.getInstance().editPaymentInstrument(CheckoutFlowData.getInstance().getEditPaymentInstrument(),
                        CheckoutFlowData.getInstance().getNewBillingAddressId());
            }
        } else {
            // Shipping saves post event 5 before the flow moves on.
            EventBus.getInstance().notifyListeners(new Event(5));

            // Shell accounts and sign-up flows keep a separate Address3 built field by field from
            // the saved address; for any other account the backup is cleared to null.
            if (CheckoutFlowData.getInstance().isShellAccount() || CheckoutFlowData.getInstance().isSignUpFlow()) {
                Address3 addressBackup = new Address3();
                addressBackup.setAddressVerificationStatusOverride(address.getAddressVerificationStatusOverride());
                addressBackup.setCity(address.getCity());
                addressBackup.setPostalCode(address.getPostalCode());
                addressBackup.setStateProvinceCode(address.getStateProvinceCode());
                addressBackup.setCountryCode(address.getCountryCode());
                addressBackup.setDefault(address.getDefault());
                addressBackup.setLine1(address.getLine1());
                addressBackup.setLine1raw(address.getLine1raw());
                addressBackup.setLine2(address.getLine2());
                addressBackup.setLine3(address.getLine3());
                addressBackup.setPersonName(address.getPersonName());
                addressBackup.setPhone(address.getPhone());
                addressBackup.setFirstName(address.getFirstName());
                addressBackup.setLastName(address.getLastName());
                addressBackup.setAddressId(address.getAddressId());
                CheckoutFlowData.getInstance().setNewAddressBackup(addressBackup);
            } else {
                CheckoutFlowData.getInstance().setNewAddressBackup(null);
            }
            // Shell accounts continue with FlowController event 13, and all others with event 4.
            if(CheckoutFlowData.getInstance().isShellAccount()) {
                FlowController.getInstance().handleEvent(13);
            } else {
                FlowController.getInstance().handleEvent(4);
            }
        }
    }

    /**
     * The server delete uses getId, but on success the local entry is matched by getAddressId; the
     * two agree for addresses stored by saveAddressResponse, which copies one into the other. The
     * address must not be null, since its id is read before the request is built.
     */
    public final void deleteAddress(final Address2 address) {
    	String addressUUID = address.getId();

    	// Create URL
        String url = String.format("/wallet-services-web/account/ARMGUID/address/%s?apikey=%s", new Object[] { addressUUID,
                SessionManager.getInstance().getProfile().getApiKey() });

        // Build server request
        ApiRequest.RequestBuilder<ServiceResponse> builder = new ApiRequest.RequestBuilder<>();
        // Unlike the postcode lookup, this request also sends the session's X-THMID value.
        builder.url(url).method(HttpMethod.DELETE).header("X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId())
        	.header("content-type", "application/json; charset=UTF-8").header("Accept", "application/json").header("X-THMID",
                SessionManager.getInstance().getThmid()).responseType(ServiceResponse.class)
        	.errorMessage(Integer.valueOf(2), "Delete Shipping Address Action".toString()).errorMessage(Integer.valueOf(5),"true").errorMessage(Integer.valueOf(4),ApiConstants.addAddressOp);

        // Send request
        ApiRequest v2 =  builder.build();
        v2.execute(new ResponseHandler2<ServiceResponse>() {
            @Override
            public void onSuccess(ApiResponse<ServiceResponse> ApiResponse) {
                super.onSuccess(ApiResponse);
                if (address != null) {
                    List<com.pelvinex.checkout.vco.model.walletservices.external.common.Address2> currentAddresses = CheckoutFlowData.getInstance().getIntentData().getShippingAddresses();
                    // Only the first matching entry is removed; the loop stops there.
                    for (int i = 0; i < currentAddresses.size(); i++) {
                        if (address.getAddressId().equals(currentAddresses.get(i).getAddressId())) {
                            currentAddresses.remove(i);
                            break;
                        }
                    }
                }

                // notify that the address list changed
                EventBus.getInstance().notifyListeners(new Event(1));
            }

            @Override
            public void onFailure(ApiResponse<ServiceResponse> ApiResponse) {
                super.onFailure(ApiResponse);
                // On failure the list is left as it is, and event 25 carries the address back to
                // listeners.
                EventBus.getInstance().notifyListeners(new Event(25, address));
            }
        });
    }

	/**
	 * Processing the response data of validating address.
	 * Stores the first suggestion if there is one, otherwise saves the address as it is.
	 *
	 * @param id the id of the address that was edited
	 * @param data the response data of validating address.
	 */
protected void saveSuggestion(String id,AddressCreateResponse data) {

	// A null reply does nothing: no event is posted and the flow does not move.
	if (data != null) {
		AddressSuggestions suggestions = null;
		if(data != null && data.getSuggestions() != null && data.getSuggestions().getAddresses() != null && data.getSuggestions().getAddresses().size()>0){
			// Only the first suggestion is used, and it is marked default when the entered address
			// was the default.
			suggestions = data.getSuggestions().getAddresses().get(0);
			if(Boolean.TRUE.equals(data.getAddress().getDefault())) {
				suggestions.setDefault(Boolean.TRUE);
			}
		}
		if(suggestions != null){
			// An edited address's id is put on both the suggestion and the entered address, so
			// whichever one is saved next updates the entry rather than creating a new one.
			if (id != null && id.length() > 0) {
				suggestions.setAddressId(id);
				data.getAddress().setAddressId(id);
			}
			// Both versions are stored so one can be chosen, then event 52 is posted and
			// FlowController event 12 is sent.
			CheckoutFlowData.getInstance().setSuggestedAddress(suggestions);
			CheckoutFlowData.getInstance().setAddress(data.getAddress());
			EventBus.getInstance().notifyListeners(new Event(52));
			FlowController.getInstance().handleEvent(12);
		}
		else {
			// With no suggestion, the validated address is saved the same way as an unvalidated
			// one.
			saveAddressResponse(data,id);
		}
	}
}

	/**
	 * Copies the fields of address into a new object.
	 *
	 * @param address is the object to be copied.
	 * @return the copy
	 */
	public static Address3 copyAddress(Address3 address) {
		// Builds a new Address3 with the same fields as the backup made in saveAddressResponse; a
		// null address throws a NullPointerException at the first getter.
		Address3 newAddress = new Address3();

		newAddress.setAddressVerificationStatusOverride(address.getAddressVerificationStatusOverride());
		newAddress.setCity(address.getCity());
		newAddress.setPostalCode(address.getPostalCode());
		newAddress.setStateProvinceCode(address.getStateProvinceCode());
		newAddress.setCountryCode(address.getCountryCode());
		newAddress.setDefault(address.getDefault());
		newAddress.setLine1(address.getLine1());
		newAddress.setLine1raw(address.getLine1raw());
		newAddress.setLine2(address.getLine2());
		newAddress.setLine3(address.getLine3());
		newAddress.setFirstName(address.getFirstName());
		newAddress.setLastName(address.getLastName());
		newAddress.setPersonName(address.getPersonName());
		newAddress.setPhone(address.getPhone());
		newAddress.setAddressId(address.getAddressId());

		return newAddress;
	}
}
