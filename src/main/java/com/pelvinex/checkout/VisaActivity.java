/*
 * Runs a multi-screen checkout flow inside one activity. onCreate checks or starts SDK
 * initialization, applies merchant configuration to the purchase info from the launching intent,
 * loads a phone or tablet layout, and hands control to FlowController, which then drives screen
 * changes through addFragmentToView, popBackOnce and popTillThisFragment. Each screen is a
 * fragment swapped into a single holder and added to the back stack under one string that serves
 * as both its tag and its entry name, so entries can be looked up by name. While the activity is
 * paused or stopped, navigation requests and one kind of dialog are cached and replayed in
 * onResume. Every ending path (success, cancel, numeric failure or shutdown) sets the activity
 * result and goes through exit, which tears down shared singletons and the static references.
 */
package com.pelvinex.checkout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.RelativeLayout;

import com.pelvinex.checkout.vco.response.walletservice.IntentUpdateResponse;
import com.pelvinex.internal.AnalyticsLoader;
import com.pelvinex.internal.Analytics2;
import com.pelvinex.internal.AddPaymentFragment;
import com.pelvinex.internal.AddressCarouselFragment;
import com.pelvinex.internal.AddressPickerFragment;
import com.pelvinex.internal.AddressVerificationNoSuggestionFragment;
import com.pelvinex.internal.AnimationAdapter;
import com.pelvinex.internal.BaseFragment;
import com.pelvinex.internal.BillingFormFragment;
import com.pelvinex.internal.CardCarouselFragment;
import com.pelvinex.internal.CheckoutFlowData;
import com.pelvinex.internal.CreateAccountFragment;
import com.pelvinex.internal.CreatePasswordFragment;
import com.pelvinex.internal.DialogHelper;
import com.pelvinex.internal.Event;
import com.pelvinex.internal.EventBus;
import com.pelvinex.internal.FingerprintAuthManager;
import com.pelvinex.internal.FingerprintFragment;
import com.pelvinex.internal.FlowController;
import com.pelvinex.internal.ForgotPasswordFragment;
import com.pelvinex.internal.IntentData;
import com.pelvinex.internal.LoginManager;
import com.pelvinex.internal.ManualSignInFragment;
import com.pelvinex.internal.ModelListener;
import com.pelvinex.internal.NavigationController;
import com.pelvinex.internal.OtpFragment;
import com.pelvinex.internal.OtpResendFragment;
import com.pelvinex.internal.PrefsStore;
import com.pelvinex.internal.ReviewAndContinueFragment;
import com.pelvinex.internal.ReviewFragment;
import com.pelvinex.internal.RetryFragment;
import com.pelvinex.internal.SdkInitializer;
import com.pelvinex.internal.SessionManager;
import com.pelvinex.internal.ShippingAddressFragment;
import com.pelvinex.internal.WebPageFragment;
import com.pelvinex.internal.SummaryFragment;
import com.pelvinex.internal.AddressLines;
import com.pelvinex.internal.VerificationCodeFragment;
import com.pelvinex.internal.WelcomeFragment;

public class VisaActivity extends FragmentActivity implements ModelListener {

    private static final String TAG = VisaActivity.class.getSimpleName();
    
    /**
     * Static, so it outlives a single activity instance; exit clears it, and
     * getVisaActivityContext and the getApplicationContext override read it.
     */
    private static Context mContext;
    /**
     * Latest created activity, returned by getInstance and used by shutdownTheSdk; exit sets it
     * back to null.
     */
    private static VisaActivity instance;

    /**
     * While true, onBackPressed ignores the back key entirely.
     */
    private boolean mIsProgressBarVisible = false;

    protected int fragmentId;
    
    /**
     * True only when onCreate started SDK initialization itself; sign-in then waits for event 40
     * in update instead of starting in onCreate.
     */
    private boolean initInProgress;

    /**
     * Set by prepareForBackground from onPause and onStop, cleared in onResume and by
     * clearBackStack; while set, fragment changes and some dialogs are cached instead of
     * performed.
     */
    boolean mIsActivityInBackground;
    /**
     * Passed as the flags to popBackStackImmediate, where 0 pops down to the named entry but keeps
     * it; clearBackStack also uses it as the empty-stack threshold.
     */
    static final int POP_BACK_STACK_EXCLUSIVE = 0;
    /**
     * Pending screen kept while in the background; restoreCachedFragment re-adds it once on resume
     * and then clears it.
     */
    private Fragment mCachedFragment;
    /**
     * At most one pending dialog; a later cached dialog replaces an earlier one.
     */
    private Dialog mCachedDialog;
    private boolean mCachedFragmentAddToBackStack;
    /**
     * Set by loadLayout and nulled by exit, which is why keyboard and transparent-layer code
     * checks these views for null first.
     */
    private FrameLayout mFragmentHolder;
    private LinearLayout mLLTransparentLayout;
    /**
     * Tracked apart from the FragmentManager so the screen just committed is known even before
     * pending transactions run; popBackOnce and popTillThisFragment recompute it from the stack.
     */
    private Fragment mForegroundFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Because getApplicationContext is overridden below, this stores either a context left by
        // an earlier instance or, once exit has cleared it, this activity's base context.
        mContext = getApplicationContext();
        
        instance = this;

        super.onCreate(savedInstanceState);
        
        // Events arrive in update; the listener is removed in onDestroy, and exit clears all
        // listeners.
        EventBus.getInstance().addListener(this);
        
        if(Build.VERSION.SDK_INT >= 11) {
            setTheme(R.style.Vco_App_Theme);
        }
        
        // The initializer gets the activity before either initialization path runs.
        SdkInitializer.getInstance().attachActivity(this);
        
        initInProgress = false;

        // Without a profile there is nothing to initialize with, so the purchase ends with code 1;
        // otherwise initialization starts here and the sign-in start moves to update.
        if(!SdkInitializer.getInstance().isInitialized()) {
            if(SessionManager.getInstance().getProfile() == null) {
                purchaseFailed(1);
                return;
            }
            initInProgress = true;
            SdkInitializer.getInstance().initialize(getApplicationContext(), SessionManager.getInstance().getProfile(), null, true);
        }
        
        // If the SDK reports itself unavailable, setup stops here.
        if(!VisaCheckoutSdk.isSdkAvailable()) {
            return;
        }
        
        // Reads the parcelable under "purchase_info", so the launching intent must carry extras; a
        // null result after merchant configuration ends the purchase with code 2.
        PurchaseInfo purchaseInfo = SdkInitializer.getInstance().applyMerchantConfig((PurchaseInfo) this.getIntent().getExtras().getParcelable("purchase_info"));
        if (purchaseInfo == null) {
            purchaseFailed(2);
            return;
        }

        SessionManager.getInstance().setPurchaseInfo(purchaseInfo);

        Analytics2.getInstance().populateDimensions(getApplicationContext());

        // The same analytics are recorded in update when initialization finishes, so either way
        // they are recorded once per launch.
        if(SessionManager.getInstance().getViewMode().equals("CUSTOM_VIEW") && !initInProgress) {
            Analytics2.getInstance().setDimension(74, String.valueOf(FingerprintAuthManager.getInstance().isAvailable()));
            Analytics2.getInstance().trackButtonImpression("CUSTOM");
            Analytics2.getInstance().trackButtonClick("SDK CUSTOM");
        }
         
        //Check if debugger is on and if environment is Production shutdown the SDK and exit the app
        if(disableDebuggerConnection()) {
        	return;
        }

        CheckoutFlowData.getInstance();
        AnalyticsLoader.INSTANCE.initFacebookLogging();

        CheckoutFlowData.getInstance();
        // With a remembered username only adjustResize is set; otherwise the keyboard is also
        // forced hidden. The two flags sit in separate bit fields, so adding them equals OR-ing:
        // 0x3 + 0x10 gives 0x13.
        String usernameEmail = PrefsStore.getInstance().getString2("vco_rememberedUsername", null);
        if (!TextUtils.isEmpty(usernameEmail)) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        else {
            // keep the keyboard hidden and support the adjustResize option
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN + WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Must run before setContentView, which loadLayout calls; the platform rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The secure flag is set before the layout loads, so no frame is ever shown without it.
        disableScreenCapture();
        loadLayout();

        // Start the sign-in flow unless SDK initialization is still running
        if(!initInProgress) {
            // Only reached when initialization was already complete on entry.
            FlowController.getInstance().startSignIn(false);
        }
    }
    
    /**
     * Only in the production environment, matched by exact string, an attached debugger ends the
     * purchase with code 5; true tells onCreate to stop.
     */
    private boolean disableDebuggerConnection() {
    	
    	if(SessionManager.getInstance().getProfile().getEnvironment().equals("https://secure.checkout.pelvinex.com")) {
    		if (Debug.isDebuggerConnected()) {
                purchaseFailed(5);
                return true;
    		}
    	}
    	
    	return false;
    }
    
    /**
     * FLAG_SECURE blocks screenshots and display on non-secure screens, applied only under the
     * same environment check as the debugger test.
     */
    private void disableScreenCapture() {
        if(SessionManager.getInstance().getProfile().getEnvironment().equals("https://secure.checkout.pelvinex.com")) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Phone layout only. Portrait is locked; NOT_TOUCH_MODAL lets touches outside this window
     * reach windows behind it, and WATCH_OUTSIDE_TOUCH still reports them here as ACTION_OUTSIDE.
     */
    private void setModalActivityAndOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    }

    /**
     * Builds the result from the partial fields of the response, null-checking each nested object
     * and skipping empty strings so those summary fields stay unset; purchaseCompleted only routes
     * non-null responses here.
     */
    private void purchaseSuccess(IntentUpdateResponse response) {
        VisaPaymentSummary visaPaymentSummary = new VisaPaymentSummary();
        if(response != null ) {
            if(response.getPartialShippingAddress()!=null){
                visaPaymentSummary.setCountryCode(response.getPartialShippingAddress().getCountryCode());
                visaPaymentSummary.setPostalCode(response.getPartialShippingAddress().getPostalCode());
            }
            if(response.getPartialPaymentInstrument()!=null){
                visaPaymentSummary.setLastFourDigits(response.getPartialPaymentInstrument().getLastFourDigits());
                if(response.getPartialPaymentInstrument().getPaymentType()!= null){
                    visaPaymentSummary.setCardBrand(response.getPartialPaymentInstrument().getPaymentType().getCardBrand());
                    if(response.getPartialPaymentInstrument().getPaymentType().getCardType()!=null){
                        visaPaymentSummary.setCardType(response.getPartialPaymentInstrument().getPaymentType().getCardType().getValue());
                    }
                }
            }
          	if(!TextUtils.isEmpty(response.getPaymentMethodType())){
             	visaPaymentSummary.setPaymentMethodType(response.getPaymentMethodType());
          	}

          	if(!TextUtils.isEmpty(response.getEncPaymentData())) {
                visaPaymentSummary.setEncPaymentData(response.getEncPaymentData());
          	}

          	if(!TextUtils.isEmpty(response.getEncKey())) {
              	visaPaymentSummary.setEncKey(response.getEncKey());
          	}

            
            // The call id comes from the intent created earlier in the flow, not from the update
            // response.
            if(CheckoutFlowData.getInstance().getIntentData() != null && CheckoutFlowData.getInstance().getIntentData().getIntentCreateResponse() != null) {
            	visaPaymentSummary.setCallId(CheckoutFlowData.getInstance().getIntentData().getIntentCreateResponse().getIntentId()); 
            }
        }

        Intent dataIntent = new Intent();
        // The caller reads the summary under "payment_summary" with RESULT_OK; exit then finishes
        // the activity.
        dataIntent.putExtra("payment_summary", visaPaymentSummary);
        setResult(RESULT_OK, dataIntent);
        exit();
    }

    /**
     * Method is responsible for showing / hiding Transparent layer.
     *
     * @param showTransparentLayer boolean value contains flag for showing / hiding Transparent layer.
     */

    public void showTransparentLayer(boolean showTransparentLayer) {
        // The layer has a no-op click listener, so while visible it absorbs touches meant for the
        // screen below. Showing it also hides the keyboard, since !true passes false; hiding it
        // leaves the keyboard as it is.
        if (mLLTransparentLayout != null) {
            if (showTransparentLayer) {
                mLLTransparentLayout.setVisibility(View.VISIBLE);
                mLLTransparentLayout.bringToFront();
                showOrHideKeyboard(mLLTransparentLayout, !showTransparentLayer);
            } else {
                mLLTransparentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Listeners are cleared first so no event lands mid-teardown; the keyboard is hidden while the
     * holder still exists; session, caches and back stack are reset; static references are nulled
     * so getInstance and getVisaActivityContext return null afterwards; the initializer is
     * released after finish.
     */
    public void exit() {
        EventBus.getInstance().clearListeners();
        if(mFragmentHolder != null) {
            showOrHideKeyboard(mFragmentHolder, false);
        }
        SessionManager.getInstance().resetSession();
        clearCachedData();
        clearBackStack();
        CardCarouselFragment.doNothing();
        AddressCarouselFragment.clearCallback();
        mContext = null;
        mLLTransparentLayout = null;
        mFragmentHolder = null;
        instance = null;
        finish();
        SdkInitializer.getInstance().release();
    }

    /**
     * Hiding needs a window token, so a null view is skipped; showing passes the view straight to
     * the input method manager.
     */
    public void showOrHideKeyboard(View focusedView, boolean show) {
            InputMethodManager imm = (InputMethodManager) VisaActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (show) {
                    imm.showSoftInput(focusedView, 0);
                } else {
                    if (focusedView != null) {
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }
            }
    }


    public void clearCachedData() {
        mCachedFragment = null;
        mCachedFragmentAddToBackStack = false;
        mCachedDialog = null;
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so three entries become zero. It
     * also clears the background flag, so a fragment added right after is committed rather than
     * cached.
     */
    public void clearBackStack() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

        if (backStackCount > POP_BACK_STACK_EXCLUSIVE) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            mIsActivityInBackground = false;
            backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        }
    }

    /**
     * Four outcomes: in the background the named fragment is cached for resume; if present,
     * everything above it is popped and it becomes the top; the welcome screen, when absent,
     * restarts the flow through FlowController with phase 1 and event 4; anything else asks the
     * user to exit.
     */
    public void popTillThisFragment(String tag) {

        if(mIsActivityInBackground) {
            cacheFragmentFromBackStackByTag(tag);
            return;
        }

        if (isFragmentInBackStack(tag)) {
            getSupportFragmentManager().popBackStackImmediate(tag, POP_BACK_STACK_EXCLUSIVE);
            mForegroundFragment = getFragmentOnTopOfStack();
            return;
        }

        if (WelcomeFragment.TAG.equalsIgnoreCase(tag)) {
            FlowController.getInstance().setPhase(1);
            FlowController.getInstance().handleEvent(4);
            return;
        }

        confirmExit(getTopFragmentGAName());
    }

    /**
     * The cached fragment is re-added on resume as a new back-stack entry rather than by popping
     * back to it.
     */
    private void cacheFragmentFromBackStackByTag(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if(fragment != null) {
            mCachedFragment = fragment;
            mCachedFragmentAddToBackStack = true;
        }
    }

    public boolean isFragmentInBackStack(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    /**
     * Yes records abandonment, clears the login session and ends as a cancel through
     * purchaseCompleted with null; no just closes the dialog.
     */
    public void confirmExit(String currentGAScreen){
        showAlertDialog("EXIT_PAYMENT",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Analytics2.getInstance().trackAbandonment();
                        LoginManager.getInstance().clearSession();
                        purchaseCompleted(null);
                    }

                },new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    /**
     * Returns "Undefined" when the stack is empty or the top fragment is not a BaseFragment.
     */
    private String getTopFragmentGAName() {

        String currentGAScreen = "Undefined";
        Fragment topFragment = getFragmentOnTopOfStack();
        if(topFragment != null && topFragment instanceof BaseFragment) {
            currentGAScreen = ((BaseFragment)topFragment).getPageName();
        }
        return currentGAScreen;
    }


    /**
     * Analytics are flushed first, then the holder slides down for 300 ms; the result is chosen
     * only when the animation ends: a null response cancels, anything else succeeds.
     */
    public void purchaseCompleted(final IntentUpdateResponse response) {
        Analytics2.getInstance().flush();
        final Animation slideDown = AnimationUtils.loadAnimation(mContext, R.anim.vco_slide_down);
        slideDown.setDuration(300);
        findViewById(R.id.com_pelvinex_checkout_vme_main_fragment_holder).startAnimation(slideDown);
        slideDown.setAnimationListener(new AnimationAdapter() {
            public void onAnimationEnd(Animation animation) {
                if(response == null) {
                    purchaseCancelled();
                }
                else {
                    purchaseSuccess(response);
                }
            }
        });
    }

    /**
     * A null listener is replaced by a no-op adapter; the duration is forced to 300 ms whatever
     * the animation resource says.
     */
    public void slideDownFragment(Event event, Animation.AnimationListener listener) {
        final Animation slideDown = AnimationUtils.loadAnimation(mContext, R.anim.vco_slide_down);
        slideDown.setDuration(300);
        if(listener == null) {
            slideDown.setAnimationListener(new AnimationAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
        }
        else {
            slideDown.setAnimationListener(listener);
        }
        findViewById(R.id.com_pelvinex_checkout_vme_main_fragment_holder).startAnimation(slideDown);
    }

    public void showAlertDialog(String screenMessageCategory, DialogInterface.OnClickListener yesOnClickListener, DialogInterface.OnClickListener noOnClickListener) {
        showAlertDialog(screenMessageCategory, yesOnClickListener, noOnClickListener, "");
    }

    /**
     * Works because addFragment uses the same string as fragment tag and entry name. With entries
     * A then B, count is 2, entry 1 is named "B", and B is returned; an empty stack returns null.
     */
    public Fragment getFragmentOnTopOfStack() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if(count == 0) {
            return null;
        }
        String backStackEntryName = getSupportFragmentManager().getBackStackEntryAt(count - 1).getName();
        return getSupportFragmentManager().findFragmentByTag(backStackEntryName);
    }

    public void printFragmentStack() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        for (int i=0; i < count; i++) {
            String backStackEntryName = getSupportFragmentManager().getBackStackEntryAt(i).getName();
        }
    }

    public void purchaseCancelled() {
        sdkClose(true);
    }

    /**
     * The server-side intent is deleted when an id exists. A cancel returns RESULT_CANCELED,
     * otherwise result code 6, and both then exit.
     */
    public void sdkClose(boolean isCancel) {
        Analytics2.getInstance().flush();

        IntentData intentData = CheckoutFlowData.getInstance().getIntentData();
        if(intentData != null && intentData.getIntentCreateResponse() != null) {
            final String intentId = intentData.getIntentCreateResponse().getIntentId();
            if(!TextUtils.isEmpty(intentId)) {
                NavigationController.getInstance().deleteIntent(intentId);
            }
        }
        
        if(isCancel) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(6);
		}
        exit();
    }
    
    
    /**
     * Posted to the UI thread, so any thread may call it. A null dialog from DialogHelper shows
     * nothing; in the background only some categories are kept for resume and the rest are
     * dropped; a BadTokenException from a window that is no longer valid is swallowed, so the
     * dialog just does not appear.
     */
    public void showAlertDialog(final String screenMessageCatetgory, final DialogInterface.OnClickListener yesOnClickListener, final DialogInterface.OnClickListener noOnClickListener, final String closeMessage) {

        final VisaActivity activity = VisaActivity.this;

        runOnUiThread(new Runnable() {

            public void run() {

                try {
                    AlertDialog dialog = DialogHelper.createAlertDialog(activity, screenMessageCatetgory, yesOnClickListener,
                            noOnClickListener, closeMessage);
                    if (null != dialog) {
                        if(mIsActivityInBackground) {
                            cacheDialog(dialog, screenMessageCatetgory);
                        }
                        else {
                            dialog.show();
                        }
                    }
                }
                catch(WindowManager.BadTokenException e) {
                }
            }
        });
    }

    /**
     * Only "THREEDS_FAILURE" dialogs are kept; every other category is discarded.
     */
    private void cacheDialog(Dialog dialog, String screenMessageCatetgory) {

        switch(screenMessageCatetgory) {
            case "THREEDS_FAILURE":
                mCachedDialog = dialog;
                break;
            default:
                break;
        }
    }

    /**
     * Back is ignored while the progress bar is up or the stack is empty; a BaseFragment on top
     * handles it in onReady, and any other fragment leads to the exit prompt. Each press also
     * counts as session activity.
     */
    @Override
    public void onBackPressed() {

        if(mIsProgressBarVisible) {
            return;
        }

        SessionManager.getInstance().updateLastActivity();
        Fragment fragment = getFragmentOnTopOfStack();
        if(fragment == null) {
            return;
        }
        if(fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            baseFragment.onReady();
        } else {
            confirmExit(getTopFragmentGAName());
        }
        
        
    }


    /**
     * Tablets only, since phones are locked to portrait. Landscape keeps the keyboard hidden with
     * resize; portrait uses ADJUST_NOTHING so the layout stays put when the keyboard opens.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        int initialConfiguration = getResources().getConfiguration().orientation;
        super.onConfigurationChanged(newConfig);
        if (getResources().getBoolean(R.bool.com_pelvinex_checkout_isTablet)) {
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(getResources().getConfiguration().orientation);
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN + WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            else {
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }
    }


    /**
     * The background flag is set before super.onPause, so navigation arriving during the pause is
     * cached; the init listener gets status 7.
     */
    @Override
    protected void onPause() {
        prepareForBackground();
        if(SdkInitializer.getInstance().getInitListener() != null) {
            SdkInitializer.getInstance().getInitListener().status(7, "SDK Paused");
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The flag must clear before restoring, or addFragment would cache the restored fragment
        // again instead of committing it.
        super.onResume();

        mIsActivityInBackground = false;
        restoreCachedFragment();
        if(SdkInitializer.getInstance().getInitListener() != null) {
            SdkInitializer.getInstance().getInitListener().status(8, "SDK Resumed");
        }
    }

    /**
     * The cached fragment is re-added without animation and on the back stack if so flagged; both
     * cache slots are emptied whether or not anything was restored.
     */
    private void restoreCachedFragment() {

        if(mCachedFragment != null) {
            addFragmentToView(mCachedFragment, mCachedFragmentAddToBackStack, false);
        }
        mCachedFragment = null;
        mCachedFragmentAddToBackStack = false;

        if(mCachedDialog != null) {
            mCachedDialog.show();
            mCachedDialog = null;
        }
    }


    public void addFragmentToView(Fragment fragment, boolean addToBackStack, boolean isAnimationRequired) {
        addFragmentToView(getSupportFragmentManager(), R.id.com_pelvinex_checkout_vme_main_fragment_holder, fragment, addToBackStack, isAnimationRequired);
    }


    /**
     * With animation the current holder slides down first and the new fragment is added when that
     * ends; in both branches addFragment receives false, so the transaction itself carries no
     * custom animation.
     */
    public void addFragmentToView(final FragmentManager manager, final int id, final Fragment fragment, final boolean addToBackStack, final boolean isAnimationRequired) {


        if (isAnimationRequired) {
            slideDownFragment(null, new AnimationAdapter() {
                public void onAnimationEnd(Animation animation) {
                    addFragment(manager, id, fragment, false);
                    return;

                }
            });
        } else {

            addFragment(manager, id, fragment, isAnimationRequired);
        }
    }

    /**
     * Sizes the holder for the screen type: tablets get a 360 dp wide panel centered at the
     * bottom, wrapping its height for mini screens and 640 dp tall otherwise; phones get full
     * width, wrapping at the bottom for mini screens or filling the parent from the top. A null
     * fragment counts as a full screen, as instanceof is false for null.
     */
    public void setupFragmentScreenMode(Fragment fragment) {
        if (getResources().getBoolean(R.bool.com_pelvinex_checkout_isTablet)) {
            

            if (isMiniScreen(fragment)) {

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AddressLines.dipToPixels(VisaActivity.getVisaActivityContext(), 360), RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mFragmentHolder.setLayoutParams(params);

            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AddressLines.dipToPixels(VisaActivity.getVisaActivityContext(), 360),
                        AddressLines.dipToPixels(VisaActivity.getVisaActivityContext(), 640));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mFragmentHolder.setLayoutParams(params);

            }
        } else {
            if (isMiniScreen(fragment)) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mFragmentHolder.setLayoutParams(params);

            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mFragmentHolder.setLayoutParams(params);
            }
        }
    }

    /**
     * In the background the fragment is only cached and always put on the back stack when
     * re-added. The tag is the page title for a BaseFragment, else the canonical class name, and
     * serves as the back-stack entry name too.
     */
    private void addFragment(final FragmentManager manager, final int id, final Fragment fragment, final boolean isAnimationRequired) {

        if(mIsActivityInBackground) {
            mCachedFragment = fragment;
            mCachedFragmentAddToBackStack = true;
            return;
        }
        String tag = fragment instanceof BaseFragment ? ((BaseFragment)fragment).getPageTitle() : fragment.getClass().getCanonicalName();
        final Fragment topFragment = manager.findFragmentById(id);
        // Address verification and picker screens are popped before any new screen except those in
        // the skip list; these pops may call FlowController.goBack through popBackOnce.
        if ((topFragment instanceof AddressVerificationNoSuggestionFragment || topFragment instanceof AddressPickerFragment) && !isPopBackSkipRequired(fragment)) {
            popBackOnce();
        }

        if (fragment instanceof OtpFragment && topFragment instanceof ForgotPasswordFragment) {
            popBackOnce();
        }

        if (fragment instanceof CreateAccountFragment) {
            if (topFragment instanceof BillingFormFragment || topFragment instanceof AddressVerificationNoSuggestionFragment || topFragment instanceof AddressPickerFragment
                    || topFragment instanceof ManualSignInFragment) {
                popBackOnce();
            }
        }

        // These screens start a fresh stack, so back cannot return to earlier steps; add-payment
        // and shipping do so only for shell accounts.
        if (fragment instanceof ReviewFragment
        || fragment instanceof ManualSignInFragment
        || fragment instanceof RetryFragment
        || fragment instanceof CreatePasswordFragment) {
            clearBackStack();
        }
        else if (fragment instanceof ReviewAndContinueFragment) {
            clearBackStack();
        }
        else if (CheckoutFlowData.getInstance().isShellAccount()
                && fragment instanceof AddPaymentFragment) {
            clearBackStack();
        }
        else if (CheckoutFlowData.getInstance().isShellAccount()
                && fragment instanceof ShippingAddressFragment) {
            clearBackStack();
        }
        else if (fragment instanceof WebPageFragment && WebPageFragment.shouldClearBackStack() && ((WebPageFragment)fragment).requiresClear()) {
            clearBackStack();
        }

        // Recorded before the commit, so getForegroundFragment reflects the new screen at once.
        mForegroundFragment = fragment;
        setupFragmentScreenMode(fragment);
        final FragmentTransaction fragTransaction = manager.beginTransaction();
        if (isAnimationRequired) {
            fragTransaction.setCustomAnimations(R.anim.vco_slide_up, R.anim.vco_slide_down);
        }
        fragTransaction.replace(id, fragment, tag);
        // A fragment already added is replaced without a new entry, so re-showing it does not
        // duplicate the back stack.
        if (!fragment.isAdded()) {
            fragTransaction.addToBackStack(tag);
        }
        fragTransaction.commit();

        // The listener refreshes the foreground screen's header whenever the back stack changes.
        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                getFragmentCount();
                printFragmentStack();
                if (getForegroundFragment() != null)
                    getForegroundFragment().updateHeader();
            }
        });
        getFragmentCount();
        // Running pending transactions makes the stack current at once for
        // getFragmentOnTopOfStack; an IllegalStateException here is caught and the commit is left
        // to run later.
        try {
            manager.executePendingTransactions();
        } catch (IllegalStateException e) {
            printFragmentStack();
        }
    }

    /**
     * Mini screens are drawn as bottom sheets that wrap their content height.
     */
    private boolean isMiniScreen(Fragment fragment) {
        return (fragment instanceof ReviewFragment) || (fragment instanceof FingerprintFragment) || (fragment instanceof ManualSignInFragment)
                || (fragment instanceof WelcomeFragment) || (fragment instanceof CreatePasswordFragment) || (fragment instanceof ForgotPasswordFragment)
                || (fragment instanceof VerificationCodeFragment) || (fragment instanceof OtpResendFragment) || (fragment instanceof SummaryFragment) || (fragment instanceof OtpFragment);
    }

    /**
     * New screens that leave an address verification or picker screen on the stack instead of
     * popping it first.
     */
    private boolean isPopBackSkipRequired(Fragment fragment) {

        return fragment instanceof WebPageFragment
                || fragment instanceof ReviewFragment
                || fragment instanceof ManualSignInFragment
                || fragment instanceof CreatePasswordFragment
                || fragment instanceof WelcomeFragment
                || fragment instanceof FingerprintFragment;
    }


    /**
     * May return null after exit.
     */
    public static Context getVisaActivityContext() {
        return mContext;
    }

    /**
     * In the background the entry below the top is cached for resume. Otherwise FlowController
     * steps back unless the screen is sign-in, review 2 or forgot password, one entry is popped,
     * and the new top becomes foreground, sizing the holder and refreshing its header.
     */
    public void popBackOnce() {

        if(mIsActivityInBackground) {
            cachePreviousFragmentFromBackStack();
            return;
        }


        if (!(getForegroundFragment() instanceof WebPageFragment) && !(getForegroundFragment() instanceof ReviewFragment) && !(
                (getForegroundFragment() instanceof ForgotPasswordFragment))) {
            FlowController.getInstance().goBack();
        }
        getSupportFragmentManager().popBackStackImmediate();
        mForegroundFragment = getFragmentOnTopOfStack();
        setupFragmentScreenMode(mForegroundFragment);
        if(mForegroundFragment != null && mForegroundFragment instanceof BaseFragment)
            ((BaseFragment)mForegroundFragment).updateHeader();
    }

    public int getFragmentCount() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        return count;
    }

    /**
     * Null when nothing is in front or the front fragment is not a BaseFragment.
     */
    public BaseFragment getForegroundFragment() {
        if (mForegroundFragment != null && mForegroundFragment instanceof BaseFragment)
            return (BaseFragment) mForegroundFragment;
        else
            return null;
    }

    /**
     * Needs at least two entries; with three it takes the entry at index 1, just below the top.
     */
    private void cachePreviousFragmentFromBackStack() {

        if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
            FragmentManager.BackStackEntry backStack = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount()-2);
            if(backStack != null) {
                String fragmentTag = backStack.getName();
                mCachedFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                mCachedFragmentAddToBackStack = true;
            }
        }
    }


    @Override
    protected void onStop() {
        // Same preparation as onPause; repeating it is harmless.
        prepareForBackground();
        super.onStop();
    }

     private void prepareForBackground() {

        if(mFragmentHolder != null) {
            showOrHideKeyboard(mFragmentHolder, false);
        }
        mIsActivityInBackground = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN refreshes session activity, so a gesture counts once however many move
        // events follow.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            SessionManager.getInstance().updateLastActivity();
        }
        return super.dispatchTouchEvent( ev );
    }

	/**
	 * Runs on the UI thread through the static instance rather than this; analytics are flushed
	 * and stopped and flow data reset before exit; a Throwable while posting shows the
	 * internal-error dialog, whose OK ends the purchase with code 4.
	 */
	public void shutdownTheSdk() {
		final VisaActivity currentActivity = VisaActivity.getInstance();
		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Analytics2.getInstance().flush();
					Analytics2.getInstance().flush();
					CheckoutFlowData.getInstance().release();
					currentActivity.exit();
					
					//Clean up
					SdkInitializer.getInstance().release();
				}
			});
		} catch (Throwable t) {
			showInternalErrorDialog(currentActivity);
		}
	} 

	/**
	 * Tells the user that an internal error ended the checkout, unless the activity is in the
	 * background; its OK button ends the purchase with code 4.
	 */
	private void showInternalErrorDialog(final VisaActivity dialogActivity) {
		if (dialogActivity != null && !mIsActivityInBackground) {
			new AlertDialog.Builder(dialogActivity)
					.setTitle(dialogActivity.getResources().getString(R.string.vco_common_error_somethingWentWrongTitle))
					.setMessage(dialogActivity.getResources().getString(R.string.vco_common_error_internalErrorCausedSdkExit))
					.setPositiveButton(dialogActivity.getResources().getString(R.string.vco_common_btn_okay), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							purchaseFailed(4);
						}
					}).show();
		}
	}
	
	/** Shows a short message over the checkout. */
	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public static VisaActivity getInstance() {
		return instance;
	}
	
	/**
	 * Affects every caller, onCreate included: the cached static context wins, and before one
	 * exists the base context is returned.
	 */
	@Override
	public Context getApplicationContext() {
		if (mContext != null) {
			return mContext;
		}
		return getBaseContext();
	}

	/**
	 * The error code itself becomes the activity result code before exit.
	 */
	public void purchaseFailed(int errorCode) {
		setResult(errorCode);
		exit();
	}
    
    /**
     * With exactly one entry the exit prompt is shown and true tells the caller to stop; otherwise
     * false and nothing is shown.
     */
    public boolean isLastFragmentInStack() {
        if(getSupportFragmentManager().getBackStackEntryCount() == 1) {
            String currentGAScreen;
            currentGAScreen = getTopFragmentGAName();
            confirmExit(getTopFragmentGAName());
            return true;
        } else {
            return false;
        }
    }
    
    public void loadLayout() {      

        // Tablets use their own layout and keep free orientation; phones also get the portrait and
        // touch flags from setModalActivityAndOrientation.
        if (getResources().getBoolean(R.bool.com_pelvinex_checkout_isTablet)) {
            setContentView(R.layout.vco_activity_tablet);
        }
        else{
            setContentView(R.layout.vco_activity);
            setModalActivityAndOrientation();
        }
        fragmentId = R.id.com_pelvinex_checkout_vme_main_fragment_holder;
        mFragmentHolder = (FrameLayout)findViewById(R.id.com_pelvinex_checkout_vme_main_fragment_holder);
        mLLTransparentLayout = (LinearLayout) findViewById(R.id.com_pelvinex_checkout_ll_transparent_layout);
        mLLTransparentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Do not remove this code, The view will not consume the touch events(MotionEvents) without this code.
            }
        });
    }
    
    /**
     * Removes the fragment synchronously with commitNow and leaves the back stack untouched.
     */
    public void removeForegroundFragment() {
       if(getSupportFragmentManager().getFragments()!=null && mForegroundFragment!=null){
           getSupportFragmentManager().beginTransaction().remove(mForegroundFragment).commitNow();
           getSupportFragmentManager().executePendingTransactions();
       }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().removeListener(this);
    }

    public boolean isAccesibilityEnabled() {
        AccessibilityManager manager = (AccessibilityManager)  getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager.isEnabled();
    }

    @Override
    public void update(Event event) {
        // Event 40 completes the deferred start only if onCreate began initialization, repeating
        // the custom-view analytics skipped there; 41 and 45 end the purchase with codes 1 and 4;
        // other events are ignored.
        switch (event.getEventId()) {
            case 40:
                if(initInProgress) {
                    if(SessionManager.getInstance().getViewMode().equals("CUSTOM_VIEW")) {
                            Analytics2.getInstance().setDimension(74, String.valueOf(FingerprintAuthManager.getInstance().isAvailable()));
                            Analytics2.getInstance().trackButtonImpression("CUSTOM");
                            Analytics2.getInstance().trackButtonClick("SDK CUSTOM");
                    }
                    FlowController.getInstance().startSignIn(false);
                }
                break;
            case 41:
                purchaseFailed(1);
                break;
            case 45:
                purchaseFailed(4);
                break;
        }
    }

}
