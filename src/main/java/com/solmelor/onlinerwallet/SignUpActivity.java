/*
 * Collects a new user's sign-up details, checks them on the device, asks the user to confirm the
 * email and mobile number, and then posts them to the sign-up endpoint. Values move from the views
 * into string fields inside validate, and apiCallForSignUp reads those same fields, so a request
 * is only built after validate has passed. The birth date comes from a managed DatePickerDialog
 * and the gender from a choice dialog. Both are written into text views that validate later reads
 * back. The result arrives through the INetworkListener callbacks, which close the progress dialog
 * and then either open the referral screen or show the server's message.
 */
package com.solmelor.onlinerwallet;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.CountryModel;
import com.solmelor.utils.AlertDialogHandler;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;

public class SignUpActivity extends AppCompatActivity implements INetworkListener {

    /**
     * Tag sent with the sign-up request and matched in onResponseReceive. It shares the value 1
     * with the country-picker request code, but the two are only compared in separate callbacks.
     */
    private static final int SIGN_UP = 1;
    EditText etFirstName;
    EditText etLastName;
    EditText etEmail;
    EditText etPhone;
    EditText etPin;
    EditText etConfirmPin;
    TextView tvBirthDate;
    TextView tvGender;
    TextView tvPhoneCountryCode;
    TextView tvTermsAndCondition;
    private CheckBox checkboxAgree;
    AppSharedPref pref;
    ProgressDialog progressDialog;
    CountryModel countryModel;
    /**
     * These strings are filled by validate from the views, then read by the confirmation dialog
     * and by apiCallForSignUp.
     */
    String birthdate;
    String phoneNumber = "";
    String email;
    String firstName;
    String lastName;
    String pinCode;
    String confirmPinCode;
    String gender;
    private LinearLayout numberLayout;

    boolean birthdaySelected = false;
    /**
     * Index of the gender option last clicked in the choice dialog. It is read when the dialog is
     * confirmed: 0 gives the male text and any other index gives the female text.
     */
    int position = 0;
    ImageView ivPhone;
    private Calendar calendar;
    /**
     * Today's date, captured once in onCreate and used as the date picker's starting selection.
     */
    private int year;
    private int month;
    private int day;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        pref = AppSharedPref.getInstance();
        setTitle(R.string.sign_up);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvTermsAndCondition = (TextView) findViewById(R.id.tvTermsAndCondition);
        // tvTermsAndCondition must be found before this call because displayUnderLine writes to
        // that field. The span runs from character 20 to the end, so the string must be at least
        // 20 characters long or setSpan throws.
        displayUnderLine(getResources().getString(R.string.ihragawtac), 20, tvTermsAndCondition);
        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPhone = (EditText) findViewById(R.id.etPhone);
        numberLayout=(LinearLayout)findViewById(R.id.numberLayout);
        ivPhone = (ImageView) findViewById(R.id.ivPhone);


        // Copies the phone field's focus onto its row layout and icon through the selected state,
        // so the whole number row can be highlighted by selector drawables.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Log.e("on focus", b + "");
                numberLayout.setSelected(b);
                ivPhone.setSelected(b);
            }
        });
        etPin = (EditText) findViewById(R.id.etPin);
        etConfirmPin = (EditText) findViewById(R.id.etConfirmPin);
        tvBirthDate = (TextView) findViewById(R.id.tvBirthDate);
        tvGender = (TextView) findViewById(R.id.tvGender);
        tvPhoneCountryCode = (TextView) findViewById(R.id.tvPhoneCountryCode);
        checkboxAgree = (CheckBox) findViewById(R.id.checkboxAgree);
        // A single progress dialog is shared by the sign-up request and both network callbacks.
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));

        // Get current date by calendar

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * Underlines tv from start to its end and sets the result on tvTermsAndCondition.
     */
    private void displayUnderLine(String tv, int start, TextView textView) {
        SpannableString spanString = new SpannableString(tv);
        spanString.setSpan(new UnderlineSpan(), start, tv.length(), 0);
        tvTermsAndCondition.setText(spanString);

    }

    public void onClickGender(View view) {

        // The first listener applies the recorded choice to tvGender. The second only stores the
        // clicked index in position, so the text changes only when the first one runs.
        AlertDialogHandler.showDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (position == 0) {
                    tvGender.setText(getResources().getString(R.string.male1042));
                } else {
                    tvGender.setText(getResources().getString(R.string.female1043));
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                position = which;
            }
        });
    }

    public void onClickBirthDate(View view) {

        setDate(view);
    }

    public void setDate(View view) {
        // 999 is the id that onCreateDialog maps to the date picker.
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The activity builds this managed dialog on the first showDialog(999) and reuses it
        // afterwards. It first opens at the date captured in onCreate.
        if (id == 999) {
            return new DatePickerDialog(this, R.style.DialogTheme,
                    myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * Passes a 1 to 12 month to showDate, which compares it against Calendar.MONTH plus 1 so that
     * both sides use the same base.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // DatePicker months are zero-based
            showDate(selectedYear, selectedMonth + 1, selectedDay);
        }
    };


    public void onClickSelectCountry(View view) {
        // Request code 1 is checked in onActivityResult to read back the chosen CountryModel.
        startActivityForResult(new Intent(SignUpActivity.this, CountrySelectionActivity.class), 1);
    }

    public void onClickSignUp(View view) {
        signUpRequest();
    }

    /**
     * Nothing is sent unless validate passes and the user then presses proceed. Cancel only
     * dismisses the dialog.
     */
    void signUpRequest() {
        if (validate()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.confirmation));
            // email and phoneNumber here are the values validate has just stored, with the country
            // code included in the number.
            builder.setMessage(getResources().getString(R.string.ywtcwte) + ": " + email + " "+getResources().getString(R.string.mobile1052)+" " + phoneNumber + "?");

            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(getResources().getString(R.string.proceed), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    apiCallForSignUp();
                }
            });
            builder.show();


        }
    }

    /**
     * Must only run after validate returns true, because every request value comes from fields
     * that validate fills. The progress dialog shown here is dismissed in either network callback.
     */
    void apiCallForSignUp() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
        RestNetworkRequestHandler restNetworkRequestHandler = new RestNetworkRequestHandler(this, this);
        HashMap<String, String> params = new HashMap<>();
        params.put("country", "");
        // The country code is sent exactly as the text view shows it, and country is sent empty.
        params.put("countryCode", tvPhoneCountryCode.getText().toString());
        params.put("email", "" + email);
        params.put("name", "" + firstName);
        params.put("password", "" + pinCode);
        params.put("dob", "" + birthdate);
        params.put("gender", "" + gender);
        Log.e("gender", "" + gender);
        params.put("phoneNumber", "" + phoneNumber);
        // A device locale language of "ms" sends "MALA". Any other language sends "EN".
        if (getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("ms")) {
            params.put("language", "MALA");
        } else {
            params.put("language", "EN");
        }

        // The number and email are saved to preferences before the request goes out, so they are
        // stored whatever the server answers.
        pref.setNumber(phoneNumber);
        pref.setEmail(email);
        Log.e("phone", phoneNumber);
        // Posted with no headers and tagged SIGN_UP. The reply is parsed as BaseModel and
        // delivered to onResponseReceive or onError.
        restNetworkRequestHandler.postRequestApi("https://apps.pay-service.example/api/signup", params, null, SIGN_UP, null, BaseModel.class);
    }

    /**
     * Reads every input into the fields, then checks them in this order: first name, email, phone,
     * PIN, confirm PIN, PIN match, terms box. The first failure sets an error on its view, moves
     * focus there and returns false. Each field that passes has its error cleared. Last name,
     * gender and birth date are read but never stop the submission.
     */
    boolean validate() {
        firstName = etFirstName.getText().toString().trim();
        lastName = etLastName.getText().toString().trim();
        email = etEmail.getText().toString().trim();
        // The country code text is prepended, so its characters count toward the length check
        // below.
        phoneNumber = tvPhoneCountryCode.getText().toString() + etPhone.getText().toString().trim();
        pinCode = etPin.getText().toString().trim();
        confirmPinCode = etConfirmPin.getText().toString().trim();
        // The placeholder text maps to an empty gender, and the male or female text maps to the
        // server values. Text matching none of these leaves gender at its previous value.
        if (tvGender.getText().toString().equalsIgnoreCase(getString(R.string.gender1041))) {
            gender = "";
        } else if (tvGender.getText().toString().equalsIgnoreCase(getString(R.string.male1042))) {
            gender = "MALE";
        } else if (tvGender.getText().toString().equalsIgnoreCase(getString(R.string.female1043))) {
            gender = "FEMALE";
        }

        // The placeholder maps to an empty string. Otherwise the date text built by showDate is
        // sent as it is, in day, month, year form.
        if (tvBirthDate.getText().toString().equalsIgnoreCase(getString(R.string.dob))) {
            birthdate = "";
        } else {
            birthdate = tvBirthDate.getText().toString();
        }

        if (firstName.isEmpty()) {
            etFirstName.setError(getResources().getString(R.string.pevn1051));
            etFirstName.requestFocus();
            return false;
        } else {
            etFirstName.setError(null);
        }


        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(getResources().getString(R.string.peve1052));
            etEmail.requestFocus();
            return false;
        } else {
            etEmail.setError(null);
        }

        // The length includes the country code. For example, a 3-character code plus 4 typed
        // digits gives 7 and passes.
        if (phoneNumber.length() < 7) {
            String msg="";
        // phoneNumber is empty only when both the code text and the typed digits are empty. That
        // case gets the enter-number message, and any other short value gets the invalid-number
        // message.
        if (!phoneNumber.isEmpty()){
            msg= getResources().getString(R.string.imn1045);
        }else{
            msg= getResources().getString(R.string.pevn1055);
        }
            etPhone.setError(msg);
            etPhone.requestFocus();
            return false;
        } else {
            etPhone.setError(null);
        }

        // The PIN must be at least 6 characters after trimming. No upper limit or digit check is
        // applied here.
        if (pinCode.isEmpty() || pinCode.length() < 6) {
            etPin.setError(getResources().getString(R.string.pmbal6c1044));
            etPin.requestFocus();
            return false;
        } else {
            etPin.setError(null);
        }
        if (confirmPinCode.isEmpty() || confirmPinCode.length() < 6) {
            etConfirmPin.setError(getResources().getString(R.string.pmbal6c1044));
            etConfirmPin.requestFocus();
            return false;
        } else {
            etConfirmPin.setError(null);
        }
        // The PIN and its confirmation are compared ignoring case.
        if (!pinCode.equalsIgnoreCase(confirmPinCode)) {
            etConfirmPin.setError(getResources().getString(R.string.cpnm));
            etConfirmPin.requestFocus();
            return false;
        } else {
            etConfirmPin.setError(null);
        }

        // The checkbox has no error field, so a failure is reported with a toast instead.
        if (!checkboxAgree.isChecked()) {
            showMessage(getResources().getString(R.string.bypymraatawtnc));
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the picker must return a CountryModel under "country". Its country text is
        // then shown in tvCountry.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            countryModel = (CountryModel) data.getSerializableExtra("country");
            TextView tvCounty = (TextView) findViewById(R.id.tvCountry);
            tvCounty.setText(countryModel.getCountry());
        }
    }

    @Override
    public void onResponseReceive(BaseModel response, Object tag, Object requestObject) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // A successful sign-up opens ReferralActivity. This activity is not finished, so pressing
        // back returns here. The chosen country is then cleared.
        if (tag.equals(SIGN_UP)) {
            startActivity(new Intent(this, ReferralActivity.class));
            countryModel = null;
        }
    }


    @Override
    public void onError(BaseModel errorResponse, Object tag, Object requestObject) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Shows the server's message for any failed request, whatever its tag.
        Toast.makeText(this, errorResponse.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Accepts only dates strictly before today by comparing year, then 1-based month, then day.
     * For example, with today's month 3 and day 10 in the current year, month 3 day 9 is shown,
     * while month 3 day 10 or month 4 only show the toast.
     */
    private void showDate(int year, int month, int day) {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Any date in an earlier year is accepted, whatever its month and day.
        if (c.get(Calendar.YEAR) > year) {
            tvBirthDate.setText(new StringBuilder().append(day).append(" ").append(Utils.getMonth(month)).append(" ").append(year));
        } else if (c.get(Calendar.YEAR) == year) {
            if (c.get(Calendar.MONTH) + 1 > month) {
                tvBirthDate.setText(new StringBuilder().append(day).append(" ").append(Utils.getMonth(month)).append(" ").append(year));
            } else if (c.get(Calendar.MONTH) + 1 == month) {
                // A same-month date is accepted only if its day is earlier than today's. This is
                // also the only branch that sets birthdaySelected.
                if (c.get(Calendar.DAY_OF_MONTH) > day) {
                    birthdaySelected = true;
                    tvBirthDate.setText(new StringBuilder().append(day).append(" ").append(Utils.getMonth(month)).append(" ").append(year));
                } else {
                    showMessage(getResources().getString(R.string.bdmbltcd1053));
                }
            } else {
                showMessage(getResources().getString(R.string.bdmbltcd1053));
            }
        } else {
            showMessage(getResources().getString(R.string.bdmbltcd1053));
        }
    }

    void showMessage(String message) {
        // Uses the application context, so the toast does not depend on this activity's window.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickDisplayTermsAndConditions(View view) {
        Intent intent = new Intent(this, AboutItemsActivity.class);
        intent.putExtra("toolbar_title", getResources().getString(R.string.tac1054));
        // Passes a toolbar title and the fixed index 2 as extras to AboutItemsActivity.
        intent.putExtra("selected_position", 2);
        startActivity(intent);
    }
}
