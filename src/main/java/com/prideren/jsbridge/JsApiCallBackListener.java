package com.prideren.jsbridge;

import com.prideren.base.model.AppLogInfo;

/**
 * JS 调用原生功能的回调, implemented by the page that shows the web view.
 */
public interface JsApiCallBackListener {

    void takePictureFromCamera(int quality, int msec, String[] unit);

    void takePictureFromGallery(int limit, int quality);

    AppLogInfo getAppLogInfo();

    void showNav();

    void hideNav();

    void showRightMenu(String title, String function, String pic);

    void logout();

    void changeTitle(String title);

    void showAbout(String title);

    void getUserInfo();

    void showModifyPwd();
}
