/*
 * Validates form fields against ValidationRule objects found by each view's tag, shows errors on
 * the fields and decides whether the whole form is valid. The rule map is static and shared by
 * every instance: setup and setRules replace it, and hidden required fields have their rules
 * removed from it. Each instance keeps its own per-key statuses, focused field, last masked text
 * and collected error text. Typing goes through onTextChanged, which masks and validates
 * leniently, while updateField, validate and applyServerData validate strictly, the last two by
 * walking the view tree in a named phase. Every status is stored in validationStates, and
 * computeValidity folds those into one valid flag; setup must run first because it supplies the
 * root view.
 */
package com.pelvinex.internal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvinex.checkout.vco.model.walletservices.external.common.Address3;
import com.pelvinex.checkout.vco.model.walletservices.external.common.CommonDataModel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * Validates the form fields against rules that are looked up by each view's tag.
 * <p/>
 * Registers the error and warning state at each field.
 * The set of fields that are put to error state (ERROR) cause the form to be invalid.
 *
 */
public final class FormValidator {

    /**
     * Static, so one map serves every FormValidator, and removals made during RULES_REFRESH affect
     * all of them. Keys are view tags and must equal each rule's getKey(), because statuses are
     * stored under getKey() but read back by map key in computeValidity.
     */
    private static HashMap<String, ValidationRule> rules = new HashMap<String, ValidationRule>();
    private Context context;

    /**
     * Reads the context from SdkInitializer once; every later error text, hint and content
     * description is resolved through it.
     */
    public FormValidator() {
        SdkInitializer.getInstance();
        context = SdkInitializer.getContext();
    }


    private ViewGroup rootView;
    /**
     * Holds every error message shown since the last validate(), each followed by a comma and a
     * space, which getErrors trims off.
     */
    private String errorMessages = "";
    /**
     * Mask-stripped text that onTextChanged last wrote back; an equal stripped value means the
     * field already shows its masked form, so setText is skipped.
     */
    private String lastFormatted = "";

    /**
     * Field whose edits onTextChanged handles; updateField sets it on focus gain and clearFocus
     * empties it, after which text changes are ignored.
     */
    private View focusedView;

    /**
     * Result of computeValidity; stays false until a non-empty rule map has been checked.
     */
    private boolean valid = false;

    /**
     * Status per rule key: mandatory fields may hold OK, WARNING, EMPTYERROR or ERROR, optional
     * fields only ERROR, since their other results remove the key.
     */
    private HashMap<String, String> validationStates = new HashMap<String, String>();

    /**
     * Set once the FOCUS phase focuses a field; every traverseViews level checks it before its
     * next child, so the whole walk, outer levels included, stops at that field.
     */
    private boolean focusRequested = false;

    /**
     * @param root  root view
     * @param rules rules defined in the XMl/default rules
     */
    public final void setup(final ViewGroup root, HashMap<String, ValidationRule> rules) {
        this.rootView = root;
        // Assigns the static map, so this replaces the rules of every instance; the states are
        // reset so statuses left from an earlier form cannot affect validity.
        this.rules = rules;
        this.validationStates = new HashMap<String, String>();
        FormValidator.rules.size();
    }


    /**
     * Applies the mask of the focused field's rule to the text and validates it.
     *
     * @param text current text of the focused field
     */
    public final void onTextChanged(String text) {

        // Does nothing until updateField has set a focused field, and ignores a null text.
        if (text == null || focusedView == null) {
            return;
        }

        ValidationRule rule = null;
        if (focusedView != null && focusedView.getTag() != null) {
            String tag = focusedView.getTag().toString();
            rule = rules.get(tag);
        }

        // Masking applies only when the rule has a mask and the raw text, mask characters
        // included, matches its regex; otherwise the text stays as typed but is still validated
        // below with trigger true, so short input gives WARNING, not ERROR.
        if (rule != null && !TextUtils.isEmpty(rule.getMasking())) {
            try {
                if (text.matches(rule.getRegex())) {

                    View fieldView = focusedView;

                    if (!TextUtils.isEmpty(rule.getMasking())) {
                        String newString = AddressLines.stripMaskChars(text, rule.getMasking());
                        // An unchanged stripped value means the field already holds this masked
                        // text, so only the cursor is placed after the masked length, when the
                        // field is long enough for it.
                        if (lastFormatted.equals(newString)) {
                            if (((EditText) fieldView).getText().length() >= AddressLines.applyMask(newString, rule.getMasking()).length()) {
                                ((EditText) fieldView).setSelection(AddressLines.applyMask(newString, rule.getMasking()).length());
                            }
                        } else {
                            // New content: the masked text is written back and its stripped form
                            // remembered, so a later call with the same stripped value takes the
                            // branch above.
                            String maskedString = AddressLines.applyMask(newString, rule.getMasking());
                            if (fieldView instanceof EditText) {
                                lastFormatted = newString;
                                ((EditText) fieldView).setText(maskedString);
                            }
                        }
                    }
                }
            } catch (PatternSyntaxException exc) {
                // Invalid pattern in the rule; the text is left as it is
            }
        }
        // apply validation
        applyValidation(focusedView, text, rule, true);

        // Moves the cursor to the end whenever the field now holds at least as many characters as
        // the text passed in, such as after masking added characters.
        if (focusedView instanceof EditText && ((EditText) focusedView).getText().length() >= text.length()) {
            ((EditText) focusedView).setSelection(((EditText) focusedView).getText().length());
        }
    }

    /**
     * Only EditText and Spinner views are handled; a null view, a null rule or any other view type
     * changes nothing. Each handled case ends in computeValidity, so valid follows every single
     * field check.
     */
    private void applyValidation(final View view, final String data, final ValidationRule rule, final boolean trigger) {
        new StringBuilder().append(view.getTag()).append("  data=").append(data).append("   view=").append(view);

        if (view == null) {
            return;
        }

        if (rule == null) {
            return;
        }

        if (view instanceof EditText) {

            // Shown messages are appended to errorMessages, which only validate() resets, and are
            // also set as the content description. WARNING, OK, or an error whose message id is 0
            // clear the field's error instead.
            String validationStatus = getValidationStatus(rule, data, trigger);

            // set error messages
            if (validationStatus.equals("EMPTYERROR") && rule.getRequiredErrorId() != 0) {
                ((EditText) view).setError(context.getString(rule.getRequiredErrorId()));
                this.errorMessages = errorMessages + context.getString(rule.getRequiredErrorId()) + ", ";
                view.setContentDescription(context.getString(rule.getRequiredErrorId()));
            } else if (validationStatus.equals("ERROR") && rule.getInvalidErrorId() != 0) {
                ((EditText) view).setError(context.getString(rule.getInvalidErrorId()));
                this.errorMessages = errorMessages + context.getString(rule.getInvalidErrorId()) + ", ";
                view.setContentDescription(context.getString(rule.getInvalidErrorId()));
            } else {
                ((EditText) view).setError(null);
            }
            this.computeValidity();
            return;
        }

        if (view instanceof Spinner) {

            String status;
            // Position 0 counts as ERROR without consulting the rule and is stored directly, even
            // for an optional rule; other positions go through getValidationStatus with the
            // selected item's text.
            if (((Spinner) view).getSelectedItemPosition() == 0) {
                status = "ERROR";
                this.validationStates.put(rule.getKey(), "ERROR");
            } else {
                status = getValidationStatus(rule, data, trigger);
            }

            // The selected view must be a TextView; on error its text is replaced by the message
            // as well as getting the error mark.
            if (status.equals("ERROR") && rule.getInvalidErrorId() != 0) {
                ((TextView) ((Spinner) view).getSelectedView()).setError(context.getString(rule.getInvalidErrorId()));
                this.errorMessages = errorMessages + context.getString(rule.getInvalidErrorId()) + ", ";
                ((TextView) ((Spinner) view).getSelectedView()).setText(context.getString(rule.getInvalidErrorId()));
            } else {
                ((TextView) ((Spinner) view).getSelectedView()).setError(null);
            }

            this.computeValidity();
        }
    }


    /**
     * The first matching check wins: empty mandatory gives EMPTYERROR, empty optional gives OK,
     * then length, then regex. With minChar 5 and maxChar 10, "123" gives ERROR when trigger is
     * false but WARNING when true, twelve characters give ERROR, and "12345" goes on to the regex,
     * which is matched against the trimmed text with mask characters stripped.
     */
    private String getValidationStatus(final ValidationRule rule, final String data, final boolean trigger) {
        String status = "OK";
        if (rule.isMandatory() && TextUtils.isEmpty(data)) {
            status = "EMPTYERROR";
        } else if (!rule.isMandatory() && TextUtils.isEmpty(data)) {
            status = "OK";
        } else if (data != null && data.length() < rule.getMinChar() && !trigger) {
            status = "ERROR";
        } else if (data != null && data.trim().length() < rule.getMinChar() && trigger) {
            status = "WARNING";
        } else if (data != null && (data.length() > rule.getMaxChar())) {
            status = "ERROR";
        } else if (data != null && rule.getRegex().length() > 0) {
            String inputWoMask = data;

            if (rule.getMasking().length() > 0) {
                inputWoMask = AddressLines.stripMaskChars(data, rule.getMasking()).trim();
            }
            // A regex that fails to compile counts as ERROR here, unlike in onTextChanged, where
            // it only skips masking.
            try {
                if (!inputWoMask.matches(rule.getRegex())) {
                    status = "ERROR";
                }
            } catch (PatternSyntaxException exc) {
                status = "ERROR";
            }
        }


        // Statuses are stored only for keys still in rules, so a rule removed by RULES_REFRESH
        // never regains a state. A mandatory field keeps any status, including WARNING, which
        // computeValidity treats as invalid.
        if (rule.isMandatory() && this.rules.containsKey(rule.getKey())) {
            this.validationStates.put(rule.getKey(), status);
        } else if (!rule.isMandatory() && this.rules.containsKey(rule.getKey())) {
            if (status.equals("ERROR")) {
                this.validationStates.put(rule.getKey(), status);
            } else {
                this.validationStates.remove(rule.getKey());
            }
        }

        new StringBuilder("mValidateHmap").append(this.validationStates);
        return status;
    }


    /**
     * Replaces the shared rules for all instances without touching any instance's stored states.
     */
    public static void setRules(final HashMap<String, ValidationRule> rules) {
        FormValidator.rules = rules;
    }


    /**
     * Each mandatory rule needs a stored OK, and any optional rule with a stored ERROR fails the
     * form; the loop stops at the first failure. A mandatory field never checked has no state, so
     * a fresh form is invalid, and an empty rule map returns the previous value unchanged.
     */
    private boolean computeValidity() {
        if (!rules.isEmpty()) {
            this.valid = true;
        }
        for (Map.Entry<String, ValidationRule> entry : rules.entrySet()) {
            if (entry.getValue().isMandatory()) {
                if (this.validationStates.containsKey(entry.getKey())) {
                    if (this.validationStates.get(entry.getKey()).equals("OK")) {
                        this.valid = true;
                    } else {
                        this.valid = false;
                        break;
                    }
                } else {
                    this.valid = false;
                    break;
                }
            } else {
                if (!entry.getValue().isMandatory()) {
                    if (this.validationStates.containsKey(entry.getKey())) {
                        if (this.validationStates.get(entry.getKey()).equals("ERROR")) {
                            this.valid = false;
                            break;
                        }
                    }
                }
            }
        }

        return this.valid;
    }

    /**
     * @return whether the form is valid
     */
    public final boolean validate() {
        // Clears the collected messages and the focus flag, then checks every visible field
        // strictly, so the result and getErrors both reflect this pass.
        this.errorMessages = "";
        this.focusRequested = false;
        traverseViews(this.rootView, "VALIDATE");
        return computeValidity();
    }


    public final void onSpinnerChanged(Spinner spinner, String selectedItem) {
        // The selection is checked with trigger true, which only affects the length checks on the
        // item text; a spinner without a tag or rule changes nothing.
        ValidationRule rule = null;
        if (spinner != null && spinner.getTag() != null) {
            String tag = spinner.getTag().toString();
            rule = rules.get(tag);
        }
        applyValidation(spinner, selectedItem, rule, true);
    }


    /**
     * Validates the values found in the given objects, then traverses the form with the given phase.
     */
    public final void applyServerData(
            final Address3 address3, final CommonDataModel secureServiceResponse, final String viewPorCode) {

        rules.size();
        // Profile values go first and secure-service values second, so a key found in both ends
        // with the second object's status; this stage fills validationStates only and changes no
        // view.
        JSONObject profileJsonObject = toJsonObject(address3);
        if (profileJsonObject != null) {
            applyJsonValues(profileJsonObject);
        }

        if (secureServiceResponse != null) {
            JSONObject secureMatchJsonObject = toJsonObject(secureServiceResponse);
            if (secureMatchJsonObject != null) {
                applyJsonValues(secureMatchJsonObject);
            }
        }

        this.focusRequested = false;
        // viewPorCode becomes the traversal phase; in VALIDATE the fields' own text is checked
        // again, replacing statuses that came from the JSON values.
        traverseViews(this.rootView, viewPorCode);
        computeValidity();
    }

    /**
     * Does not call computeValidity itself; valid changes only through field checks that run
     * during the walk.
     */
    public final void validateWithTrigger(final String viewPorCode) {
        this.focusRequested = false;
        traverseViews(this.rootView, viewPorCode);
    }

    public final void refreshRules() {
        this.focusRequested = false;
        // Hidden required fields are dropped before hints are set, so the fieldValidity computed next
        // ignores them.
        traverseViews(this.rootView, "RULES_REFRESH");
        traverseViews(this.rootView, "HINT");
        computeValidity();
    }


    /**
     * Recursion enters only LinearLayout and RelativeLayout children, so fields inside other
     * container types are not reached; a TextInputLayout is tested first and handled through its
     * EditText instead of being entered.
     */
    private void traverseViews(@NonNull final ViewGroup modeLayout, final String phase) {

        if (modeLayout == null) {
            return;
        }

        for (int i = 0; i < modeLayout.getChildCount(); i++) {

            if (this.focusRequested) {
                return;
            }

            View v = modeLayout.getChildAt(i);
            if (v instanceof TextInputLayout) {

                new StringBuilder().append(((TextInputLayout) v).getChildCount()).append("   ").append(((TextInputLayout) v).getChildAt(0));

                View editText = ((TextInputLayout) v).getEditText();
                // The EditText must carry a tag here; the layout's hint is taken from the rule's
                // hint resource, and a field without a rule keeps its hint.
                if (phase == "HINT") {
                    if (editText instanceof EditText) {
                        ValidationRule rule = rules.get(editText.getTag().toString());
                        // get the key and rule details
                        if (rule != null) {
                            ((TextInputLayout) v).setHint(context.getResources().getString(rule.getHint()));
                            context.getString(rule.getHint());
                        }
                    }
                } else if (phase.equals("FOCUS")) {
                    // FOCUS picks the first empty visible field, registers it through updateField
                    // so its length filter applies, and sets focusRequested to end the walk.
                    if (((EditText) editText).getText().length() == 0) {
                        if (editText.getVisibility() == View.VISIBLE) {
                            editText.requestFocus();
                            updateField(editText, true, ((EditText) editText).getText().toString());
                            this.focusRequested = true;
                            return;
                        }
                    }
                } else if (phase.equals("RULES_REFRESH")) {
                    // A hidden required field is removed from the shared rules and states, so it
                    // stops blocking fieldValidity; it is not added back when shown again.
                    if (editText.getVisibility() != View.VISIBLE && (editText instanceof EditText)) {
                        ValidationRule rule = null;
                        if (editText != null && editText.getTag() != null) {
                            String tag = editText.getTag().toString();
                            rule = FormValidator.rules.get(tag);
                        }

                        if (rule != null && rule.isMandatory()) {
                            new StringBuilder("Removed Tag:").append(editText.getTag());
                            this.rules.remove(editText.getTag());
                            this.validationStates.remove(editText.getTag());
                        }
                    }
                } else if (phase.equals("VALIDATE")) {
                    // VALIDATE checks only visible fields and with trigger false, so text shorter
                    // than minChar is an ERROR here.
                    if (editText.getVisibility() == View.VISIBLE) {
                        updateField(editText, false, ((EditText) editText).getText().toString());
                    }
                }
            } else if (v instanceof EditText) {
                // a plain EditText that is not inside a TextInputLayout
                if (v.getVisibility() == View.VISIBLE) {
                    if (phase.equals("VALIDATE")) {
                        updateField(v, false, ((EditText) v).getText().toString());
                    } else if (phase.equals("FOCUS")) {
                        if (((EditText) v).getText().length() == 0) {
                            v.requestFocus();
                            updateField(v, true, ((EditText) v).getText().toString());
                            this.focusRequested = true;
                            return;
                        }
                    }
                } else {
                    // A hidden plain EditText loses its mandatory rule and state under every
                    // phase, not only RULES_REFRESH.
                    ValidationRule rule = null;
                    if (v != null && v.getTag() != null) {
                        String tag = v.getTag().toString();
                        rule = FormValidator.rules.get(tag);
                    }

                    if (rule != null && rule.isMandatory()) {
                        new StringBuilder("Removed Tag:").append(v.getTag());
                        this.rules.remove(v.getTag());
                        this.validationStates.remove(v.getTag());
                    }
                }
            } else if (v instanceof Spinner) {
                // Spinners are checked only in VALIDATE and with trigger false; a visible one must
                // have a tag and a selected item.
                if (v.getVisibility() == View.VISIBLE && phase.equals("VALIDATE")) {
                    applyValidation(v, ((Spinner) v).getSelectedItem().toString(), rules.get(v.getTag().toString()), false);
                }
            } else if (v instanceof LinearLayout || v instanceof RelativeLayout) {
                traverseViews((ViewGroup) v, phase);
            }
        }
    }


    /**
     * Serializes with Gson and reparses with org.json so values can be read by rule key; a null
     * object or a failed parse gives null.
     */
    private static JSONObject toJsonObject(@NonNull final Object object) {

        // Validations
        if (object == null) {
            return null;
        }

        JSONObject jsonObject = null;
        final String jsonString = new Gson().toJson(object);
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (final JSONException e) {
            e.getMessage();
        }

        return jsonObject;
    }

    /**
     * For each rule whose key is a top-level property, stores a strict status for the value's
     * string form without touching views; if reading the value throws, it stays null, and a
     * mandatory rule then records EMPTYERROR.
     */
    private void applyJsonValues(@NonNull final JSONObject jsonObject) {
        if (jsonObject != null) {
            for (Map.Entry<String, ValidationRule> entry : rules.entrySet()) {
                String value = null;
                if (jsonObject.has(entry.getValue().getKey())) {
                    try {
                        value = jsonObject.getString(entry.getValue().getKey());
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    entry.getKey();
                    getValidationStatus(entry.getValue(), value, false);
                }
            }
        }
    }

    /**
     * On focus change, limits the field's input length by its rule; otherwise validates the text.
     *
     * @param view            the field
     * @param isOnFocusChange whether the field has just gained focus
     * @param text            the field's text
     */
    public final void updateField(final View view, final boolean isOnFocusChange, final String text) {

        if (view.getTag() != null) {
            view.getTag();
        }

        ValidationRule rule = null;

        // On focus gain the field becomes focusedView and gets a length limit of maxChar, widened
        // to the current text so existing text is not cut: maxChar 10 with 12 characters present
        // allows 12. Without a rule its filters are left as they were.
        if (isOnFocusChange) {
            this.focusedView = view;
            if (this.focusedView instanceof EditText) {

                InputFilter[] filters = new InputFilter[1];
                int maxLength = -1;
                if (focusedView != null && focusedView.getTag() != null) {
                    String tag = focusedView.getTag().toString();
                    rule = rules.get(tag);
                }

                if (rule != null) {
                    maxLength = rule.getMaxChar();
                    if (text != null && maxLength < text.length()) {
                        maxLength = text.length();
                    }
                    filters[0] = new InputFilter.LengthFilter(maxLength);
                    ((EditText) focusedView).setFilters(filters);
                }
            }
        }
        // Otherwise the text is checked strictly, with the rule found by the view's tag.
        if (!isOnFocusChange) {
            if (view != null && view.getTag() != null) {
                String tag = view.getTag().toString();
                rule = rules.get(tag);
            }
            applyValidation(view, text, rule, false);
        }
    }

    public final void clearFocus() {
        // From now on onTextChanged does nothing until updateField registers a newly focused
        // field.
        this.focusedView = null;
    }

    /**
     * @param key
     * @return value
     */
    public static ValidationRule getRule(final String key) {
        // Reads the shared static map, so results reflect removals made by any instance.
        return rules.get(key);
    }

    /**
     * @return error messages
     */
    public final String getErrors() {
        // Drops the trailing comma and space, so "Required, Invalid, " becomes "Required,
        // Invalid"; with nothing collected the result is empty.
        if (this.errorMessages.length() >= 2) {
            return this.errorMessages.substring(0, this.errorMessages.length() - 2);
        } else {
            return "";
        }
    }


}
