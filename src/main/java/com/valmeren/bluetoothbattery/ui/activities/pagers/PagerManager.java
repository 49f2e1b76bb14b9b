/*
 * Builds the main screen's three-page ViewPager (phone, Bluetooth accessories, charging history)
 * and ties it to three text-view tabs looked up in MainActivity. The constructor must run after
 * MainActivity has set a layout that contains these ids, because init finds them and fills the
 * pager right away. The selected tab gets colorBackground text on bg_tab_selected, and the other
 * tabs get the unselected color and background. The same styling is applied when a tab is clicked
 * and when a swipe changes the page. The getters expose the pager and the fragment instances
 * created in init.
 */
package com.valmeren.bluetoothbattery.ui.activities.pagers;

import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valmeren.bluetoothbattery.R;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;
import com.valmeren.bluetoothbattery.ui.fragments.bluetooth.BluetoothBatteryFragment;
import com.valmeren.bluetoothbattery.ui.fragments.history.ChargingHistoryFragment;
import com.valmeren.bluetoothbattery.ui.fragments.phone.PhoneBatteryFragment;

import java.util.ArrayList;

public class PagerManager {
    private static final String TAG="PagerManager";

    private MainActivity mainActivity;
    /**
     * Passed to the adapter, so entry i titles page i.
     */
    private String[] titles = {"Phone", "Accessories", "History"};
    ViewPager mViewPager;
    private ArrayList<Fragment> fragmentArrayList;
    private PhoneBatteryFragment mPhoneBatteryFragment;
    private ChargingHistoryFragment mChargingHistoryFragment;
    private BluetoothBatteryFragment mBluetoothBatteryFragment;


    private TextView tvPhone;
    private TextView tvAccessories;
    private TextView tvHistory;

    /**
     * Filled in the same order as the pages, so a tab's index equals the page index it selects and
     * highlights.
     */
    private ArrayList<TextView> tabArrayList;

    public PagerManager(MainActivity activity) {
        Log.e(TAG, "PagerManager: ");
        mainActivity = activity;
        init();
        tabAction();
    }

    private void init() {
        fragmentArrayList=new ArrayList<>();
        tabArrayList = new ArrayList<>();
        tvPhone = mainActivity.findViewById(R.id.tv_tab_phone);
        tvAccessories = mainActivity.findViewById(R.id.tv_tab_accessories);
        tvHistory = mainActivity.findViewById(R.id.tv_tab_history);
        tabArrayList.add(tvPhone);
        tabArrayList.add(tvAccessories);
        tabArrayList.add(tvHistory);

        mViewPager = mainActivity.findViewById(R.id.view_pager);
        mPhoneBatteryFragment = PhoneBatteryFragment.newInstance();
        mChargingHistoryFragment=ChargingHistoryFragment.newInstance();
        mBluetoothBatteryFragment = BluetoothBatteryFragment.newInstance();
        // Pages 0, 1, 2 are phone, bluetooth, history. This matches titles and the fixed
        // indices used in tabAction.
        fragmentArrayList.add(mPhoneBatteryFragment);
        fragmentArrayList.add(mBluetoothBatteryFragment);
        fragmentArrayList.add(mChargingHistoryFragment);

        Log.e(TAG, "init: ");

        // Uses the activity's support FragmentManager, so the pages belong to MainActivity rather
        // than to a fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(mainActivity.getSupportFragmentManager(), fragmentArrayList, titles);
        mViewPager.setAdapter(adapter);
        // With three pages the limit is 2, which keeps every page within two of the current one
        // alive, so switching never recreates a page.
        mViewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs after swipes as well as tab clicks. For position 2 the history tab is
                // highlighted and the phone and accessories tabs are reset.
                for (int j = 0; j < tabArrayList.size(); j++) {
                    if (j == position) {
                        tabArrayList.get(j).setTextColor(mainActivity.getResources().getColor(R.color.colorBackground));
                        tabArrayList.get(j).setBackground(mainActivity.getDrawable(R.drawable.bg_tab_selected));
                    } else {
                        tabArrayList.get(j).setTextColor(mainActivity.getResources().getColor(R.color.text_color_tab_unselected));
                        tabArrayList.get(j).setBackground(mainActivity.getDrawable(R.drawable.bg_tab_unselected));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void tabAction() {
        tvPhone.setOnClickListener(v -> {
            // Restyling happens in the click handler as well, so the tabs are styled even when
            // page 0 is already showing and no page-change callback fires.
            mViewPager.setCurrentItem(0);
            for (int i = 0; i < tabArrayList.size(); i++) {
                if (i == 0) {
                    tabArrayList.get(i).setTextColor(mainActivity.getResources().getColor(R.color.colorBackground));
                    tabArrayList.get(i).setBackground(mainActivity.getDrawable(R.drawable.bg_tab_selected));
                } else {
                    tabArrayList.get(i).setTextColor(mainActivity.getResources().getColor(R.color.text_color_tab_unselected));
                    tabArrayList.get(i).setBackground(mainActivity.getDrawable(R.drawable.bg_tab_unselected));
                }
            }
        });
        tvAccessories.setOnClickListener(v -> {
            // Page 1 holds the Bluetooth fragment, which matches the "Accessories" title.
            mViewPager.setCurrentItem(1);
            for (int i = 0; i < tabArrayList.size(); i++) {
                if (i == 1) {
                    tabArrayList.get(i).setTextColor(mainActivity.getResources().getColor(R.color.colorBackground));
                    tabArrayList.get(i).setBackground(mainActivity.getDrawable(R.drawable.bg_tab_selected));
                } else {
                    tabArrayList.get(i).setTextColor(mainActivity.getResources().getColor(R.color.text_color_tab_unselected));
                    tabArrayList.get(i).setBackground(mainActivity.getDrawable(R.drawable.bg_tab_unselected));
                }
            }
        });

        tvHistory.setOnClickListener(v -> {
            // Selects page 2, the history fragment, and highlights only the third tab.
            mViewPager.setCurrentItem(2);
            for (int i = 0; i < tabArrayList.size(); i++) {
                if (i == 2) {
                    tabArrayList.get(i).setTextColor(mainActivity.getResources().getColor(R.color.colorBackground));
                    tabArrayList.get(i).setBackground(mainActivity.getDrawable(R.drawable.bg_tab_selected));
                } else {
                    tabArrayList.get(i).setTextColor(mainActivity.getResources().getColor(R.color.text_color_tab_unselected));
                    tabArrayList.get(i).setBackground(mainActivity.getDrawable(R.drawable.bg_tab_unselected));
                }
            }
        });

    }

    /**
     * Returns the pager that init found and filled, so callers can change or watch the current
     * page.
     */
    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * Returns the same instance that was added to the adapter in init.
     */
    public PhoneBatteryFragment getmPhoneBatteryFragment() {
        return mPhoneBatteryFragment;
    }

    public ChargingHistoryFragment getmChargingHistoryFragment() {
        return mChargingHistoryFragment;
    }

    public BluetoothBatteryFragment getmBluetoothBatteryFragment() {
        return mBluetoothBatteryFragment;
    }
}
