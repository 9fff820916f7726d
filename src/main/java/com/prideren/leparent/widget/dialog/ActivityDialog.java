/*
 * Shows a dialog with a code line, an image and a close button, and tapping outside it does not
 * close it. The constructor inflates and binds the views, so either setContent overload may be
 * called right after construction. One overload takes a ready Drawable. The other loads the image
 * from a URL with Glide.
 */
package com.prideren.leparent.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prideren.leparent.R;

public class ActivityDialog extends BaseDialog {

    private TextView tvCode;
    private ImageView imageView;
    private ImageView btCancel;

    public ActivityDialog(Context context) {
        super(context);
        initView();
    }

    /**
     * The text is the localized label, one space, then the code. For example, code "A12" gives
     * "<label> A12".
     */
    public void setContent(String code, Drawable drawable) {
        tvCode.setText(getContext().getString(R.string.dialog_activity_code) + " " + code);

        imageView.setImageDrawable(drawable);
    }

    public void setContent(String code, String drawableUrl) {
        tvCode.setText(getContext().getString(R.string.dialog_activity_code) + " " + code);

        new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
                show();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                show();
            }
        };
        // Glide loads the URL asynchronously into the image view, so this method returns before
        // the picture appears.
        Glide.with(imageView).load(drawableUrl).into(imageView);
    }

    private void initView() {
        // It is inflated with no parent, so the root's layout parameters are ignored until
        // setContentView attaches the view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_activity, null);
        tvCode = view.findViewById(R.id.tv_code);
        imageView = view.findViewById(R.id.img);
        btCancel = view.findViewById(R.id.btn_cancel);

        // The close button only dismisses, and it is the only close action this class sets up.
        btCancel.setOnClickListener(v -> {
            dismiss();
        });

        // Taps outside the dialog do nothing, so the close button or a dismiss call from code is
        // needed to hide it.
        setCanceledOnTouchOutside(false);

        setContentView(view);
    }
}
