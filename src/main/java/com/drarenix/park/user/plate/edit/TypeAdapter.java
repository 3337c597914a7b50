/*
 * Shows a TypeListBean's items in the list dialog used for brand, model and style picks, putting
 * each item's title in the row holder. A null bean or null list yields no rows, and every row id
 * is 0.
 */
package com.drarenix.park.user.plate.edit;

import android.content.Context;

import com.drarenix.park.bean.TypeItemBean;
import com.drarenix.park.bean.TypeListBean;
import com.drarenix.park.widget.AlertListDialog;

public class TypeAdapter extends AlertListDialog.AlertListAdapter {
    private TypeListBean mTypeListBean;

    public TypeAdapter(Context context, TypeListBean typeListBean) {
        super(context);
        mTypeListBean = typeListBean;
    }

    @Override
    public int getCount() {
        return mTypeListBean != null && mTypeListBean.getList() != null ? mTypeListBean
                .getList().size() : 0;
    }

    @Override
    public TypeItemBean getItem(int position) {
        return mTypeListBean.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void setValue(int position, AlertListDialog.AlertListAdapter.Holder holder) {
        TypeItemBean item = getItem(position);
        holder.title.setText(item.getTitle());
    }
}
