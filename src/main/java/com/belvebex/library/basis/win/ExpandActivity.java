/*
 * Splits Activity setup into three hooks that onCreate calls in a fixed order: initConfig,
 * initViews, then initData.
 */
package com.belvebex.library.basis.win;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity 拓展：onCreate 依次调用 initConfig、initViews、initData
 */
public abstract class ExpandActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so the window is ready when initViews sets the layout.
        super.onCreate(savedInstanceState);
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
}
