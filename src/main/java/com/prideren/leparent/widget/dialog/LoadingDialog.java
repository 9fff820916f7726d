/*
 * Shows a loading dialog with an animated image and a message, built on the plain platform Dialog
 * with a fixed style. The views are bound in onCreate, which the platform runs during the first
 * show. show(msg) stores the message, shows the dialog, then starts the animation, and the
 * animation stops when the window detaches.
 */
package com.prideren.leparent.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.prideren.leparent.R;

public class LoadingDialog extends Dialog {

    String msg;
    ImageView imageView;
    TextView textView;
    AnimationDrawable animationDrawable;

    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        setCanceledOnTouchOutside(false);
        initView();
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    private void refreshView() {
        animationDrawable.start();
    }

    /**
     * refreshView must come after show. Before the first show, onCreate has not run and
     * animationDrawable is still null.
     */
    public void show(String msg) {
        setMsg(msg);
        show();
        refreshView();
    }

    private void initView() {
        imageView = findViewById(R.id.progressImageView);
        textView = findViewById(R.id.dialog_text);
        // The layout must give this image an AnimationDrawable, or the cast throws.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();

        textView.setText(msg);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here halts the animation frames once the dialog is off screen.
        animationDrawable.stop();
    }
}
