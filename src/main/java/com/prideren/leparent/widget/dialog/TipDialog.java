/*
 * Shows a tip dialog that is set up entirely through its nested Builder. The builder collects the
 * icon, texts, flags and listeners, and build() hands itself to the private constructor. That
 * constructor inflates the layout and applies each setting once. For the icon, title and OK text,
 * a default value keeps what the layout already shows, while empty content hides the content line.
 * The dialog has no setters, so later changes to the builder do not reach a dialog that is already
 * built.
 */
package com.prideren.leparent.widget.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prideren.leparent.R;

public class TipDialog extends BaseDialog {

    private ImageView tipIcon;
    private TextView tipTitle;
    private TextView tipContent;
    private TextView tipOkText;
    private TextView tipAddBabyBt;
    private ImageView tipCloseIv;

    private TipDialog(Builder builder) {
        super(builder.context);
        initView(builder);
    }

    private void initView(Builder builder) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip_cancel, null);
        tipIcon = view.findViewById(R.id.tipImageIv);
        tipTitle = view.findViewById(R.id.tipTitleTv);
        tipContent = view.findViewById(R.id.tipContentTv);
        tipOkText = view.findViewById(R.id.tipOkText);
        tipAddBabyBt = view.findViewById(R.id.tipAddBabyBt);
        tipCloseIv = view.findViewById(R.id.tipCloseIv);

        // -1 marks an unset icon and keeps the layout's own image. For example,
        // setIcon(R.drawable.x) replaces it.
        if (builder.resIcon != -1) {
            tipIcon.setImageResource(builder.resIcon);
        }
        // A null or empty title keeps the layout's default text.
        if (!TextUtils.isEmpty(builder.title)) {
            tipTitle.setText(builder.title);
        }
        // Content is the only text whose view collapses when empty, so a title-only tip leaves no
        // blank body.
        if (!TextUtils.isEmpty(builder.content)) {
            tipContent.setVisibility(View.VISIBLE);
            tipContent.setText(builder.content);
        } else {
            tipContent.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(builder.okText)) {
            tipOkText.setText(builder.okText);
        }

        // With no listener, the OK view gets no click action here, so it does not close the
        // dialog.
        if (builder.okListener != null) {
            tipOkText.setOnClickListener(builder.okListener);
        }

        // This controls cancelling with the back key, and it defaults to true.
        setCancelable(builder.cancelable);

        // The close icon's visibility and click action are set separately, so a hidden close icon
        // still gets a listener.
        tipCloseIv.setVisibility(builder.showClose ? View.VISIBLE : View.GONE);

        // The default close action only dismisses. A supplied listener replaces it and must
        // dismiss the dialog itself if that is wanted.
        if (builder.cancelListener == null) {
            tipCloseIv.setOnClickListener((v) -> {
                dismiss();
            });
        } else {
            tipCloseIv.setOnClickListener(builder.cancelListener);
        }

        // The add-baby text appears only when it has a listener, and it is then underlined.
        if (builder.addBabyListener == null) {
            tipAddBabyBt.setVisibility(View.GONE);
        } else {
            tipAddBabyBt.setVisibility(View.VISIBLE);
            tipAddBabyBt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tipAddBabyBt.setOnClickListener(builder.addBabyListener);
        }

        setContentView(view);
    }

    /**
     * The fields are public and can also be set directly. Each setter returns this for chaining.
     * The context comes from the constructor and becomes the dialog's context.
     */
    public static class Builder {

        public int resIcon = -1;
        public String title = "";
        public String content = "";
        public String okText = "";
        public boolean cancelable = true;
        public boolean showClose = true;
        public View.OnClickListener okListener = null;
        public View.OnClickListener cancelListener = null;
        public View.OnClickListener addBabyListener = null;
        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public TipDialog.Builder setIcon(int res) {
            resIcon = res;
            return this;
        }

        public TipDialog.Builder setTitle(String str) {
            title = str;
            return this;
        }

        public TipDialog.Builder setContent(String str) {
            content = str;
            return this;
        }

        public TipDialog.Builder setOkText(String str) {
            okText = str;
            return this;
        }

        public TipDialog.Builder cancelable(boolean b) {
            cancelable = b;
            return this;
        }

        public TipDialog.Builder showClose(boolean b) {
            showClose = b;
            return this;
        }

        public TipDialog.Builder setOnOKClickListener(View.OnClickListener okListener) {
            this.okListener = okListener;
            return this;
        }

        public TipDialog.Builder setOnCancelClickListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public TipDialog.Builder setAddBabyListener(View.OnClickListener addBabyListener) {
            this.addBabyListener = addBabyListener;
            return this;
        }

        /**
         * Each call creates a new dialog from the current values, so one builder can produce
         * several dialogs.
         */
        public TipDialog build() {
            return new TipDialog(this);
        }
    }
}
