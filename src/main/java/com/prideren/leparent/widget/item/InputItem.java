/*
 * A LinearLayout row that shows a title beside either an editable field with a clear icon or a
 * read-only text that reports clicks. The constructor copies styled attributes into fields, then
 * initView inflates the layout, binds the child views through ViewHolder and applies those fields.
 * In input mode, each text change toggles the clear icon and forwards the text to the change
 * listener, and tapping the icon empties the field. In read-only mode, clicks on the whole row go
 * to the click listener. Both listeners are read when an event fires, so setting them after
 * construction takes effect.
 */
package com.prideren.leparent.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.prideren.leparent.R;

public class InputItem extends LinearLayout {
    /**
     * Created in initView; every setter and getter below depends on it.
     */
    private ViewHolder viewHolder;
    private OnInputChangeListener listener;
    private OnItemClickListener clickListener;

    private String title;
    private String subTitle;
    private String hint;
    private int titleSize;
    private int hintSize;
    private int hintColor;
    private int titleColor;
    /**
     * When null, initView falls back to the default clear drawable.
     */
    Drawable deleteIcon;
    boolean isHide;
    /**
     * Chooses input or read-only mode once, in initView; changing it later has no effect.
     */
    boolean isInput;

    public InputItem(Context context) {
        this(context, null);
    }

    public InputItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.InputItem, defStyleAttr, 0);

        title = array.getString(R.styleable.InputItem_titleText);
        subTitle = array.getString(R.styleable.InputItem_subTitle);
        hint = array.getString(R.styleable.InputItem_hint);
        // Pixel sizes; the 14dp default is converted by screen density, e.g. 28px at density 2.
        titleSize = array.getDimensionPixelSize(R.styleable.InputItem_titleSize, SizeUtils.dp2px(14));
        hintSize = array.getDimensionPixelSize(R.styleable.InputItem_hintSize, SizeUtils.dp2px(14));
        hintColor = array.getColor(R.styleable.InputItem_hintColor, Color.BLACK);
        titleColor = array.getColor(R.styleable.InputItem_titleColor, Color.BLACK);
        deleteIcon = array.getDrawable(R.styleable.InputItem_deleteIcon);
        isHide = array.getBoolean(R.styleable.InputItem_isHide, false);
        isInput = array.getBoolean(R.styleable.InputItem_isInput, true);

        // Must follow the last attribute read.
        array.recycle();

        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_input_counsel, this, true);

        viewHolder = new ViewHolder(view);

        // The typed text reuses hintColor. COMPLEX_UNIT_PX keeps the pixel value from being scaled
        // again as sp.
        viewHolder.inputCounselContent.setHintTextColor(hintColor);
        viewHolder.inputCounselContent.setTextColor(hintColor);
        viewHolder.inputCounselContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);

        // Only the starting state: in input mode the text-change subscription below overrides it.
        // The icon is shown for non-empty text and hidden for empty text, whatever isHide says.
        if (isHide) {
            viewHolder.imgClearIcon.setVisibility(GONE);
        } else {
            viewHolder.imgClearIcon.setVisibility(VISIBLE);
        }

        if (deleteIcon == null) {
            viewHolder.imgClearIcon.setImageResource(R.drawable.ic_edit_clear);
        } else {
            viewHolder.imgClearIcon.setImageDrawable(deleteIcon);
        }
        // Editable field, or a clickable read-only text
        if (isInput) {
            viewHolder.inputCounselContent.setVisibility(VISIBLE);
            viewHolder.tvCounselContent.setVisibility(GONE);

            // RxBinding emits the current text on subscribe and on every later setText. The
            // listener is still null during construction, so the initial subTitle is not reported.
            RxTextView.textChanges(viewHolder.inputCounselContent)
                    .subscribe(s -> {
                        viewHolder.imgClearIcon.setVisibility(StringUtils.isEmpty(s) ? GONE : VISIBLE);
                        if (listener != null) {
                            listener.onChange(s.toString());
                        }
                    });

            // Setting "" fires the change stream, which hides the icon and reports "" to the
            // listener.
            RxView.clicks(viewHolder.imgClearIcon)
                    .subscribe(o -> viewHolder.inputCounselContent.setText(""));

            viewHolder.inputCounselContent.setText(subTitle == null ? "" : subTitle);
            // The hint is only replaced when non-empty, so any hint set in the inflated layout
            // otherwise stays.
            if (hint != null && !TextUtils.isEmpty(hint)) {
                viewHolder.inputCounselContent.setHint(hint);
            }
        } else {
            viewHolder.inputCounselContent.setVisibility(GONE);
            viewHolder.tvCounselContent.setVisibility(VISIBLE);
            // With attachToRoot true, inflate returns this layout, so the whole row is clickable.
            view.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            });
            viewHolder.tvCounselContent.setText(subTitle == null ? "" : subTitle);
        }

        viewHolder.inputCounselTitle.setText(title == null ? "" : title);
        viewHolder.inputCounselTitle.setTextColor(titleColor);
        viewHolder.inputCounselTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
    }

    public void setInputContent(String content) {
        // Also fires the change listener. In read-only mode the field is GONE but is still
        // updated.
        viewHolder.inputCounselContent.setText(content);
    }

    public void setTextContent(String textContent) {
        viewHolder.tvCounselContent.setText(textContent);
    }

    public String getInputContent() {
        return viewHolder.inputCounselContent.getText().toString();
    }

    public EditText getInputView() {
        return viewHolder.inputCounselContent;
    }

    public void setChangeListener(OnInputChangeListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnInputChangeListener {
        void onChange(String content);
    }

    public interface OnItemClickListener {
        void onClick();
    }


    static class ViewHolder {
        @BindView(R.id.input_counselTitle)
        TextView inputCounselTitle;
        @BindView(R.id.input_counselContent)
        EditText inputCounselContent;
        @BindView(R.id.img_clearIcon)
        ImageView imgClearIcon;
        @BindView(R.id.tv_counselContent)
        TextView tvCounselContent;

        /**
         * The Unbinder returned by bind is not kept, so these views stay bound for the holder's
         * lifetime.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
