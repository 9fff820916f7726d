package com.prideren.leparent.widget.dropdownmenu.interfaces;

/**
 * Told when a drop-down menu's filter is chosen: the menu position, the title to show and the
 * chosen value.
 */
public interface OnFilterDoneListener {
    void onFilterDone(int position, String title, String url);
}
