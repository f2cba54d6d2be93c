/*
 * Base fragment that inflates a subclass's layout and passes the root view on for setup. Calls run
 * in a fixed order: prepareView, inflate, then initViews during onCreateView, and onCreatedExtra
 * after the activity is created.
 */
package com.duapps.gifmaker.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseLayoutFragment extends StatisticsFragment {
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prepareView();
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreatedExtra is called after super.onActivityCreated(...).
        onCreatedExtra();
    }


    /**
     * Do some preparation work before view creation.
     */
    protected void prepareView() {

    }

    /**
     * Works only after onCreateView has stored rootView; if called earlier, rootView is still
     * null.
     */
    protected View findView(int resId) {
        return rootView.findViewById(resId);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView);

    protected void onCreatedExtra() {
    }
}
