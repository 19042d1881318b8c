/*
 * Runs a four-page swipeable tutorial with dot indicators, a Next button and a Skip button. The
 * pager adapter inflates one slide per position and loads its image with Glide. The page-change
 * listener redraws the dots and relabels the buttons on every page. Leaving from the last page or
 * through Skip either just closes the screen or, when launched with the verify-pin extra, first
 * opens the dashboard as a new task.
 */
package com.solmelor.onlinerwallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solmelor.utils.AppSharedPref;

/**
 * An activity to show the tutorials<br>
 * This activity has 4 pages.
 */
public class TutorialActivity extends AppCompatActivity implements View.OnClickListener {
    // Number of tutorial pages
    public static final int count = 4;

    ViewPager mViewPager = null;
    LinearLayout mDotsLayout;
    private Button mBtnContinue;
    private Button mBtnSkip;
    /**
     * True when the launching intent carried the "tutorail_verify_pin" extra; it decides whether
     * leaving the tutorial opens the dashboard.
     */
    private boolean mIsLaunchedAfterVerifyPin = false;
    AppSharedPref pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (getIntent().hasExtra("toolbar_title")) {
                // An optional title extra overrides the default screen title.
                setTitle(getIntent().getStringExtra("toolbar_title"));
            }
        }
        mIsLaunchedAfterVerifyPin = getIntent().getBooleanExtra("tutorail_verify_pin", false);
        pref = AppSharedPref.getInstance();
        mBtnContinue = (Button) findViewById(R.id.btnContinue);
        mBtnContinue.setOnClickListener(this);
        mBtnSkip = (Button) findViewById(R.id.skip);
        mBtnSkip.setOnClickListener(this);
        // The initial label; showDots(0) below sets it again for the first page.
        mBtnContinue.setText(getResources().getString(R.string.next));

        mViewPager = (ViewPager) findViewById(R.id.pager);
        ViewPagerAdapter mViewPagerAdapter = new ViewPagerAdapter();
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // mDotsLayout must be looked up before showDots(0) runs; the page listener fires only on
        // later page changes, so this order is enough.
        mDotsLayout = (LinearLayout) findViewById(R.id.dotsLayout);
        showDots(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void showDots(int position) {
        // Rebuilds every dot on each call rather than recolouring the existing views.
        mDotsLayout.removeAllViews();
        int inActiveColor = ContextCompat.getColor(this,R.color.tutorial_active_false_color);
        int activeColor = ContextCompat.getColor(this,R.color.tutorial_active_true_color);
        TextView[] dots = new TextView[count];
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Spacing between dots, in pixels.
            params.setMarginEnd(12);

            dots[i].setLayoutParams(params);
            dots[i].setTextSize(35);
            // Each dot is a large text bullet, coloured by whether its index matches the current
            // page.
            dots[i].setText(Html.fromHtml("&#8226;"));
            if (i == position) {
                dots[i].setTextColor(activeColor);
            } else {
                dots[i].setTextColor(inActiveColor);
            }
            mDotsLayout.addView(dots[i]);
        }

        // Index 3 is the last page while count is 4. This number is written out here and in
        // onClick, so changing count means updating both places.
        if (position == 3) {
            mBtnSkip.setVisibility(View.INVISIBLE);
            mBtnContinue.setText(R.string.tutorial_button_get_start);
        } else {
            mBtnSkip.setVisibility(View.VISIBLE);
            mBtnContinue.setText(R.string.next);
        }
    }


    /*-------------------------Adapter Reference-------------------------*/
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Just inflate the layout and initialize the views.
            View view = LayoutInflater.from(TutorialActivity.this).inflate(R.layout.tutorial_slider_view, container, false);
            ImageView sliderImageView = (ImageView) view.findViewById(R.id.sliderImage);
            // Positions 0 to 3 load the tutorial_2 to tutorial_5 drawables through Glide, with
            // memory caching skipped. Any other position shows the tutorial_1 mipmap directly.
            switch (position) {
                case 0:
                    Glide.with(TutorialActivity.this)
                            .load(R.drawable.tutorial_2)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.ic_jj_shopping_placeholder)
                                    .override(sliderImageView.getWidth(), sliderImageView.getHeight())
                                    .centerInside()
                                    .skipMemoryCache(true))
                            .into(sliderImageView);
                    break;
                case 1:
                    Glide.with(TutorialActivity.this)
                            .load(R.drawable.tutorial_3)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.ic_jj_shopping_placeholder)
                                    .override(sliderImageView.getWidth(), sliderImageView.getHeight())
                                    .centerInside()
                                    .skipMemoryCache(true))
                            .into(sliderImageView);
                    break;
                case 2:
                    Glide.with(TutorialActivity.this)
                            .load(R.drawable.tutorial_4)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.ic_jj_shopping_placeholder)
                                    .override(sliderImageView.getWidth(), sliderImageView.getHeight())
                                    .centerInside()
                                    .skipMemoryCache(true))
                            .into(sliderImageView);
                    break;
                case 3:
                    Glide.with(TutorialActivity.this)
                            .load(R.drawable.tutorial_5)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.ic_jj_shopping_placeholder)
                                    .override(sliderImageView.getWidth(), sliderImageView.getHeight())
                                    .centerInside()
                                    .skipMemoryCache(true))
                            .into(sliderImageView);
                    break;
                default:
                    sliderImageView.setImageResource(R.mipmap.tutorial_1);
                    break;
            }
            // The inflated view is both added to the pager and returned as the page key, so
            // isViewFromObject can match by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes the same view object that instantiateItem returned for this page.
            container.removeView((View) view);
        }

        @Override
        public int getCount() {
            // Page count comes from the shared constant, which also sizes the dot array.
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Holds because instantiateItem returns the page view itself as its key.
            return view == object;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnContinue:
                // On the last page the button leaves the tutorial. Otherwise it moves forward one
                // page, which fires onPageSelected and updates the dots and labels.
                if (mViewPager.getCurrentItem() == 3) {
                    if (mIsLaunchedAfterVerifyPin) {
                        launchDashboardActivity();
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                }
                break;
            case R.id.skip:
                // Skip leaves from any page the same way the last-page button does.
                if (mIsLaunchedAfterVerifyPin) {
                    launchDashboardActivity();
                    finish();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void launchDashboardActivity() {
        Intent intent = new Intent(this,DashboardActivity.class);
        intent.putExtra("tutorail_verify_pin", true);
        // Starts the dashboard as a new task with the stack cleared, so back does not return to
        // the tutorial; the verify-pin extra is passed on.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
