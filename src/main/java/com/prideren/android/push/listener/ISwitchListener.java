package com.prideren.android.push.listener;

/**
 * Told when push has been switched on or off.
 */
public interface ISwitchListener {

    void onSwitched(boolean open);
}
