/*
 * Two-button prompt built on BaseDialog. The constructor inflates one layout, keeps its title,
 * message and two button views, and makes that layout the content view. The setters return this,
 * so they can be chained before show(). Each button setter makes its button visible, so a button
 * left unset keeps whatever visibility the layout gives it.
 */
package com.prideren.leparent.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prideren.leparent.R;

/**
 * 标题、内容和两个按钮的提示框. A button shows once it is set; a click runs its listener and then
 * dismisses the dialog.
 */
public class MaterialDialog extends BaseDialog {

    private TextView titleTextView;
    private TextView messageTextView;
    private TextView positiveButton;
    private TextView negativeButton;

    public MaterialDialog(Context context) {
        super(context);
        // Inflated with a null parent, so no parent supplies layout params for the root; the
        // window size comes from BaseDialog.onStart instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_material, null);
        titleTextView = view.findViewById(R.id.titleTextView);
        messageTextView = view.findViewById(R.id.messageTextView);
        positiveButton = view.findViewById(R.id.okTextView);
        negativeButton = view.findViewById(R.id.cancelTextView);
        setContentView(view);
    }

    public MaterialDialog setTitle(String title) {
        titleTextView.setText(title);
        return this;
    }

    public MaterialDialog setMessage(String message) {
        messageTextView.setText(message);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
        return this;
    }

    /**
     * Calling this again for the same button replaces both its text and its click handler. With a
     * null listener the button still shows and still dismisses the dialog.
     */
    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }
}
