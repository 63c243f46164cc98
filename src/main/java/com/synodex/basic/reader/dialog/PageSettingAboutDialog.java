/*
 * A dialog that only shows the dialog_page_setting_about layout and closes when the user taps
 * outside it; onClick does nothing.
 */
package com.synodex.basic.reader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.synodex.R;

public class PageSettingAboutDialog extends Dialog implements View.OnClickListener {
    private Context context;
    // 窗口中的控件
    private View view;
    private final LayoutInflater layoutInflater;

    public PageSettingAboutDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // 创建窗口
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 点击窗口外围，窗口也会销毁
        setCanceledOnTouchOutside(true);

        // 指定窗口界面的布局
        view = layoutInflater.inflate(R.layout.dialog_page_setting_about, null);
        setContentView(view);
    }

    // 销毁窗口
    @Override
    public void cancel() {
        super.cancel();
    }


    /**
     * Empty: views inside the layout would need this listener set on them for a click to reach it.
     */
    @Override
    public void onClick(View v) {

    }
}
