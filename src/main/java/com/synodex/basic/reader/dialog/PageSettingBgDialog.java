/*
 * A dialog that shows four background choices in a grid and reports the user's pick by broadcast.
 * onCreate inflates the layout, hands the pages drawables to PageSettingBgDialogAdapter and
 * registers this dialog as the item listener. onItemClick then sends an intent with action
 * RECEIVER carrying the tapped position, and closes the dialog. Listeners learn which background
 * was chosen only through that index.
 */
package com.synodex.basic.reader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.synodex.R;
import com.synodex.basic.reader.adapter.PageSettingBgDialogAdapter;

public class PageSettingBgDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    // 用于发送广播的常量
    public static final String RECEIVER = "com.worlds.reader.dialog.PageSettingBgDialog";

    /**
     * Order matters: a broadcast position of 0 to 3 means the drawable at that index here.
     */
    private int[] pages = {
            R.drawable.dialog_page_setting_bg1,
            R.drawable.dialog_page_setting_bg2,
            R.drawable.dialog_page_setting_bg3,
            R.drawable.dialog_page_setting_bg4
    };

    // 窗口中的控件
    private GridView mGridView;
    private PageSettingBgDialogAdapter adapter;

    private View view;
    private final LayoutInflater layoutInflater;

    public PageSettingBgDialog(Context context, int theme) {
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
        view = layoutInflater.inflate(R.layout.dialog_page_setting_bg, null);
        setContentView(view);

        // 获得实例
        mGridView = (GridView) view.findViewById(R.id.gridView);
        // 使用透明的选中背景
        mGridView.setSelector(new ColorDrawable(0));
        adapter = new PageSettingBgDialogAdapter(this.context, pages);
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
        // 广播所选背景的位置
        Intent intent = new Intent(RECEIVER);
        // The extra holds the grid index, not a drawable id; for example, tapping the third cell
        // sends 2.
        intent.putExtra("position", position);
        context.sendBroadcast(intent);
        // Closing after the broadcast makes each tap a single choice.
        cancel();
    }
}
