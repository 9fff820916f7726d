package com.prideren.leparent.utils.pinyin;

/**
 * A text that could not be turned into pinyin.
 */
public class PinyinException extends Exception {

    public PinyinException(Throwable cause) {
        super(cause);
    }
}
