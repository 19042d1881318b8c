/*
 * Takes one payment from method choice to receipt. onCreate shows the amount, builds the three
 * method rows and the saved-card list, and starts the gateway request; pay() does nothing until
 * its BankPojo arrives. The static PaymentSelectionAdapter.selectedPosition picks the path. Card
 * and checkout run through startActivityForResult, and on success onActivityResult posts the
 * transaction to the top-up endpoint, while the bank path only opens BBLPaymentActivity. Saved
 * cards are kept in creditCards and written back to AppSharedPref on each add or delete. A 401
 * from either request drops the login and restarts at the splash screen.
 */
package com.solmelor.onlinerwallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.garrovo.my2c2psdk.cores.My2c2pResponse;
import com.garrovo.my2c2psdk.cores.My2c2pSDK;
import com.garrovo.my2c2psdk.cores.My3DSActivity;
import com.pelvinex.checkout.Profile;
import com.pelvinex.checkout.PurchaseInfo;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.VisaCheckoutSdk;
import com.pelvinex.checkout.VisaCheckoutSdkInitListener;
import com.pelvinex.checkout.VisaPaymentSummary;
import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.CreditCardSelectionAdapter;
import com.solmelor.adapter.PaymentSelectionAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BankPojo;
import com.solmelor.models.BaseModel;
import com.solmelor.models.NotificationModel;
import com.solmelor.models.PaymentPojo;
import com.solmelor.models.TopUpModel;
import com.solmelor.models.TwoC2PPojo;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pays the amount of a NotificationModel (extra "notification", a top-up when "top_up" is set).
 * Lists the payment methods and the saved cards, asks the server for the gateway details of the
 * amount and currency, then pays by card through My3DSActivity, through the Visa checkout or on
 * the bank's card page. A paid top-up is recorded by the server, whose PaymentPojo the receipt
 * shows.
 */
public class PaymentDetailActivityNew extends AppCompatActivity implements INetworkListener {

    /**
     * Tags returned in the network callbacks' second argument, telling the gateway answer from the
     * top-up answer.
     */
    private static final Object TAG_GATEWAY = "gateway";
    private static final Object TAG_TOP_UP = "top_up";
    /**
     * Request codes that onActivityResult uses to tell the card result from the checkout result.
     */
    private static final int REQUEST_CARD = 1;
    private static final int REQUEST_CHECKOUT = 2;
    // positions in the payment method list
    private static final int METHOD_CARD = 0;
    private static final int METHOD_CHECKOUT = 1;
    private static final int METHOD_BANK = 2;

    AppSharedPref pref;
    Context context;
    ProgressDialog progressDialog;
    RestNetworkRequestHandler restNetworkRequestHandler;
    NotificationModel notificationModel;
    /**
     * Only chooses the title here; card and checkout payments post to the top-up endpoint whatever
     * its value.
     */
    boolean topUp;
    /**
     * Stays null until the gateway answer arrives; pay() refuses to start while it is null.
     */
    BankPojo bankPojo;
    /**
     * Shared with the card adapter and written back to AppSharedPref after every add or delete, so
     * the stored list matches this one.
     */
    ArrayList<My2c2pResponse> creditCards;
    CreditCardSelectionAdapter creditCardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_detail_new);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        pref = AppSharedPref.getInstance();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
        progressDialog.setCancelable(false);
        restNetworkRequestHandler = new RestNetworkRequestHandler(context, this);
        notificationModel = (NotificationModel) getIntent().getSerializableExtra("notification");
        topUp = getIntent().getBooleanExtra("top_up", false);
        setTitle(topUp ? R.string.topup1068 : R.string.payment_detail_title);
        ((TextView) findViewById(R.id.tvTitle)).setText(notificationModel.getTitle());
        ((TextView) findViewById(R.id.tvAmount)).setText(notificationModel.getCurrency() + " " + notificationModel.getAmount());

        // The order follows METHOD_CARD, METHOD_CHECKOUT and METHOD_BANK.
        ArrayList<TopUpModel> methods = new ArrayList<>();
        methods.add(paymentMethod(R.string.payment_credit_card, R.drawable.ic_payment_card));
        methods.add(paymentMethod(R.string.payment_visa_checkout, R.drawable.ic_payment_visa));
        methods.add(paymentMethod(R.string.payment_bank_card, R.drawable.ic_payment_bank));
        // The selection is static and outlives earlier screens, so it is reset to -1. No method
        // starts chosen, and pay() shows the choose-method message until the user picks one.
        PaymentSelectionAdapter.selectedPosition = -1;
        RecyclerView rvPaymentMethod = findViewById(R.id.rvPaymentMethod);
        rvPaymentMethod.setLayoutManager(new LinearLayoutManager(context));
        rvPaymentMethod.setAdapter(new PaymentSelectionAdapter(context, methods));

        creditCards = pref.getCreditCards();
        // The first saved card starts selected; with no saved cards the index is unused, because
        // payByCard() then takes the new-card path.
        CreditCardSelectionAdapter.selectedPosition = 0;
        creditCardAdapter = new CreditCardSelectionAdapter(context, creditCards, new CreditCardSelectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(My2c2pResponse item) {
            }

            @Override
            public void onItemDelete(My2c2pResponse item) {
                // Deleting moves the selection back to the first card and persists the shortened
                // list.
                creditCards.remove(item);
                CreditCardSelectionAdapter.selectedPosition = 0;
                pref.setCreditCards(creditCards);
            }
        });
        RecyclerView rvCreditCard = findViewById(R.id.rvCreditCard);
        rvCreditCard.setLayoutManager(new LinearLayoutManager(context));
        rvCreditCard.setAdapter(creditCardAdapter);
        // The saved-cards heading is set once here, from the list's size at start.
        findViewById(R.id.tvSavedCards).setVisibility(creditCards.isEmpty() ? View.GONE : View.VISIBLE);

        findViewById(R.id.buttonPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        apiCallForGatewayDetails();
    }

    /**
     * Wraps a title and a drawable as a TopUpModel row; the image is given as an android.resource
     * URI string built from the package name and the resource id.
     */
    private TopUpModel paymentMethod(int title, int image) {
        TopUpModel method = new TopUpModel(0);
        method.setTitle(getResources().getString(title));
        method.setImage("android.resource://" + getPackageName() + "/" + image);
        return method;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    void apiCallForGatewayDetails() {
        // The spinner shown here is hidden in both onResponseReceive and onError.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", "" + notificationModel.getAmount());
        params.put("currency", notificationModel.getCurrency());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("auth_key", pref.getAuthKey());
        restNetworkRequestHandler.postRequestApi("https://apps.paymentapp.example/api/paymentGateway", params, headers, TAG_GATEWAY, null, BankPojo.class);
    }

    /**
     * Records the paid top-up on the server; the answer is the receipt's PaymentPojo.
     */
    void apiCallForTopUp(String transactionType, String transactionId) {
        // The dialog cannot be cancelled and stays up until one of the network callbacks dismisses
        // it.
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", "" + notificationModel.getAmount());
        params.put("currency", notificationModel.getCurrency());
        params.put("transactionType", transactionType);
        params.put("transactionId", transactionId);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("auth_key", pref.getAuthKey());
        restNetworkRequestHandler.postRequestApi("https://apps.paymentapp.example/api/topUp", params, headers, TAG_TOP_UP, null, PaymentPojo.class);
    }

    void pay() {
        // Until the gateway answer is in there is nothing to pay with, so the loading text is
        // shown instead.
        if (bankPojo == null) {
            Utils.showMessage(context, getResources().getString(R.string.field_loading));
            return;
        }
        switch (PaymentSelectionAdapter.selectedPosition) {
            case METHOD_CARD:
                payByCard();
                break;
            case METHOD_CHECKOUT:
                payByCheckout();
                break;
            case METHOD_BANK:
                // The bank path hands over the gateway's bbl details and waits for no result, so
                // this screen records no top-up for it.
                Intent intent = new Intent(context, BBLPaymentActivity.class);
                intent.putExtra("bbl", bankPojo.getBblPojo());
                startActivity(intent);
                break;
            default:
                Utils.showMessage(context, getResources().getString(R.string.payment_choose_method));
        }
    }

    void payByCard() {
        // Every SDK field comes from the gateway answer; only paymentUI and the stored-card choice
        // are set locally.
        TwoC2PPojo twoC2PPojo = bankPojo.getTwoC2PPojo();
        My2c2pSDK sdk = new My2c2pSDK(twoC2PPojo.getPrivateKey());
        sdk.merchantID = twoC2PPojo.getMerchantId();
        sdk.secretKey = twoC2PPojo.getSecretKey();
        sdk.uniqueTransactionCode = twoC2PPojo.getUniqueTransactionCode();
        sdk.desc = twoC2PPojo.getDesc();
        sdk.amount = twoC2PPojo.getAmount();
        sdk.currencyCode = twoC2PPojo.getCurrencyCode();
        sdk.paymentUI = true;
        // A saved card pays by its stored id; a new card may be kept for the next payment.
        if (creditCards.isEmpty())
            sdk.enableStoreCard = true;
        else
            sdk.storedCardUniqueID = creditCards.get(CreditCardSelectionAdapter.selectedPosition).getStoreCardUniqueID();
        // The result returns to onActivityResult under REQUEST_CARD.
        Intent intent = new Intent(context, My3DSActivity.class);
        intent.putExtra(My2c2pSDK.PARAMS, sdk);
        startActivityForResult(intent, REQUEST_CARD);
    }

    /**
     * Starts the checkout SDK with the merchant profile of the checkout setting, then runs the
     * checkout for the amount.
     */
    void payByCheckout() {
        // The dialog covers SDK start-up and is dismissed by the first status that is not a pause
        // or a resume.
        progressDialog.show();
        Profile profile = new Profile.ProfileBuilder(pref.getCheckoutApiKey(), pref.getCheckoutEnvironment()).build();
        VisaCheckoutSdk.initialize(getApplicationContext(), profile, new VisaCheckoutSdkInitListener() {
            @Override
            public void status(int code, String message) {
                // Once started, the checkout also reports 7 "SDK Paused" and 8 "SDK Resumed" here.
                if (code == 7 || code == 8)
                    return;
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // Any code other than 0, 7 or 8 is a failed start and shows the SDK's message
                // after the failure text.
                if (code != 0) {
                    Utils.showMessage(context, getResources().getString(R.string.payment_failed) + ": " + message);
                    return;
                }
                // The amount becomes a BigDecimal through its string form, so a value printing as
                // 12.5 is passed as exactly 12.5.
                PurchaseInfo purchaseInfo = new PurchaseInfo.PurchaseInfoBuilder(
                        new BigDecimal("" + notificationModel.getAmount()), notificationModel.getCurrency()).build();
                Intent intent = new Intent(context, VisaActivity.class);
                intent.putExtra("purchase_info", purchaseInfo);
                startActivityForResult(intent, REQUEST_CHECKOUT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CARD) {
            // A closed or cancelled card screen may return no data; that leaves response null,
            // which ends in the cancelled message.
            My2c2pResponse response = data == null ? null : (My2c2pResponse) data.getParcelableExtra(My2c2pResponse.RESPONSE);
            // Only RESULT_OK together with response code 00 counts as paid.
            if (resultCode == RESULT_OK && response != null && "00".equals(response.getRespCode())) {
                // A non-empty stored-card id means the gateway kept the card, so it is appended
                // and saved for the next payment.
                if (!response.getStoreCardUniqueID().isEmpty()) {
                    creditCards.add(response);
                    pref.setCreditCards(creditCards);
                }
                // The gateway's transaction reference is recorded under transaction type 2c2p.
                apiCallForTopUp("2c2p", response.getTranRef());
            } else if (resultCode == RESULT_OK && response != null) {
                Utils.showMessage(context, getResources().getString(R.string.payment_failed) + ": " + response.getFailReason());
            } else {
                Utils.showMessage(context, getResources().getString(R.string.payment_cancelled));
            }
        } else if (requestCode == REQUEST_CHECKOUT) {
            // Success needs RESULT_OK and a payment_summary extra; its call id becomes the
            // transaction id under type VISA.
            if (resultCode == RESULT_OK && data != null && data.hasExtra("payment_summary")) {
                VisaPaymentSummary summary = data.getParcelableExtra("payment_summary");
                apiCallForTopUp("VISA", summary.getCallId());
            } else {
                // RESULT_CANCELED reads as cancelled; any other outcome, including RESULT_OK
                // without a summary, reads as failed.
                Utils.showMessage(context, getResources().getString(resultCode == RESULT_CANCELED ?
                        R.string.payment_cancelled : R.string.payment_failed));
            }
        }
    }

    @Override
    public void onResponseReceive(BaseModel responseModel, Object requestType, Object tag) {
        // Both the spinner and the dialog are cleared first, since either request may have raised
        // one of them.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        if (requestType.equals(TAG_GATEWAY)) {
            // Storing the gateway answer is what lets pay() proceed.
            bankPojo = (BankPojo) responseModel;
        } else if (requestType.equals(TAG_TOP_UP)) {
            Intent intent = new Intent(context, PaidSuccessfullyActivity.class);
            intent.putExtra("payment_pojo", (PaymentPojo) responseModel);
            startActivity(intent);
            // Finishing after opening the receipt keeps Back from returning to a screen that has
            // already paid.
            finish();
        }
    }

    @Override
    public void onError(BaseModel errorModel, Object requestType, Object tag) {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        // A 401 ends the session: the task is cleared and restarted at SplashActivity, the login
        // flag is dropped, and no message is shown.
        if (errorModel.getResCode() == 401) {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            pref.setIsLogin(false);
            finish();
            return;
        }
        Utils.showMessage(context, errorModel.getMessage());
    }
}
