/*
 * Receives LeparentJsApi's forwarded actions: page close, right-menu recolor, trace event save.
 */
package com.prideren.leparent.module.h5;

import com.prideren.leparent.module.h5.bean.JsTitleBarMenu;

public interface LeparentJsApiCallback {
    void finishPage();

    void changeRightMenuColor(JsTitleBarMenu data);

    void saveAppTraceInfo(String eventId);
}
