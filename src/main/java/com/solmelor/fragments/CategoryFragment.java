/*
 * Shows the merchants of one category as a two-column grid and, when the near-by flag is set, as
 * pins on a map. onCreateView reads the category from the arguments, wires the views in init and
 * fires the first merchant query. Replies come back through onResponseReceive or onError and are
 * told apart by the MERCHANTS and TAG_LIKE tags. Liking a merchant flips its flag locally and
 * posts the like; a successful like reloads the list with isRefresh set, so the existing adapter
 * is updated and the last searched keyword is reused. The map is filled by displayLocations once
 * onMapReady has stored the GoogleMap.
 */
package com.solmelor.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.CategoryAdapter;
import com.solmelor.adapter.MerchantListAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.CategoryModel;
import com.solmelor.models.MerchantModel;
import com.solmelor.models.MerchantPojo;
import com.solmelor.models.PlaceModel;
import com.solmelor.onlinerwallet.BaseActivity;
import com.solmelor.onlinerwallet.DashboardActivity;
import com.solmelor.onlinerwallet.DealsActivity;
import com.solmelor.onlinerwallet.MerchantDetailActivity;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class CategoryFragment extends Fragment implements INetworkListener, OnMapReadyCallback {

    public static final String TAG = "CategoryFragment";
    /**
     * Set by newInstance and updateFragment for this fragment alone.
     */
    private boolean isNearByMap;
    /**
     * Keyword handed in by newInstance or updateFragment. It is copied into searchedKeyword on a
     * non-refresh query and reset to empty after every reply or error.
     */
    private String keywordSearch = "";
    GoogleApiClient mGoogleApiClient;

    CategoryAdapter catAdatper;
    MerchantListAdapter merchantListAdapter;
    Context context;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * Set to true only after a like reply. It makes the next query show the progress dialog, reuse
     * searchedKeyword and update the current adapter instead of building a new one. onCreateView
     * and updateFragment set it back to false.
     */
    boolean isRefresh;
    /**
     * This fragment's category, kept in its arguments so that a recreated fragment queries it too.
     */
    CategoryModel categoryModel;

    TextView emptyView;
    /**
     * Last merchant list received. Each reply replaces it whole, and it is passed back to the
     * adapter when a failed like is undone.
     */
    ArrayList<MerchantModel> arrayList = new ArrayList<>();
    /**
     * Tags passed with each request and matched in onResponseReceive and onError to tell a
     * merchant list reply from a like reply.
     */
    private static final Object MERCHANTS = "merchant";
    private static final Object TAG_LIKE = "like";
    AppSharedPref pref;
    ProgressDialog progressDialog;
    /**
     * Location sent with the merchant query. It is copied from BaseActivity only when the host is
     * DashboardActivity; any other host queries with 0, 0.
     */
    double latitude = 0, longitude = 0;

    private SupportMapFragment mapFragment;
    private View mapViewLayout, layoutMerchantMarker;
    GoogleMap mMap;
    private View layoutLoader; // Loading spinner

    /**
     * Chooses where a grid tap goes: DealsActivity when true, MerchantDetailActivity otherwise. It
     * is set only through newInstance.
     */
    private boolean showMerchantDeals = false;
    /**
     * Keyword of the last non-refresh query. Refresh queries after a like send this instead of
     * keywordSearch, which is empty by then.
     */
    private String searchedKeyword = "";
    /**
     * Merchant whose like flag was flipped before the like request. onError flips it back and
     * clears it.
     */
    private MerchantModel pendingLikeItem;

    /**
     * The arguments are stored on the new instance only; the category also goes into its arguments.
     */
    public static CategoryFragment newInstance(CategoryModel catModel,
                                               boolean isNearByMAp,
                                               String keywordSearchKey,
                                               boolean showMerchantDeals) {
        CategoryFragment categoryFragment = new CategoryFragment();
        categoryFragment.isNearByMap = isNearByMAp;
        categoryFragment.keywordSearch = keywordSearchKey;
        Bundle args = new Bundle();
        args.putSerializable("category", catModel);
        categoryFragment.setArguments(args);
        categoryFragment.showMerchantDeals = showMerchantDeals;

        return categoryFragment;
    }

    /**
     * Re-runs the query with a new near-by flag and keyword. Clearing isRefresh makes the query
     * adopt the new keyword and build a fresh adapter. The view must already exist, since the
     * query touches the loader views set in init.
     */
    public void updateFragment(boolean isNearByMAp, String keywordSearchKey) {
        isNearByMap = isNearByMAp;
        keywordSearch = keywordSearchKey;
        isRefresh = false;
        apiCallForGetMerchants(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        // The category is read back from the arguments on every view creation, including after the
        // fragment is recreated.
        categoryModel = (CategoryModel) getArguments().getSerializable("category");

        if (getActivity() instanceof DashboardActivity) {
            latitude = BaseActivity.latitude;
            longitude = BaseActivity.longitude;
            Log.e("Latitude",latitude+"");
            Log.e("Longitude",longitude+"");
        }
        // init must run before the query, which uses the context, pref and loader views that init
        // sets.
        init(view);
        isRefresh = false;
        apiCallForGetMerchants(true);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Creates the progress dialog and asks the child map fragment for its map asynchronously.
     * onMapReady fills mMap later, so the first reply can arrive while mMap is still null.
     */
    private void init(View view) {
        context = getActivity();
        pref = AppSharedPref.getInstance();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(this);

        layoutMerchantMarker = view.findViewById(R.id.layoutMerchantMarker);
        mapViewLayout = view.findViewById(R.id.mapViewLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = (TextView) view.findViewById(R.id.empty);
        emptyView.setText(getResources().getString(R.string.no_records));
        recyclerView.hasFixedSize();
        // Two merchants per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        progressBar = (ProgressBar) view.findViewById(com.pelvinex.checkout.R.id.progressBar);
        layoutLoader = view.findViewById(R.id.layoutLoader);

    }

    /**
     * Builds the merchant search request from the category, keyword and location and sends it with
     * the auth key header. The reply arrives in onResponseReceive or onError under the MERCHANTS
     * tag.
     */
    void apiCallForGetMerchants(final boolean showProgress) {
        Log.d(TAG, "apiCallForGetMerchants: showProgress: " + showProgress);
        // First loads show the inline loader. Refreshes after a like, and calls with showProgress
        // false, show the blocking dialog instead, unless it is already up.
        if (showProgress && !isRefresh) {
            layoutLoader.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        RestNetworkRequestHandler requestHandler = new RestNetworkRequestHandler(context, this);
        HashMap<String, String> TOKEN = new HashMap<>();
        TOKEN.put("auth_key", pref.getAuthKey());

        // Only a fresh query adopts the incoming keyword. A refresh keeps the previous search, so
        // the reloaded list matches the one the like was made on.
        if (!isRefresh) {
            searchedKeyword = keywordSearch;
        }
        String keyword = searchedKeyword;
        // The keyword is URL-encoded as UTF-8, so coffee shop is sent as coffee+shop. If encoding
        // fails, the raw text is used.
        try {
            keyword = URLEncoder.encode(searchedKeyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // A category id of -1 drops the categoryId filter and searches all merchants. Both
        // branches ask for the first page with up to 100 results.
        if(categoryModel.get_id().equalsIgnoreCase("-1")){
            String url = "https://apps.backend.example/api/merchants?"
                    + "keyword=" + keyword
                    + "&latitude=" + latitude
                    + "&longitude=" + longitude
                    + "&currentPage=0"
                    + "&pageSize=" + 100;


            requestHandler.getRequestApi(url, TOKEN, MERCHANTS, null, MerchantPojo.class);
            Log.v(TAG, "apiCallForGetMerchants: url: " + url);
        } else {
            String url = "https://apps.backend.example/api/merchants?"
                    + "categoryId=" + categoryModel.get_id()
                    + "&keyword=" + keyword
                    + "&latitude=" + latitude
                    + "&longitude=" + longitude
                    + "&currentPage=0"
                    + "&pageSize=" + 100;

            requestHandler.getRequestApi(url, TOKEN, MERCHANTS, null, MerchantPojo.class);
            Log.v(TAG, "apiCallForGetMerchants: url: " + url);
        }
    }

    /**
     * Posts the merchant id to the like endpoint. The reply arrives in onResponseReceive or
     * onError under TAG_LIKE.
     */
    void apiCallForMerchantLike(String merchantId) {
        RestNetworkRequestHandler requestHandler = new RestNetworkRequestHandler(context, this);
        HashMap<String, String> TOKEN = new HashMap<>();
        TOKEN.put("auth_key", pref.getAuthKey());

        HashMap<String, String> params = new HashMap<>();
        params.put("id", merchantId);

        requestHandler.postRequestApi("https://apps.backend.example/api/like", params, TOKEN, TAG_LIKE, null, MerchantPojo.class);
    }

        @Override
    public void onResponseReceive(BaseModel response, Object tag, Object extra) {

            try {

                // Both loaders are hidden first, whichever one apiCallForGetMerchants showed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                progressBar.setVisibility(View.GONE);
                // The keyword is cleared after every reply. A reload after a like reuses the last
                // searched keyword of this instance.
                keywordSearch = "";
                if (tag.equals(MERCHANTS)) {

                    MerchantPojo merchantPojo = (MerchantPojo) response;
                    if (context != null) {
                        arrayList = merchantPojo.getData();

                        // An empty result shows the empty view and clears the old map markers
                        // before returning.
                        if (arrayList.size() < 1) { //When no data arrived, show empty view
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            layoutLoader.setVisibility(View.VISIBLE);
                            displayLocations(arrayList);
                            return;
                        }
                        emptyView.setVisibility(View.GONE);
                        layoutLoader.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        displayLocations(arrayList);

                        // A refresh feeds the new list to the existing adapter. Otherwise a new
                        // adapter is built, which also installs new click listeners.
                        if (isRefresh) {
                            catAdatper.notify(arrayList);
                        } else {
                            Log.i(TAG, "onResponseReceive: arrayList.size: " + arrayList.size());
                            catAdatper = new CategoryAdapter(context, arrayList, new CategoryAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(MerchantModel item) {
                                    Log.d(TAG, "CategoryAdapter.onItemClick: showMerchantDeals: " + showMerchantDeals);

                                    // Either way the tapped merchant is passed to the next
                                    // activity as the merchant extra.
                                    if (showMerchantDeals) {
                                        Intent intent = new Intent(getActivity(), DealsActivity.class);
                                        intent.putExtra("merchant", item);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(getActivity(), MerchantDetailActivity.class);
                                        intent.putExtra("merchant", item);
                                        startActivity(intent);
                                    }
                                }
                            }, new CategoryAdapter.OnLikeClickListener() {
                                @Override
                                public void onLikeClick(MerchantModel item) {
                                    // The flag is flipped before the request is sent. The reload
                                    // after a successful like replaces this object, and onError
                                    // flips it back.
                                    if (item.isLike()) {
                                        ((MerchantModel) item).setLike(false);
                                    } else {
                                        ((MerchantModel) item).setLike(true);
                                    }
                                    pendingLikeItem = item;
                                    apiCallForMerchantLike(item.get_id());
                                }
                            });
                            recyclerView.setAdapter(catAdatper);
                        }
                    }

                }
                // A like reply carries no list to show, so the list is fetched again as a refresh,
                // which updates the existing adapter.
                if (tag.equals(TAG_LIKE)) {
                    isRefresh = true;
                    apiCallForGetMerchants(true);
                }
            } catch (Exception e) {
                // Any exception while handling a reply is only printed, and the loaders stay as
                // already set.
                e.printStackTrace();
            }
        }

        @Override
        public void onError(BaseModel response, Object tag, Object extra) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            keywordSearch = "";
            progressBar.setVisibility(View.GONE);
            // A failed list query shows the empty view but leaves the grid as it was.
            if (tag.equals(MERCHANTS)) {
                emptyView.setVisibility(View.VISIBLE);
                layoutLoader.setVisibility(View.VISIBLE);
            } else if (tag.equals(TAG_LIKE) && pendingLikeItem != null) {
                pendingLikeItem.setLike(!pendingLikeItem.isLike());
                pendingLikeItem = null;
                if (catAdatper != null) {
                    catAdatper.notify(arrayList);
                }
            }
            // Only merchant list failures show a toast. Like failures revert the local like state.
            if (tag.equals(MERCHANTS) && context != null) {
                Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onMapReady (GoogleMap googleMap){
            // Stores the map for displayLocations. Markers are drawn only by replies that arrive
            // after this call.
            mMap = googleMap;
            //Hiding Map Toolbar
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setZoomControlsEnabled(false);
        }

        /**
         * Draws one pin per place of every merchant when the map is ready and near-by mode is on;
         * otherwise it hides the map area. Merchants with null places add no pins. Old markers are
         * cleared first, so an empty list leaves a blank map.
         */
        private void displayLocations (ArrayList < MerchantModel > arrayList){

            try {
                if (mMap != null && isNearByMap) {
                    mMap.clear();
                    mapViewLayout.setVisibility(View.VISIBLE);
                    boolean moveLatLang = false;
                    //MARKER POINTS

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    ArrayList<Marker> arrayMarker = new ArrayList<Marker>();
                    for (MerchantModel models : arrayList) {
                        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.map_pin);
                        if (models.getPlaces() != null) {

                            for (PlaceModel placeModel : models.getPlaces()) {
                                LatLng latLng = new LatLng(placeModel.getLatitude(), placeModel.getLongitude());
                                Marker markerOne = mMap.addMarker(new MarkerOptions().icon(icon).
                                        position(latLng));
                                // The camera jumps to the first place found and zooms to level 13;
                                // later places do not move it.
                                if (!moveLatLang) {
                                    mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13.0f));
                                    moveLatLang = true;
                                }
                                // The place is stored on the marker so the click listener can read
                                // its name and address.
                                markerOne.setTag(placeModel);
                                arrayMarker.add(markerOne);
                            }

                        }
                    }

                    for (Marker marker : arrayMarker) {
                        builder.include(marker.getPosition());
                    }

                    // The click listener is set only when at least one pin exists.
                    if (mMap != null && arrayMarker.size() > 0) {
                        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                if (marker.getTag() instanceof PlaceModel) {
                                    PlaceModel model = (PlaceModel) marker.getTag();

                                    Log.e("marker plcaces", model.getPlaceName() + "");
                                    layoutMerchantMarker.setVisibility(View.VISIBLE);
                                    ((TextView) getView().findViewById(R.id.tvPlaceNameTitle)).setText(model.getPlaceName());
                                    ((TextView) getView().findViewById(R.id.tvPlaceLocationTitle)).setText(model.getPlaceAddress());


                                }

                                // Returning false keeps the map's default marker behavior on top
                                // of filling the place panel.
                                return false;
                            }
                        });
                    }
                } else {
                    mapViewLayout.setVisibility(View.GONE);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            }


        public void changeToolbarLayout(){
        }
    }
