/*
 * Checks under Robolectric that the title-and-OK dialog from DialogUtil passes a click on its
 * button to the given listener and then closes itself.
 */
package com.prideren.leparent.common;

import android.app.Activity;
import android.app.Dialog;

import com.prideren.leparent.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    @Test
    public void titleAndOkDialogRunsItsListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the lambda record the click, because a local captured by a lambda
        // must be effectively final.
        final boolean[] clicked = new boolean[1];
        Dialog dialog = DialogUtil.showTitleAndOkDialog(activity, "已绑定", "知道了", v -> clicked[0] = true);
        dialog.show();
        AppDriver.findText(dialog.getWindow().getDecorView(), "知道了").performClick();
        assertTrue(clicked[0]);
        assertFalse(dialog.isShowing());
    }
}
