/*
 * Upload result: image address plus a flag for child or user avatar.
 */
package com.prideren.leparent.entity;

import java.io.Serializable;

public class BUpdateUserHead implements Serializable {

    public String url;//图片地址
    public String type;//是否上传1：上传孩子头像；0：上传用户头像

}
