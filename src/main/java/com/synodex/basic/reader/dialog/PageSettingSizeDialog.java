/*
 * A dialog that lists four labels in a grid through PageSettingDialogAdapter, broadcasts the index
 * of the tapped label under action RECEIVER, then closes. The labels are string resource ids, so
 * receivers decode the choice by its position in names.
 */
package com.synodex.basic.reader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.synodex.R;
import com.synodex.basic.reader.adapter.PageSettingDialogAdapter;

public class PageSettingSizeDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    // 用于发送广播的常量
    public static final String RECEIVER = "com.worlds.reader.dialog.PageSettingDialog";

    /**
     * Position 0 is spinner_time, 1 spinner_type, 2 spinner_name and 3 spinner_size; reordering
     * this array changes what each broadcast index means.
     */
    private int[] names = {
            R.string.spinner_time,
            R.string.spinner_type,
            R.string.spinner_name,
            R.string.spinner_size
    };

    // 窗口中的控件
    private GridView mGridView;
    private PageSettingDialogAdapter adapter;

    private View view;
    private final LayoutInflater layoutInflater;

    public PageSettingSizeDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // 创建窗口
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 指定窗口界面的布局
        view = layoutInflater.inflate(R.layout.dialog_page_setting_size, null);
        setContentView(view);

        // 获得实例
        mGridView = (GridView) view.findViewById(R.id.gridView);
        adapter = new PageSettingDialogAdapter(this.context, names);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
    }

    // 销毁窗口
    @Override
    public void cancel() {
        super.cancel();
    }

    // 单击窗体控件的事件
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 广播所选项的位置
        Intent intent = new Intent(RECEIVER);
        // Sends the index, for example 3 for spinner_size, rather than the string id.
        intent.putExtra("position", position);
        context.sendBroadcast(intent);
        cancel();
    }
}
