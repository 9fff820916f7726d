/*
 * String constants naming the request types that network callback events carry. SOURCE retention
 * removes the annotation after compilation, while the constant strings stay usable as ordinary
 * values.
 */
package com.prideren.leparent.http.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 请求网络回调事件类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RequestHttpTypeEvent {
    //登录
    String login = "login";
    String setPassword = "set_password";
    String studentList = "student_list";
    //点击签到、签退
    String studentSign = "student_sign";
    //短信验证码
    String verificationCode = "verification_code";
    //注册
    String regist = "register";
    String getVideoServer = "video_server";
    String routes = "routes";
    String children = "children";
    //绑定孩子
    String bindChildren = "bind_children";

}
