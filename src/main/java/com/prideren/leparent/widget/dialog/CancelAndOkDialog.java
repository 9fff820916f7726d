/*
 * Shows a two-button confirmation dialog with a title. Each constructor passes its arguments to
 * the base dialog and then inflates the layout, so the text views exist before any setter runs.
 * Callers set the title and button labels and attach click listeners. No listener is added here,
 * so neither button closes the dialog unless the supplied listener does.
 */
package com.prideren.leparent.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prideren.leparent.R;

/**
 * 有title,带取消键和确定键
 *
 */

public class CancelAndOkDialog extends BaseDialog {

    private TextView titleTextView;
    private TextView okTextView;
    private TextView cancelTextView;

    public CancelAndOkDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public CancelAndOkDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public CancelAndOkDialog(Context context) {
        super(context);
        initView();
    }

    public CancelAndOkDialog(Context context, float widthScale, int resStyle) {
        super(context, widthScale, resStyle);
        initView();
    }

    /**
     * This replaces any earlier OK listener. Passing null leaves OK with no click action.
     */
    public void setOkListener(View.OnClickListener listener) {
        okTextView.setOnClickListener(listener);
    }

    /**
     * This works the same way as the OK listener, but for the cancel view.
     */
    public void setCancelListener(View.OnClickListener listener) {
        cancelTextView.setOnClickListener(listener);
    }

    /**
     * Despite the name, this returns the title view, so callers can style or change it directly.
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

    public void setCancel(String cancel) {
        cancelTextView.setText(cancel);
    }

    /**
     * Every constructor calls this after super, so getContext is already valid here.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ok_cancel, null);
        titleTextView = view.findViewById(R.id.titleTextView);
        okTextView = view.findViewById(R.id.okTextView);
        cancelTextView = view.findViewById(R.id.cancelTextView);
        setContentView(view);
    }

}
