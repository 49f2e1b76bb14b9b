/*
 * Inflates the subclass's layout in onCreateView and keeps it in view, then, once the view exists,
 * calls bindViews and after it the subclass's two-argument onCreateView; the host activity is
 * captured in onCreate.
 */
package com.valmeren.bluetoothbattery.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Description : Abstract class for BaseFragment
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    protected View view;

    protected abstract void onCreateView(View view, Bundle savedInstanceState);

    protected abstract int getLayoutResource();

    protected abstract void bindViews();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(getLayoutResource(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        //binding view for fragment
        bindViews();
        onCreateView(view, savedInstanceState);
    }


    /**
     * Looks up ids in the inflated layout, so it only works after onCreateView has set view;
     * before that, view is null.
     */
    protected <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }
}
