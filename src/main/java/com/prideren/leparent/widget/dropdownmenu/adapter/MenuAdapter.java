package com.prideren.leparent.widget.dropdownmenu.adapter;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Gives DropDownMenu its menus: how many, each one's title on the indicator, the view it drops
 * down (made for parentContainer) and the space left under that view, where a tap closes the menu.
 */
public interface MenuAdapter {

    int getMenuCount();

    String getMenuTitle(int position);

    int getBottomMargin(int position);

    View getView(int position, FrameLayout parentContainer);
}
