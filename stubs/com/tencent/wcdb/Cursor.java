package com.tencent.wcdb;

/**
 * Stand-in for WCDB's Cursor (com.tencent.wcdb): a small working replacement written for this app,
 * an android.database.Cursor.
 */
public interface Cursor extends android.database.Cursor {
}
