/*
 * Shows a single-button dialog with a title and an OK view. Constructors forward to the base
 * dialog and then inflate and bind the views, so the setters work right after construction. No
 * click action is set here, so OK closes nothing unless the listener from setOkListener does.
 */
package com.prideren.leparent.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prideren.leparent.R;

/**
 * 只有title,最右有一个确定键
 *
 */

public class TitleAndOkDialog extends BaseDialog {

    private TextView titleTextView;
    private TextView okTextView;

    public TitleAndOkDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public TitleAndOkDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public TitleAndOkDialog(Context context) {
        super(context);
        initView();
    }

    public TitleAndOkDialog(Context context, float widthScale, int resStyle) {
        super(context, widthScale, resStyle);
        initView();
    }

    /**
     * This replaces any earlier listener. Passing null leaves OK with no click action.
     */
    public void setOkListener(View.OnClickListener listener) {
        okTextView.setOnClickListener(listener);
    }

    /**
     * This returns the title view, the only text view besides OK, for direct styling.
     */
    public TextView getContentView() {
        return titleTextView;
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setOk(String ok) {
        okTextView.setText(ok);
    }

    /**
     * This runs last in each constructor, after super has set up the dialog.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_title_ok, null);
        titleTextView = view.findViewById(R.id.titleTextView);
        okTextView = view.findViewById(R.id.okTextView);
        setContentView(view);
    }

}
