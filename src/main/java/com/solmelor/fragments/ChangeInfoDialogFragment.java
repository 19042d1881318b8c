/*
 * Dialog that lets the user change the display name stored in AppSharedPref. initViews fills the
 * name and phone fields from preferences and keeps Save disabled until the name is edited to a
 * non-blank value. Save sends a multipart PUT with the trimmed name and the auth key header. A
 * successful reply stores the new name, tells the UpdateUserInfoListener and closes the dialog
 * through the inherited reveal; failures only show toasts. cx, cy, mView and mRootLayout are
 * inherited fields of RevealDialogFragment that this class fills.
 */
package com.solmelor.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solmelor.interfaces.UpdateUserInfoListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.UserPojo;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;
import com.solmelor.vollyimage.VolleyMultipartRequest;
import com.solmelor.vollyimage.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeInfoDialogFragment extends RevealDialogFragment implements View.OnClickListener {

    public static final String TAG = "ChangeInfoDialogFragment";
    private EditText etName, etPhoneNumber;
    private Button btnCancel, btnSave;
    private AppSharedPref pref;
    private ProgressDialog progressDialog = null;
    /**
     * Optional listener, called after a successful save and skipped when null.
     */
    private UpdateUserInfoListener updateUserInfoListener;

    /**
     * The listener and the cx, cy point are set as fields on the new instance, not in its
     * arguments.
     */
    public static ChangeInfoDialogFragment newInstance(
            UpdateUserInfoListener updateUserInfoListener, int cx, int cy) {
        ChangeInfoDialogFragment changeInfoDialogFragment = new ChangeInfoDialogFragment();
        changeInfoDialogFragment.updateUserInfoListener = updateUserInfoListener;
        changeInfoDialogFragment.cx = cx;
        changeInfoDialogFragment.cy = cy;
        return changeInfoDialogFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: cx: " + cx + ", cy: " + cy);
        // mView and mRootLayout are set before the superclass onCreateView runs. Its return value,
        // not the inflated view directly, becomes the dialog's view.
        mView = inflater.inflate(R.layout.fragment_change_info, container, false);
        initViews(mView);
        Utils.getDensityName(getActivity()); //LDPI=120, MDPI=160, TVDPI=213, HDPI=240, XHDPI=320, XXHDPI=480, XXXHDPI=640
        return super.onCreateView(inflater, container, savedInstanceState);
    }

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
        // Save starts disabled. It turns on when the name text changes to a non-blank value
        // and turns off again when the field is cleared or left with only spaces.
        disableSaveBtn();
        // The saved name is set before the watcher is attached, so filling the field here does not
        // enable Save.
        etName = (EditText) view.findViewById(R.id.etName);
        etName.setText(pref.getUserName());
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than s. A name of only spaces trims to empty and
                // disables Save.
                if(etName.getText().toString().trim().length() > 0) {
                    enableSaveBtn();
                } else {
                    disableSaveBtn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPhoneNumber = (EditText) view.findViewById(R.id.etPhoneNumber);
        // The number is shown with a leading plus: a stored 441234 appears as +441234, and one
        // that already starts with + is kept as it is. The phone field is not sent by the save
        // request.
        if(!pref.getNumber().startsWith("+")) {
            etPhoneNumber.setText("+" + pref.getNumber());
        } else {
            etPhoneNumber.setText(pref.getNumber());
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        // Resized on each resume, when the dialog window exists.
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
     * Sets the dialog window to 95% of the display width and wraps its height; a 1080 pixel wide
     * display gives 1026. Does nothing without an activity or a dialog.
     */
    public void setFragmentSize() {
        Log.d(TAG, "setFragmentSize: ");
        int width = 0, height = 0;
        if (getActivity() != null) {

            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
            if (getDialog() != null) {
                getDialog().getWindow().setLayout((int) (width*.95), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: ");
        // Save reaches here only while enabled, since disableSaveBtn removes its listener.
        switch (v.getId()) {
            case R.id.btnCancel:
                onClickCancelChangeInfo();
                break;

            case R.id.btnSave:
                onClickSaveChangeInfo();
                break;

            default:
                break;
        }
    }

    /**
     * Hands the root layout to the inherited reveal with false. The success path makes the same
     * call after saving.
     */
    private void onClickCancelChangeInfo() {
        Log.d(TAG, "onClickCancelChangeInfo: ");
        reveal(false, mRootLayout);
    }

    private void onClickSaveChangeInfo() {
            Log.d(TAG, "apiCallToUpdateUser: Name: " + etName.getText().toString().trim());
            UserPojo user = new UserPojo();
            user.setName(etName.getText().toString().trim());
            apiCallToUpdateUser(user);
    }

    /**
     * Shows a non-cancelable progress dialog and queues a multipart PUT on the shared Volley
     * queue. Both the success and the error listener dismiss the dialog.
     */
    private void apiCallToUpdateUser(final UserPojo user) {
        Log.d(TAG, "apiCallToUpdateUser: Name: " + user.getName());

        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        String uri ="https://apps.backend.example/api/users";
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.PUT, uri, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The body is decoded with the platform default charset and then parsed by Gson.
                String resultResponse = new String(response.data);
                Log.i(TAG, "apiCallToUpdateUser::onResponse(): resultResponse: " + resultResponse);
                try {

                    Gson gson = new Gson();
                    UserPojo postSignUpResponse = gson.fromJson(resultResponse, UserPojo.class);
                    // When status is true: an optional toast with the server message, then the
                    // trimmed name currently in the field is saved to preferences, the listener is
                    // notified and the dialog closes. Any other status is parsed again as
                    // BaseModel to get its message.
                    if (postSignUpResponse.isStatus()) {
                        if(postSignUpResponse.getMessage() != null && !postSignUpResponse.getMessage().isEmpty()) {
                            Toast.makeText(getActivity(), postSignUpResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        pref.setUserName(etName.getText().toString().trim());
                        if(updateUserInfoListener != null) {
                            updateUserInfoListener.onUpdateUserInfo();
                        }
                        onClickCancelChangeInfo();
                    } else {
                        BaseModel errorResponse = gson.fromJson(resultResponse, BaseModel.class);
                        Toast.makeText(getActivity(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.ecspta1231), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "apiCallToUpdateUser::onErrorResponse(): error: "+error.getMessage());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String errorMessage = "Unknown error";

                // With no response, only the exact TimeoutError and NoConnectionError classes get
                // specific text; subclasses stay as Unknown error.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMessage = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMessage = "Failed to connect server";
                    }
                } else {
                    String result = new String(networkResponse.data);
                    String status = null;
                    String message = null;
                    try {
                        // Both status and message must be present, or getString throws and the
                        // generic toast is shown instead. The server message is toasted before the
                        // status code is examined.
                        JSONObject response = new JSONObject(result);
                        status = response.getString("status");
                        message = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                        // Maps the status code to log text; a 401 with message Token expired gives
                        // Token expired Please login again. errorMessage is only logged, never
                        // shown.
                        if (networkResponse.statusCode == 404) {
                            errorMessage = "Resource not found";
                        } else if (networkResponse.statusCode == 401) {
                            errorMessage = message + " Please login again";
                        } else if (networkResponse.statusCode == 400) {
                            errorMessage = message + " Check your inputs";
                        } else if (networkResponse.statusCode == 500) {
                            errorMessage = message + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.ecspta1231), Toast.LENGTH_LONG).show();
                    }

                }
                Log.i("Error", errorMessage);
                error.printStackTrace();


            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Log.v(TAG, "apiCallToUpdateUser::getParams(): ");
                Map<String, String> params = new HashMap<String, String>();
                // An empty name sends no fields at all. Save is enabled only while the trimmed
                // name is non-empty.
                if (!user.getName().isEmpty()) {
                    params.put("name", "" + user.getName());
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.v(TAG, "apiCallToUpdateUser::getHeaders(): ");
                Map<String, String> headers = new HashMap<String, String>();
                // The auth key is read from preferences when Volley builds the request.
                headers.put("auth_key", pref.getAuthKey());
                return headers;
            }
        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(multipartRequest);
    }

    /**
     * Sets enabled, clickable, the listener and full opacity. disableSaveBtn undoes all four with
     * half opacity, so the state, the listener and the look change together.
     */
    private void enableSaveBtn() {
        Log.d(TAG, "enableSaveBtn: ");
        btnSave.setEnabled(true);
        btnSave.setClickable(true);
        btnSave.setOnClickListener(this);
        btnSave.setAlpha(1f);
    }

    private void disableSaveBtn() {
        Log.d(TAG, "disableSaveBtn: ");
        btnSave.setEnabled(false);
        btnSave.setClickable(false);
        btnSave.setOnClickListener(null);
        btnSave.setAlpha(.5f);
    }
}
