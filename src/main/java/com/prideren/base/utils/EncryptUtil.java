package com.prideren.base.utils;

import com.blankj.utilcode.util.EncryptUtils;

public class EncryptUtil {

    /**
     * Upper-case hex MD5 of the UTF-8 bytes of data.
     */
    public static String encryptMD5ToString(String data) {
        return EncryptUtils.encryptMD5ToString(data);
    }
}
