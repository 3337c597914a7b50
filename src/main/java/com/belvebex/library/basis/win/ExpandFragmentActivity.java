/*
 * Adds to the Activity hook order a fragment switcher. It keeps every fragment it has shown in one
 * container and swaps them with hide and show, tracking the visible one in mShowFragment.
 * setFragmentViewId must be called before the first changeFragment adds a fragment.
 */
package com.belvebex.library.basis.win;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * FragmentActivity 拓展：onCreate 依次调用 initConfig、initViews、initData，并在一个容器中切换 Fragment
 */
public abstract class ExpandFragmentActivity extends FragmentActivity {

    protected FragmentManager mFManager;

    private int mFragmentViewId;

    private Fragment mShowFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is fetched before the hooks run, so initConfig can already use it.
        mFManager = getSupportFragmentManager();
        initConfig(savedInstanceState);
        initViews();
        initData(savedInstanceState);
    }

    /**
     * 配置，最先执行
     */
    public void initConfig(Bundle savedInstanceState) {
    }

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 初始化数据
     */
    public abstract void initData(Bundle savedInstanceState);

    /**
     * 设置 changeFragment 使用的容器
     */
    public void setFragmentViewId(int fragmentViewId) {
        mFragmentViewId = fragmentViewId;
    }

    /**
     * 在容器中显示 fragment 并隐藏当前的；每个 fragment 只添加一次，之后只隐藏和显示，实例一直保留
     */
    public void changeFragment(Fragment fragment) {
        FragmentTransaction transaction = mFManager.beginTransaction();
        // Passing the visible fragment again hides nothing, and the transaction only shows it.
        if (mShowFragment != null && mShowFragment != fragment) {
            transaction.hide(mShowFragment);
        }
        // After the first call, a fragment keeps its view and state, because it is only hidden and
        // never removed.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(mFragmentViewId, fragment);
        }
        // commit schedules the transaction to run later on the main thread; it does not apply it
        // at once.
        transaction.commit();
        mShowFragment = fragment;
    }
}
