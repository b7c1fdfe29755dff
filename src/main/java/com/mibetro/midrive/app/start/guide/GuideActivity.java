/*
 * Shows a three-page onboarding pager and then leaves it for the main screen. onCreate builds the
 * page fragments first. It then wires a ViewPager2 to a FragmentStateAdapter over the same
 * SparseArray and forwards every page-change event to a CircleIndicator, so the dots follow
 * swipes. Tapping the user_now view navigates to /app/main with route extras taken from this
 * activity's intent, and records that the guide has been shown.
 */
package com.mibetro.midrive.app.start.guide;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.R;
import com.mibetro.midrive.app.maintab.MainActivity;
import com.mibetro.midrive.app.utils.UserPreferences;
import com.mibetro.midrive.base.ui.ClickGuard;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.mibetro.midrive.base.utils.DensityUtils;
import com.mibetro.midrive.base.utils.RouterNavigator;

@Route(path = "/app/guide")
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keyed by page position 0 to 2. The array is shared by reference with the adapter, which
     * serves these exact fragment instances.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private GuideFragmentAdapter adapter;
    private ViewPager2 viewPager;
    private CircleIndicator indicator;
    private View userNowView;

    private void initFragments() {
        fragments.put(0, GuidePageOneFragment.newInstance());
        fragments.put(1, GuidePageTwoFragment.newInstance());
        fragments.put(2, GuidePageThreeFragment.newInstance());
    }

    private void setupIndicator() {
        // Sets the indicator to stand alone rather than inside a banner, with 8dp gaps and 6dp
        // dots. Normal and selected widths are equal, so the current page is shown by colour, not
        // width.
        IndicatorConfig config = indicator.getIndicatorConfig();
        config.setAttachToBanner(false);
        config.setIndicatorSpace((int) DensityUtils.dpToPx(getResources(), 8.0F));
        config.setNormalWidth((int) DensityUtils.dpToPx(getResources(), 6.0F));
        config.setSelectedWidth((int) DensityUtils.dpToPx(getResources(), 6.0F));
        config.setNormalColor(getResources().getColor(R.color.bg_e5e5e5));
        config.setSelectedColor(getResources().getColor(com.mibetro.midrive.base.R.color.lightseagreen));

    }

    private void initViews() {
        viewPager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);
        userNowView = findViewById(R.id.user_now);
        adapter = new GuideFragmentAdapter(this, fragments);
        viewPager.setAdapter(adapter);
        setupIndicator();
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                indicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                indicator.onPageSelected(position);
            }
        });
        // Seeds the indicator with the page count and page 0 before any scroll event. This reads
        // fragments.size() at this moment, so initFragments must already have run or the indicator
        // would get 0 pages.
        indicator.onPageChanged(fragments.size(), 0);
        userNowView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops taps that ClickGuard reports as too rapid, so a double tap does not start two
        // navigations.
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.user_now) {
            RouterNavigator.navigateWithExtras("/app/main", this, MainActivity.getRouteExtras(getIntent()));
            UserPreferences.getInstance().setAppGuideShown(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_guide);
        hideTitleBar();
        // Order matters: initViews reads the filled array for both the adapter and the indicator
        // count.
        initFragments();
        initViews();
    }

    public static class GuideFragmentAdapter extends FragmentStateAdapter {

        private final SparseArray<Fragment> fragments;

        public GuideFragmentAdapter(@NonNull FragmentActivity fragmentActivity, SparseArray<Fragment> fragments) {
            super(fragmentActivity);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the prebuilt instance for this position, so each page is the fragment put in
            // initFragments.
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            // Null-safe count; with the array from initFragments this is 3.
            return fragments != null ? fragments.size() : 0;
        }
    }

}
