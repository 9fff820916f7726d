/*
 * Hosts the message center fragment in one container and handles re-entry and back navigation.
 * onCreate loads the fragment only when none was restored, and onNewIntent swaps in a fresh
 * instance. Pressing back while this is the only open activity starts the app's launch activity
 * and then closes this one.
 */
package com.prideren.leparent.module.map;

import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.orhanobut.logger.Logger;
import com.prideren.leparent.R;

import me.yokeyword.fragmentation.SupportActivity;

public class MessageCenterActivity extends SupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_activity_main);
        // Fragments are restored after recreation, so loading again here would put a second copy
        // in the container.
        if (findFragment(MessageCenterFragment.class) == null) {
            loadRootFragment(R.id.fl_container, MessageCenterFragment.newInstance());
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("onNewIntent");
        // The false flag keeps the replacement off the back stack, so back does not return to the
        // old list.
        replaceFragment(MessageCenterFragment.newInstance(), false);
    }

    @Override
    public void onBackPressedSupport() {

        //只剩当前页面时重新启动应用
        if (ActivityUtils.getActivityList().size() == 1) {
            restartApp();
            finish();
        } else {
            super.onBackPressedSupport();
        }
    }

    public void restartApp() {
        // CLEAR_TOP clears any activities above an existing instance of the launch activity.
        Intent intent = getApplication().getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
