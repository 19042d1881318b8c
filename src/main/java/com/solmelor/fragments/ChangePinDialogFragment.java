/*
 * A dialog that changes the user's PIN. The current PIN is entered across six masked EditText
 * boxes and the new PIN across six more. Both the text watcher and the backspace key listener
 * route into traverseEditables, which moves focus between boxes and turns the Save button on only
 * when all twelve are filled. Save runs validate, which checks for empty boxes, compares the typed
 * current PIN with the one in AppSharedPref and rejects a new PIN equal to it. It then posts old
 * and new PIN to the change-password endpoint. The assembled PIN strings are written during
 * validation and read by the request and by the success callback, so validate must run before
 * apiCallToUpdatePin.
 */
package com.solmelor.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.AsteriskPasswordTransformationMethod;
import com.solmelor.utils.Utils;

import java.util.HashMap;

/**
 * One instance is the listener for all twelve boxes, both buttons and the network callback, so
 * each handler tells its sources apart by view id or by comparing Editable identity.
 */
public class ChangePinDialogFragment extends RevealDialogFragment implements View.OnClickListener, TextWatcher, INetworkListener, View.OnKeyListener {

    public static final String TAG = ChangePinDialogFragment.class.getSimpleName();
    /**
     * Passed as the request tag to postRequestApi; the response and error handlers receive a tag
     * but do not check it.
     */
    private static final Object TAG_CHANGE_PASSWORD = "change_password";

    private Button btnCancel, btnSave;
    private AppSharedPref pref;
    /**
     * A single masking instance is shared by all twelve boxes.
     */
    private AsteriskPasswordTransformationMethod asteriskPasswordTransformationMethod = new AsteriskPasswordTransformationMethod();
    /**
     * Built in initViews and made non-cancelable, so the user cannot dismiss it while the PIN
     * request is in flight.
     */
    private ProgressDialog progressDialog = null;
    private EditText etExistingPinOne, etExistingPinTwo, etExistingPinThree, etExistingPinFour, etExistingPinFive, etExistingPinSix,
            etNewPinOne, etNewPinTwo, etNewPinThree, etNewPinFour, etNewPinFive, etNewPinSix;

    /**
     * The six-box values joined into one string; both start empty and are set only as side effects
     * of the match checks inside validate.
     */
    private String mExistingPinEntered = "", mNewPinEntered = "";

    /**
     * The two values go straight onto inherited fields before the fragment is shown; onCreateView
     * only logs them here.
     */
    public static ChangePinDialogFragment newInstance(int cx, int cy) {
        ChangePinDialogFragment fragment = new ChangePinDialogFragment();
        fragment.cx = cx;
        fragment.cy = cy;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: cx: " + cx + ", cy: " + cy);
        // initViews reads the inherited mView to find rootLayout, so mView has to be assigned
        // before that call.
        mView = inflater.inflate(R.layout.fragment_change_pin, container, false);

        initViews(mView);
        Utils.getDensityName(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Gets the preferences singleton, builds the progress dialog and wires the buttons. Cancel
     * gets its click listener once here, but Save does not, because enableSaveBtn attaches it
     * later.
     */
    private void initViews(View view) {
        Log.d(TAG, "initViews: ");
        pref = AppSharedPref.getInstance();
        progressDialog = new ProgressDialog(getActivity(), R.style.DialogTheme);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
        progressDialog.setCancelable(false);

        mRootLayout = mView.findViewById(R.id.rootLayout);

        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        // btnSave is looked up just above because disableSaveBtn dereferences it; Save starts
        // dimmed and inert until every box holds text.
        disableSaveBtn();
        setupEditTextFields(view);
    }

    /**
     * Every box gets the same three hookups: asterisk masking, this fragment as TextWatcher and as
     * key listener. Which box follows which is decided only by the chain in traverseEditables, not
     * by the order here.
     */
    private void setupEditTextFields(View view) {
        Log.d(TAG, "setupEditTextFields: ");
        //existing pin number.
        etExistingPinOne = (EditText) view.findViewById(R.id.etExistingPinOne);
        etExistingPinOne.setTransformationMethod(asteriskPasswordTransformationMethod);
        etExistingPinOne.addTextChangedListener(this);
        etExistingPinOne.setOnKeyListener(this);

        etExistingPinTwo = (EditText) view.findViewById(R.id.etExistingPinTwo);
        etExistingPinTwo.setTransformationMethod(asteriskPasswordTransformationMethod);
        etExistingPinTwo.addTextChangedListener(this);
        etExistingPinTwo.setOnKeyListener(this);

        etExistingPinThree = (EditText) view.findViewById(R.id.etExistingPinThree);
        etExistingPinThree.setTransformationMethod(asteriskPasswordTransformationMethod);
        etExistingPinThree.addTextChangedListener(this);
        etExistingPinThree.setOnKeyListener(this);

        etExistingPinFour = (EditText) view.findViewById(R.id.etExistingPinFour);
        etExistingPinFour.setTransformationMethod(asteriskPasswordTransformationMethod);
        etExistingPinFour.addTextChangedListener(this);
        etExistingPinFour.setOnKeyListener(this);

        etExistingPinFive = (EditText) view.findViewById(R.id.etExistingPinFive);
        etExistingPinFive.setTransformationMethod(asteriskPasswordTransformationMethod);
        etExistingPinFive.addTextChangedListener(this);
        etExistingPinFive.setOnKeyListener(this);

        etExistingPinSix = (EditText) view.findViewById(R.id.etExistingPinSix);
        etExistingPinSix.setTransformationMethod(asteriskPasswordTransformationMethod);
        etExistingPinSix.addTextChangedListener(this);
        etExistingPinSix.setOnKeyListener(this);

        //new pin number.
        etNewPinOne = (EditText) view.findViewById(R.id.etNewPinOne);
        etNewPinOne.setTransformationMethod(asteriskPasswordTransformationMethod);
        etNewPinOne.addTextChangedListener(this);
        etNewPinOne.setOnKeyListener(this);

        etNewPinTwo = (EditText) view.findViewById(R.id.etNewPinTwo);
        etNewPinTwo.setTransformationMethod(asteriskPasswordTransformationMethod);
        etNewPinTwo.addTextChangedListener(this);
        etNewPinTwo.setOnKeyListener(this);

        etNewPinThree = (EditText) view.findViewById(R.id.etNewPinThree);
        etNewPinThree.setTransformationMethod(asteriskPasswordTransformationMethod);
        etNewPinThree.addTextChangedListener(this);
        etNewPinThree.setOnKeyListener(this);

        etNewPinFour = (EditText) view.findViewById(R.id.etNewPinFour);
        etNewPinFour.setTransformationMethod(asteriskPasswordTransformationMethod);
        etNewPinFour.addTextChangedListener(this);
        etNewPinFour.setOnKeyListener(this);

        etNewPinFive = (EditText) view.findViewById(R.id.etNewPinFive);
        etNewPinFive.setTransformationMethod(asteriskPasswordTransformationMethod);
        etNewPinFive.addTextChangedListener(this);
        etNewPinFive.setOnKeyListener(this);

        etNewPinSix = (EditText) view.findViewById(R.id.etNewPinSix);
        etNewPinSix.setTransformationMethod(asteriskPasswordTransformationMethod);
        etNewPinSix.addTextChangedListener(this);
        etNewPinSix.setOnKeyListener(this);

    }

    /**
     * Does nothing but log; TextWatcher requires the method, and all the real work happens in
     * afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.d(TAG, "beforeTextChanged: ");
    }

    /**
     * Does nothing but log, for the same reason as beforeTextChanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d(TAG, "onTextChanged: ");
    }

    /**
     * The Editable is the changed box's own buffer, so traverseEditables can find the box by
     * reference comparison; false marks this as a normal edit rather than a backspace.
     */
    @Override
    public void afterTextChanged(Editable s) {
        Log.d(TAG, "afterTextChanged: ");

        traverseEditables(s, false);
    }

    /**
     * Handles hardware-style backspace key events. View dispatch calls this listener before the
     * EditText's own key handling, so traverseEditables sees the text as it was before the
     * deletion. Returning false lets the EditText still carry out the delete. Example: backspace
     * in an empty etExistingPinThree finds length 0, moves focus to etExistingPinTwo and disables
     * Save.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Log.d(TAG, "onKey: ");

        // Only the key-down half is acted on, so one backspace press does not cause a second
        // traversal on key-up.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
            //this is for backspace
            Log.d(TAG, "onKey: KEYCODE_DEL");
            if (v instanceof EditText) {
                Log.i(TAG, "onKey: view instanceof EditText");

                EditText editText = (EditText) v;
                Editable editable = editText.getText();
                // The watcher on the pressed box is taken off for the traversal and put back
                // straight after; traverseEditables itself changes focus and button state, not
                // text.
                editText.removeTextChangedListener(this);
                traverseEditables(editable, true);
                editText.addTextChangedListener(this);
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        setFragmentSize();
    }


    @Override
    public void onPause() {
        Log.d(TAG, "onPause: ");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView: ");
        super.onDestroyView();
    }

    /**
     * Sets the dialog window to 95% of the display width and wraps the height. Example: a
     * 1080-pixel-wide display gives (int)(1080 * 0.95) = 1026 pixels. Both steps are skipped when
     * the fragment is detached from an activity or has no dialog.
     */
    public void setFragmentSize() {
        Log.d(TAG, "setFragmentSize: ");
        if (getActivity() != null) {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            if (getDialog() != null)
                getDialog().getWindow().setLayout((int) (width * 0.95), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The first box whose buffer is the same object as editable decides the step. A filled box
     * moves focus to the next box. An empty box moves focus back one, disables Save and returns
     * early, skipping the full check at the end. When no early return happens, Save is
     * re-evaluated from all twelve boxes, so the outcome never depends on a single box.
     */
    private void traverseEditables(Editable editable, boolean isBackSpace) {

        Log.d(TAG, "traverseEditables: ");
        if (editable == etExistingPinOne.getEditableText()) {

            Log.i(TAG, "traverseEditables: etExistingPinOne");
            // The first box has no previous box. A backspace with text still in it neither
            // advances nor returns and falls through to the full check. An empty first box just
            // disables Save.
            if (etExistingPinOne.getText().toString().length() > 0 && !isBackSpace)
                etExistingPinTwo.requestFocus();
            else if (etExistingPinOne.getText().toString().length() == 0) {
                disableSaveBtn();
                return;
            }

        } else if (editable == etExistingPinTwo.getEditableText()) {

            Log.i(TAG, "traverseEditables: etExistingPinTwo");
            if (etExistingPinTwo.getText().toString().length() > 0)
                etExistingPinThree.requestFocus();
            else if (etExistingPinTwo.getText().toString().length() == 0) {
                etExistingPinOne.requestFocus();
                disableSaveBtn();
                return;
            }

        } else if (editable == etExistingPinThree.getEditableText()) {

            Log.i(TAG, "traverseEditables: etExistingPinThree");
            if (etExistingPinThree.getText().toString().length() > 0)
                etExistingPinFour.requestFocus();
            else if (etExistingPinThree.getText().toString().length() == 0) {
                etExistingPinTwo.requestFocus();
                disableSaveBtn();
                return;
            }

        } else if (editable == etExistingPinFour.getEditableText()) {

            Log.i(TAG, "traverseEditables: etExistingPinFour");
            if (etExistingPinFour.getText().toString().length() > 0)
                etExistingPinFive.requestFocus();
            else if (etExistingPinFour.getText().toString().length() == 0) {
                etExistingPinThree.requestFocus();
                disableSaveBtn();
                return;
            }

        } else if (editable == etExistingPinFive.getEditableText()) {

            Log.i(TAG, "traverseEditables: etExistingPinFive");
            if (etExistingPinFive.getText().toString().length() > 0)
                etExistingPinSix.requestFocus();
            else if (etExistingPinFive.getText().toString().length() == 0) {
                etExistingPinFour.requestFocus();
                disableSaveBtn();
                return;
            }

        } else if (editable == etExistingPinSix.getEditableText()) {

            Log.i(TAG, "traverseEditables: etExistingPinSix");
            // Filling the last current-PIN box jumps focus across to the first new-PIN box.
            if (etExistingPinSix.getText().toString().length() > 0)
                etNewPinOne.requestFocus();
            else if (etExistingPinSix.getText().toString().length() == 0) {
                etExistingPinFive.requestFocus();
                disableSaveBtn();
                return;
            }

        } else if (editable == etNewPinOne.getEditableText() && !isBackSpace) {

            // This branch matches only when isBackSpace is false. A backspace in etNewPinOne
            // matches no branch and falls through to the full check, so focus never jumps back to
            // etExistingPinSix.
            Log.i(TAG, "traverseEditables: etNewPinOne");
            if (etNewPinOne.getText().toString().length() > 0)
                etNewPinTwo.requestFocus();
            else if (etNewPinOne.getText().toString().length() == 0) {
                disableSaveBtn();
                return;
            }

        } else if (editable == etNewPinTwo.getEditableText()) {

            Log.i(TAG, "traverseEditables: etNewPinTwo");
            if (etNewPinTwo.getText().toString().length() > 0)
                etNewPinThree.requestFocus();
            else if (etNewPinTwo.getText().toString().length() == 0) {
                etNewPinOne.requestFocus();
                disableSaveBtn();
                return;
            }

        } else if (editable == etNewPinThree.getEditableText()) {

            Log.i(TAG, "traverseEditables: etNewPinThree");
            if (etNewPinThree.getText().toString().length() > 0)
                etNewPinFour.requestFocus();
            else if (etNewPinThree.getText().toString().length() == 0) {
                etNewPinTwo.requestFocus();
                disableSaveBtn();
                return;
            }

        } else if (editable == etNewPinFour.getEditableText()) {

            Log.i(TAG, "traverseEditables: etNewPinFour");
            if (etNewPinFour.getText().toString().length() > 0)
                etNewPinFive.requestFocus();
            else if (etNewPinFour.getText().toString().length() == 0) {
                etNewPinThree.requestFocus();
                disableSaveBtn();
                return;
            }

        } else if (editable == etNewPinFive.getEditableText()) {

            Log.i(TAG, "traverseEditables: etNewPinFive");
            if (etNewPinFive.getText().toString().length() > 0)
                etNewPinSix.requestFocus();
            else if (etNewPinFive.getText().toString().length() == 0) {
                etNewPinFour.requestFocus();
                disableSaveBtn();
                return;
            }

        } else if (editable == etNewPinSix.getEditableText()) {

            Log.i(TAG, "traverseEditables: etNewPinSix");
            // Filling the last box enables Save here, but the full check below still runs and
            // disables it again if any earlier box is empty.
            if (etNewPinSix.getText().toString().length() > 0)
                enableSaveBtn();
            else if (etNewPinSix.getText().toString().length() == 0) {
                etNewPinFive.requestFocus();
                disableSaveBtn();
                return;
            }

        }

        // Each box is trimmed first, so a box holding only whitespace counts as empty.
        boolean onePasswordFieldEmpty = etExistingPinOne.getText().toString().trim().isEmpty(),
                twoPasswordFieldEmpty = etExistingPinTwo.getText().toString().trim().isEmpty(),
                threePasswordFieldEmpty = etExistingPinThree.getText().toString().trim().isEmpty(),
                fourPasswordFieldEmpty = etExistingPinFour.getText().toString().trim().isEmpty(),
                fivePasswordFieldEmpty = etExistingPinFive.getText().toString().trim().isEmpty(),
                sixPasswordFieldEmpty = etExistingPinSix.getText().toString().trim().isEmpty(),
                pinOnePasswordFieldEmpty = etNewPinOne.getText().toString().trim().isEmpty(),
                pinTwoPasswordFieldEmpty = etNewPinTwo.getText().toString().trim().isEmpty(),
                pinThreePasswordFieldEmpty = etNewPinThree.getText().toString().trim().isEmpty(),
                pinFourPasswordFieldEmpty = etNewPinFour.getText().toString().trim().isEmpty(),
                pinFivePasswordFieldEmpty = etNewPinFive.getText().toString().trim().isEmpty(),
                pinSixPasswordFieldEmpty = etNewPinSix.getText().toString().trim().isEmpty();

        // Save is enabled only when none of the twelve boxes is empty.
        if (onePasswordFieldEmpty || twoPasswordFieldEmpty || threePasswordFieldEmpty || fourPasswordFieldEmpty ||
                fivePasswordFieldEmpty || sixPasswordFieldEmpty || pinOnePasswordFieldEmpty || pinTwoPasswordFieldEmpty
                || pinThreePasswordFieldEmpty || pinFourPasswordFieldEmpty || pinFivePasswordFieldEmpty || pinSixPasswordFieldEmpty) {
            //if any of the fields are empty, in that case disable the save button.
            Log.i(TAG, "traverseEditables: One of the Edit text field is empty, disableSaveBtn");
            disableSaveBtn();
        } else {
            Log.i(TAG, "traverseEditables: All of the edit text fields are non-empty, enableSaveBtn");
            enableSaveBtn();
        }

    }

    /**
     * Dispatches by view id. Save clicks arrive here only while enableSaveBtn has attached this
     * listener; ids other than the two buttons are ignored.
     */
    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick: ");
        switch (view.getId()) {
            case R.id.btnCancel:
                onClickCancelChangeInfo();
                break;
            case R.id.btnSave:
                onClickSaveChangeInfo();
                break;
        }
    }

    private void onClickCancelChangeInfo() {
        Log.d(TAG, "onClickCancelChangeInfo: ");
        reveal(false, mRootLayout);
    }

    /**
     * The single new PIN is sent as both the new value and its confirmation, because the dialog
     * has only one set of new-PIN boxes. The two strings passed are the ones validate has just
     * assembled.
     */
    private void onClickSaveChangeInfo() {
        Log.d(TAG, "onClickSaveChangeInfo: ");
        boolean pinValidated = validate();
        if (pinValidated) {
            Log.i(TAG, "onClickSaveChangeInfo: PIN Validation complete, Now proceed to change pin api call...");
            apiCallToUpdatePin(mNewPinEntered, mNewPinEntered, mExistingPinEntered);
        }
    }

    /**
     * Runs four checks in sequence, and each runs only if the earlier ones passed. The order
     * matters because the two match checks assign mExistingPinEntered and mNewPinEntered and also
     * set error messages, so only the first failure's errors appear. Example: all boxes filled,
     * current PIN matches the stored one, new PIN equals the stored one: the fourth check returns
     * false, etNewPinSix shows an error and validate returns false.
     */
    boolean validate() {
        Log.d(TAG, "validate: ");
        boolean existingPinFieldsNotEmpty = false, newPinFieldsNotEmpty = false, existingPinMatchesWithCurrent = false, newPinDoesNotMatchWithCurrent = false;
        existingPinFieldsNotEmpty = checkIfExistingPinFieldsEmpty();
        if(existingPinFieldsNotEmpty) {
            newPinFieldsNotEmpty = checkIfNewPinFieldsEmpty();
            if(newPinFieldsNotEmpty)
                existingPinMatchesWithCurrent = checkExistingPinMatchesWithCurrentSavedPin();
            else
                existingPinMatchesWithCurrent = false;

            if(existingPinMatchesWithCurrent)
                newPinDoesNotMatchWithCurrent = checkIfNewPinMatchesWithCurrentSavedPin();
            else
                newPinDoesNotMatchWithCurrent = false;
        } else {
            newPinFieldsNotEmpty = false;
            existingPinMatchesWithCurrent = false;
            newPinDoesNotMatchWithCurrent = false;
        }

        boolean finalValidation = (existingPinFieldsNotEmpty && newPinFieldsNotEmpty && existingPinMatchesWithCurrent && newPinDoesNotMatchWithCurrent);

        Log.d(TAG, "validate: finalValidation: " + finalValidation);
        return finalValidation;
    }

    /**
     * Despite the name, returns true only when all six current-PIN boxes are non-empty after
     * trimming. Each empty box gets an error and requests focus, so the last empty one ends up
     * focused. Filled boxes have any old error cleared.
     */
    private boolean checkIfExistingPinFieldsEmpty() {
        Log.d(TAG, "checkIfExistingPinFieldsEmpty: ");
        String enterExistingPinOne = etExistingPinOne.getText().toString().trim(),
                enterExistingPinTwo = etExistingPinTwo.getText().toString().trim(),
                enterExistingPinThree = etExistingPinThree.getText().toString().trim(),
                enterExistingPinFour = etExistingPinFour.getText().toString().trim(),
                enterExistingPinFive = etExistingPinFive.getText().toString().trim(),
                enterExistingPinSix = etExistingPinSix.getText().toString().trim();
        boolean isNonEmpty = true;// check if existing pin is not empty
        if (enterExistingPinOne.isEmpty()) {
            setErrorOnEditTextField(etExistingPinOne, getResources().getString(R.string.pep2992));
            isNonEmpty = false;
        } else {
            if (!enterExistingPinOne.isEmpty())
                setErrorOnEditTextField(etExistingPinOne, null);
        }

        if (enterExistingPinTwo.isEmpty()) {
            setErrorOnEditTextField(etExistingPinTwo, getResources().getString(R.string.pep2992));
            isNonEmpty = false;
        } else {
            if (!enterExistingPinTwo.isEmpty())
                setErrorOnEditTextField(etExistingPinTwo, null);
        }

        if (enterExistingPinThree.isEmpty()) {
            setErrorOnEditTextField(etExistingPinThree, getResources().getString(R.string.pep2992));
            isNonEmpty = false;
        } else {
            if (!enterExistingPinThree.isEmpty())
                setErrorOnEditTextField(etExistingPinThree, null);
        }

        if (enterExistingPinFour.isEmpty()) {
            setErrorOnEditTextField(etExistingPinFour, getResources().getString(R.string.pep2992));
            isNonEmpty = false;
        } else {
            if (!enterExistingPinFour.isEmpty())
                setErrorOnEditTextField(etExistingPinFour, null);
        }

        if (enterExistingPinFive.isEmpty()) {
            setErrorOnEditTextField(etExistingPinFive, getResources().getString(R.string.pep2992));
            isNonEmpty = false;
        } else {
            if (!enterExistingPinFive.isEmpty())
                setErrorOnEditTextField(etExistingPinFive, null);
        }

        if (enterExistingPinSix.isEmpty()) {
            setErrorOnEditTextField(etExistingPinSix, getResources().getString(R.string.pep2992));
            isNonEmpty = false;
        } else {
            if (!enterExistingPinSix.isEmpty())
                setErrorOnEditTextField(etExistingPinSix, null);
        }

        Log.v(TAG, "checkIfExistingPinFieldsEmpty: isNonEmpty: " + isNonEmpty);
        return isNonEmpty;
    }

    /**
     * Joins the six trimmed boxes and compares them exactly with the stored PIN. If pref.getPin
     * returns null, String.equals gives false and the PIN counts as a mismatch. The error is shown
     * only on the last box.
     */
    private boolean checkExistingPinMatchesWithCurrentSavedPin() {
        Log.d(TAG, "checkExistingPinMatchesWithCurrentSavedPin: ");
        String enterExistingPinOne = etExistingPinOne.getText().toString().trim(),
                enterExistingPinTwo = etExistingPinTwo.getText().toString().trim(),
                enterExistingPinThree = etExistingPinThree.getText().toString().trim(),
                enterExistingPinFour = etExistingPinFour.getText().toString().trim(),
                enterExistingPinFive = etExistingPinFive.getText().toString().trim(),
                enterExistingPinSix = etExistingPinSix.getText().toString().trim();
        // Stored on the field so apiCallToUpdatePin can send it as the old PIN.
        mExistingPinEntered = TextUtils.concat(enterExistingPinOne, enterExistingPinTwo, enterExistingPinThree,
                enterExistingPinFour, enterExistingPinFive, enterExistingPinSix).toString();
        String currentPinSaved = pref.getPin();

        boolean matches = true;

        if (!mExistingPinEntered.equals(currentPinSaved)) {
            setErrorOnEditTextField(etExistingPinSix, getResources().getString(R.string.pevpc1191));
            matches = false;
        }

        Log.v(TAG, "checkExistingPinMatchesWithCurrentSavedPin: matches: " + matches);
        return matches;
    }

    /**
     * Same rule as checkIfExistingPinFieldsEmpty, applied to the six new-PIN boxes: true only when
     * every box has non-blank text.
     */
    private boolean checkIfNewPinFieldsEmpty() {
        Log.d(TAG, "checkIfNewPinFieldsEmpty: ");
        String enterNewPinOne = etNewPinOne.getText().toString().trim(),
                enterNewPinTwo = etNewPinTwo.getText().toString().trim(),
                enterNewPinThree = etNewPinThree.getText().toString().trim(),
                enterNewPinFour = etNewPinFour.getText().toString().trim(),
                enterNewPinFive = etNewPinFive.getText().toString().trim(),
                enterNewPinSix = etNewPinSix.getText().toString().trim();

        boolean isNonEmpty = true;// check if new pin is not empty
        if (enterNewPinOne.isEmpty()) {
            setErrorOnEditTextField(etNewPinOne, getResources().getString(R.string.pep2992));
            isNonEmpty = false;
        } else {
            if (!enterNewPinOne.isEmpty())
                setErrorOnEditTextField(etNewPinOne, null);
        }

        if (enterNewPinTwo.isEmpty()) {
            setErrorOnEditTextField(etNewPinTwo, getResources().getString(R.string.pep2992));
            isNonEmpty = false;
        } else {
            if (!enterNewPinTwo.isEmpty())
                setErrorOnEditTextField(etNewPinTwo, null);
        }

        if (enterNewPinThree.isEmpty()) {
            setErrorOnEditTextField(etNewPinThree, getResources().getString(R.string.pep2992));
            isNonEmpty = false;
        } else {
            if (!enterNewPinThree.isEmpty())
                setErrorOnEditTextField(etNewPinThree, null);
        }

        if (enterNewPinFour.isEmpty()) {
            setErrorOnEditTextField(etNewPinFour, getResources().getString(R.string.pep2992));
            isNonEmpty = false;
        } else {
            if (!enterNewPinFour.isEmpty())
                setErrorOnEditTextField(etNewPinFour, null);
        }

        if (enterNewPinFive.isEmpty()) {
            setErrorOnEditTextField(etNewPinFive, getResources().getString(R.string.pep2992));
            isNonEmpty = false;
        } else {
            if (!enterNewPinFive.isEmpty())
                setErrorOnEditTextField(etNewPinFive, null);
        }

        if (enterNewPinSix.isEmpty()) {
            setErrorOnEditTextField(etNewPinSix, getResources().getString(R.string.pep2992));
            isNonEmpty = false;
        } else {
            if (!enterNewPinSix.isEmpty())
                setErrorOnEditTextField(etNewPinSix, null);
        }

        Log.v(TAG, "checkIfNewPinFieldsEmpty: isNonEmpty: " + isNonEmpty);
        return isNonEmpty;
    }


    /**
     * Returns true when the new PIN differs from the stored one, and false with an error on
     * etNewPinSix when it is the same. This is the only place mNewPinEntered is assigned, and it
     * runs only after the current PIN has matched.
     */
    private boolean checkIfNewPinMatchesWithCurrentSavedPin() {
        String enterNewPinOne = etNewPinOne.getText().toString().trim(),
                enterNewPinTwo = etNewPinTwo.getText().toString().trim(),
                enterNewPinThree = etNewPinThree.getText().toString().trim(),
                enterNewPinFour = etNewPinFour.getText().toString().trim(),
                enterNewPinFive = etNewPinFive.getText().toString().trim(),
                enterNewPinSix = etNewPinSix.getText().toString().trim();
        mNewPinEntered = TextUtils.concat(enterNewPinOne, enterNewPinTwo, enterNewPinThree,
                enterNewPinFour, enterNewPinFive, enterNewPinSix).toString();
        String currentPinSaved = pref.getPin();
        boolean doesNotMatch = true;
        if (mNewPinEntered.equals(currentPinSaved)) {
            setErrorOnEditTextField(etNewPinSix, getResources().getString(R.string.please_enter_new_pin));
            doesNotMatch = false;
        }

        Log.v(TAG, "checkIfNewPinMatchesWithCurrentSavedPin: doesNotMatch: " + doesNotMatch);
        return doesNotMatch;
    }


    /**
     * A non-null message sets the error icon and moves focus to the box; null clears any earlier
     * error without moving focus.
     */
    private void setErrorOnEditTextField(EditText editTextField, String errorString) {
        Log.d(TAG, "setErrorOnEditTextField: ");
        if (errorString != null) {
            Log.i(TAG, "setErrorOnEditTextField: error: " + errorString);
            editTextField.setError(errorString);
            editTextField.requestFocus();
        } else {
            editTextField.setError(null);
        }
    }


    /**
     * Shows the progress dialog unless it is already showing, then posts the form parameters with
     * the stored auth key as a header. The reply is parsed as BaseModel and delivered to
     * onResponseReceive or onError, because this fragment is passed as the listener.
     */
    private void apiCallToUpdatePin(String newPin, String confirmNewPin, String oldPin) {
        Log.d(TAG, "apiCallToUpdatePin: ");

        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();

        RestNetworkRequestHandler p = new RestNetworkRequestHandler(getActivity(), this);
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("auth_key", pref.getAuthKey());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("password", newPin);
        params.put("confirmPassword", confirmNewPin);
        params.put("oldPassword", oldPin);
        p.postRequestApi("https://service.example/api/changePassword", params, headerMap, TAG_CHANGE_PASSWORD, null, BaseModel.class);
    }

    /**
     * Dismisses the progress dialog and writes the new PIN to preferences. Then it closes the
     * dialog with the same reveal animation as Cancel and shows the server message. Preferences
     * change only on this path, so a failed request leaves the stored PIN as it was.
     */
    @Override
    public void onResponseReceive(BaseModel response, Object TAG, Object extraObject) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        pref.setPin(mNewPinEntered);
        onClickCancelChangeInfo();
        Utils.showMessage(getActivity(), response.getMessage());
    }

    /**
     * Dismisses the progress dialog and toasts the server message. The dialog stays open with all
     * boxes still filled, so Save can be pressed again.
     */
    @Override
    public void onError(BaseModel response, Object TAG, Object extraObject) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Attaches the click listener along with enabling, so a Save click reaches onClick only while
     * this state is active; full alpha marks the button as usable.
     */
    private void enableSaveBtn() {
        Log.d(TAG, "enableSaveBtn: ");
        btnSave.setEnabled(true);
        btnSave.setClickable(true);
        btnSave.setOnClickListener(this);
        btnSave.setAlpha(1f);
    }

    /**
     * Detaches the click listener as well as disabling, so no click can reach onSave logic; half
     * alpha dims the button.
     */
    private void disableSaveBtn() {
        Log.d(TAG, "disableSaveBtn: ");
        btnSave.setEnabled(false);
        btnSave.setClickable(false);
        btnSave.setOnClickListener(null);
        btnSave.setAlpha(0.5f);
    }

}
