package com.tencent.wcdb;

/**
 * Stand-in for WCDB's SQLException (com.tencent.wcdb): a small working replacement written for
 * this app. Thrown by the stand-in's execSQL when a statement fails.
 */
public class SQLException extends RuntimeException {

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
