package com.belvebex.library.basis.widget;

import android.widget.BaseAdapter;

/**
 * RefreshListView 的适配器
 */
public abstract class RefreshListAdapter extends BaseAdapter {

    /**
     * 是否还有下一页，决定列表底部是否显示加载更多
     *
     * @param page 最后加载的页码
     */
    public abstract boolean hasMore(int page);
}
