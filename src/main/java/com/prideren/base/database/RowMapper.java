/*
 * Converts the cursor's current row into one object of type T.
 */
package com.prideren.base.database;

import android.database.Cursor;

public interface RowMapper<T> {
    T mapRow(Cursor cursor, int rowNum);
}
