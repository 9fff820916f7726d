/*
 * A small working replacement for PagerBottomTabStrip's OnTabItemSelectedListener
 * (me.majiajie.pagerbottomtabstrip), written for this app from its callers.
 */
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {

    /**
     * A tab other than the selected one was clicked; it is now selected.
     *
     * @param index the newly selected tab
     * @param old   the tab selected before
     */
    void onSelected(int index, int old);

    /**
     * The selected tab was clicked again.
     */
    void onRepeat(int index);
}
