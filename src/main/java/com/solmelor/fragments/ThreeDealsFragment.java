/*
 * Shows one deal as a card with its offer text, merchant name, first price pair, distance and
 * banner image, and opens the deal detail screen when the card is tapped. The deal comes from
 * newInstance, or from the arguments once the system has recreated the fragment.
 */
package com.solmelor.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solmelor.models.PriceModel;
import com.solmelor.models.PromoModel;
import com.solmelor.onlinerwallet.DealDetailActivity;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;

import java.util.Locale;

public class ThreeDealsFragment extends Fragment {
    TextView tvDealOffer, tvAddress, tvActualPrice, tvFinalPrice, tvDistance;
    AppSharedPref pref;
    Context context;
    ImageView imageView;
    LinearLayout linearLayoutMain;
    PromoModel item;

    /**
     * The item is held in a field and also in arguments, so it is restored when the system
     * recreates the fragment.
     */
    public static ThreeDealsFragment newInstance(PromoModel item) {
        ThreeDealsFragment fragmentTab2 = new ThreeDealsFragment();
        fragmentTab2.item = item;
        Bundle args = new Bundle();
        args.putSerializable("promo", item);
        fragmentTab2.setArguments(args);
        return fragmentTab2;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_three_deals, container, false);
        // After recreation the field starts out null, so the deal is read back from the promo
        // argument. item must be non-null from here on, because every line below uses it.
        if (item == null && getArguments() != null) {
            item = (PromoModel) getArguments().getSerializable("promo");
        }

        pref = AppSharedPref.getInstance();
        context = getActivity();

        tvDealOffer = root.findViewById(R.id.tvDealOffer);
        tvAddress = root.findViewById(R.id.tvAddress);
        tvActualPrice = root.findViewById(R.id.tvActualPrice);
        tvFinalPrice = root.findViewById(R.id.tvFinalPrice);
        tvDistance = root.findViewById(R.id.tvDistance);
        imageView = root.findViewById(R.id.imageView);
        linearLayoutMain = root.findViewById(R.id.llMain);

        linearLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DealDetailActivity.class);
                // The click reads the field when it happens, so the detail screen receives the
                // same deal this card shows.
                intent.putExtra("promo", item);
                startActivity(intent);
            }
        });


        // The offer text is set only when it is non-null; otherwise the layout's default text
        // stays.
        if (item.getDealOffer() != null) {
            tvDealOffer.setText("" + item.getDealOffer());
        }

        tvAddress.setText("" + item.getMerchantName());

        // Only the first price is shown, with two decimals in the US locale whatever the device
        // locale is. For example, currency "USD" with 12.5 gives "USD 12.50". With no prices, both
        // price views keep their layout text.
        if (item.getPrices().size() > 0) {
            PriceModel price = item.getPrices().get(0);
            tvActualPrice.setText(price.currency + " " + String.format(Locale.US, "%.2f", price.actual_price));
            tvFinalPrice.setText(price.currency + " " + String.format(Locale.US, "%.2f", price.final_price));
        }

        tvDistance.setText(item.getDistance());

        // The banner is a path appended to the API host. The placeholder drawable is shown while
        // the image loads.
        Glide.with(context).load("https://apps.dealsapp.example" + item.getBanner()).apply(new RequestOptions().placeholder(R.drawable.ic_jj_shopping_placeholder)).into(imageView);

        return root;
    }
}
