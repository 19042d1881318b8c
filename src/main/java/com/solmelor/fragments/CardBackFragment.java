/*
 * Shows one card's back image and passes taps to a BackCardClickListener. getInstance sets the
 * listener, model and add-image flag on a new instance. onCreateView then shows a bitmap given
 * earlier through setBackCardBitmap, or else loads the model's back path with Glide from a fixed
 * base address. The add-image label either forwards taps to onAddCardBackImage or is hidden. A tap
 * on the back container calls onBackCardFlip.
 */
package com.solmelor.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solmelor.models.CardModel;
import com.solmelor.onlinerwallet.R;

/**
 * Uses following resources.
 * 1) {@link R.id#imageViewBack}
 * 2) {@link R.id#llBack}
 * 3) {@link R.id#tvAddCardBack}
 */
public class CardBackFragment extends Fragment {
    public static final String TAG = "CardBackFragment";
    private CardModel model;
    private boolean doShowAddCardImageText = false;
    private ImageView ivBack;
    private Bitmap mBitmap;

    /**
     * Set only by getInstance in this file; both click handlers check it for null, so a fragment
     * built without a listener ignores taps.
     */
    BackCardClickListener mBackCardClickListener = null;

    /**
     * The values go into fields rather than an arguments Bundle, so a fragment the framework
     * re-creates through its no-argument constructor starts with no listener, a null model and the
     * flag false.
     */
    public static CardBackFragment getInstance(BackCardClickListener listener, CardModel model, boolean doShowAddCardImageText) {
        CardBackFragment f = new CardBackFragment();
        f.mBackCardClickListener = listener;
        f.model = model;
        f.doShowAddCardImageText = doShowAddCardImageText;
        return f;
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView: ");
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        View v = inflater.inflate(R.layout.fragment_card_back, container, false);
        ivBack = (ImageView) v.findViewById(R.id.imageViewBack);
        // A bitmap kept from an earlier setBackCardBitmap call wins, so a view rebuilt after
        // onDestroyView shows the chosen image again instead of the model's remote one.
        if (mBitmap != null) {
            setBackCardBitmap(mBitmap);
        } else {
            if (model != null) {
                // An empty back path loads nothing, so the image view keeps whatever the layout
                // gives it.
                if (model.getBack().isEmpty() == false) {
                    if (getActivity() != null) {
                        Glide.with(getActivity()).load("https://apps.service.example" + model.getBack()).into(ivBack);
                    }
                }
            }
        }

        if (doShowAddCardImageText) {
            v.findViewById(R.id.tvAddCardBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBackCardClickListener != null) {
                        mBackCardClickListener.onAddCardBackImage();
                    }
                }
            });
        } else {
            v.findViewById(R.id.tvAddCardBack).setVisibility(View.GONE);
        }

        v.findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackCardClickListener != null) {
                    mBackCardClickListener.onBackCardFlip();
                }
            }
        });

        return v;
    }

    /**
     * Keeps the bitmap only when it is non-null and an activity is attached; otherwise nothing is
     * stored, and a later onCreateView falls back to the model image.
     */
    public void setBackCardBitmap(Bitmap bitmap) {
        Log.d(TAG, "setBackCardBitmap: ");
        if (bitmap != null) {
            if (getActivity() != null) {
                mBitmap = bitmap;
                Glide.with(getActivity()).load(mBitmap).into(ivBack);
            }
        }
    }

    public interface BackCardClickListener {

        public void onAddCardBackImage();
        public void onBackCardFlip();
    }
}
