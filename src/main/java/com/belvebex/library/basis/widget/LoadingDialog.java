/*
 * A dialog with no title and a transparent background that shows only a spinning ProgressBar.
 */
package com.belvebex.library.basis.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载框：一个转圈的进度条，一个界面的所有请求共用一个
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, or the window rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(new ProgressBar(context));
        // Only taps outside are ignored; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
    }
}
