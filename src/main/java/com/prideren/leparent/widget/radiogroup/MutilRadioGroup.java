/*
 * Keeps at most one RadioButton checked among all those found anywhere in its view tree, however
 * deeply nested. After inflation it attaches one shared listener to every button it finds and
 * adopts a button already checked in the layout as its state. Checking a button by hand, or
 * calling check, goes through setChecked, which walks the tree again and sets every button to
 * match the stored id. The listener registered by the caller hears only real changes of that id.
 */
package com.prideren.leparent.widget.radiogroup;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * RadioGroup whose RadioButtons may sit at any depth inside it (in nested layouts): at most one
 * of them is checked, and each change of the checked id is told to the OnCheckedChangeListener.
 */
public class MutilRadioGroup extends LinearLayout {

    /**
     * NO_ID until a button is checked; setChecked is the only place that writes it.
     */
    private int checkedId = View.NO_ID;
    private OnCheckedChangeListener onCheckedChangeListener;
    /**
     * True only while setChecked flips buttons, so the callbacks those flips fire do not re-enter
     * check.
     */
    private boolean protectFromCheckedChange;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MutilRadioGroup group, @IdRes int checkedId);
    }

    /**
     * Acts only when a button becomes checked; check then unchecks every other button through
     * setChecked.
     */
    private final CompoundButton.OnCheckedChangeListener childListener = (button, isChecked) -> {
        if (!protectFromCheckedChange && isChecked) {
            check(button.getId());
        }
    };

    public MutilRadioGroup(Context context) {
        super(context);
    }

    public MutilRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int checked = View.NO_ID;
        for (RadioButton button : radioButtons()) {
            button.setOnCheckedChangeListener(childListener);
            // If the layout checks several buttons, the last one in depth-first order wins: with a
            // and b both checked, checked ends as b and a is unchecked.
            if (button.isChecked()) {
                checked = button.getId();
            }
        }
        if (checked != View.NO_ID) {
            // Uses setChecked rather than check, so the state from the layout is adopted without
            // calling the listener.
            setChecked(checked);
        }
    }

    /** Checks the button with id (NO_ID clears the check); the listener hears of a change only. */
    public void check(@IdRes int id) {
        // Re-checking the current id, for example tapping the button already checked, changes
        // nothing and calls no listener.
        if (id == checkedId) {
            return;
        }
        setChecked(id);
        if (onCheckedChangeListener != null) {
            // checkedId now equals id, set by setChecked just above.
            onCheckedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    public void clearCheck() {
        check(View.NO_ID);
    }

    @IdRes
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    private void setChecked(int id) {
        checkedId = id;
        protectFromCheckedChange = true;
        for (RadioButton button : radioButtons()) {
            button.setChecked(button.getId() == id);
        }
        // Reset after the loop, so clicks made later reach check again.
        protectFromCheckedChange = false;
    }

    /**
     * Rebuilt on every call by walking the whole tree, so buttons are listed in depth-first order.
     */
    private List<RadioButton> radioButtons() {
        List<RadioButton> list = new ArrayList<>();
        collect(this, list);
        return list;
    }

    private static void collect(ViewGroup group, List<RadioButton> list) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                list.add((RadioButton) child);
            } else if (child instanceof ViewGroup) {
                // Nested layouts are searched too; a RadioButton itself is added and not searched
                // further.
                collect((ViewGroup) child, list);
            }
        }
    }
}
