/*
 * Holds a request body string and a headers object with a type.
 */
package com.prideren.leparent.trace.lib;

public class AppTraceRequest {

    public Headers headers;
    public String body;

    public static class Headers {
        public String type;
    }

}
