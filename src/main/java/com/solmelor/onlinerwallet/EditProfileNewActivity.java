/*
 * Shows and edits the signed-in user's profile, backed by AppSharedPref and two network calls.
 * onCreate binds the views, fills name, address and number from the cached preferences, then
 * fetches the profile; onResponseReceive routes that result to updateUI, which fills the form and
 * writes the values back to the preferences. buttonUpdateProfile validates the email and birth
 * date and hands a UserPojo to apiCallToUpdateUser, which sends a multipart PUT with an auth_key
 * header. A new picture goes from camera or gallery through the cropper into the bitmap field and
 * is uploaded at once. The shared progressDialog is shown before each request and dismissed in the
 * response and error callbacks.
 */
package com.solmelor.onlinerwallet;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.fragments.ChangeInfoDialogFragment;
import com.solmelor.fragments.ChangePinDialogFragment;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.interfaces.UpdateUserInfoListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.UserPojo;
import com.solmelor.utils.AlertDialogHandler;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;
import com.solmelor.vollyimage.AppHelper;
import com.solmelor.vollyimage.VolleyMultipartRequest;
import com.solmelor.vollyimage.VolleySingleton;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileNewActivity extends AppCompatActivity implements INetworkListener, UpdateUserInfoListener {
    private static final String TAG = "EditProfileNewActivity";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * camera result from a gallery result.
     */
    private static final int REQUEST_CAMERA = 88;
    private static final int SELECT_FILE = 99;
    private static final int BLUR = 40;

    private TextView tvProfleName;
    private TextView tvMobileNumber;
    private ImageView ivSmallStub;
    private ImageView ivBigStub;
    private ImageView ivProfileImage;
    private ImageView ivEditProfilePic;
    private LinearLayout changePinLinearLayout;
    private LinearLayout mobileNumberLinearLayout;
    private LinearLayout llShare;
    private TextView tvGender;
    private EditText etName;
    private EditText etAddress;
    private EditText etEmail;
    private EditText etPhone;
    private TextView tvBirthDate;
    private CountryCodePicker countryCodePicker;
    private RadioGroup radioGroupSex;
    /**
     * One dialog shared by the fetch and the update; each caller shows it only if it is not
     * already showing, so overlapping requests do not stack dialogs.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Passed as the identifier of the profile fetch, so onResponseReceive and onError can tell
     * which request answered.
     */
    private String TAG_GET_PROFILE = "profile", TAG_UPDATE_PROFILE = "update_profile";
    private AppSharedPref pref;
    /**
     * Holds the cropped picture. getByteData attaches it whenever it is non-null, and nothing here
     * sets it back to null, so later updates from buttonUpdateProfile attach it as well.
     */
    private Bitmap bitmap;
    /**
     * Index of the gender in the profile dialog: 0 for male, 1 for female. updateUI sets it from
     * the server value and the dialog's item listener overwrites it.
     */
    int position = 0;
    /**
     * Pads to two digits, so month 7 becomes "07" and day 5 becomes "05"; used for both date
     * strings so they match the yyyy-MM-dd parser.
     */
    DecimalFormat decimalFormat = new DecimalFormat("00");
    private Context context = null;
    /**
     * Remembers which picker last ran, so onRequestPermissionsResult can call it again; the
     * strings must match the ones compared there exactly.
     */
    private String userChoosenTask = "Choose from Library";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_new);
        setTitle(R.string.edit_profile);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // init must come first: apiCallToGetUser uses pref and progressDialog, which are only
        // created in init.
        init();
        apiCallToGetUser();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
    }

    private void init() {
        Log.d(TAG, "init: ");
        // Kept for the Toasts, Glide loads and Intents in the callbacks below.
        this.context = this;
        pref = AppSharedPref.getInstance();
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
        // Not cancelable, so the user cannot dismiss it while a request is still running.
        progressDialog.setCancelable(false);

        changePinLinearLayout = (LinearLayout)findViewById(R.id.ll_changePin);
        mobileNumberLinearLayout = (LinearLayout)findViewById(R.id.mobileNumberLinearLayout);
        tvGender = (TextView)findViewById(R.id.tvGender);
        radioGroupSex = (RadioGroup)findViewById(R.id.radioGroupSex);
        etName = (EditText)findViewById(R.id.etName);
        etAddress = (EditText)findViewById(R.id.etAddress);
        etEmail = (EditText)findViewById(R.id.etEmail);
        etPhone = (EditText)findViewById(R.id.etPhone);
        tvBirthDate = (TextView)findViewById(R.id.tvBirthDate);
        tvProfleName = (TextView)findViewById(R.id.tvProfleName);
        tvMobileNumber = (TextView)findViewById(R.id.tvMobileNumber);
        // Runs here because it writes tvProfleName, etName, etAddress and tvMobileNumber, all
        // bound just above; moving it earlier would reach unbound fields. It fills the screen from
        // the cache until the fetch answers.
        onUpdateUserInfo();
        ivSmallStub = (ImageView)findViewById(R.id.ivSmallStub);
        ivBigStub = (ImageView)findViewById(R.id.ivBigStub);
        ivProfileImage = (ImageView)findViewById(R.id.ivProfileImage);
        ivEditProfilePic = (ImageView)findViewById(R.id.ivEditProfilePic);
        countryCodePicker = (CountryCodePicker)findViewById(R.id.countryCodePicker);
        // This placeholder label is what buttonUpdateProfile treats as "no gender" and turns into
        // an empty value.
        tvGender.setText(getResources().getString(R.string.gender1041));
        // Mirrors the checked button into tvGender as a localized label; buttonUpdateProfile sends
        // tvGender's text, not the radio id.
        radioGroupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radioMale:
                        Log.d(TAG, "onCheckedChanged: radioMale");
                        tvGender.setText(getResources().getString(R.string.male1042));
                        break;
                    case R.id.radioFemale:
                        Log.d(TAG, "onCheckedChanged: radioFemale");
                        tvGender.setText(getResources().getString(R.string.female1043));
                        break;
                    case R.id.radioUnspecific:
                        Log.d(TAG, "onCheckedChanged: radioUnspecific");
                        tvGender.setText(getResources().getString(R.string.unspecific_text));
                        break;
                }
            }
        });
        etEmail.setEnabled(true);
        etEmail.setFocusable(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen; the item is still passed on to super.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    private void apiCallToGetUser() {
        Log.d(TAG, "apiCallToGetUser: ");
        if(progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
        RestNetworkRequestHandler restNetworkRequestHandler = new RestNetworkRequestHandler(this, this);
        HashMap<String, String> params = new HashMap<>();
        // The fetch sends auth_key as a request parameter, while the update sends it as a header.
        params.put("auth_key", pref.getAuthKey());
        // The response is parsed as UserPojo and comes back with TAG_GET_PROFILE as its
        // identifier.
        restNetworkRequestHandler.getRequestApi("https://service.example/api/me", params, TAG_GET_PROFILE, null, UserPojo.class);
    }

    /**
     * Sends the profile edits as a multipart PUT. Empty fields are left out of the form, and the
     * picture is attached only when bitmap is set. On success the sent name and address are
     * cached and, unless only the picture was sent, the screen closes.
     */
    private void apiCallToUpdateUser(final UserPojo userPojo) {
        Log.d(TAG, "apiCallToUpdateUser: ");
        if(progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
        // Kept under a second name because the success callback declares its own local userPojo
        // for the parsed response, which hides the parameter there.
        final UserPojo sentPojo = userPojo;
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.PUT, "https://service.example/api/users",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        Log.d(TAG, "apiCallToUpdateUser:multipartRequest.onResponse(): ");
                        if(progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // The body is decoded with the platform's default charset before being
                        // parsed by Gson.
                        String resultResponse = new String(response.data);
                        Log.i(TAG, "apiCallToUpdateUser:multipartRequest.onResponse(): resultResponse: " + resultResponse);

                        try {
                            Gson gson = new Gson();
                            UserPojo userPojo = gson.fromJson(resultResponse, UserPojo.class);
                            // A true status shows the server message and updates the cache;
                            // otherwise the body is parsed again as BaseModel just to show its
                            // message.
                            if (userPojo.isStatus()){
                                if(!userPojo.getMessage().isEmpty())
                                    Toast.makeText(context, userPojo.getMessage(), Toast.LENGTH_LONG).show();

                                // The cache takes the values that were sent, not the response.
                                // A picture-only upload sends no text fields, so it caches none
                                // of them and keeps the screen open.
                                if (!sentPojo.getName().isEmpty()) pref.setUserName(sentPojo.getName());
                                if (!sentPojo.getAddress().isEmpty()) pref.setUserAddress(sentPojo.getAddress());
                                if (!sentPojo.getEmail().isEmpty()) finish();
                            }else{
                                BaseModel baseModel = gson.fromJson(resultResponse, BaseModel.class);
                                Toast.makeText(context, baseModel.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "apiCallToUpdateUser:multipartRequest.onErrorResponse(): ");
                        if(progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // errorMsg is only written to the log; what the user sees is the server's
                        // message Toast, or the generic string when the body is not JSON.
                        String errorMsg = "Unknown error";
                        NetworkResponse networkResponse = error.networkResponse;
                        // Without a response only a timeout or a lost connection gets its own
                        // text. The class is compared exactly, so any other error type, subclasses
                        // included, keeps "Unknown error".
                        if (networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMsg = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMsg = "Failed to connect server";
                            }
                        } else {
                            String result = new String(networkResponse.data);
                            try {
                                // The error body is expected to be JSON with both "status" and
                                // "message"; if either key is missing getString throws and the
                                // generic Toast is shown instead.
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");

                                Log.e("Error Status", status);
                                Log.e("Error Message", message);

                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                                // Maps the HTTP status to a log text; for example a 401 with
                                // message "Invalid key" logs "Invalid key Please login again".
                                // Other codes keep "Unknown error".
                                if (networkResponse.statusCode == 404) {
                                    errorMsg = "Resource not found";
                                } else if (networkResponse.statusCode == 401) {
                                    errorMsg = message+" Please login again";
                                } else if (networkResponse.statusCode == 400) {
                                    errorMsg = message+" Check your inputs";
                                } else if (networkResponse.statusCode == 500) {
                                    errorMsg = message+" Something is getting wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context, context.getResources().getString(R.string.ecspta1231), Toast.LENGTH_LONG).show();
                            }
                        }
                        Log.i("Error", errorMsg);
                        error.printStackTrace();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Log.v(TAG, "apiCallToUpdateUser:multipartRequest.getParams(): ");
                // Built when Volley creates the body, reading the userPojo parameter, the same
                // object the success callback reads as sentPojo.
                Map<String, String> params = new HashMap<>();
                if (!userPojo.getName().isEmpty()) params.put("name", "" + userPojo.getName());
                if (!userPojo.getDob().isEmpty()) params.put("dob", "" + userPojo.getDob());
                if (!userPojo.getGender().isEmpty()) params.put("gender", "" + userPojo.getGender());
                if (!userPojo.getAddress().isEmpty()) params.put("address", "" + userPojo.getAddress());
                if (!userPojo.getEmail().isEmpty()) params.put("email", "" + userPojo.getEmail());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.v(TAG, "apiCallToUpdateUser:multipartRequest.getHeaders(): ");
                Map<String, String> params = new HashMap<>();
                // The auth key travels as a header on this request, not as a form field.
                params.put("auth_key", pref.getAuthKey());
                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Log.v(TAG, "apiCallToUpdateUser:multipartRequest.getByteData(): ");
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                // Read when the body is built, so it uses whatever bitmap holds at that moment.
                // The part is named "image", and AppHelper turns the bitmap into the bytes sent
                // with it.
                if (bitmap != null) {
                    params.put("image", new VolleyMultipartRequest.DataPart("profle_image.jpg", AppHelper.getFileDataFromBitmap(bitmap), "image/jpeg"));

                }
                return params;
            }
        };
        // The update uses the shared VolleySingleton queue, not RestNetworkRequestHandler, because
        // it needs a multipart body.
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(multipartRequest);
    }

    @Override
    public void onResponseReceive(BaseModel baseModel, Object identifier, Object type) {
        Log.d(TAG, "onResponseReceive: ");
        try{
            // Only the profile fetch is handled; for any other identifier the method just
            // dismisses the dialog.
            if (identifier.equals(TAG_GET_PROFILE)){
                Log.i(TAG, "onResponseReceive: TAG_GET_PROFILE");
                // The cast relies on apiCallToGetUser having asked for UserPojo.class. If updateUI
                // throws, the dismiss below is skipped and the exception is only logged.
                updateUI((UserPojo)baseModel);
            }
            if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }catch (Exception ex){
            Log.e(TAG, "onResponseReceive: Exception occured, Error => "+ex.getMessage() );
            ex.printStackTrace();
        }
    }

    /**
     * Refreshes the header and the name and address fields from the cache. init calls it, and as
     * part of UpdateUserInfoListener it can also be called from outside this class.
     */
    @Override
    public void onUpdateUserInfo() {
        Log.d(TAG, "onUpdateUserInfo: ");
        tvProfleName.setText(pref.getUserName());
        etName.setText(pref.getUserName());
        etAddress.setText(pref.getUserAddress());
        // Adds a leading plus when it is missing: a cached "12345" shows as "+12345", while
        // "+12345" is shown as it is.
        if (!pref.getNumber().startsWith("+")) tvMobileNumber.setText("+" + pref.getNumber());
        else tvMobileNumber.setText(pref.getNumber());
    }

    /**
     * Copies the fetched profile into the form and the cache. The address and email are always
     * cached, but the name only when it is non-empty, so an empty name from the server keeps the
     * cached one.
     */
    private void updateUI(UserPojo userPojo) {
        Log.d(TAG, "updateUI: ");
        tvProfleName.setText(userPojo.getName());
        if (!userPojo.getPhoneNumber().startsWith("+")) tvMobileNumber.setText("+" + userPojo.getPhoneNumber());
        else tvMobileNumber.setText(userPojo.getPhoneNumber());
        etName.setText(userPojo.getName());
        etAddress.setText(userPojo.getAddress());
        pref.setUserAddress(userPojo.getAddress());
        if (!userPojo.getName().isEmpty())
            pref.setUserName(userPojo.getName());
        pref.setEmail(userPojo.getEmail());
        etEmail.setText(userPojo.getEmail());
        etPhone.setText(userPojo.getPhoneNumber());
        tvBirthDate.setText(userPojo.getDob());
        // An empty gender leaves the placeholder label and the radio group as they are.
        if (!userPojo.getGender().isEmpty()){
            tvGender.setText(userPojo.getGender());
            pref.setGender(userPojo.getGender());
            // Matching ignores case. Checking a different button fires the listener from init,
            // which replaces the raw server text with the localized label. Any value other than
            // male or female checks the unspecific button and leaves position unchanged.
            if (userPojo.getGender().equalsIgnoreCase("male")) {
                position = 0;
                radioGroupSex.check(R.id.radioMale);
            }
            else if (userPojo.getGender().equalsIgnoreCase("female")){
                position = 1;
                radioGroupSex.check(R.id.radioFemale);
            }
            else radioGroupSex.check(R.id.radioUnspecific);
        }

        // The image path is cached only when the server sends one; Glide below loads it on the
        // base URL with a placeholder meanwhile.
        if(userPojo.getImage() != null){
            Log.i(TAG, "updateUI: userPojo.getImage(): "+userPojo.getImage());
            pref.setUserImage(userPojo.getImage());
        }
        Glide.with(context).load("https://service.example"+userPojo.getImage())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_profile_placeholder))
                .into(ivProfileImage);
    }

    @Override
    public void onError(BaseModel baseModel, Object identifier, Object type) {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        // Only failures of the profile fetch are reported here.
        if(identifier.equals(TAG_GET_PROFILE) && context != null){
            Toast.makeText(context, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
            // A 401 clears the login flag and restarts at SplashActivity with the task cleared, so
            // Back cannot return to this screen.
            if (baseModel.getResCode() == 401){
                AppSharedPref.getInstance().setIsLogin(false);
                Intent intent = new Intent(context, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    }

    public void onClickEditProfilePic(View view){
        Log.d(TAG, "onClickEditProfilePic: ");
        // The click handler compares the chosen label text, so renaming an option here also needs
        // the matching string changed below.
        final CharSequence[] options = { "Take Photo", "Choose From Gallery","Cancel" };
        AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileNewActivity.this);
        builder.setTitle("Select Option");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo"))
                {
                    dialog.dismiss();
                    onClickCameraImage();
                }
                else if (options[item].equals("Choose From Gallery"))
                {
                    dialog.dismiss();
                    onClickGalleryImage();
                }
                else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    public void onClickEditProfileInfo(View view){
        Log.d(TAG, "onClickEditProfileInfo: ");
        showChangeInfoDialog();
    }

    public void onClickChangePin(View view){
        Log.d(TAG, "onClickChangePin: ");
        showChangePinDialog(view);
    }

    public void onClickCurrencySettings(View view){
        Log.d(TAG, "onClickCurrencySettings: ");
        startActivity(new Intent(context, CurrencySettingsActivity.class));
    }

    public void onClickLanguage(View view){
        Log.d(TAG, "onClickLanguage: ");
        startActivity(new Intent(context, LanguageActivity.class));
    }

    public void onClickShare(View view){
        Log.d(TAG, "onClickShare: ");
        startActivity(new Intent(context, ShareActivity.class));
    }
    /**
     * When the storage check fails nothing starts here; onRequestPermissionsResult calls this
     * again after a grant, guided by userChoosenTask.
     */
    public void onClickGalleryImage() {
        userChoosenTask = "Choose from Library";
        if (Utils.checkStoragePermission(EditProfileNewActivity.this)) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
        }
    }
    public void onClickCameraImage(){
        userChoosenTask = "Take Photo";
        // The camera needs both the storage and the camera check to pass before the capture intent
        // starts.
        if (Utils.checkStoragePermission(EditProfileNewActivity.this) && Utils.checkPermissionCamera(EditProfileNewActivity.this)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    /**
     * Any dialog already shown under the same tag is removed in the same transaction, so at most
     * one stays open; addToBackStack lets Back close it.
     */
    private void showChangeInfoDialog() {
        Log.d(TAG, "showChangeInfoDialog: ");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(ChangeInfoDialogFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Centre of the row in its parent's coordinates, handed to the dialog; for left 0 and
        // right 1080, cx is 540.
        int cx = (mobileNumberLinearLayout.getLeft() + mobileNumberLinearLayout.getRight()) / 2;
        int cy = (mobileNumberLinearLayout.getTop() + mobileNumberLinearLayout.getBottom()) / 2;
        Log.d(TAG, "showChangeInfoDialog: cx: "+cx+", cy: "+cy);
        // Gets this activity as well as the centre point.
        DialogFragment dialogFragment = ChangeInfoDialogFragment.newInstance(this, cx, cy);
        dialogFragment.show(ft, ChangeInfoDialogFragment.TAG);
    }

    private void showChangePinDialog(View view) {
        Log.d(TAG, "showChangePinDialog: ");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(ChangePinDialogFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        int cx = (changePinLinearLayout.getLeft() + changePinLinearLayout.getRight()) / 2;
        int cy = (changePinLinearLayout.getTop() + changePinLinearLayout.getBottom()) / 2;
        Log.d(TAG, "showChangePinDialog: cx: "+cx+", cy: "+cy);
        // Unlike the info dialog, this one gets only the centre point of the PIN row.
        DialogFragment dialogFragment = ChangePinDialogFragment.newInstance(cx, cy);
        dialogFragment.show(ft, ChangePinDialogFragment.TAG);
    }
    public void onClickBirthDate(View view) {
        removeEditTexFocus();
        Utils.hideKeybord(EditProfileNewActivity.this, view);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Starts the picker on the shown date when it looks like yyyy-MM-dd, else on today. For
        // "1990-07-15" it opens at year 1990, month 6 (zero-based) and day 15.
        if (!tvBirthDate.getText().toString().isEmpty() && tvBirthDate.getText().toString().contains("-")){
            String[] date = getText(tvBirthDate).split("-");
            if (date.length > 2){
                year = Integer.parseInt(date[0]);
                month = Integer.parseInt(date[1])-1;
                day = Integer.parseInt(date[2]);
            }
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(EditProfileNewActivity.this, R.style.DialogTheme
                , new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Writes the picked date back as yyyy-MM-dd; year 1990, month 6 and day 5 become
                // "1990-07-05".
                tvBirthDate.setText(year + "-" + decimalFormat.format(month + 1) + "-" + decimalFormat.format(dayOfMonth));
            }
        }, year, month, day);
        datePickerDialog.show();
    }
    /**
     * Clears focus from the name field before a dialog opens, together with hiding the keyboard.
     */
    private void removeEditTexFocus() {
        etName.clearFocus();
    }

    public void onClickGender(View view) {
        removeEditTexFocus();
        Utils.hideKeybord(EditProfileNewActivity.this, view);
        // The first listener sets tvGender from position: 0 gives male, any other value gives
        // female. The second stores the index the user taps into position.
        AlertDialogHandler.showDialogForProfile(position, this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (position == 0) tvGender.setText(getResources().getString(R.string.male1042));
                else tvGender.setText(getResources().getString(R.string.female1043));
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                position = which;
            }
        });
    }

    /**
     * Checks run in order: the email first, then the birth date. Either can stop the method before
     * anything is sent.
     */
    public void buttonUpdateProfile(View view) {
        UserPojo userPojo = new UserPojo();
        userPojo.setName(getText(etName));
        String gender = getText(tvGender);
        // The placeholder label becomes an empty string, so getParams leaves gender out of the
        // form.
        if (gender.equals(getResources().getString(R.string.gender1041))) gender = "";
        userPojo.setGender(gender);
        userPojo.setDob(getText(tvBirthDate));
        userPojo.setAddress(getText(etAddress));
        String email = getText(etEmail);
        // An email is required here: an empty or invalid one shows an error on the field and stops
        // the update. Once the request is sent, a non-empty email lets its success close the
        // screen.
        if (!email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setError(null);
            userPojo.setEmail(email);
        } else {
            etEmail.setError(getResources().getString(R.string.pevea1183));
            etEmail.requestFocus();
            return;
        }
        // The date check runs only for text with dashes that splits into at least three parts;
        // anything else is sent as it is.
        if(!getText(tvBirthDate).isEmpty() && getText(tvBirthDate).contains("-")){
            String[] date = getText(tvBirthDate).split("-");
            if (date.length > 2){
                Calendar cal = Calendar.getInstance();
                Calendar calBirthDate = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    // today without the time of day, so a birthdate of today is rejected
                    cal.setTime(sdf.parse(getDateString(cal)));
                    calBirthDate.setTime(sdf.parse(getText(tvBirthDate)));
                    long currentTime = cal.getTimeInMillis();
                    long birthTime = calBirthDate.getTimeInMillis();

                    // Both times are midnight, so a birthdate of today or any later day is
                    // rejected.
                    if(currentTime < birthTime || currentTime == birthTime){
                        Toast.makeText(context, "Birthdate must be less than current date", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        apiCallToUpdateUser(userPojo);
    }
    /**
     * Builds today's date as yyyy-MM-dd, the same pattern as the parser, so it can be turned back
     * into a midnight time.
     */
    private String getDateString(Calendar calendar) {
        StringBuilder sb = new StringBuilder();
        sb.append(getYear(calendar)).append("-").append(decimalFormat.format(getMonth(calendar)))
                .append("-").append(decimalFormat.format(getDay(calendar)));
        return sb.toString();
    }
    private int getYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }
    private int getDay(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
    private int getMonth(Calendar calendar) {
        // Calendar months are zero-based, so July (6) is returned as 7.
        return calendar.get(Calendar.MONTH) + 1;
    }
    /**
     * Both overloads trim, so text of only spaces counts as empty in every isEmpty check. An
     * EditText argument resolves to the EditText overload.
     */
    private String getText(TextView tv){
        return tv.getText().toString().trim();
    }
    private String getText(EditText et){
        return et.getText().toString().trim();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both request codes are handled the same way: after a grant, the picker named in
        // userChoosenTask is started again. Empty results or a denial do nothing.
        switch (requestCode) {
            case 123: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (userChoosenTask.equals("Take Photo")) {
                        // The camera path checks the camera permission again, since this grant
                        // alone does not prove both permissions are held.
                        if (Utils.checkPermissionCamera(EditProfileNewActivity.this))
                            onClickCameraImage();
                    } else if (userChoosenTask.equals("Choose from Library")) {
                        onClickGalleryImage();
                    }
                }
                return;
            }
            case 124: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (userChoosenTask.equals("Take Photo")) {
                        if (Utils.checkPermissionCamera(EditProfileNewActivity.this))
                            onClickCameraImage();
                    } else if (userChoosenTask.equals("Choose from Library")) {
                        onClickGalleryImage();
                    }
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: ");
        super.onActivityResult(requestCode, resultCode, data);
        // Results from either picker go to the cropper, which reports back to this same method
        // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if(resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE){
                //if result comes from gallery
                Uri resultUri = data.getData();
                CropImage.activity(resultUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);
            }else if(requestCode == REQUEST_CAMERA){
                // The capture intent returns a small bitmap in the "data" extra. It is shown right
                // away, then saved through MediaStore to get a Uri the cropper can open.
                Bitmap photo = (Bitmap)data.getExtras().get("data");
                displayImage(photo);
                Uri tempUri = getImageUri(getApplicationContext(), photo);
                CropImage.activity(tempUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);
            }
        }
        //if the result comes from crop image
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Log.i(TAG, "onActivityResult: CROP_IMAGE_ACTIVITY_REQUEST_CODE");
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Log.i(TAG, "onActivityResult: CROP_IMAGE_ACTIVITY_REQUEST_CODE, RESULT_OK");
                Uri resultUri = result.getUri();
                Log.i(TAG, "onActivityResult: CROP_IMAGE_ACTIVITY_REQUEST_CODE, resultUri: "+resultUri.toString());
                try {
                    // The cropped image is decoded into the bitmap field, then uploaded right away
                    // with an empty UserPojo. If decoding throws, nothing is uploaded.
                    bitmap = MediaStore.Images.Media.getBitmap(
                            getApplicationContext().getContentResolver(), resultUri);
                    Glide.with(this).load(resultUri.getPath())
                            .apply(new RequestOptions()
                                    .placeholder(R.mipmap.edit_profile_place_holder))
                            .into(ivProfileImage);
                    apiCallToUpdateUser(new UserPojo());
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Log.e(TAG, "onActivityResult: CROP_IMAGE_ACTIVITY_REQUEST_CODE, ERROR_CODE => "+error.getMessage() );
            }
        }
    }

    /**
     * Shows the camera bitmap at once by compressing it to PNG bytes and loading them into the
     * profile view; the quality argument has no effect for PNG.
     */
    private void displayImage(Bitmap bitmap) {
        Log.d(TAG, "displayImage: ");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Glide.with(context).load(stream.toByteArray())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.edit_profile_place_holder))
                .into(ivProfileImage);
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // insertImage saves the bitmap into the device's image store and returns a content URI
        // string, which is parsed into the Uri handed to the cropper.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
}
