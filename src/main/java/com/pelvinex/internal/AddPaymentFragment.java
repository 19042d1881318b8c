/*
 * Shows a card form that either adds a new payment card or edits an existing one, and turns what
 * the user entered into a model object stored in the shared flow data. onCreate reads the account
 * state from singletons and may request card bins, and onCreateView picks the flow, finds the card
 * being edited, inflates the views and attaches formatters, watchers and listeners that are built
 * with this fragment. onResume fills the fields from the edited card or from a new card kept in
 * the flow data, and recomputes whether the form is dirty. validateForm reads the fields into
 * string state and runs four validators that each set an error string; buildPaymentInstrument and
 * buildInstrumentForEdit then turn that state into the model handed to FlowController. A billing
 * address that onCreateView adds to the shared address list is removed again in onStop.
 */
package com.pelvinex.internal;

import android.content.DialogInterface;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.vco.model.walletservices.external.common.AddressSelection;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address2;
import com.pelvinex.checkout.vco.model.walletservices.external.common.CardType;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ExpirationDate;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentCard;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentOptions;
import com.pelvinex.checkout.vco.model.walletservices.external.common.PaymentType;
import com.pelvinex.checkout.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registered with the EventBus in onCreate and unregistered in onDestroy; bus events arrive in
 * update, which handles the submit outcome.
 */
public class AddPaymentFragment
    extends BaseFragment
    implements ModelListener, ValidationListener
{
    /**
     * Argument keys for the Bundle that newInstance fills and that onCreate and onCreateView read
     * back.
     */
    private static final String CURRENT_FLOW = "CurrentFlow";
    private static final String SELECT_PAYMENT_INSTRUMENT_ID = "SelectPaymentInstrumentId";
    /**
     * Returned by getPageTitle as this page's title key.
     */
    public static final String TAG = AddPaymentFragment.class.getCanonicalName();
    /**
     * Shared empty value used to reset fields and error strings; an error string of length zero
     * means its field passed the last validation.
     */
    private final String defaultText = "";
    /**
     * The CheckoutFlowData singleton, cached in onCreate; it holds the intent data, the instrument
     * lists and the new or edited instrument handed between pages.
     */
    CheckoutFlowData dataManager;
    private VisaActivity activity;
    /**
     * Billing address of the card being edited, with its id copied from the card's billing address
     * id; this same object is added to the shipping list and removed by onStop.
     */
    private Address2       pendingInstrumentAddress;
    /** True for a shell account. */
    private boolean hasInstruments;
    boolean signUpFlow;
    /** The instrument being edited. */
    PaymentCard selectedInstrument;
    /** If using an existing payment instrument, this holds the instrument id */
    private String selectedInstrumentId;
    /** The default payment instrument, used in the add flow. */
    private PaymentCard existingInstrument = null;
    /**
     * True when the billing address of the edited instrument was added to the
     * address list; it is removed again in onStop.
     */
    private boolean addedTemporaryInstrument = false;
    Address2 shippingAddress;
    private TextView titleText;
    Button doneButton;
    private ImageView editCardTypeIcon;
    private TextView billingLabel;
    private TextView nextButtonText;
    private ScrollView formContainer;
    private RelativeLayout cardIconContainer;
    private RelativeLayout billingCarousel;
    private boolean showAddCardAlert = false;
    private TextView passwordConfirmText;
    private RelativeLayout passwordConfirmLayout;
    private TextView learnMoreText;
    private String cardholderName;
    private View cardNumberDivider;
    ImageView visaLogo;
    ImageView mastercardLogo;
    ImageView discoverLogo;
    ImageView amexLogo;
    ImageView eloLogo;
    TextView cardNumberHint;
    ClearableEditText cardNumberField;
    CheckBox preferredCheckbox;
    private TextView preferredCardText;
    /**
     * Ids of the four input fields (card number, expiration, CVV, nickname), each mapped to true;
     * filled in onCreateView.
     */
    SparseBooleanArray focusableIds;
    private TextView preferredCheckboxText;
    AddressCarouselFragment addressFragment;
    /**
     * Formatter attached to the card number field; its raw text, set through setRawText and read
     * through getRawText, is the digits-only card number that updateCardBrand copies into
     * cardNumber.
     */
    private PhoneFormatter formValidator;
    /**
     * Error message for the card number from the last validateCardNumber call; empty means valid.
     * The other three error strings below follow the same rule for their fields.
     */
    String cardNumberError;
    ClearableEditText expirationField;
    TextView expirationHint;
    String expirationError;
    EditText cvvField;
    TextView cvvHint;
    String cvvError;
    ClearableEditText nicknameField;
    TextView nicknameHint;
    String nicknameError;
    /**
     * Set by highlightDetectedBrand once it has dimmed the other logos; while true,
     * detectBrandFromPrefix keeps detectedBrand instead of detecting it again, and
     * resetBrandDetected clears it.
     */
    boolean brandDetected = false;
    /**
     * Brand shown to the user (logos, CVV icon, CVV hint); in the add flow it comes from the first
     * six digits, so it can be known before the number is complete.
     */
    CardBrand detectedBrand = CardBrand.INVALID;
    /**
     * Brand used for validation and for the built instrument; in the add flow it is only set from
     * a 15- or 16-digit number, in the edit flow it is read from the edited card.
     */
    CardBrand cardBrand = CardBrand.INVALID;
    /**
     * Raw card number digits; starts empty so the length checks in validation and brand detection
     * never see null before the first read.
     */
    String cardNumber = "";
    boolean preferredChecked;
    /**
     * Brands the merchant accepts; stays null when there is no merchant config, and
     * validateCardNumber then skips the supported-brand check.
     */
    private List<CardBrand> supportedBrands;
    String expiration;
    private ExpirationTextWatcher expirationWatcher;
    private NoOpTextWatcher cvvWatcher;
    private NicknameTextWatcher nicknameWatcher;
    String cvv;
    String nickname;
    /**
     * Either "AddPaymentInstrument" or "EditPaymentInstrument", set in onCreateView; onResume and
     * the validators call flow.equals, so onCreateView must run before them.
     */
    String flow;
    private CardCompletionListener cardWatcher;

    /**
     * Creates the fragment for the given flow.
     *
     * @param currentFlow
     *            "EditPaymentInstrument" to edit an existing instrument,
     *            "AddPaymentInstrument" to add a new one.
     *
     * @param instrumentId
     *            The id of the instrument to edit; only stored for the edit
     *            flow.
     */
    public static AddPaymentFragment newInstance(final String currentFlow,
                                                 final String instrumentId)
    {
        // The instrument id is put in the arguments only for the edit flow, so an add-flow
        // fragment has a null id. showAddCardAlert is always put as false here, so fragments made
        // by this method never show the add-a-card alert in onStart.
        AddPaymentFragment addPaymentFrag = new AddPaymentFragment();
        Bundle args = new Bundle();
        if ("EditPaymentInstrument".equals(currentFlow))
        {
            args.putString(AddPaymentFragment.SELECT_PAYMENT_INSTRUMENT_ID,
                           instrumentId);
        }
        args.putString(AddPaymentFragment.CURRENT_FLOW, currentFlow);
        args.putBoolean("showAddCardAlert", false);
        addPaymentFrag.setArguments(args);
        return addPaymentFrag;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // Everything is read from singletons before super.onCreate runs. getArguments must return
        // a Bundle, as newInstance ensures; a fragment created without arguments would throw on
        // the getBoolean call below.
        this.activity = VisaActivity.getInstance();
        final Bundle args = this.getArguments();
        EventBus.getInstance().addListener(this);
        this.dataManager = CheckoutFlowData.getInstance();
        this.signUpFlow = this.dataManager.isSignUpFlow();
        this.hasInstruments = this.dataManager.isShellAccount();
        this.showAddCardAlert = args.getBoolean("showAddCardAlert");
        this.selectedInstrumentId = args.getString(AddPaymentFragment.SELECT_PAYMENT_INSTRUMENT_ID);

        // Card bins are only fetched when none are cached yet, so returning to this page does not
        // fetch them again.
        if ((CheckoutFlowData.getInstance().getCardBins() == null)
            || (CheckoutFlowData.getInstance().getCardBins().size() == 0))
        {
            // The chain of getters assumes the intent data, its create response and the merchant
            // config are all present.
            final PaymentOptions paymentOptions = this.dataManager.getIntentData()
                .getIntentCreateResponse().getMerchantConfig().getPaymentConstraints();

            // Starts true so that a null set of payment constraints still fetches the bins; with
            // constraints present it is true only if some payment type's brand matches the ELO
            // title ignoring case. For types VISA then ELO, the first pass sets false, the second
            // sets true and the loop breaks; an empty type list leaves it false.
            boolean showEloBin = true;

            if (paymentOptions != null)
            {
                showEloBin = false;
                for (final PaymentType paymentType : paymentOptions
                    .getPaymentTypes().getPaymentType())
                {
                    showEloBin =
                        CardBrand.ELO.getCardTitle()
                            .equalsIgnoreCase(paymentType.getCardBrand());
                    if (showEloBin)
                    {
                        break;
                    }
                }
            }

            // Fetch the ELO bins if the merchant accepts ELO or sent no payment options.
            if (showEloBin)
            {
                PaymentInstrumentManager.getInstance().fetchCardBins();
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        // True for a sign-up or shell account, unless the intent data exists and
        // AddressLines.isEmptyList holds for its instrument list; a null intent data does not
        // block it.
        boolean useExistingInstruments =
            (this.signUpFlow || this.hasInstruments)
                && !(this.dataManager.getIntentData() != null && AddressLines.isEmptyList(this.dataManager.getIntentData()
                    .getPaymentInstruments()));
        // Repeats the same list check, then turns the flag off when every listed card has failed
        // its 3DS check. With two cards where only the first failed, the loop breaks on the second
        // and the flag stays true. The intent data must not be null on this path, because the loop
        // reads its instrument list.
        if (useExistingInstruments
            && !(this.dataManager.getIntentData() != null && AddressLines.isEmptyList(this.dataManager.getIntentData()
                .getPaymentInstruments())))
        {
            boolean allThreeDsCeckFailed = true;
            for (final PaymentCard pi : this.dataManager.getIntentData()
                .getPaymentInstruments())
            {
                if (!pi.isThreeDSCheckFailed())
                {
                    allThreeDsCeckFailed = false;
                    break;
                }
            }

            useExistingInstruments = !allThreeDsCeckFailed;
        }

        // Chooses the flow in priority order: existing cards force the edit flow on the first card
        // in the list (index 0), which replaces any id from the arguments; otherwise the edit flow
        // is taken from the arguments; otherwise the add flow is used.
        if (useExistingInstruments)
        {
            this.flow = "EditPaymentInstrument";
            this.selectedInstrumentId = this.dataManager.getIntentData().getPaymentInstruments().get(0).getId();
        } else if ("EditPaymentInstrument".equals(this.getArguments()
            .getString("CurrentFlow")))
        {
            this.flow = "EditPaymentInstrument";
            this.selectedInstrumentId =
                this.getArguments()
                    .getString(AddPaymentFragment.SELECT_PAYMENT_INSTRUMENT_ID);
        } else
        {
            this.flow = "AddPaymentInstrument";
        }

        // pageName is handed to confirmExit in onReady.
        this.pageName = this.flow.equals("EditPaymentInstrument") ? "Edit Card"
            : "Add New Card";

        if (this.flow.equals("EditPaymentInstrument")
            && (this.selectedInstrumentId != null))
        {
            // Find the payment instrument that we want to edit.
            PaymentCard found = null;
            // Linear search by id; when no card matches, selectedInstrument stays null and all of
            // the setup below is skipped.
            for (final PaymentCard pi : this.dataManager.getIntentData()
                .getPaymentInstruments())
            {
                if (this.selectedInstrumentId.equals(pi.getId()))
                {
                    found = pi;
                    break;
                }
            }
            this.selectedInstrument = found;

            if ((this.selectedInstrument != null)
                && !TextUtils.isEmpty(this.selectedInstrument.getId()))
            {
                // The edited card becomes the selected one in the flow data. The billing address
                // id is copied onto the address object so that the id comparison against the
                // shipping list below can match.
                this.dataManager.setCurrentlySelectedPi(this.selectedInstrument);
                this.pendingInstrumentAddress =
                    this.selectedInstrument.getBillingAddress();
                if (this.pendingInstrumentAddress != null)
                {
                    this.pendingInstrumentAddress.setId(this.selectedInstrument.getBillingAddressId());
                }

                // When the address is not yet in the shared shipping list it is appended, and
                // addedTemporaryInstrument makes onStop take it out again; in both cases the
                // address is passed to updateAddressScrollPositionForPIFlow.
                if ((this.pendingInstrumentAddress != null)
                    && !TextUtils.isEmpty(this.pendingInstrumentAddress.getId()))
                {
                    // Determine if address is already in the address list
                    boolean found2 = false;
                    for (final Address2 a : this.dataManager.getIntentData()
                        .getShippingAddresses())
                    {
                        if (this.pendingInstrumentAddress.getId()
                            .equals(a.getId()))
                        {
                            found2 = true;
                            break;
                        }
                    }

                    // Add the address if it's not found
                    if (!found2)
                    {
                        this.dataManager.getIntentData().getShippingAddresses()
                            .add(this.pendingInstrumentAddress);
                        this.addedTemporaryInstrument = true;
                    }
                    this.dataManager.updateAddressScrollPositionForPIFlow(true,
                                                                          this.pendingInstrumentAddress);
                }
            }
        } else
        {
            // Add flow: the default card's billing address, when it has an id, is passed to
            // updateAddressScrollPositionForPIFlow; the address list itself is not changed.
            this.existingInstrument =
                this.dataManager.getDefaultPaymentInstrument();

            if ((this.existingInstrument != null)
                && !TextUtils.isEmpty(this.existingInstrument.getId()))
            {
                final Address2 selected =
                    this.existingInstrument.getBillingAddress();

                if ((selected != null) && !TextUtils.isEmpty(selected.getId()))
                {
                    this.dataManager.updateAddressScrollPositionForPIFlow(true,
                                                                          selected);
                }
            }
        }

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView =
            inflater.inflate(R.layout.vco_fragment_add_payment_method,
                             container,
                             false);

        this.formContainer =
            (ScrollView) rootView.findViewById(R.id.com_pelvinex_checkout_sv_payment_form_container);
        this.cardNumberField =
            (ClearableEditText) rootView.findViewById(R.id.com_pelvinex_checkout_et_card_number);
        this.expirationField =
            (ClearableEditText) rootView.findViewById(R.id.com_pelvinex_checkout_et_card_expiration);
        this.cvvField =
            (EditText) rootView.findViewById(R.id.com_pelvinex_checkout_et_card_cvv);
        this.nicknameField =
            (ClearableEditText) rootView.findViewById(R.id.com_pelvinex_checkout_et_card_nickname);
        this.cardNumberHint =
            (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tvAddPICardNumberHint);
        this.cvvHint =
            (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tvAddPICvvHint);
        this.expirationHint =
            (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tvAddPIExpDateHint);
        this.nicknameHint =
            (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tvAddPICardNicknameHint);
        this.visaLogo =
            (ImageView) rootView.findViewById(R.id.com_pelvinex_checkout_iv_visa_logo);
        this.eloLogo =
            (ImageView) rootView.findViewById(R.id.com_pelvinex_checkout_iv_elo_logo);
        this.mastercardLogo =
            (ImageView) rootView.findViewById(R.id.com_pelvinex_checkout_iv_mc_logo);
        this.discoverLogo =
            (ImageView) rootView.findViewById(R.id.com_pelvinex_checkout_iv_disc_logo);
        this.amexLogo =
            (ImageView) rootView.findViewById(R.id.com_pelvinex_checkout_iv_amex_logo);
        this.editCardTypeIcon =
            (ImageView) rootView.findViewById(R.id.com_pelvinex_checkout_iv_pi_edit_card_type);

        this.titleText =
            (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_addpayment_title);
        this.doneButton =
            (Button) rootView.findViewById(R.id.com_pelvinex_checkout_bt_payment_done);

        this.billingLabel =
            (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_ba_label);
        this.nextButtonText =
            (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tvAddPINext);
        this.cardIconContainer =
            (RelativeLayout) rootView.findViewById(
                                              R.id.com_pelvinex_checkout_rl_card_icon_container);
        this.billingCarousel =
            (RelativeLayout) rootView.findViewById(
                                              R.id.com_pelvinex_checkout_rl_billing_address_carousel);
        this.preferredCheckbox =
            (CheckBox) rootView.findViewById(R.id.com_pelvinex_checkout_chb_card_preferred);
        this.preferredCheckbox.setChecked(false);
        this.preferredCheckboxText =
            (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_chb_card_preferred);
        this.preferredCardText =
            (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_card_preferred);
        this.cardNumberDivider =
            rootView.findViewById(R.id.com_pelvinex_checkout_addPMCardNumberDivider);

        this.passwordConfirmLayout =
            (RelativeLayout) rootView.findViewById(
                                              R.id.com_pelvinex_checkout_rl_change_password_confirm_notification);
        this.passwordConfirmText =

        (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_tv_change_password_confirmation);

        this.learnMoreText =
            (TextView) rootView.findViewById(R.id.com_pelvinex_checkout_learn_more);

        this.bindErrorViews(rootView);

        // Default label for the next-step text; the else branch below replaces it with the
        // billing-address variant.
        SpannableString text =
            AddPaymentFragment.boldNextLabel(this.getString(R.string.vco_pi_label_next));
        // Once reduced, the else branch runs only in the add flow during sign-up, when no shipping
        // address is required and the shipping address list is empty; every other case gets the
        // address carousel.
        if (SessionManager.getInstance().getPurchaseInfo()
            .isShippingAddressRequired()
            || !this.signUpFlow
            || this.flow.equals("EditPaymentInstrument")
            || (!SessionManager.getInstance().getPurchaseInfo()
                .isShippingAddressRequired()
                && this.signUpFlow && !CheckoutFlowData.getInstance().getIntentData().getShippingAddresses()
                .isEmpty()))
        {

            // The carousel is created with this fragment as its listener. commit only schedules
            // the transaction, so the child is read here before it is attached; readFormFields
            // reads the selected address again at validation time.
            this.addressFragment =
                AddressCarouselFragment.newInstance(true, this);

            this.getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.com_pelvinex_checkout_vp_add_pi_address_container,
                         this.addressFragment)
                .commit();

            this.shippingAddress = this.addressFragment.getSelectedAddress();
        } else
        {
            this.billingLabel.setVisibility(View.GONE);
            this.billingCarousel.setVisibility(View.GONE);
            this.learnMoreText.setVisibility(View.GONE);
            text =
                AddPaymentFragment.boldNextLabel(this.getString(R.string.vco_pi_label_nextBillingAddress));
        }

        this.nextButtonText.setText(text);

        // The numeric password input type used in the else branch does not exist below API 11, so
        // older devices get a text password field instead.
        if (Build.VERSION.SDK_INT < 11)
        {
            this.cvvField.setInputType(InputType.TYPE_CLASS_TEXT
                                       | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else
        {
            this.cvvField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.cvvField.setInputType(InputType.TYPE_CLASS_NUMBER
                                       | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }

        // Applied after the input type is set, for both API levels.
        AddressLines.setPasswordStyle(this.cvvField);

        this.focusableIds = new SparseBooleanArray();
        this.focusableIds.append(this.cardNumberField.getId(), true);
        this.focusableIds.append(this.expirationField.getId(), true);
        this.focusableIds.append(this.cvvField.getId(), true);
        this.focusableIds.append(this.nicknameField.getId(), true);

        this.bindAlertViews(rootView);

        VisaActivity.getInstance().showOrHideKeyboard(rootView, false);

        // set content description for the card brand icons
        this.visaLogo.setContentDescription(this.getResources().getString(R.string.vco_pi_label_cardBrand,
                                                                          CardBrand.VISA.name()));
        this.eloLogo.setContentDescription(this.getResources().getString(R.string.vco_pi_label_cardBrand,
                                                                         CardBrand.ELO.name()));
        this.mastercardLogo.setContentDescription(this.getResources().getString(R.string.vco_pi_label_cardBrand,
                                                                                CardBrand.MASTERCARD.name()));
        this.discoverLogo.setContentDescription(this.getResources().getString(R.string.vco_pi_label_cardBrand,
                                                                              CardBrand.DISCOVER.name()));
        this.amexLogo.setContentDescription(this.getResources().getString(R.string.vco_pi_label_cardBrand,
                                                                          CardBrand.AMEX.name()));

        this.hideUnsupportedBrands();

        this.formContainer.getViewTreeObserver()
            .addOnScrollChangedListener(this.scrollListener);

        // Only the card number formatter is kept in a field, because its raw text is the source of
        // cardNumber; the expiration and CVV formatters are attached anonymously with their own
        // modes and maximum lengths.
        this.formValidator =
            new PhoneFormatter(this.cardNumberField,
                               "CREDIT_CARD",
                               19);
        this.expirationField.addTextChangedListener(new PhoneFormatter(this.expirationField,
                                                                       "EXPIRATION_DATE",
                                                                       5));
        this.cvvField.addTextChangedListener(new PhoneFormatter(this.cvvField,
                                                                "NONE",
                                                                4));

        // The watchers and listeners are constructed with this fragment; the card watcher is
        // registered as the formatter's listener before the formatter is attached to the field.
        this.cardWatcher = new CardCompletionListener(this);
        this.expirationWatcher = new ExpirationTextWatcher(this);
        this.cvvWatcher = new NoOpTextWatcher(this);
        this.nicknameWatcher = new NicknameTextWatcher(this);

        this.formValidator.setListener(this.cardWatcher);
        this.cardNumberField.addTextChangedListener(this.formValidator);
        this.cardNumberField.addTextChangedListener(new CardNumberTextWatcher(this));
        this.cardNumberField.setOnFocusChangeListener(new CardNumberFocusListener(this));
        this.cardNumberField.setOnEditorActionListener(new NextFieldEditorListener(this));

        this.expirationField.addTextChangedListener(this.expirationWatcher);
        this.expirationField.setOnFocusChangeListener(new ExpirationFocusListener(this));

        this.cvvField.addTextChangedListener(this.cvvWatcher);
        this.cvvField.setOnFocusChangeListener(new CvvFocusListener(this));

        this.nicknameField.addTextChangedListener(this.nicknameWatcher);
        this.nicknameField.setOnFocusChangeListener(new NicknameFocusListener(this));
        this.nicknameField.setOnEditorActionListener(new EditorDoneActionListener(this));

        this.doneButton.setOnClickListener(new ContinueClickListener(this));

        this.learnMoreText.setOnClickListener(new LearnMoreClickListener(this));
        this.preferredCheckbox.setOnCheckedChangeListener(new ShippingCheckedListener(this));

        // One-time banner: the flag is cleared straight after showing it, so the message does not
        // appear on the next visit to the page.
        if (CheckoutFlowData.getInstance().isPasswordChanged())
        {
            AnimationHelper.showMessage(this.getActivity(),
                                        R.anim.com_pelvinex_checkout_slide_in_to_out,
                                        this.passwordConfirmLayout,
                                        this.passwordConfirmText,
                                        this.getActivity()
                                            .getResources()
                                            .getString(R.string.vco_rnc_alertMessage_passwordChangeSuccess));
            CheckoutFlowData.getInstance().setPasswordChanged(false);
        }
        // The base class is called after the view is built; its return value is ignored and this
        // fragment's own root view is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The alert needs both the argument flag and a shell account.
        if (this.showAddCardAlert && this.hasInstruments)
        {
            final PurchaseCancelListener listener = new PurchaseCancelListener(this);
            VisaActivity.getInstance().showAlertDialog("ADD_A_CARD",
                                                       null,
                                                       listener);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Remove the billing address that was added to the list for editing.
        if (this.addedTemporaryInstrument)
        {
            // Takes out the address that onCreateView added; remove matches by equals, and this is
            // the same object that was added.
            this.dataManager.getIntentData().getShippingAddresses()
                .remove(this.pendingInstrumentAddress);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onDestroy()
    {
        // Balances the addListener call in onCreate so the bus stops calling update after the
        // fragment is destroyed.
        EventBus.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (this.flow.equals("AddPaymentInstrument")
            || this.flow.equals("EditPaymentInstrument"))
        {
            // A billing address error left in the flow data by another page is shown once;
            // clearAndScrollTop also clears it from the flow data.
            final String errorText = CheckoutFlowData.getInstance().getNewBillingAddressError();

            if (!TextUtils.isEmpty(errorText))
            {
                this.clearAndScrollTop(errorText);
            }
        }

        // Called here to read the fields into state and refresh the brands; the boolean result is
        // ignored, and the error strings it sets are reset to empty a few steps below.
        this.validateForm();

        this.getActivity().setTitle(this.titleText.getText());

        if (this.flow.equals("AddPaymentInstrument"))
        {
            this.getActivity()
                .getWindow()
                .getDecorView()
                .sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        }

        if (this.flow.equals("EditPaymentInstrument"))
        {
            this.cvvField.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        } else if (this.flow.equals("AddPaymentInstrument"))
        {
            this.cardNumberField.requestFocus();
            VisaActivity.getInstance().showOrHideKeyboard(this.cardNumberField,
                                                          true);
            this.cardNumberField.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }

        // Restore the "dirty" state, if we had one.
        if (this.dataChanged != null)
        {
            new StringBuilder("Restoring form dirtiness flag: ").append(this.dataChanged);
            this.dirty = this.dataChanged;
        } else
        {
            this.dirty = false;
        }

        // In the add flow any text in the card number or expiration field makes the form dirty,
        // overriding a restored false.
        if (this.flow.equals("AddPaymentInstrument"))
        {
            // If ADD flow, then compute dirtiness.
            if ((this.cardNumberField.length() > 0)
                || (this.expirationField.length() > 0))
            {
                this.dirty = true;
            }
        }

        // In the edit flow with an empty number field the raw number is reset; the edit block
        // below sets a placeholder number again when the card is found.
        if (!this.flow.equals("AddPaymentInstrument")
            && (this.cardNumberField.length() == 0))
        {
            this.formValidator.setRawText(this.defaultText);
        }

        // Clears stale messages so showValidationErrors shows nothing until validateForm runs
        // again.
        this.cardNumberError = this.defaultText;
        this.expirationError = this.defaultText;
        this.cvvError = this.defaultText;
        this.nicknameError = this.defaultText;

        if (this.flow.equals("EditPaymentInstrument"))
        {
            if (this.selectedInstrument != null)
            {
                // detectedBrand mirrors the card's stored brand even when selectedInstrument is
                // null, in which case it keeps the previous cardBrand.
                this.cardBrand =
                    CardBrand.parseCardBrand(this.selectedInstrument.getPaymentType()
                        .getCardBrand());
            }
            this.detectedBrand = this.cardBrand;

            // Basic edit panel setup.
            this.titleText.setText(R.string.vco_pi_label_editpaymentTitle);
            this.doneButton.setText(R.string.vco_pi_btn_editDone);
            this.cardNumberHint.setVisibility(View.GONE);
            this.cardNumberDivider.setVisibility(View.GONE);
            this.cardIconContainer.setVisibility(View.GONE);
            this.editCardTypeIcon.setVisibility(View.VISIBLE);
            int src = 0;
            // Brands without a case, such as INVALID, leave src at 0, which setImageResource
            // treats as no image.
            switch (this.detectedBrand)
            {
                case VISA:
                    src = R.drawable.com_pelvinex_checkout_cc_logo_visa;
                    break;

                case MASTERCARD:
                    src = R.drawable.com_pelvinex_checkout_cc_logo_mastercard;
                    break;

                case DISCOVER:
                    src = R.drawable.com_pelvinex_checkout_cc_logo_discover;
                    break;

                case AMEX:
                    src = R.drawable.com_pelvinex_checkout_cc_logo_amex;
                    break;

                case ELO:
                    src = R.drawable.com_pelvinex_checkout_cc_logo_elo;
                    break;

                case ELECTRON:
                    src = R.drawable.com_pelvinex_checkout_cc_logo_electron;
                    break;

                default: // no-op
            }
            this.editCardTypeIcon.setImageResource(src);
            this.editCardTypeIcon.setContentDescription(this.detectedBrand.name());

            if (this.selectedInstrument != null)
            {

                final String cardBrandName =
                    this.selectedInstrument.getPaymentType().getCardBrand();
                final String lastFour =
                    this.selectedInstrument.getLastFourDigits();
                final CardBrand cardBrand = CardBrand.parseCardBrand(cardBrandName);

                // Show a placeholder number that ends in the real last four digits.
                if (CardBrand.AMEX.equals(cardBrand))
                {
                    // The prefix gives the length the validators expect: with a four-character
                    // lastFour such as 1234, AMEX yields 370000000001234 (15 digits) and every
                    // other brand yields 4000000000001234 (16 digits). The raw text holds the full
                    // placeholder, while the field shows the masked form.
                    final String displayNumber = "37000000000" + lastFour;
                    this.formValidator.setRawText(displayNumber);
                    this.cardNumberField.setText(CardNumberFormatter.formatAndMaskCardNumber(displayNumber,
                                                                            true));
                } else
                {
                    final String displayNumber = "400000000000" + lastFour;
                    this.formValidator.setRawText(displayNumber);
                    this.cardNumberField.setText(CardNumberFormatter.formatAndMaskCardNumber(displayNumber,
                                                                            false));
                }
                // Making the field unfocusable keeps the number from being edited; the background
                // resource is removed before the flat colour is set.
                this.cardNumberField.setFocusable(false);
                // Remove the field background.
                this.cardNumberField
                    .setBackgroundResource(0);
                this.cardNumberField
                    .setBackgroundColor(Color.parseColor("#0A666666"));
                this.brandDetected = false;

                // Show expiration for edit labels.
                this.showExpiration(this.selectedInstrument.getExpirationDate());

                this.cardholderName =
                    !TextUtils.isEmpty(this.selectedInstrument.getNameOnCard()) ? this.selectedInstrument.getNameOnCard()
                        .trim() : this.defaultText;
                // A nickname already in memory, for example from an earlier visit, wins; otherwise
                // the card's trimmed nickname is used; otherwise the empty value.
                this.nickname =
                    TextUtils.isEmpty(this.nickname) ? !TextUtils.isEmpty(this.selectedInstrument.getNickName()) ? this.selectedInstrument.getNickName()
                        .trim() : this.defaultText : this.nickname;

                if (this.nickname.length() > 0)
                {
                    this.nicknameField.setPrePopulatedText(true, this.nickname);
                } else
                {
                    this.nicknameField.setPrePopulatedText(false, this.nickname);
                }
                this.updateFieldHint(this.nicknameField,
                                  this.nicknameHint,
                                  R.string.vco_pi_hint_cardNickname,
                                  R.string.vco_pi_hint_secondaryCardNickname,
                                  false);

                final PaymentCard pi =
                    this.dataManager.getDefaultPaymentInstrument();
                // When the edited card is the default one, only the preferred-card label is shown;
                // otherwise the checkbox and its text are offered. Sign-up then hides all three.
                if ((pi != null)
                    && !TextUtils.isEmpty(pi.getId())
                    && this.selectedInstrument.getId().equals(pi.getId()))
                {
                    this.preferredCardText.setVisibility(View.VISIBLE);
                    this.preferredCheckboxText.setVisibility(View.GONE);
                    this.preferredCheckbox.setVisibility(View.GONE);
                } else
                {
                    this.preferredCardText.setVisibility(View.GONE);
                    this.preferredCheckboxText.setVisibility(View.VISIBLE);
                    this.preferredCheckbox.setVisibility(View.VISIBLE);
                }

                if (this.signUpFlow)
                {
                    this.preferredCardText.setVisibility(View.GONE);
                    this.preferredCheckboxText.setVisibility(View.GONE);
                    this.preferredCheckbox.setVisibility(View.GONE);
                }

                // The security code has to be entered again; focus on it.
                this.cvvField.requestFocus();
                // The CVV is never pre-filled in the edit flow; the icon is refreshed for the
                // brand set above.
                this.cvvField.setText(null);
                this.cvvField.setError(null);
                this.updateCvvIcon();
            }
        }

        // Restores the stored new card only while the number field is empty, so text the user has
        // typed is not overwritten.
        if (this.flow.equals("AddPaymentInstrument")
            && (this.cardNumberField.length() == 0))
        {
            // Restore the values of the new instrument kept in the flow data.
            final AddressSelection newPaymentInstrument =
                CheckoutFlowData.getInstance().getNewPaymentInstrument();

            if (newPaymentInstrument != null)
            {
                final String cardNum =
                    newPaymentInstrument.getAccountNumber();

                // getAccountNumber must not return null here. When the stored number is empty, the
                // number kept in this fragment from an earlier read is used instead.
                if (cardNum.length() > 0)
                {
                    if (CheckoutFlowData.getInstance().getNewPaymentInstrument() != null)
                    {
                        this.formValidator.setRawText(CheckoutFlowData.getInstance().getNewPaymentInstrument()
                            .getAccountNumber());
                        this.cardNumberField.setText(CheckoutFlowData.getInstance().getNewPaymentInstrument()
                            .getAccountNumber());
                    } else
                    {
                        this.formValidator.setRawText(cardNum);
                        this.cardNumberField.setText(cardNum);
                    }
                } else if (!TextUtils.isEmpty(this.cardNumber))
                {
                    this.formValidator.setRawText(this.cardNumber);
                    this.cardNumberField.setText(this.cardNumber);
                }

                if (newPaymentInstrument.getPaymentType() != null)
                {
                    this.cardBrand =
                        CardBrand.parseCardBrand(newPaymentInstrument.getPaymentType()
                            .getCardBrand());
                    this.detectedBrand = this.cardBrand;
                }

                // Load the other info items.
                this.showExpiration(newPaymentInstrument.getExpirationDate());
                this.cardholderName =
                    !TextUtils.isEmpty(newPaymentInstrument.getNameOnCard()) ? newPaymentInstrument.getNameOnCard()
                        .trim() : this.defaultText;
                this.nickname =
                    !TextUtils.isEmpty(newPaymentInstrument.getNickName()) ? newPaymentInstrument.getNickName()
                        .trim() : this.defaultText;

                if (this.nickname.length() > 0)
                {
                    this.nicknameField.setPrePopulatedText(true, this.nickname);
                } else
                {
                    this.nicknameField.setPrePopulatedText(false, this.nickname);
                }

                // The CVV is not restored. brandDetected is cleared before highlightDetectedBrand
                // so that the highlight runs again for the restored brand.
                this.cvvField.setText(this.defaultText);
                this.brandDetected = false;
                this.highlightDetectedBrand();
            }

            // The preferred checkbox is offered only to an account that is neither a shell account
            // nor in sign-up; the preferred-card label never shows in the add flow.
            if (!this.hasInstruments && !this.signUpFlow)
            {
                this.preferredCheckbox.setVisibility(View.VISIBLE);
                this.preferredCheckboxText.setVisibility(View.VISIBLE);
            } else
            {
                this.preferredCheckbox.setVisibility(View.GONE);
                this.preferredCheckboxText.setVisibility(View.GONE);
            }
            this.preferredCardText.setVisibility(View.GONE);
        }

        if (this.signUpFlow || this.hasInstruments)
        {
            this.nextButtonText.setVisibility(View.VISIBLE);
        }

        Analytics.getInstance().sendDeviceData(this.activity,
                                            "vco-m002");
    }

    @Override
    public final String getPageTitle()
    {
        return AddPaymentFragment.TAG;
    }

    @Override
    public final void onReady()
    {
        VisaActivity.getInstance().showOrHideKeyboard(rootView, false);
        // The sign-up check reads the flow data instead of the signUpFlow field; with no shipping
        // address required it sends event 42 and skips every other branch.
        if (CheckoutFlowData.getInstance().isSignUpFlow()
            && !SessionManager.getInstance().getPurchaseInfo()
                .isShippingAddressRequired())
        {
            FlowController.getInstance().onEvent(42);
            return;
        }

        // A shell account or a stored shell-account error goes to confirmExit with this page's
        // name; otherwise unsaved changes outside sign-up ask for confirmation, and a clean form
        // goes straight back.
        if (this.hasInstruments
            || !TextUtils.isEmpty(this.dataManager.getShellAccountError()))
        {
            VisaActivity.getInstance().confirmExit(this.pageName);
        } else
        {
            if (this.dirty && !this.signUpFlow)
            {
                // Ask the user to confirm discarding the unsaved changes.
                final EditDialogConfirmListener positiveListener = new EditDialogConfirmListener(this);
                final DialogInterface.OnClickListener negativeListener = null;
                VisaActivity.getInstance()
                    .showAlertDialog("EXIT_PAYMENT_DISCARD_CHANGES",
                                     positiveListener,
                                     negativeListener);
            } else
            {
                this.goBack();
            }
        }
    }

    final void updateCvvIcon()
    {
        // With no detected brand the method returns early, leaving whatever icon the field already
        // has.
        if (this.detectedBrand.equals(CardBrand.INVALID))
        {
            return;
        }
        // Determine which CVV icon to use depending on the
        // card brand in use.
        Drawable drawable = null;
        if (this.detectedBrand.equals(CardBrand.AMEX))
        {
            drawable =
                this.getResources().getDrawable(R.drawable.com_pelvinex_checkout_icon_security_code_amex);
        } else
        {
            drawable =
                this.getResources()
                    .getDrawable(R.drawable.com_pelvinex_checkout_icon_security_code);
        }

        // setCompoundDrawables uses the drawable's bounds, so size it explicitly.
        final int height =
            this.getResources()
                .getDimensionPixelSize(R.dimen.com_pelvinex_checkout_pi_cvv_card_image_height);
        drawable.setBounds(0,
                           0,
                           this.getResources()
                               .getDimensionPixelSize(R.dimen.com_pelvinex_checkout_pi_cvv_card_image_width),
                           height);

        // Put the image at the end of the field.
        final Drawable[] drawables = this.cvvField.getCompoundDrawables();
        this.cvvField.setCompoundDrawables(drawables[0],
                                           drawables[1],
                                           drawable,
                                           drawables[3]);

        // Send accessibility text.
        final String cardType =
            this.detectedBrand.equals(CardBrand.AMEX) ? this.getResources()
                .getString(R.string.vco_pi_label_cardTypeAmex)
                : this.getResources()
                    .getString(R.string.vco_pi_label_cardTypeNonAmex);
        this.cvvField.setContentDescription(this.getResources()
                                                .getString(R.string.vco_pi_hint_cardCvv)
                                            + cardType);
        this.cvvField.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    private void showExpiration(final ExpirationDate expirationDate)
    {
        // A non-empty result is shown as pre-filled text; otherwise both the field and the
        // expiration state are set to empty.
        final String formatted = this.formatExpiration(expirationDate);
        if (formatted.length() > 0)
        {
            this.expiration = formatted;
            this.expirationField.setPrePopulatedText(true, this.expiration);
            return;
        }
        this.expiration = "";
        this.expirationField.setText(this.expiration);
    }

    /** Formats the expiration date as month/year; empty if it can't be formatted. */
    private String formatExpiration(final ExpirationDate expirationDate)
    {
        // Cases in order: null gives empty; blank month and year clears the field and gives empty;
        // a month with a blank year gives the month unchanged, without trimming.
        if (expirationDate == null)
        {
            return "";
        }
        if (AddressLines.isBlank(expirationDate.getMonth())
            && AddressLines.isBlank(expirationDate.getYear()))
        {
            this.expirationField.setText("");
            return "";
        }
        if (!AddressLines.isBlank(expirationDate.getMonth())
            && AddressLines.isBlank(expirationDate.getYear()))
        {
            return expirationDate.getMonth();
        }
        // yearPart is set only after the month is trimmed, so any exception leaves both parts
        // empty and the result is empty; a null month with a present year throws on trim and ends
        // this way. With month " 07" and a readable year, the result is "07/" followed by
        // AddressLines.toTwoDigitYear of that year.
        String yearPart = "";
        String monthPart;
        try
        {
            monthPart = expirationDate.getMonth().trim();
            yearPart = "/" + AddressLines.toTwoDigitYear(expirationDate.getYear());
        } catch (final Exception e)
        {
            monthPart = "";
        }
        return monthPart + yearPart;
    }

    /** Dims the other brand logos and announces the detected brand once. */
    final void highlightDetectedBrand()
    {
        // Runs once per detection: each known brand dims the other four logos to alpha 0.2 and
        // announces its own logo. Brands with no branch, such as INVALID, change no logo but still
        // set brandDetected and send the analytics call.
        if (!this.brandDetected)
        {
            if (CardBrand.VISA.equals(this.detectedBrand))
            {
                this.amexLogo.setAlpha(0.2F);
                this.mastercardLogo.setAlpha(0.2F);
                this.discoverLogo.setAlpha(0.2F);
                this.eloLogo.setAlpha(0.2F);
                this.visaLogo.setContentDescription(this.getResources()
                    .getString(R.string.vco_pi_cardBrandDetected, CardBrand.VISA.name()));
                final View view = this.visaLogo;
                final CharSequence description = this.visaLogo.getContentDescription();
                // announceForAccessibility exists only from API 16; older devices send a window
                // state event instead.
                if (Build.VERSION.SDK_INT >= 16)
                {
                    view.announceForAccessibility(description);
                } else
                {
                    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                }
            } else if (CardBrand.ELO.equals(this.detectedBrand))
            {
                this.mastercardLogo.setAlpha(0.2F);
                this.discoverLogo.setAlpha(0.2F);
                this.visaLogo.setAlpha(0.2F);
                this.amexLogo.setAlpha(0.2F);
                this.eloLogo.setContentDescription(this.getResources()
                    .getString(R.string.vco_pi_cardBrandDetected, CardBrand.ELO.name()));
                final View view = this.eloLogo;
                final CharSequence description = this.eloLogo.getContentDescription();
                if (Build.VERSION.SDK_INT >= 16)
                {
                    view.announceForAccessibility(description);
                } else
                {
                    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                }
            } else if (CardBrand.AMEX.equals(this.detectedBrand))
            {
                this.mastercardLogo.setAlpha(0.2F);
                this.discoverLogo.setAlpha(0.2F);
                this.visaLogo.setAlpha(0.2F);
                this.eloLogo.setAlpha(0.2F);
                this.amexLogo.setContentDescription(this.getResources()
                    .getString(R.string.vco_pi_cardBrandDetected, CardBrand.AMEX.name()));
                final View view = this.amexLogo;
                final CharSequence description = this.amexLogo.getContentDescription();
                if (Build.VERSION.SDK_INT >= 16)
                {
                    view.announceForAccessibility(description);
                } else
                {
                    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                }
            } else if (CardBrand.MASTERCARD.equals(this.detectedBrand))
            {
                this.amexLogo.setAlpha(0.2F);
                this.discoverLogo.setAlpha(0.2F);
                this.visaLogo.setAlpha(0.2F);
                this.eloLogo.setAlpha(0.2F);
                this.mastercardLogo.setContentDescription(this.getResources()
                    .getString(R.string.vco_pi_cardBrandDetected, CardBrand.MASTERCARD.name()));
                final View view = this.mastercardLogo;
                final CharSequence description = this.mastercardLogo.getContentDescription();
                if (Build.VERSION.SDK_INT >= 16)
                {
                    view.announceForAccessibility(description);
                } else
                {
                    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                }
            } else if (CardBrand.DISCOVER.equals(this.detectedBrand))
            {
                this.amexLogo.setAlpha(0.2F);
                this.mastercardLogo.setAlpha(0.2F);
                this.visaLogo.setAlpha(0.2F);
                this.eloLogo.setAlpha(0.2F);
                this.discoverLogo.setContentDescription(this.getResources()
                    .getString(R.string.vco_pi_cardBrandDetected, CardBrand.DISCOVER.name()));
                final View view = this.discoverLogo;
                final CharSequence description = this.discoverLogo.getContentDescription();
                if (Build.VERSION.SDK_INT >= 16)
                {
                    view.announceForAccessibility(description);
                } else
                {
                    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
                }
            }
            // Once set, detectBrandFromPrefix keeps detectedBrand unchanged until
            // resetBrandDetected clears the flag.
            this.brandDetected = true;
            Analytics2.getInstance().trackStatus(this.detectedBrand);
        }
    }

    /** Makes the "Next:" prefix of the label bold. */
    private static SpannableString boldNextLabel(final String label)
    {
        final SpannableString text = new SpannableString(label);
        // Only the first "Next:" is bolded; for "Next: Billing" the span covers characters 0 to 5.
        // A label without it is returned unstyled.
        final int start = label.indexOf("Next:");
        if (start >= 0)
        {
            final int end = "Next:".length() + start;
            text.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
        }
        return text;
    }

    /** Hides the logos of the brands the merchant doesn't accept. */
    private void hideUnsupportedBrands()
    {
        CheckoutFlowData.getInstance();
        // Without a merchant config, every logo stays visible and supportedBrands stays null.
        if (!CheckoutFlowData.hasMerchantConfig())
        {
            return;
        }
        // The getter chain assumes that a present merchant config also has payment constraints
        // with a payment type list.
        final List<PaymentType> paymentTypes = this.dataManager.getIntentData()
            .getIntentCreateResponse().getMerchantConfig().getPaymentConstraints()
            .getPaymentTypes().getPaymentType();
        final List<CardBrand> brands = new ArrayList<>();
        for (final PaymentType paymentType : paymentTypes)
        {
            brands.add(CardBrand.parseCardBrand(paymentType.getCardBrand()));
        }
        // Also drives validateCardNumber, which rejects an otherwise valid number whose brand is
        // not in this list.
        this.supportedBrands = Collections.unmodifiableList(brands);
        if (!this.supportedBrands.contains(CardBrand.VISA))
        {
            this.visaLogo.setVisibility(View.GONE);
        }
        if (!this.supportedBrands.contains(CardBrand.MASTERCARD))
        {
            this.mastercardLogo.setVisibility(View.GONE);
        }
        if (!this.supportedBrands.contains(CardBrand.DISCOVER))
        {
            this.discoverLogo.setVisibility(View.GONE);
        }
        if (!this.supportedBrands.contains(CardBrand.AMEX))
        {
            this.amexLogo.setVisibility(View.GONE);
        }
        if (!this.supportedBrands.contains(CardBrand.ELO))
        {
            this.eloLogo.setVisibility(View.GONE);
        }
    }

    final void goBack()
    {
        VisaActivity.getInstance().showOrHideKeyboard(rootView, false);
        // Sign-up and shell accounts keep what was entered as the new instrument, which onResume
        // reads back in the add flow when the number field is empty.
        if (this.signUpFlow || this.hasInstruments)
        {
            this.dataManager.setNewPaymentInstrument(this.buildPaymentInstrument());
        }

        // Pops the back stack when a shipping address is required or the flow data is not in
        // sign-up; otherwise sends event 42.
        if (SessionManager.getInstance().getPurchaseInfo().isShippingAddressRequired()
            || !this.dataManager.isSignUpFlow())
        {
            VisaActivity.getInstance().popBackOnce();
        } else
        {
            FlowController.getInstance().onEvent(42);
        }

    }

    @Override
    public final void setVisible(final boolean visible)
    {

        // Only enables or disables the done button; the fragment's visibility is not changed.
        this.doneButton.setEnabled(visible);
    }

    @Override
    public final void setLoading(final boolean loading)
    {

    }

    final boolean validateForm()
    {
        // Fields are read first so that each validator sees the current values and brands.
        this.readFormFields();

        // Validate and highlight the errors ...
        final boolean cardNumberValid = this.validateCardNumber();
        final boolean expirationValid = this.validateExpiration();
        final boolean cvvValid = this.validateCvv();
        final boolean nicknameValid = this.validateNickname();

        // ... and let's see if we pass.
        final boolean rs =
            cardNumberValid && expirationValid && cvvValid && nicknameValid;
        return rs;
    }

    final void showValidationErrors()
    {
        // Every non-empty error is shown on its field, but only the first in the order card
        // number, expiration, CVV, nickname is sent to analytics. With only CVV and nickname
        // errors, the CVV message is sent; with no errors, the empty value is sent.
        String firstErrorMessage = this.defaultText;
        if (this.cardNumberError.length() > 0)
        {
            firstErrorMessage = this.cardNumberError;
            AddressLines.showAlert(this.cardNumberField,
                                        this.cardNumberError);
        }

        if (this.expirationError.length() > 0)
        {
            firstErrorMessage = firstErrorMessage.length() > 0 ? firstErrorMessage : this.expirationError;
            AddressLines.showAlert(this.expirationField,
                                        this.expirationError);
        }

        if (this.cvvError.length() > 0)
        {
            firstErrorMessage = firstErrorMessage.length() > 0 ? firstErrorMessage : this.cvvError;
            AddressLines.showAlert(this.cvvField, this.cvvError);
        }

        if (this.nicknameError.length() > 0)
        {
            firstErrorMessage = firstErrorMessage.length() > 0 ? firstErrorMessage : this.nicknameError;
            AddressLines.showAlert(this.nicknameField, this.nicknameError);
        }
        // log analytics user validation errors data
        Analytics2.getInstance().trackError("User validation error",
                                                    0,
                                                    firstErrorMessage,
                                                    null);
    }

    final AddressSelection buildPaymentInstrument()
    {
        // send cardBrand into paymenttype
        final PaymentType paymentType = new PaymentType();
        // The card type is always CREDIT, and the brand string comes from cardBrand, which is
        // INVALID unless a full-length number matched a brand.
        paymentType.setCardType(CardType.CREDIT);
        paymentType.setCardBrand(this.cardBrand.toString());
        final AddressSelection paymentInstrument = new AddressSelection();
        paymentInstrument.setAccountNumber(this.cardNumber);
        paymentInstrument.setCvv(this.cvv);
        paymentInstrument.setNameOnCard(this.cardholderName);
        paymentInstrument.setNickName(this.nickname);
        paymentInstrument.setPaymentType(paymentType);
        paymentInstrument.setExpirationDate(AddressLines.parseExpiry(this.expiration));
        // if billingAddress selected by user invoke below
        if (this.shippingAddress != null)
        {
            paymentInstrument.setNameOnCard(this.shippingAddress.getAddressId());
        }
        // If this is a shell account, or sign up then instrument is saved as a
        // preferred instrument
        if (!(this.signUpFlow || this.hasInstruments || this.preferredChecked))
        {
            paymentInstrument.setDefault(false);

        } else
        {
            paymentInstrument.setDefault(true);
        }
        return paymentInstrument;
    }

    /**
     * Builds the payment instrument sent for an edit.
     *
     * @return the edited instrument
     */
    final PaymentCard buildInstrumentForEdit()
    {
        final PaymentCard result = new PaymentCard();

        // selectedInstrument must not be null here. The card number is not included; only the id
        // and the editable values are sent.
        result.setId(this.selectedInstrument.getId());
        result.setNameOnCard(this.cardholderName);
        result.setNickName(this.nickname);
        result.setExpirationDate(AddressLines.parseExpiry(this.expiration));
        result.setCvv(this.cvv);
        // A ticked box always makes the card default; otherwise the card keeps its current default
        // flag, with null treated as false.
        if (!this.preferredChecked)
        {
            if ((this.selectedInstrument.getDefault() == null)
                || !this.selectedInstrument.getDefault())
            {
                result.setDefault(false);
            } else
            {
                result.setDefault(true);
            }
        } else
        {
            result.setDefault(true);
        }

        return result;
    }

    private void readFormFields()
    {

        // Runs first so cardNumber and both brands are current before the string fields and
        // validators use them.
        this.updateCardBrand();
        this.expiration =
            this.readFieldValue(this.expirationField, this.expiration);
        this.cvv = this.readFieldValue(this.cvvField, this.cvv);
        this.nickname = this.readFieldValue(this.nicknameField, this.nickname);

        // The carousel's selection is only read when the carousel exists; in the branch without
        // it, shippingAddress keeps its earlier value.
        if (this.addressFragment != null)
        {
            this.shippingAddress = this.addressFragment.getSelectedAddress();
        }

        // Cached so that the build methods and the analytics in submitForm use the same value as
        // the validators.
        this.preferredChecked = this.preferredCheckbox.isChecked();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    final boolean validateCardNumber()
    {
        boolean result = false;
        new StringBuilder(">validateCardNumber>>").append(this.cardNumber)
            .append("  ")
            .append(this.cardBrand);
        // A Java switch on a null String throws, so FormValidator2 must return a key; any key
        // other than the three listed counts as valid.
        final String errorKey =
            FormValidator2.validateCardNumber(this.cardNumber, this.cardBrand);
        switch (errorKey)
        {
            case "REQUIRED":
                this.cardNumberError =
                    this.getString(R.string.vco_pi_error_cardNumberMissing);
                break;
            case "INVALID":
            case "INSUFFICIENT":
                this.cardNumberError =
                    this.getString(R.string.vco_pi_error_cardInvalid);
                break;
            default:
                this.cardNumberError = this.defaultText;
                result = true;

        }

        // The supported-brand check runs only on an otherwise valid number and only once
        // hideUnsupportedBrands has loaded the list.
        if (result
            && (this.supportedBrands != null) && !this.supportedBrands.contains(this.cardBrand))
        {
            this.cardNumberError =
                this.getString(R.string.vco_pi_error_cardUnsupported);
            result = false;
        }

        // The card number can't be changed on the edit page.
        if (this.flow.equals("EditPaymentInstrument"))
        {
            this.cardNumberError = this.defaultText;
            result = true;
        }

        // Only show the error once a full-length number has been entered.
        if (!result && (this.cardNumber != null)
            && (this.cardNumber.length() > 0)
            && (((this.cardBrand.equals(CardBrand.AMEX))
                    && (this.cardNumber.length() == 15))
                || (!this.cardBrand.equals(CardBrand.AMEX)
                    && !this.cardBrand.equals(CardBrand.INVALID) && (this.cardNumber.length() == 16))))
        {
            AddressLines.showAlert(this.cardNumberField,
                                        this.cardNumberError);
        }
        return result;
    }

    final boolean validateExpiration()
    {
        boolean result = false;
        // Each known key maps to a message; any other key, including one not listed, counts as
        // valid.
        final String errorKey = FormValidator2.validateExpiryDate(this.expiration);
        if (errorKey.equals("REQUIRED"))
        {
            this.expirationError =
                this.getString(R.string.vco_pi_error_cardExpirationDateMissing);
        } else if (errorKey.equals("INSUFFICIENT")
                   || errorKey.equals("INVALID")
                   || errorKey.equals("EXPDATE_INVALIDMONTH")
                   || errorKey.equals("EXPDATE_INVALIDYEAR"))
        {
            this.expirationError =
                this.getString(R.string.vco_pi_error_cardExpirationDateInvalid);
        } else if (errorKey.equals("EXPDATE_EXPIRED"))
        {
            this.expirationError =
                this.getString(R.string.vco_pi_error_cardDateExpired);
        } else
        {
            this.expirationError = this.defaultText;
            result = true;
        }
        return result;
    }

    final boolean validateCvv()
    {
        boolean result = false;
        // The brand is passed so the validator can apply the AMEX and non-AMEX code rules; as with
        // the expiration, unlisted keys count as valid.
        final String errorKey = FormValidator2.validateCvv(this.cvv, this.cardBrand);
        if (errorKey.equals("REQUIRED"))
        {
            this.cvvError = this.getString(R.string.vco_pi_error_cardSecCodeMissing);
        } else if (errorKey.equals("INVALID") || errorKey.equals("INSUFFICIENT")
                   || errorKey.equals("CVVCODE_AMEX")
                   || errorKey.equals("CVVCODE_NONAMEX"))
        {
            this.cvvError = this.getString(R.string.vco_pi_error_cardSecCodeInvalid);
        } else
        {
            this.cvvError = this.defaultText;
            result = true;
        }
        return result;
    }

    final boolean validateNickname()
    {
        boolean result = false;
        final String errorKey = FormValidator2.validateNoteLength(this.nickname);
        // Both error keys show the same message.
        switch (errorKey)
        {
            case "TOOLONG":
                this.nicknameError =
                    this.getString(R.string.vco_pi_error_cardNicknameEmptyInvalid);
                break;
            case "INVALID":
                this.nicknameError =
                    this.getString(R.string.vco_pi_error_cardNicknameEmptyInvalid);
                break;
            default:
                this.nicknameError = this.defaultText;
                result = true;
        }
        return result;
    }

    final void updateCardBrand()
    {
        final String oldCardNumber = this.cardNumber;
        // The raw digits come from the card number formatter, not from the field, which can hold
        // formatted or masked text.
        this.cardNumber = this.formValidator.getRawText();

        if (this.flow.equals("AddPaymentInstrument"))
        {
            // Both detections run on every read: cardBrand needs a full number, while
            // detectedBrand comes from the prefix. A changed number marks the form dirty;
            // detectBrandFromNumber may already have replaced a masked number before the
            // comparison.
            this.cardBrand = this.detectBrandFromNumber();
            // The displayed brand comes from the prefix, which also covers ELO.
            this.detectedBrand = this.detectBrandFromPrefix();

            if (!AddressLines.equalsNullSafe(oldCardNumber, this.cardNumber))
            {
                this.dirty = true;
                return;
            }
        } else if (this.flow.equals("EditPaymentInstrument"))
        {
            // Edit flow: both brands come from the card's stored brand, so changes to the
            // placeholder number cannot change them.
            if ((this.selectedInstrument != null) && (this.selectedInstrument.getPaymentType() != null))
            {
                this.cardBrand =
                    CardBrand.parseCardBrand(this.selectedInstrument.getPaymentType()
                        .getCardBrand());
                this.detectedBrand = this.cardBrand;
            }
        }
    }

    /** Detects the brand from a full-length card number. */
    private CardBrand detectBrandFromNumber()
    {
        boolean isVisa = false;
        boolean isDiscover = false;
        boolean isMasterCard = false;
        boolean isAmex = false;

        int subString;

        CardBrand cardBrand = CardBrand.INVALID;

        // Below 15 digits the brand is INVALID. Every rule needs exactly 15 or 16 digits, so 17 to
        // 19 digits also end as INVALID.
        if (this.cardNumber.length() >= 15)
        {
            // A number containing "*" is swapped for the stored new instrument's account number,
            // which must exist. The swap is written back to cardNumber, so later validation uses
            // the real digits.
            if (this.cardNumber.contains("*"))
            {
                // A masked number: use the number of the new instrument.
                this.cardNumber =
                    CheckoutFlowData.getInstance().getNewPaymentInstrument()
                        .getAccountNumber();
            }
            // The first six characters must be digits, otherwise parseInt throws
            // NumberFormatException. For 5105105105105100 the prefix 510510 falls in 510000 to
            // 559999 at 16 digits, giving MASTERCARD.
            subString = Integer.parseInt(this.cardNumber.substring(0, 6));
            isVisa = this.cardNumber.startsWith("4") && (this.cardNumber.length() == 16);
            isDiscover =
                (this.cardNumber.length() == 16)
                    && (((subString >= 601100) && (subString <= 601199)) || ((subString >= 644000) && (subString <= 659999)));
            isMasterCard =
                (this.cardNumber.length() == 16)
                    && (((subString >= 222100) && (subString <= 272099)) || ((subString >= 510000) && (subString <= 559999)));
            isAmex =
                (this.cardNumber.length() == 15)
                    && (((subString >= 340000) && (subString <= 349999)) || ((subString >= 370000) && (subString <= 379999)));
            // Visa is checked first, so any 16-digit number starting with 4 is VISA. A 15-digit
            // number with prefix 378282 falls in 370000 to 379999 and becomes AMEX.
            if (isVisa)
            {
                cardBrand = CardBrand.VISA;
            } else if (isDiscover)
            {
                cardBrand = CardBrand.DISCOVER;
            } else if (isMasterCard)
            {
                cardBrand = CardBrand.MASTERCARD;
            } else if (isAmex)
            {
                cardBrand = CardBrand.AMEX;
            } else
            {
                cardBrand = CardBrand.INVALID;
            }
        }

        return cardBrand;
    }

    /**
     * Detects the brand from the first six digits, checking the ELO bins
     * first. A brand detected before is kept.
     */
    private CardBrand detectBrandFromPrefix()
    {
        CardBrand cardBrand = CardBrand.INVALID;
        // A brand detected earlier is returned unchanged, so later digits cannot change the
        // displayed brand until brandDetected is cleared.
        if (this.brandDetected)
        {
            cardBrand = this.detectedBrand;
        }

        // Detection happens only at exactly six digits; shorter numbers, and longer ones with no
        // earlier detection, give INVALID. parseInt needs six digits.
        if ((this.cardNumber.length() == 6)
            && CardBrand.INVALID.equals(cardBrand))
        {
            final int prefix = Integer.parseInt(this.cardNumber);
            final boolean isElo = this.isEloBin();
            final boolean isAmex =
                ((prefix >= 340000) && (prefix <= 349999))
                    || ((prefix >= 370000) && (prefix <= 379999));
            final boolean isDiscover =
                ((prefix >= 601100) && (prefix <= 601199))
                    || ((prefix >= 644000) && (prefix <= 659999));
            final boolean isMaster =
                ((prefix >= 222100) && (prefix <= 272099))
                    || ((prefix >= 510000) && (prefix <= 559999));
            final boolean isVisa = this.cardNumber.startsWith("4");

            // The ELO bins are checked before every range, so a bin from that list wins even over
            // a leading 4. For 510510, if no bin matches, it is not a 4 and not in the AMEX or
            // Discover ranges, and it falls in 510000 to 559999, giving MASTERCARD.
            if (isElo)
            {
                cardBrand = CardBrand.ELO;
            } else if (isVisa)
            {
                cardBrand = CardBrand.VISA;
            } else if (isAmex)
            {
                cardBrand = CardBrand.AMEX;
            } else if (isDiscover)
            {
                cardBrand = CardBrand.DISCOVER;
            } else if (isMaster)
            {
                cardBrand = CardBrand.MASTERCARD;
            } else
            {
                cardBrand = CardBrand.INVALID;
            }
        }
        return cardBrand;
    }

    private boolean isEloBin()
    {
        final int len = this.cardNumber.length();

        // Returns true when any cached bin is a prefix of a number of six or more characters; with
        // no cached bins the result is false.
        final List<String> bins = CheckoutFlowData.getInstance().getCardBins();

        if (bins != null)
        {
            for (final String bin : bins)
            {
                if ((len >= 6) && this.cardNumber.startsWith(bin))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the error, clears the CVV and scrolls the form back to the top.
     */
    private void clearAndScrollTop(final String errorText)
    {
        this.showError(errorText);

        // The entered CVV is cleared and the field gets focus, so the user has to type it again.
        this.cvvField.setText(this.defaultText);
        this.cvvField.requestFocus();

        final AddPaymentFragment fragment = this;

        // The scroll to the top is posted with a 100 ms delay on this thread's looper instead of
        // running at once; the callback returns false.
        new Handler(new Handler.Callback()
        {
            @Override
            public final boolean handleMessage(final Message msg)
            {
                fragment.formContainer.scrollTo(0, 0);
                return false;
            }
        }).sendEmptyMessageDelayed(0, 100L);

        // Clear the stored error so it is not shown again on the next visit.
        CheckoutFlowData.getInstance().setNewBillingAddressError(this.defaultText);
    }

    /**
     * Called if a form element in the child address view updates.
     */
    @Override
    public void update(final Event event)
    {
        final int eventId = event.getEventId();
        // Runs for every event, including ones handled by no case: the done button text is reset
        // to the continue or edit-done label for the current flow.
        final String buttonText =
            this.flow.equals("AddPaymentInstrument") ? this.getResources()
                .getString(R.string.vco_addAddress_btn_continue) : this.getResources()
                .getString(R.string.vco_pi_btn_editDone);
        this.doneButton.setText(buttonText);

        // Handle events in the payment form.
        switch (eventId)
        {
            case 21:
                this.hideProgress();
                break;

            // Events 18 and 19 carry the message to show in their string parameter.
            case 18:
            case 19:
                this.hideProgress();
                this.clearAndScrollTop(event.getStringParam());
                break;

            // Event 2 validates the whole form again: on success the CVV field is cleared and
            // either the new card or the edited card is stored in the flow data before event 6 is
            // sent; on failure the field errors and an alert dialog are shown.
            case 2:
                this.hideProgress();

                if (this.validateForm())
                {
                    // Don't keep the entered CVV around.
                    this.cvvField.setText(this.defaultText);
                    if ("AddPaymentInstrument".equals(this.flow))
                    {
                        this.dataManager.setNewPaymentInstrument(this.buildPaymentInstrument());
                        FlowController.getInstance()
                            .handleEvent(6);
                    } else
                    {
                        this.dataManager.setEditPaymentInstrument(this.buildInstrumentForEdit());
                        FlowController.getInstance()
                            .handleEvent(6);
                    }
                } else
                {
                    this.showValidationErrors();
                    if (VisaActivity.getInstance() != null)
                    {

                        VisaActivity.getInstance()
                            .showAlertDialog("ERROR_PAYMENT_CANNOT_ADD",
                                             null,
                                             null);
                    }
                }
                break;

            default: // no-op
        }
    }

    /**
     * Always returns true after marking the form dirty.
     */
    static boolean markFormDirty(final AddPaymentFragment fragment)
    {
        fragment.dirty = true;
        return true;
    }

    /**
     * These three helpers all call updateFieldHint, differing only in the active flag and in
     * whether a secondary hint is passed; 0 means no secondary hint.
     */
    static void setInactiveFieldHint(final AddPaymentFragment fragment,
                                     final EditText field,
                                     final TextView hint,
                                     final int hintRes,
                                     final int secondaryHintRes)
    {
        fragment.updateFieldHint(field, hint, hintRes, secondaryHintRes, false);
    }

    /**
     * Always returns false after clearing the flag, which lets the next six-digit prefix be
     * detected again.
     */
    static boolean resetBrandDetected(final AddPaymentFragment fragment)
    {
        fragment.brandDetected = false;
        return false;
    }

    static void setActiveFieldHint(final AddPaymentFragment fragment,
                                   final EditText field,
                                   final TextView hint,
                                   final int hintRes,
                                   final int secondaryHintRes)
    {
        fragment.updateFieldHint(field, hint, hintRes, secondaryHintRes, true);
    }

    static void setSingleFieldHint(final AddPaymentFragment fragment,
                                   final ClearableEditText field,
                                   final TextView hint,
                                   final int hintRes,
                                   final boolean active)
    {
        fragment.updateFieldHint(field, hint, hintRes, 0, active);
    }

    /** Limits the CVV to four digits for AMEX and three for the other brands. */
    static void updateCvvLength(final AddPaymentFragment fragment, final CardBrand brand)
    {
        final int maxLength = CardBrand.AMEX.equals(brand) ? 4 : 3;
        // setFilters replaces every filter on the field, so a length filter added earlier is
        // dropped. AMEX gives a limit of 4 and every other brand, including INVALID, gives 3.
        fragment.cvvField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
    }

    static int getCvvHintResource(final CardBrand brand)
    {
        if (brand.equals(CardBrand.AMEX))
        {
            return R.string.vco_pi_hint_secondaryCardCvvAmex;
        }
        return R.string.vco_pi_hint_secondaryCardCvv;
    }

    static void submitForm(final AddPaymentFragment fragment)
    {
        // Invalid input only shows the errors. Valid input is always stored as the new instrument
        // first, in both flows.
        if (!fragment.validateForm())
        {
            fragment.showValidationErrors();
        } else
        {
            fragment.dataManager.setNewPaymentInstrument(fragment.buildPaymentInstrument());
            if ("AddPaymentInstrument".equals(fragment.flow))
            {
                // Add flow: with no address chosen in the carousel, or no shipping address, event
                // 6 is sent at once; otherwise a progress indicator is shown with
                // ClearAndRefreshCallback.
                if ((fragment.addressFragment != null && fragment.addressFragment.isNoAddressSelected())
                    || fragment.shippingAddress == null)
                {
                    FlowController.getInstance().handleEvent(6);
                } else
                {
                    fragment.showProgress(new ClearAndRefreshCallback(fragment));
                }
            } else if (fragment.addressFragment != null && fragment.addressFragment.isNoAddressSelected())
            {
                FlowController.getInstance().handleEvent(0);
            } else
            {
                fragment.showProgress(new CardInputCallback(fragment));
            }
        }
        // Logged whether or not validation passed, using the checkbox state that validateForm
        // read.
        if (fragment.preferredCheckbox.getVisibility() == View.VISIBLE)
        {
            Analytics2.getInstance().trackCheckbox("Preferred Card", false, fragment.preferredChecked);
        }
    }

    static void clearCvvIcon(final AddPaymentFragment fragment)
    {
        // Removes only the right-hand drawable, which updateCvvIcon sets, and keeps the other
        // three.
        final Drawable[] drawables = fragment.cvvField.getCompoundDrawables();
        fragment.cvvField.setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
    }

    static void noOp()
    {
    }
}
