/*
 * FrameLayout whose constructor adds one inflated state view as its first child, so children from
 * the layout come after it and count as content. showContent and showState switch between that
 * view and every other child. Each show method fills the progress, image, message and button of
 * the state view through showState, which hides any part that has nothing to show. Every call
 * replaces the whole state, including the button's listener.
 */
package com.prideren.leparent.widget.mutilstatelayout;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prideren.leparent.R;

/**
 * Holds the page content (its children in the layout) and shows either that content or one state
 * over the whole area: loading, empty, error, offline or a custom one. The state's button appears
 * only when a click listener is given.
 */
public class MultiStateLayout extends FrameLayout {

    private final View stateView;
    private final View progress;
    private final ImageView image;
    private final TextView message;
    private final Button button;

    public MultiStateLayout(Context context) {
        this(context, null);
    }

    public MultiStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated against this layout so its layout params are kept, then attached explicitly by
        // the addView below.
        stateView = LayoutInflater.from(context).inflate(R.layout.widget_multi_state, this, false);
        progress = stateView.findViewById(R.id.state_progress);
        image = stateView.findViewById(R.id.state_image);
        message = stateView.findViewById(R.id.state_message);
        button = stateView.findViewById(R.id.state_button);
        // Hidden until a state is shown, so the content is visible at first.
        stateView.setVisibility(GONE);
        addView(stateView);
    }

    public void showContent() {
        setContentVisibility(VISIBLE);
        stateView.setVisibility(GONE);
    }

    public void showLoading() {
        // Loading shows the progress and the message, with no image and, without a listener, no
        // button.
        showState(true, 0, getContext().getString(R.string.widget_state_loading), null, null);
    }

    public void showEmpty() {
        showEmpty(R.string.widget_state_empty);
    }

    public void showEmpty(@StringRes int resId) {
        showEmpty(getContext().getString(resId));
    }

    public void showEmpty(String msg) {
        showEmpty(msg, null, null);
    }

    public void showEmpty(String msg, String buttonText, OnClickListener clickListener) {
        showState(false, R.drawable.widget_default_empty, msg, buttonText, clickListener);
    }

    public void showError(OnClickListener clickListener) {
        showError(R.string.widget_state_error, clickListener);
    }

    /**
     * Error and offline always pass the retry text, so their button shows exactly when a listener
     * is given.
     */
    public void showError(@StringRes int resId, OnClickListener clickListener) {
        showState(false, R.drawable.widget_default_error, getContext().getString(resId),
                getContext().getString(R.string.widget_state_retry), clickListener);
    }

    public void showOffline(OnClickListener clickListener) {
        showState(false, R.drawable.widget_default_offline, getContext().getString(R.string.widget_state_offline),
                getContext().getString(R.string.widget_state_retry), clickListener);
    }

    public void showCustom(CustomStateOptions options) {
        // Options with no image set keep imageRes at 0, which hides the image view.
        showState(false, options.imageRes, options.message, options.buttonText, options.clickListener);
    }

    private void showState(boolean loading, int imageRes, String msg, String buttonText, OnClickListener clickListener) {
        setContentVisibility(GONE);
        stateView.setVisibility(VISIBLE);
        progress.setVisibility(loading ? VISIBLE : GONE);
        // 0 means no image, as passed by showLoading or by custom options without an image.
        if (imageRes != 0) {
            image.setImageResource(imageRes);
            image.setVisibility(VISIBLE);
        } else {
            image.setVisibility(GONE);
        }
        message.setText(msg);
        // A null or empty message is hidden instead of leaving a blank line.
        message.setVisibility(TextUtils.isEmpty(msg) ? GONE : VISIBLE);
        button.setText(buttonText);
        // The listener is replaced on every call, and a null one clears an earlier listener.
        button.setOnClickListener(clickListener);
        // The button needs both a listener and non-empty text: showEmpty(msg) passes neither and
        // gets no button.
        button.setVisibility(clickListener == null || TextUtils.isEmpty(buttonText) ? GONE : VISIBLE);
    }

    private void setContentVisibility(int visibility) {
        // Covers every child except the state view, including children added after inflation, so
        // content added later is hidden too.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != stateView) {
                child.setVisibility(visibility);
            }
        }
    }
}
