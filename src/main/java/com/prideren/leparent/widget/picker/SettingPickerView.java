/*
 * Wraps a plain Dialog built in the constructor, with no title, the inflated picker layout as
 * content, and a full-width window at the bottom. The NumberPicker shows the given texts as its
 * displayed values over the range 0..size-1, so its value is an index into items. Both buttons end
 * in dismiss, and the dismiss listener forwards to onDismiss, so OK produces onOkClickListener
 * followed by onDismiss.
 */
package com.prideren.leparent.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.prideren.leparent.R;

import java.util.List;

/**
 * Sheet at the bottom of the screen for picking one of a list of texts: OK tells the listener the
 * text on the wheel and closes the sheet, cancel only closes it; every close is told as onDismiss.
 */
public class SettingPickerView {

    private final Dialog dialog;
    private final NumberPicker wheel;
    private final List<String> items;
    private OnSettingPickerListener listener;

    public interface OnSettingPickerListener {
        void onOkClickListener(String text);

        void onDismiss();
    }

    public SettingPickerView(Context context, List<String> items) {
        this.items = items;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.widget_setting_picker, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Match-parent width makes the sheet span the screen, and WRAP_CONTENT lets its height
            // follow the picker layout.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        wheel = view.findViewById(R.id.picker_wheel);
        wheel.setDisplayedValues(items.toArray(new String[0]));
        wheel.setMinValue(0);
        // The value range maps each wheel value to one index; three items give 0..2. An empty list
        // leaves no valid range.
        wheel.setMaxValue(items.size() - 1);
        // Stops the wheel at either end instead of looping from the last item back to the first.
        wheel.setWrapSelectorWheel(false);
        view.findViewById(R.id.picker_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.picker_ok).setOnClickListener(v -> {
            if (listener != null) {
                // The wheel's value is the index of the text it shows, so items.get returns
                // exactly that text.
                listener.onOkClickListener(this.items.get(wheel.getValue()));
            }
            dialog.dismiss();
        });
        // Runs for every dismissal, whether by a button or by a cancel, so onDismiss also follows
        // onOkClickListener.
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    public SettingPickerView setCancelAble(boolean cancelable) {
        dialog.setCancelable(cancelable);
        // One flag controls both back-key cancel and touch-outside cancel.
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public SettingPickerView setOnItemSelectListener(OnSettingPickerListener listener) {
        this.listener = listener;
        return this;
    }

    public void showView() {
        dialog.show();
    }
}
