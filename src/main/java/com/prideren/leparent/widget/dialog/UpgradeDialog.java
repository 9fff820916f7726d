/*
 * Shows an app upgrade prompt with a version line, scrollable release notes, and OK and cancel
 * controls whose actions come from the caller. Constructors forward to the base dialog and then
 * bind the views, so setVersion, setReleaseNote and the listener setters can be used right after
 * construction. hideLater collapses the view bound from view_cancel.
 */
package com.prideren.leparent.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prideren.base.utils.SystemUtil;
import com.prideren.leparent.R;

public class UpgradeDialog extends BaseDialog {

    private TextView tvVersion;
    private TextView tvContent;
    private View viewCancel;
    private ImageView btCancel;
    private Button btOk;

    public UpgradeDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public UpgradeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public UpgradeDialog(Context context) {
        super(context);
        initView();
    }

    public UpgradeDialog(Context context, float widthScale, int resStyle) {
        super(context, widthScale, resStyle);
        initView();
    }

    /**
     * No listener is set here by default, so OK does nothing until this is called.
     */
    public void setOkListener(View.OnClickListener listener) {
        btOk.setOnClickListener(listener);
    }

    /**
     * The listener goes on the cancel image, not on the view_cancel area.
     */
    public void setCancelListener(View.OnClickListener listener) {
        btCancel.setOnClickListener(listener);
    }

    public TextView getContentView() {
        return tvContent;
    }

    public void setVersion(String version) {

        // The text is the label, a space, then the version. For example, "2.1" gives "<label>
        // 2.1".
        tvVersion.setText(getContext().getString(R.string.upgrade_version) + " " + version);
    }

    public void setReleaseNote(String releaseNote) {

        // The label sits on its own line, with the notes starting on the next line.
        tvContent.setText(getContext().getString(R.string.upgrade_releasenote) + "\n" + releaseNote);
    }

    private void initView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upgrade, null);
        tvVersion = view.findViewById(R.id.tv_version);
        tvContent = view.findViewById(R.id.tv_content);
        // This lets the release-note text scroll within its own bounds.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        viewCancel = view.findViewById(R.id.view_cancel);
        btCancel = view.findViewById(R.id.btn_cancel);
        btOk = view.findViewById(R.id.btn_ok);

        SystemUtil.isWifiConnected(getContext());

        setContentView(view);
    }

    /**
     * GONE is used so the hidden area takes no space in the layout.
     */
    public void hideLater() {
        viewCancel.setVisibility(View.GONE);
    }
}
