/*
 * Splits Fragment setup across three lifecycle callbacks and lets initViews build the root view
 * through setContentView. The view built there is returned from onCreateView, and findViewById
 * searches it.
 */
package com.belvebex.library.basis.win;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 拓展：onCreate 调用 initConfig，onCreateView 调用 initViews（其中 setContentView
 * 设置根布局），onActivityCreated 调用 initData
 */
public abstract class ExpandFragment extends Fragment {

    private LayoutInflater mInflater;

    private ViewGroup mContainer;

    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConfig(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        initViews();
        // If initViews did not call setContentView, this returns null and the fragment has no
        // view.
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }

    /**
     * 配置，最先执行，此时已有 Activity
     */
    public void initConfig(Bundle savedInstanceState) {
    }

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 初始化数据，此时布局已创建
     */
    public abstract void initData(Bundle savedInstanceState);

    /**
     * 设置根布局，在 initViews 中调用
     */
    public void setContentView(int layoutResID) {
        // Because attachToRoot is false, the container only supplies layout params; the fragment
        // manager attaches the returned view itself.
        mView = mInflater.inflate(layoutResID, mContainer, false);
    }

    /**
     * 在根布局中查找控件
     */
    public View findViewById(int id) {
        // Valid only after setContentView; before that mView is null and the call fails.
        return mView.findViewById(id);
    }
}
