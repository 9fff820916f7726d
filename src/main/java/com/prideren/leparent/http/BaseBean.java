/*
 * Empty serializable base type with no fields or behavior.
 */
package com.prideren.leparent.http;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
