/*
 * Dialog that, as soon as its view is created, posts an empty multipart request to a
 * grant-internet URL with a bearer token, shows a waiting frame, and reports the result through
 * logs and toasts. newInstance stores its values both in fields and in the fragment arguments, and
 * onCreateView restores them from the arguments. It then inflates the layout into mView, sets
 * mRootLayout and fires the request. On success, the HTML reply is reduced to text, the JSON from
 * the "accepted" marker onward is parsed with Gson, and the accepted flag is logged and shown. On
 * failure, an error message is built from the error type or the HTTP status. onResume sizes the
 * dialog to 95 percent of the screen width.
 */
package com.solmelor.fragments;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solmelor.models.OnlinerGrantInternetAccessResponse;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.Utils;
import com.solmelor.vollyimage.VolleyMultipartRequest;
import com.solmelor.vollyimage.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeWiFiAvailableDialogFragment extends RevealDialogFragment {

    public static final String TAG = "FreeWiFiAvailableDialogFragment";
    private static final String ARG_CX = "arg_cx";
    private static final String ARG_CY = "arg_cy";
    private static final String ARG_GRANT_INTERNET_URL = "arg_grant_internet_url";
    private static final String ARG_JWT_TOKEN = "arg_jwt_token";
    private Button mConnectNowBtn;
    /**
     * Empty defaults are kept when no arguments or keys are present.
     */
    private String mGrantInternetUrl = "";
    private String mJWTToken = "";
    private FrameLayout flFreeWiFiAvailable;

    /**
     * cx and cy are passed through to RevealDialogFragment; all four values are also kept in the
     * fragment arguments so they survive if the system recreates the fragment.
     */
    public static FreeWiFiAvailableDialogFragment newInstance(int cx, int cy, String grantInternetUrl,
                                                              String jwtToken) {
        FreeWiFiAvailableDialogFragment f = new FreeWiFiAvailableDialogFragment();
        // cx and cy are fields of RevealDialogFragment.
        f.cx = cx;
        f.cy = cy;
        f.mGrantInternetUrl = grantInternetUrl;
        f.mJWTToken = jwtToken;
        Bundle args = new Bundle();
        args.putInt(ARG_CX, cx);
        args.putInt(ARG_CY, cy);
        args.putString(ARG_GRANT_INTERNET_URL, grantInternetUrl);
        args.putString(ARG_JWT_TOKEN, jwtToken);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Argument values win over the fields; getInt and getString fall back to the current field
        // value when a key is missing.
        Bundle args = getArguments();
        if (args != null) {
            cx = args.getInt(ARG_CX, cx);
            cy = args.getInt(ARG_CY, cy);
            mGrantInternetUrl = args.getString(ARG_GRANT_INTERNET_URL, mGrantInternetUrl);
            mJWTToken = args.getString(ARG_JWT_TOKEN, mJWTToken);
        }
        Log.d(TAG, "onCreateView: cx: " + cx + ", cy: " + cy);
        Log.d(TAG, "onCreateView: ");
        // mView and mRootLayout are fields of RevealDialogFragment; initViews reads the root and
        // the waiting frame through mView.
        mView = inflater.inflate(R.layout.fragment_free_wifi_available, container, false);
        initViews(mView);
        initData();
        if (getActivity() != null) {
            // The density name it returns is discarded.
            Utils.getDensityName(getActivity());
        }

        // Runs on every view creation, so each recreation of the view sends the request again; it
        // must follow initViews because it uses flFreeWiFiAvailable.
        apiCallToGrantInternetAccess();
        // The returned view comes from RevealDialogFragment, not mView directly; mView and
        // mRootLayout are assigned before this call.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(View view) {
        Log.d(TAG, "initViews: ");
        mRootLayout = mView.findViewById(R.id.freeWifiAvailableRootLayout);
        flFreeWiFiAvailable = mView.findViewById(R.id.flFreeWiFiAvailable);
        // Hidden until the request starts; both callbacks hide it again.
        flFreeWiFiAvailable.setVisibility(View.GONE);
        mConnectNowBtn = view.findViewById(R.id.btnConnectNow);
        mConnectNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the dialog; the grant request runs on its own.
                dismiss();
            }
        });
    }

    private void initData() {
        Log.d(TAG, "initData: ");
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        // Runs on each resume, when the dialog window exists, so the width is recomputed for the
        // current display size.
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

    public void setFragmentSize() {
        Log.d(TAG, "setFragmentSize: ");
        if (getActivity() != null) {
            Point point = new Point();
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getSize(point);
            int screenWidth = point.x;
            int screenHeight = point.y;
            // The cast truncates: a 1080 px wide screen gives 1026.0, so 1026; a 720 px screen
            // gives 684. The height wraps the content.
            int width = (int) (screenWidth * 0.95);
            if (getDialog() != null) {
                getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Grant Internet Access API Call
     */
    private void apiCallToGrantInternetAccess() {
        Log.d(TAG, "apiCallToGrantInternetAccess: mGrantInternetUrl: " + mGrantInternetUrl);
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "mGrantInternetUrl = " + mGrantInternetUrl, Toast.LENGTH_LONG).show();
        }

        // Shown while the request is queued and in flight.
        flFreeWiFiAvailable.setVisibility(View.VISIBLE);
        /**
         * Grant Internet Access Multi-PartFile Request
         */
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                mGrantInternetUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        Log.d(TAG, "apiCallToGrantInternetAccess:multipartRequest.onResponse(): ");
                        flFreeWiFiAvailable.setVisibility(View.GONE);


                        if (getActivity() != null) {
                            Toast.makeText(getActivity(),
                                    "onResponseReceive: TAG_ONLINER_GRANT_INTERNET_ACCESS", Toast.LENGTH_SHORT).show();
                        }

                        // Decodes the body with the platform default charset.
                        String resultResponse = new String(response.data);
                        Log.i(TAG, "apiCallToGrantInternetAccess:multipartRequest.onResponse(): " +
                                "resultResponse: " + resultResponse);


                        if (getActivity() != null) {
                            Toast.makeText(getActivity(),
                                    "onResponseReceive: " + resultResponse, Toast.LENGTH_SHORT).show();
                        }

                        try {
                            // Html.fromHtml drops the tags, so JSON embedded in an HTML page
                            // becomes plain text.
                            String noHTML = Html.fromHtml(resultResponse).toString();

                            if (getActivity() != null) {
                                Toast.makeText(getActivity(),
                                        "onResponseReceive: noHTML = " + noHTML, Toast.LENGTH_SHORT).show();
                            }

                            // Keeps everything from the first {"accepted" to the end, so text such
                            // as <p>{"accepted":true}</p> becomes {"accepted":true}. If the marker
                            // is absent, indexOf gives -1 and substring throws, which lands in the
                            // failure toast below.
                            String actualJson = noHTML.substring(noHTML.indexOf("{\"accepted\""));
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(),
                                        "onResponseReceive: actualJson = " + actualJson, Toast.LENGTH_SHORT).show();
                            }

                            Gson gson = new Gson();
                            OnlinerGrantInternetAccessResponse datumResponse = gson.fromJson(
                                    actualJson, OnlinerGrantInternetAccessResponse.class);
                            // isAccepted is only logged and toasted; nothing else in the dialog
                            // depends on it.
                            if (datumResponse != null) {
                                boolean isAccepted = datumResponse.isAccepted();
                                Log.i(TAG, "onResponseReceive: " +
                                        "TAG_ONLINER_GRANT_INTERNET_ACCESS: isAccepted: " + isAccepted);
                                Log.v(TAG, "onResponseReceive: " +
                                        "TAG_ONLINER_GRANT_INTERNET_ACCESS: " +
                                        "Grant Internet Access API call success.");

                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(),
                                            "onResponseReceive: isAccepted = " + isAccepted,
                                            Toast.LENGTH_SHORT).show();
                                }

                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(),
                                            "Grant Internet Access API call was success",
                                            Toast.LENGTH_SHORT).show();
                                }

                            }
                        } catch (Exception e) {
                            // Both the missing-marker case and a Gson parse error end here.
                            e.printStackTrace();
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(),
                                        "Grant Internet Access API call failed",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "apiCallToGrantInternetAccess:multipartRequest.onErrorResponse(): ");
                        flFreeWiFiAvailable.setVisibility(View.GONE);

                        String errorMessage = "Unknown error";
                        // A null networkResponse means no HTTP reply arrived; only timeouts and
                        // connection failures get named messages, and any other case keeps
                        // "Unknown error".
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse == null) {
                            // Exact class comparison, so a subclass of either error type does not
                            // match.
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = "Failed to connect server";
                            }
                        } else {
                            String result = new String(networkResponse.data);
                            try {
                                // The error body is expected to be JSON with status and message; a
                                // missing key or a non-JSON body throws, and the status-code
                                // mapping is then skipped.
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");

                                Log.e("Error Status", status);
                                Log.e("Error Message", message);

                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                                }

                                // For example, a 401 with message "Token expired" gives "Token
                                // expired Please login again"; other codes keep "Unknown error".
                                // errorMessage is only logged.
                                if (networkResponse.statusCode == 404) {
                                    errorMessage = "Resource not found";
                                } else if (networkResponse.statusCode == 401) {
                                    errorMessage = message + " Please login again";
                                } else if (networkResponse.statusCode == 400) {
                                    errorMessage = message + " Check your inputs";
                                } else if (networkResponse.statusCode == 500) {
                                    errorMessage = message + " Something went wrong";
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(),
                                            getResources().getString(R.string.ecspta1231),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        Log.e(TAG, "apiCallToGrantInternetAccess:multipartRequest.onErrorResponse(): " +
                                "Error: " + error.getMessage() + ", errorMessage: " + errorMessage);
                        error.printStackTrace();

                        if (getActivity() != null) {
                            Toast.makeText(getActivity(),
                                    "onError: TAG_ONLINER_GRANT_INTERNET_ACCESS, " +
                                            "Msg = " + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Log.v(TAG, "apiCallToGrantInternetAccess:multipartRequest.getParams(): ");
                Map<String, String> postParams = new HashMap<>();
                // No form fields are sent; the token in the header is the only data carried.
                return postParams;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.v(TAG, "apiCallToGrantInternetAccess:multipartRequest.getHeaders(): ");
                HashMap<String, String> params = new HashMap<>();
                // The token is prefixed with "Bearer ", so an empty token still sends the header
                // with "Bearer " alone.
                params.put("Authorization", "Bearer " + mJWTToken);
                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Log.v(TAG, "apiCallToGrantInternetAccess:multipartRequest.getByteData(): ");
                Map<String, DataPart> params = new HashMap<>();

                // An empty map, so the multipart body has no file parts.
                return params;
            }
        };

        /**
         * Adding MultiPartFile Request to request queue
         */
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(multipartRequest);
    }
}
