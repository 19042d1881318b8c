/*
 * Glide loads the image into the layout's ImageView and shows a placeholder drawable until the
 * image arrives. The stored path is appended to a fixed host prefix.
 */
package com.solmelor.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;

/**
 * Shows one remote image. The image URL is given at creation and is saved in the fragment's
 * arguments.
 */
public class ImageFragment extends Fragment {

    AppSharedPref pref;
    Context context;
    ImageView imageView;

    String imageUrl;

    public static ImageFragment newInstance(String url) {
        ImageFragment fragment = new ImageFragment();
        fragment.imageUrl = url;
        Bundle args = new Bundle();
        args.putString("image_url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_image, container, false);
        pref = AppSharedPref.getInstance();
        context = getActivity();
        if (getArguments() != null) {
            // Reading the arguments restores the path when the fragment is recreated and the field
            // set in newInstance is lost; no default is given, so a missing key yields null.
            imageUrl = getArguments().getString("image_url");
        }

        imageView = (ImageView) root.findViewById(R.id.imageView);

        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ic_jj_shopping_placeholder);

        // The path is joined to the host prefix with no separator, so it is expected to begin with
        // a slash.
        Glide.with(context).load("https://apps.wallet.example" + this.imageUrl).apply(requestOptions).into(imageView);
        return root;
    }

}
