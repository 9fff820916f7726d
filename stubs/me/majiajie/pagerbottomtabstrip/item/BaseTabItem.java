/*
 * A small working replacement for PagerBottomTabStrip's BaseTabItem (me.majiajie.pagerbottomtabstrip),
 * written for this app from its callers: the view of one bottom tab. PageNavigationView lays the
 * items out side by side, makes them clickable and tells each whether it is the selected one.
 */
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseTabItem extends FrameLayout {

    public BaseTabItem(Context context) {
        super(context);
    }

    public BaseTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the item as the selected tab (checked icon and text color) or as an unselected one.
     */
    public abstract void setChecked(boolean checked);
}
