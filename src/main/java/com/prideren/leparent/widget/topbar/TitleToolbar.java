package com.prideren.leparent.widget.topbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prideren.leparent.R;

/**
 * Title bar with a back view (R.id.title_back), a centred title and an OK view (R.id.title_ok).
 * The OK view shows only when the okText attribute is set. Clicks on back and OK go to the
 * OnToolbarItemClickListener; with none set, back goes to the activity's back handling.
 * Attributes: android:text (the title), backText, showBack (default true), okText.
 */
public class TitleToolbar extends RelativeLayout {

    private TextView backTextView;
    private TextView titleTextView;
    private TextView okTextView;
    private OnToolbarItemClickListener listener;

    public interface OnToolbarItemClickListener {
        void onToolbarItemClick(View v);
    }

    public TitleToolbar(Context context) {
        this(context, null);
    }

    public TitleToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A wrap_content bar is one row high (plus the padding that pushes it below the status bar):
     * its views fill the bar's height, which would otherwise stretch it to its parent's.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    getMinimumHeight() + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public TitleToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.widget_item_height));
        LayoutInflater.from(context).inflate(R.layout.widget_title_toolbar, this, true);
        backTextView = findViewById(R.id.title_back);
        titleTextView = findViewById(R.id.title_text);
        okTextView = findViewById(R.id.title_ok);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleToolbar, defStyleAttr, 0);
        titleTextView.setText(array.getString(R.styleable.TitleToolbar_android_text));
        String backText = array.getString(R.styleable.TitleToolbar_backText);
        if (backText != null) {
            backTextView.setText(backText);
        }
        backTextView.setVisibility(array.getBoolean(R.styleable.TitleToolbar_showBack, true) ? VISIBLE : GONE);
        String okText = array.getString(R.styleable.TitleToolbar_okText);
        if (!TextUtils.isEmpty(okText)) {
            okTextView.setText(okText);
            okTextView.setVisibility(VISIBLE);
        }
        array.recycle();

        OnClickListener click = v -> {
            if (listener != null) {
                listener.onToolbarItemClick(v);
            } else if (v == backTextView) {
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        };
        backTextView.setOnClickListener(click);
        okTextView.setOnClickListener(click);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setToolbarClickListener(OnToolbarItemClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setOkTextColor(int color) {
        okTextView.setTextColor(color);
    }

    public TextView getOkTextView() {
        return okTextView;
    }

    public TextView getBackTextView() {
        return backTextView;
    }
}
