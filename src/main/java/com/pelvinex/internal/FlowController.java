/*
 * Runs a checkout and sign-in flow as a two-level state machine: an integer phase (1 to 4) picks
 * which branch of handleEvent runs, and an integer state within that phase records the current
 * screen step. Callers pass integer events to handleEvent or onEvent. Each branch shows a fragment
 * through the activity or calls a manager singleton, then stores the next state; phase 1 gets its
 * steps from resolveNextState. setPhase clears the back history and, on a real change, resets
 * state to 0, so a phase switch followed by handleEvent(4) starts that phase from its first step.
 * One process-wide instance holds all of this state, and goBack rewinds state from stateStack.
 */
package com.pelvinex.internal;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.widget.ExpandableHeader;
import com.pelvinex.checkout.widget.progressbar.CircularLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.Stack;

/**
 * Flow controller.
 */
public final class FlowController extends SdkCore {
    /**
     * Process-wide controller, built lazily by getInstance and set to null by release, so the next
     * getInstance starts again at phase 1, state 0.
     */
    private static FlowController instance;
    /**
     * History of states reached in the current phase. handleEvent pushes each resulting state
     * except 0 and 8, goBack pops and peeks it, and setPhase clears it, so it never holds states
     * from an earlier phase.
     */
    private Stack<Integer> stateStack = new Stack<>();
    /**
     * setPhase appends the phase in force before each call, including calls that leave the phase
     * unchanged.
     */
    private Stack<Integer> phaseStack = new Stack<>();

    /**
     * Preference key for the remembered username. startSignIn uses it to choose phase 2 (key set)
     * or phase 1 (key empty). Phases 2 and 4 read it to pre-fill sign-in screens.
     */
    private static final String REMEMBERED_USERNAME = "vco_rememberedUsername";

    /**
     * Starts at 1, so the first events on a fresh instance go through resolveNextState.
     */
    private int phase = 1;
    /**
     * In every phase, 0 is the entry step, and any state a phase has no case for falls back to 0.
     */
    private int state = 0;
    /**
     * The event replayed once the user has authenticated again.
     */
    private int savedEvent;
    /**
     * Set by startSignIn and cleared by clearFingerprint. Passed to the welcome fragment, to the
     * manual sign-in screen from phase 2 state 0, and to FingerprintAuthManager.setEnabled when
     * event 34 arrives there.
     */
    private boolean fingerprintRequested;

    private FlowController() {

    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static FlowController getInstance() {
        if (instance == null) {
            instance = new FlowController();
        }

        return instance;
    }

    /**
     * Clear fingerprint.
     */
    public void clearFingerprint() {
        // Resets only the local flag; fingerprint auth already enabled on FingerprintAuthManager
        // is not touched here.
        fingerprintRequested = false;
    }

    /**
     * Handle event.
     *
     * @param event the event
     */
    public void handleEvent(int event) {

        findConstantName(1, event);
        findConstantName(3, this.phase);
        findConstantName(2, this.state);

        // Each phase branch leaves its result in this.state, and the tail of this method pushes it
        // onto stateStack. Branches that recurse into handleEvent return early so that the inner
        // call's result is not overwritten or pushed twice.
        switch (this.phase) {
            case 1:
                // Phase 1 delegates fully: resolveNextState reads the current state and event,
                // shows the next screen and returns the state to store.
                this.state = resolveNextState(event);
                break;
            case 2:
                switch (this.state) {
                    // Entry step of phase 2. Event 34 enables fingerprint auth with the requested
                    // flag and waits in state 21. Any other event opens manual sign-in pre-filled
                    // with the current user's username and moves to 15. For example, startSignIn
                    // without fingerprint calls setPhase(2) then handleEvent(4), which ends in
                    // state 15.
                    case 0:
                        if (event == 34) {
                            FingerprintAuthManager.getInstance().setEnabled(fingerprintRequested);
                            this.state = 21;
                        } else {
                            LoginManager.getInstance().showManualSignIn(fingerprintRequested,
                                    CheckoutFlowData.getInstance().getVmeUser().getUsername());
                            this.state = 15;
                        }

                        break;
                    // State 14 ignores the event and always shows manual sign-in without
                    // fingerprint.
                    case 14:
                        LoginManager.getInstance().showManualSignIn(false,
                                CheckoutFlowData.getInstance().getVmeUser().getUsername());
                        this.state = 15;
                        break;
                    case 15:
                        // Event 25 leaves phase 2. setPhase(1) resets state to 0, so
                        // resolveNextState(4) runs its state-0 case, shows the welcome fragment
                        // and returns 17.
                        if (event == 25) {
                            setPhase(1);
                            this.state = resolveNextState(4);
                            break;
                        }
                        // Event 24 shows password sign-in with the remembered username (null when
                        // absent) and enters phase 4 directly at state 11, skipping phase 4's own
                        // state-0 step that would show the same screen.
                        if (event == 24) {
                            PasswordManager.getInstance().showSignIn(
                                    PrefsStore.getInstance().getString2(REMEMBERED_USERNAME, null), false);
                            setPhase(4);
                            this.state = 11;
                            break;
                        }
                        // any other event is handled as in state 21
                    case 21:
                        // Event 35 goes back to manual sign-in without fingerprint. Here a missing
                        // remembered username defaults to "" instead of null.
                        if (event == 35) {
                            LoginManager.getInstance().showManualSignIn(false,
                                    PrefsStore.getInstance().getString2(REMEMBERED_USERNAME, ""));
                            this.state = 15;
                            break;
                        }
                        // Event 36 cancels the purchase through the activity; execution then falls
                        // to the reset to state 0 below.
                        if (event == 36) {
                            VisaActivity.getInstance().purchaseCancelled();
                        } else if (event == 34) {
                            // Event 34 in state 15 or 21 is re-run from state 0, where it
                            // re-enables fingerprint auth and ends in state 21. The return keeps
                            // the lines after the switch from running a second time, because the
                            // inner call has already pushed its state.
                            state = 0;
                            handleEvent(event);
                            return;
                        }

                        this.state = 0;
                        break;
                    // Any state phase 2 has no case for, such as 16, returns to the entry step
                    // without showing anything.
                    default:
                        this.state = 0;
                        break;
                }
                break;
            case 3: {
                // stays 5 unless a branch below picks another state
                int nextState = 5;
                // The loop body runs once. Only the reauth path in state 0 uses continue, to
                // re-dispatch the same event in state 8. Every other path reaches the break after
                // the switch, and the single write of nextState to this.state follows the loop.
                while (true) {
                    findConstantName(1, event);
                    switch (this.state) {
                        // Phase 3 entry step. Event 26 signs out, event 38 shows the
                        // verification-code fragment and moves to 9, and event 36 cancels the
                        // purchase. When reauthentication is required, the event is kept in
                        // savedEvent so that state 8 can replay it afterwards.
                        case 0:
                            if (event == 26) {
                                SignOutManager.getInstance().signOut();
                                nextState = 0;
                            } else if (event == 38) {
                                VerificationCodeFragment accountInfoFragment = VerificationCodeFragment.newInstance(
                                        SessionManager.getInstance().getAccountConfig());
                                if (VisaActivity.getInstance() != null) {
                                    VisaActivity.getInstance().addFragmentToView(accountInfoFragment, true, false);
                                }
                                nextState = 9;
                            } else if (event == 36) {
                                VisaActivity.getInstance().purchaseCancelled();
                                nextState = 0;
                            } else if (CheckoutFlowData.getInstance().isReauthRequired()) {
                                savedEvent = event;
                                // With this auth type the user must pass the fingerprint screen
                                // first, so the controller waits in state 8 for the next event.
                                if (CheckoutFlowData.getInstance().getAuthType().equals("OAUTH_LOGIN_WITH_FP")) {
                                    FingerprintFragment fingerprintFragment = FingerprintFragment.newInstance(false);
                                    if (VisaActivity.getInstance() != null) {
                                        VisaActivity.getInstance().addFragmentToView(fingerprintFragment, true, false);
                                    }
                                    nextState = 8;
                                } else {
                                    // run again in state 8 so the saved event is replayed
                                    this.state = 8;
                                    continue;
                                }
                            } else {
                                // With no special event and no reauth, navigation moves on and the
                                // state stays at the default 5.
                                NavigationController.getInstance();
                                NavigationController.proceedToNextScreen();
                            }
                            break;
                        // States 2 and 20 share handling. Events 10 and 12 show address
                        // verification or the address picker and settle in 2, even when the state
                        // was 20. Event 13 opens add-payment and moves to 3. Anything else
                        // proceeds and leaves state 5.
                        case 2:
                        case 20:
                            if (event == 10) {
                                AddressVerificationNoSuggestionFragment f = AddressVerificationNoSuggestionFragment
                                        .newInstance("SHIPPING_ADDRESS_ADD_MODE",
                                                CheckoutFlowData.getInstance().getNewAddressBackup());
                                if (VisaActivity.getInstance() != null) {
                                    VisaActivity.getInstance().addFragmentToView(f, false, false);
                                }
                                nextState = 2;
                            } else if (event == 12) {
                                AddressPickerFragment fragment = AddressPickerFragment.newInstance(
                                        CheckoutFlowData.getInstance().getSuggestedAddress(),
                                        CheckoutFlowData.getInstance().getAddress());
                                if (VisaActivity.getInstance() != null) {
                                    VisaActivity.getInstance().addFragmentToView(fragment, false, false);
                                }
                                nextState = 2;
                            } else if (event == 13) {
                                AddPaymentFragment addPaymentFragment =
                                        AddPaymentFragment.newInstance("AddPaymentInstrument", null);
                                if (VisaActivity.getInstance() != null) {
                                    VisaActivity.getInstance().addFragmentToView(addPaymentFragment, true, false);
                                }
                                nextState = 3;
                            } else {
                                NavigationController.getInstance();
                                NavigationController.proceedToNextScreen();
                            }
                            break;
                        case 3:
                        case 19:
                            // From 3 or 19, only event 6 (billing form, then state 7) changes the
                            // screen; other events proceed to state 5.
                            if (event == 6) {
                                BillingFormFragment addBillingFragment =
                                        BillingFormFragment.newInstance("BILLING_ADDRESS_ADD_PI_MODE");
                                if (VisaActivity.getInstance() != null) {
                                    VisaActivity.getInstance().addFragmentToView(addBillingFragment, true, false);
                                }
                                nextState = 7;
                            } else {
                                NavigationController.getInstance();
                                NavigationController.proceedToNextScreen();
                            }
                            break;
                        case 5:
                        case 8:
                            // In state 8, every event except 24 is replaced by savedEvent, so the
                            // action interrupted by reauth is replayed. For example: state 0 with
                            // reauth required and a non-fingerprint auth type saves event 9. The
                            // loop re-enters as state 8, event 9 reaches the AddPaymentFragment
                            // branch, and the state becomes 3.
                            if (this.state == 8 && event != 24) {
                                event = savedEvent;
                            }
                            // Event 8 opens the web page with the 3-D Secure ACS URL, payload and
                            // selected instrument nickname. State 18 then pops that page on the
                            // next event.
                            if (event == 8) {
                                WebPageFragment signInFragment = WebPageFragment.newInstance(
                                        CheckoutFlowData.getInstance().getThreeDS().getAcsURL(),
                                        CheckoutFlowData.getInstance().getThreeDS().getPayload(),
                                        CheckoutFlowData.getInstance().getCurrentlySelectedPi().getNickName());
                                if (VisaActivity.getInstance() != null) {
                                    VisaActivity.getInstance().addFragmentToView(signInFragment, true, false);
                                }
                                nextState = 18;
                            } else if (event == 24) {
                                // setPhase(4) resets state to 0, but nextState 11 is written after
                                // the loop. Phase 4 therefore resumes at its sign-in step with the
                                // screen already shown.
                                PasswordManager.getInstance().showSignIn(
                                        PrefsStore.getInstance().getString2(REMEMBERED_USERNAME, ""), true);
                                setPhase(4);
                                nextState = 11;
                            } else if (event == 25) {
                                // Back to phase 1 at state 17, so the next phase-1 event goes to
                                // resolveNextState's shipping-or-payment step.
                                LoginManager.getInstance().showWelcome();
                                setPhase(1);
                                nextState = 17;
                            } else if (event == 29) {
                                // Sets authentication bypass and shows the wallet list; nextState
                                // stays 5.
                                SessionManager.getInstance().setBypassAuthentication(true);
                                NavigationController.getInstance();
                                NavigationController.showWalletList(true);
                            } else if (CheckoutFlowData.getInstance().getAuthType().equals("OAUTH_LOGIN_WITH_FP")) {
                                FingerprintFragment fingerprintFragment = FingerprintFragment.newInstance(false);
                                if (VisaActivity.getInstance() != null) {
                                    VisaActivity.getInstance().addFragmentToView(fingerprintFragment, true, false);
                                }
                                savedEvent = event;
                                nextState = 8;
                            } else {
                                // When a fingerprint fragment is still in the activity, it is
                                // popped once before the requested screen is shown on top.
                                if (VisaActivity.getInstance().getSupportFragmentManager()
                                        .findFragmentByTag(FingerprintFragment.TAG) != null) {
                                    VisaActivity.getInstance().popBackOnce();
                                    this.state = 5;
                                }
                                if (event == 9) {
                                    // The phase is passed as text, so in this branch the argument
                                    // is "3". resolveNextState passes "1" from phase 1.
                                    AddPaymentFragment cardPaymentFragment =
                                            AddPaymentFragment.newInstance(String.valueOf(phase), null);
                                    if (VisaActivity.getInstance() != null) {
                                        VisaActivity.getInstance().addFragmentToView(cardPaymentFragment, true, false);
                                    }
                                    nextState = 3;
                                } else if (event == 11) {
                                    AddPaymentFragment editPaymentFragment = AddPaymentFragment.newInstance(
                                            "EditPaymentInstrument",
                                            CheckoutFlowData.getInstance().getCurrentlySelectedPi().getId());
                                    if (VisaActivity.getInstance() != null) {
                                        VisaActivity.getInstance().addFragmentToView(editPaymentFragment, true, false);
                                    }
                                    nextState = 19;
                                } else if (event == 31) {
                                    // Events 31, 40 and 33 post their task to the foreground
                                    // fragment's view after the circular-progress start delay and
                                    // show the wallet list at once, leaving state 5. This relies
                                    // on the foreground fragment having a view at that moment.
                                    VisaActivity.getInstance().getForegroundFragment().getView()
                                            .postDelayed(new DeletePaymentInstrumentTask(this),
                                                    CircularLayout.DURATION_CIRCULAR_START_DELAY);
                                    NavigationController.getInstance();
                                    NavigationController.showWalletList(false);
                                } else if (event == 40) {
                                    VisaActivity.getInstance().getForegroundFragment().getView()
                                            .postDelayed(new EditPaymentInstrumentTask(this),
                                                    CircularLayout.DURATION_CIRCULAR_START_DELAY);
                                    NavigationController.getInstance();
                                    NavigationController.showWalletList(false);
                                } else if (event == 30) {
                                    ShippingAddressFragment shippingFragment =
                                            ShippingAddressFragment.newInstance(null, "SHIPPING_ADDRESS_ADD_MODE");
                                    if (VisaActivity.getInstance() != null) {
                                        VisaActivity.getInstance().addFragmentToView(shippingFragment, true, false);
                                    }
                                    nextState = 2;
                                } else if (event == 16) {
                                    ShippingAddressFragment shippingFragment = ShippingAddressFragment.newInstance(
                                            CheckoutFlowData.getInstance().getCurrentlySelectedShippingAddress(),
                                            "SHIPPING_ADDRESS_UPDATE_MODE");
                                    if (VisaActivity.getInstance() != null) {
                                        VisaActivity.getInstance().addFragmentToView(shippingFragment, false, false);
                                    }
                                    nextState = 20;
                                } else if (event == 33) {
                                    VisaActivity.getInstance().getForegroundFragment().getView()
                                            .postDelayed(new UpdateShippingAddressTask(this),
                                                    CircularLayout.DURATION_CIRCULAR_START_DELAY);
                                    NavigationController.getInstance();
                                    NavigationController.showWalletList(false);
                                } else if (event == 6) {
                                    BillingFormFragment addBillingFragment =
                                            BillingFormFragment.newInstance("BILLING_ADDRESS_ADD_PI_MODE");
                                    if (VisaActivity.getInstance() != null) {
                                        VisaActivity.getInstance().addFragmentToView(addBillingFragment, true, false);
                                    }
                                    nextState = 7;
                                } else {
                                    NavigationController.getInstance();
                                    NavigationController.proceedToNextScreen();
                                }
                            }
                            break;
                        case 7:
                            // For event 10 the mode depends on intent data: update mode when the
                            // intent data lists at least one shipping address, add mode when it is
                            // null or lists none. Both verification and picker keep state 7.
                            if (event == 10) {
                                AddressVerificationNoSuggestionFragment f = AddressVerificationNoSuggestionFragment
                                        .newInstance(CheckoutFlowData.getInstance().getIntentData() != null
                                                && !CheckoutFlowData.getInstance().getIntentData().getShippingAddresses().isEmpty()
                                                ? "BILLING_ADDRESS_UPDATE_PI_MODE" : "BILLING_ADDRESS_ADD_PI_MODE",
                                                CheckoutFlowData.getInstance().getNewAddressBackup());
                                if (VisaActivity.getInstance() != null) {
                                    VisaActivity.getInstance().addFragmentToView(f, false, false);
                                }
                                nextState = 7;
                            } else if (event == 12) {
                                AddressPickerFragment fragment = AddressPickerFragment.newInstance(
                                        CheckoutFlowData.getInstance().getSuggestedAddress(),
                                        CheckoutFlowData.getInstance().getAddress());
                                if (VisaActivity.getInstance() != null) {
                                    VisaActivity.getInstance().addFragmentToView(fragment, false, false);
                                }
                                nextState = 7;
                            } else {
                                NavigationController.getInstance();
                                NavigationController.proceedToNextScreen();
                            }
                            break;
                        case 9:
                            // State 9 ignores the event: it always shows the OTP fragment and
                            // moves to 10.
                            OtpFragment accountConfirmFragment = OtpFragment.newInstance(
                                    SessionManager.getInstance().getAccountConfig());
                            if (VisaActivity.getInstance() != null) {
                                VisaActivity.getInstance().addFragmentToView(accountConfirmFragment, true, true);
                            }
                            nextState = 10;
                            break;
                        case 10:
                            // Event 23 moves to the error state 16, and event 15 stays in 10.
                            // Events 26 and 14 both return to 0.
                            if (event == 23) {
                                PasswordManager.getInstance().showErrorMessage();
                                nextState = 16;
                            } else if (event == 15) {
                                PasswordManager.getInstance().showForgotPassword(false);
                                nextState = 10;
                            } else if (event == 26) {
                                SignOutManager.getInstance().signOut();
                                nextState = 0;
                            } else if (event == 14) {
                                PasswordManager.getInstance().showResendConfirmation(true);
                                nextState = 0;
                            } else {
                                // Other events restart at state 0 with event 4, which then runs
                                // the state-0 branch: a reauth check or navigation to the next
                                // screen. The return stops this outer call from overwriting that
                                // result.
                                this.state = 0;
                                handleEvent(4);
                                return;
                            }
                            break;
                        case 18:
                            // Removes the web page shown for event 8, proceeds, and leaves state
                            // 5.
                            VisaActivity.getInstance().popBackOnce();
                            NavigationController.getInstance();
                            NavigationController.proceedToNextScreen();
                            break;
                        default:
                            // States phase 3 has no case for, such as 16 or 11, reset to the entry
                            // step.
                            nextState = 0;
                            break;
                    }
                    break;
                }
                this.state = nextState;
                break;
            }
            case 4: {
                // Read on every phase-4 event, but used only by the state-0 step; null when no
                // username is stored.
                String userId = PrefsStore.getInstance().getString2(REMEMBERED_USERNAME, null);
                switch (this.state) {
                    // Entry step: shows password sign-in and waits in 11.
                    case 0:
                        PasswordManager.getInstance().showSignIn(userId, false);
                        this.state = 11;
                        break;
                    case 11:
                        // Event 23 moves to the error state. Event 25 returns to phase 1, where
                        // resolveNextState(4) from state 0 shows the welcome fragment and yields
                        // 17. Event 14 and all other events show the resend confirmation, with
                        // true only for 14, and move to 12.
                        if (event == 23) {
                            PasswordManager.getInstance().showErrorMessage();
                            this.state = 16;
                        } else if (event == 14) {
                            PasswordManager.getInstance().showResendConfirmation(true);
                            this.state = 12;
                        } else if (event == 25) {
                            this.setPhase(1);
                            this.state = resolveNextState(4);
                        } else {
                            PasswordManager.getInstance().showResendConfirmation(false);
                            this.state = 12;
                        }

                        break;
                    case 12:
                        if (event == 14) {
                            PasswordManager.getInstance().showResendConfirmation(false);
                            this.state = 12;
                        } else if (event == 15) {
                            PasswordManager.getInstance().showForgotPassword(true);
                            this.state = 12;
                        } else if (event == 23) {
                            PasswordManager.getInstance().showErrorMessage();
                            this.state = 16;
                        } else if (event == 27) {
                            // Enters phase 3 at state 8, so the next phase-3 event, unless it is
                            // 24, is replaced by savedEvent.
                            this.setPhase(3);
                            this.state = 8;
                        } else {
                            PasswordManager.getInstance();
                            // Any other event opens create-password for the user of the current
                            // OTP, passed in the "userId" argument, and moves to 13.
                            String otpUserId = CheckoutFlowData.getInstance().getCurrentOTPUserId();

                            CreatePasswordFragment cardPasswordFragment = new CreatePasswordFragment();
                            Bundle args = new Bundle();
                            args.putString("userId", otpUserId);
                            cardPasswordFragment.setArguments(args);

                            if (VisaActivity.getInstance() != null) {
                                VisaActivity.getInstance().addFragmentToView(cardPasswordFragment, true, true);
                            }
                            this.state = 13;
                        }

                        break;
                    case 13:
                        // State 13 ignores the event, signs in with stored credentials and moves
                        // to 5. Phase 4 has no case for 5, so the next phase-4 event resets to 0.
                        LoginManager.getInstance().loginWithStoredCredentials();
                        this.state = 5;
                        break;
                    default:
                        this.state = 0;
                        break;
                }
                break;
            }
            default:
                break;
        }
        if (!this.stateStack.isEmpty()) {
            StringBuilder s = new StringBuilder();

            int x = this.stateStack.peek();
            s.append("Starting state ");
            s.append(" === ");
            s.append(x);
        }
        // States 0 and 8 are never recorded, so goBack cannot land on the entry step or on the
        // reauth wait. For example, in phase 1 the sequence 0, 17, 3 leaves [17, 3] on the stack.
        if (this.state != 8 && this.state != 0) {
            this.stateStack.push(this.state);
        }

        findConstantName(2, this.state);

    }

    /**
     * On event.
     *
     * @param event the event
     */
    public void onEvent(final int event) {
        // Handles only events 41, 42 and 27, depending on phase; each path either ends in a return
        // or reaches the single popBackOnce call at the end.
        switch (this.phase) {
            case 1:
                if (event == 42) {
                    // In phase 1, event 42 restarts from state 0, so resolveNextState shows the
                    // welcome fragment and returns 17. This path does not push onto stateStack.
                    state = 0;
                    state = resolveNextState(42);
                }
                return;
            case 2:
                if (event == 42) {
                    break;
                }
                return;
            case 3:
                if (event == 41) {
                    // In phases 3 and 4, event 41 clears authentication bypass and re-runs phase 2
                    // from state 0 with event 4, which opens manual sign-in and ends in state 15.
                    SessionManager.getInstance().setBypassAuthentication(false);
                    this.setPhase(2);
                    // Rebuilds the singleton when release has cleared it, so the following
                    // handleEvent call always has a target.
                    if (instance == null) {
                        instance = new FlowController();
                    }

                    instance.handleEvent(4);
                    return;
                }
                if (event == 42) {
                    break;
                }
                return;
            case 4:
                if (event == 41) {
                    SessionManager.getInstance().setBypassAuthentication(false);
                    this.setPhase(2);
                    if (instance == null) {
                        instance = new FlowController();
                    }

                    instance.handleEvent(4);
                    return;
                }
                // Event 27 enters phase 3 with state 8. Event 4 is then replaced by savedEvent,
                // replaying the action saved before reauthentication.
                if (event == 27) {
                    this.setPhase(3);
                    state = 8;
                    if (instance == null) {
                        instance = new FlowController();
                    }

                    instance.handleEvent(4);
                    return;
                }
                break;
            default:
                return;
        }
        // Reached for event 42 in phases 2 and 3, and for every event other than 41 and 27 in
        // phase 4.
        VisaActivity.getInstance().popBackOnce();
    }

    /**
     * Gets next state.
     *
     * @param event the event
     * @return the next state
     */
    private int resolveNextState(final int event) {
        // Linear steps of phase 1. Each case shows the screen for the current state and returns
        // the next state, which the caller stores. Any state without a case returns 0 and shows
        // nothing.
        switch (this.state) {
            case 0:
                // State 0 shows the welcome fragment, passing the fingerprint flag, and returns
                // 17.
                WelcomeFragment welcomeFragment = WelcomeFragment.newInstance(fingerprintRequested);
                if (VisaActivity.getInstance() != null) {
                    VisaActivity.getInstance().addFragmentToView(welcomeFragment, true, true);
                }
                return 17;
            case 2:
                // In state 2, events 12 and 10 stay on the shipping step; any other event moves on
                // to add-payment and returns 3.
                if (event == 12) {
                    AddressPickerFragment fragment = AddressPickerFragment.newInstance(
                            CheckoutFlowData.getInstance().getSuggestedAddress(),
                            CheckoutFlowData.getInstance().getAddress());
                    if (VisaActivity.getInstance() != null) {
                        VisaActivity.getInstance().addFragmentToView(fragment, false, false);
                    }
                    return 2;
                }

                if (event == 10) {
                    AddressVerificationNoSuggestionFragment f = AddressVerificationNoSuggestionFragment
                            .newInstance("SHIPPING_ADDRESS_ADD_MODE",
                                    CheckoutFlowData.getInstance().getNewAddressBackup());
                    if (VisaActivity.getInstance() != null) {
                        VisaActivity.getInstance().addFragmentToView(f, false, false);
                    }
                    return 2;
                }

                AddPaymentFragment addPaymentFragment = AddPaymentFragment.newInstance("AddPaymentInstrument", null);
                if (VisaActivity.getInstance() != null) {
                    VisaActivity.getInstance().addFragmentToView(addPaymentFragment, true, false);
                }
                return 3;
            case 3:
                // In state 3, event 6 returns 7 with the billing form; any other event shows
                // create-account and returns 4.
                if (event == 6) {
                    BillingFormFragment addBillingFragment = BillingFormFragment.newInstance("BILLING_ADDRESS_ADD_PI_MODE");

                    if (VisaActivity.getInstance() != null) {
                        VisaActivity.getInstance().addFragmentToView(addBillingFragment, true, false);
                    }
                    return 7;
                }

                CreateAccountFragment createAccountFragment = CreateAccountFragment.newInstance();
                if (VisaActivity.getInstance() != null) {
                    VisaActivity.getInstance().addFragmentToView(createAccountFragment, true, false);
                }
                return 4;
            case 4:
                // pop needs a non-empty stack. Reaching state 4 through handleEvent pushes 4,
                // which meets this. The pop runs before setPhase(3), and setPhase also clears the
                // stack.
                stateStack.pop();
                setPhase(3);
                NavigationController.getInstance();
                NavigationController.proceedToNextScreen();
                stateStack.clear();

                // The phase is now 3, so the next event is handled by phase 3's state-5 branch.
                // The caller pushes 5 onto the stack that was just cleared.
                return 5;
            case 7:
                // Same update-or-add choice as phase 3's state 7: update mode only when intent
                // data exists and lists at least one shipping address.
                if (event == 10) {
                    AddressVerificationNoSuggestionFragment f = AddressVerificationNoSuggestionFragment
                            .newInstance(CheckoutFlowData.getInstance().getIntentData() != null
                                    && CheckoutFlowData.getInstance().getIntentData().getShippingAddresses().size() > 0
                                    ? "BILLING_ADDRESS_UPDATE_PI_MODE" : "BILLING_ADDRESS_ADD_PI_MODE",
                                    CheckoutFlowData.getInstance().getNewAddressBackup());
                    if (VisaActivity.getInstance() != null) {
                        VisaActivity.getInstance().addFragmentToView(f, false, false);
                    }
                    return 7;
                }

                if (event == 12) {
                    AddressPickerFragment fragment = AddressPickerFragment.newInstance(
                            CheckoutFlowData.getInstance().getSuggestedAddress(),
                            CheckoutFlowData.getInstance().getAddress());
                    if (VisaActivity.getInstance() != null) {
                        VisaActivity.getInstance().addFragmentToView(fragment, false, false);
                    }
                    return 7;
                }

                CreateAccountFragment createAccountFragment1 = CreateAccountFragment.newInstance();
                if (VisaActivity.getInstance() != null) {
                    VisaActivity.getInstance().addFragmentToView(createAccountFragment1, true, false);
                }
                return 4;
            case 17:
                // After the welcome step, a shipping screen comes first only when the purchase
                // requires a shipping address. Otherwise add-payment opens with "1", the current
                // phase.
                if (SessionManager.getInstance().getPurchaseInfo().isShippingAddressRequired()) {
                    ShippingAddressFragment shippingFragment =
                            ShippingAddressFragment.newInstance(null, "SHIPPING_ADDRESS_ADD_MODE");
                    if (VisaActivity.getInstance() != null) {
                        VisaActivity.getInstance().addFragmentToView(shippingFragment, true, false);
                    }
                    return 2;
                }

                AddPaymentFragment cardPaymentFragment = AddPaymentFragment.newInstance(String.valueOf(phase), null);
                if (VisaActivity.getInstance() != null) {
                    VisaActivity.getInstance().addFragmentToView(cardPaymentFragment, true, false);
                }
                return 3;
            default:
                break;
        }

        return 0;
    }

    /**
     * Reset state.
     */
    public void resetState() {
        // Only the state is reset; the phase, stateStack and savedEvent keep their values.
        this.state = 0;
    }

    /**
     * Go back.
     */
    public void goBack() {
        // Does nothing when there is no history. While in state 8, which is never pushed, the top
        // entry is already the previous step, so it is kept. For example, [17, 3] in state 3 pops
        // 3 and lands on 17, while [17] in state 17 empties the stack and sets state 1. No phase
        // has a case for 1, so the next event takes that phase's reset to 0.
        if (!this.stateStack.isEmpty()) {
            if (this.state != 8) {
                this.stateStack.pop();
            }

            if (!this.stateStack.isEmpty()) {
                this.state = this.stateStack.peek();
            } else {
                this.state = 1;
            }
        }
    }

    // type 1 = events, 2 = states, 3 = phases
    private static String findConstantName(int type, int value) {
        int i;
        Field[] fields = null;

        // Type 1 reads EventType, type 2 StateType and type 3 PhaseType. Any other type leaves
        // fields null and returns "NO MATCH".
        if (type != 1) {
            if (type != 2) {
                if (type == 3) {
                    fields = PhaseType.class.getFields();
                }
            } else {
                fields = StateType.class.getFields();
            }
        } else {
            fields = EventType.class.getFields();
        }

        if (fields != null) {
            for (i = 0; i < fields.length; i++) {
                // Field.getInt ignores its object argument for static fields, so passing the name
                // still reads the constant. The first field whose value matches is returned, and
                // fields that raise IllegalAccessException are skipped.
                try {
                    int ival = fields[i].getInt(fields[i].getName());
                    if (value == ival) {
                        return fields[i].getName();
                    }
                } catch (IllegalAccessException ex) {
                }
            }
        }
        return "NO MATCH";
    }

    /**
     * Sets phase.
     *
     * @param newPhase the new phase
     */
    public void setPhase(final int newPhase) {

        // History is cleared on every call, even when the phase stays the same.
        this.stateStack.clear();
        this.phaseStack.add(this.phase);

        // State resets only on a real change, or always when the target is 4, so setPhase(4)
        // always restarts phase 4 at step 0. Callers that assign a state right after setPhase
        // override this reset.
        if (this.phase != newPhase || newPhase == 4) {

            this.phase = newPhase;
            this.state = 0;
        }
    }

    /**
     * Start sign in.
     *
     * @param useFingerPrint the use finger print
     */
    public void startSignIn(final boolean useFingerPrint) {
        // Any earlier authentication bypass is cleared before either path runs.
        SessionManager.getInstance().setBypassAuthentication(false);
        fingerprintRequested = useFingerPrint;

        // A non-empty remembered username leads to phase 2. Otherwise the token is cleared and the
        // flow starts in phase 1.
        if (!TextUtils.isEmpty(PrefsStore.getInstance().getString2(REMEMBERED_USERNAME, null))) {
            // Fingerprint sign-in needs all three: the stored fingerprint preference,
            // FingerprintAuthManager reporting availability, and a non-empty user token.
            if (PrefsStore.getInstance().getBoolean2("vco_is_finger_print_enabled", false)
                    && FingerprintAuthManager.getInstance().isAvailable()
                    && SessionManager.getInstance().getUserToken() != null
                    && SessionManager.getInstance().getUserToken().length() > 0) {

                // The analytics dimension is set only when useFingerPrint is false.
                if (!useFingerPrint) {
                    Analytics2.getInstance().setDimension(60, "Touch ID");
                }
                this.setPhase(2);
                // In phase 2 state 0, event 34 enables fingerprint auth with the requested flag
                // and waits in state 21.
                this.handleEvent(34);
            } else {
                if (!useFingerPrint) {
                    Analytics2.getInstance().setDimension(60, "Sign In");
                }
                this.setPhase(2);
                // Event 4 at phase 2 state 0 opens manual sign-in and moves to 15.
                this.handleEvent(4);
            }

        } else {
            SessionManager.getInstance().setUserToken("");
            // setPhase(1) resets the state only when the phase changes, so this line makes a
            // restart from phase 1 also begin at step 0. handleEvent(4) then shows the welcome
            // fragment and stores 17.
            this.state = 0;
            this.setPhase(1);
            this.handleEvent(4);
        }
    }

    /**
     * Update header.
     *
     * @param header the header
     */
    public static void updateHeader(final ExpandableHeader header) {
        // Has no effect while no activity is available.
        if (VisaActivity.getInstance() != null) {
            // With more than one fragment, the header shows the up arrow and hides right
            // navigation. At the root it does the reverse, unless bypass is off and the root
            // fragment is a review fragment, or a web page whose shouldShowHomeUp returns true.
            if (VisaActivity.getInstance().getFragmentCount() > 1) {
                header.setDisplayHomeAsUpEnabled(true);
                header.showRightNavigation(false);
            } else {
                header.setDisplayHomeAsUpEnabled(false);
                header.showRightNavigation(true);
                if (!SessionManager.getInstance().isBypassAuthentication()) {
                    if (VisaActivity.getInstance().getForegroundFragment() instanceof ReviewAndContinueFragment) {
                        header.setDisplayHomeAsUpEnabled(true);
                        header.showRightNavigation(false);
                    } else if (VisaActivity.getInstance().getForegroundFragment() instanceof WebPageFragment) {
                        if (((WebPageFragment) VisaActivity.getInstance().getForegroundFragment()).shouldShowHomeUp()) {
                            header.setDisplayHomeAsUpEnabled(true);
                            header.showRightNavigation(false);
                        }
                    }
                }

            }

            // These checks run last, so they override the rules above whatever the fragment count:
            // a welcome fragment always gets root styling, and a summary fragment hides both
            // controls.
            if (VisaActivity.getInstance().getForegroundFragment() instanceof WelcomeFragment) {
                header.setDisplayHomeAsUpEnabled(false);
                header.showRightNavigation(true);
            }

            if (VisaActivity.getInstance().getForegroundFragment() instanceof SummaryFragment) {
                header.setDisplayHomeAsUpEnabled(false);
                header.showRightNavigation(false);
            }
        }
    }

    @Override
    public void release() {
        // Clearing the singleton after the parent's release makes the next getInstance build a
        // controller at phase 1, state 0. References already held still point to the old object.
        super.release();
        instance = null;
    }

    /**
     * The interface Event type.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {
    }

    /**
     * The interface Phase type.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PhaseType {
    }

    /**
     * The interface State type.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateType {
    }
}
