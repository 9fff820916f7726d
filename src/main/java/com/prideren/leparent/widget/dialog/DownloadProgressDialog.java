/*
 * Shows download progress as a percentage, both as text and in a round progress bar. Constructors
 * pass their arguments to the base dialog and then bind the two views. Callers push each update
 * through setPercent.
 */
package com.prideren.leparent.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prideren.leparent.R;

public class DownloadProgressDialog extends BaseDialog {

    private TextView percentTextView;
    private RoundProgressBar roundProgressBar;

    public DownloadProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public DownloadProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public DownloadProgressDialog(Context context) {
        super(context);
        initView();
    }

    public DownloadProgressDialog(Context context, float widthScale, int resStyle) {
        super(context, widthScale, resStyle);
        initView();
    }

    /**
     * Both views get the same value. For example, 42 gives "<label>42%", with no space, and
     * progress 42. The value is not clamped here.
     */
    public void setPercent(int percent) {
        percentTextView.setText(getContext().getString(R.string.upgrade_download_progress) + percent + "%");
        roundProgressBar.setProgress(percent);
    }

    private void initView() {
        // This is called last in each constructor, so setPercent can be used once construction
        // returns.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_download_progress, null);
        percentTextView = view.findViewById(R.id.downloadProgressTextView);
        roundProgressBar = view.findViewById(R.id.roundProgressBar);
        setContentView(view);
    }


}
