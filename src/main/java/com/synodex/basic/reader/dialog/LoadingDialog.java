/*
 * A dialog that inflates the dialog_loading layout and shows an optional message in its textinfo
 * view. Callers assign textInfo before the dialog is first shown, because the text is read only
 * once, in onCreate.
 */
package com.synodex.basic.reader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.synodex.R;

/**
 * 提示信息 - dialog
 */
public class LoadingDialog extends Dialog {
    private Context context;
    private View view;
    private final LayoutInflater layoutInflater;

    private TextView textView;
    public String textInfo = "";

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = layoutInflater.inflate(R.layout.dialog_loading, null);
        setContentView(view);
        textView = (TextView) view.findViewById(R.id.textinfo);
        // An empty textInfo leaves whatever text the layout defines, and a value set after
        // onCreate has run is not applied.
        if (!textInfo.equals("")) {
            textView.setText(textInfo);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }
}
