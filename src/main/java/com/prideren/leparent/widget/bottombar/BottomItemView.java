/*
 * Builds an icon-over-title layout in code and keeps, for each look, a drawable id and a text
 * colour; setChecked picks one set by the checked flag. initialize and both colour setters store
 * their value and then call setChecked with the current flag, so a change shows at once in
 * whichever look the tab is in. Until initialize runs, both drawable ids are 0.
 */
package com.prideren.leparent.widget.bottombar;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prideren.leparent.R;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * Bottom tab: an icon over a title, each with one look for the unselected tab and one for the
 * selected (checked) tab.
 */
public class BottomItemView extends BaseTabItem {

    private final ImageView icon;
    private final TextView title;
    /**
     * Drawable resource ids, 0 until initialize.
     */
    private int defaultDrawable;
    private int checkedDrawable;
    private int defaultTextColor;
    private int checkedTextColor;
    /**
     * The flag from the last setChecked, false at first; it is reapplied whenever a look changes.
     */
    private boolean checked;

    public BottomItemView(Context context) {
        super(context);
        defaultTextColor = ContextCompat.getColor(context, R.color.widget_text_light);
        checkedTextColor = ContextCompat.getColor(context, R.color.widget_accent);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        title = new TextView(context);
        // Title is 12 sp, centred under the icon.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER);
        layout.addView(icon);
        layout.addView(title);
        // The column fills the tab so its CENTER gravity centres icon and title in the tab's whole
        // area.
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initialize(@DrawableRes int drawableRes, @DrawableRes int checkedDrawableRes, String text) {
        defaultDrawable = drawableRes;
        checkedDrawable = checkedDrawableRes;
        title.setText(text);
        // Shows the new icon in the current look at once.
        setChecked(checked);
    }

    public void setTextDefaultColor(int color) {
        defaultTextColor = color;
        setChecked(checked);
    }

    public void setTextCheckedColor(int color) {
        checkedTextColor = color;
        setChecked(checked);
    }

    /**
     * The BaseTabItem hook that switches the look; it stores the flag and sets both the icon and
     * the title colour.
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        icon.setImageResource(checked ? checkedDrawable : defaultDrawable);
        title.setTextColor(checked ? checkedTextColor : defaultTextColor);
    }
}
