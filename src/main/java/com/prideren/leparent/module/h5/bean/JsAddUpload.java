/*
 * Gson target for the uploadFiles bridge argument. It holds a destination url and timeout, request
 * headers as key/value pairs, form fields as name/value pairs, and the local files to send, each
 * with a name, path and taskId.
 */
package com.prideren.leparent.module.h5.bean;

import java.util.List;

public class JsAddUpload {
    /**
     * url : http://xxxx/file/upload
     * headers : [{"key":"header-name1","value":"header-value1"},{"key":"header-name2","value":"header-value2"}]
     * timeout : 0
     * formData : [{"paramName":"param-name1","paramValue":"param-value1"},{"paramName":"param-name2","paramValue":"param-vale2"}]
     * files : [{"name":"file-name","path":"localPath","taskId":"aaabbbc113"}]
     */

    public String url;
    /**
     * Primitive int, so a JSON object without timeout parses as 0.
     */
    public int timeout;
    /**
     * Each list stays null when its key is absent from the JSON, so readers must handle a missing
     * list as well as an empty one.
     */
    public List<HeadersBean> headers;
    public List<FormDataBean> formData;
    public List<FilesBean> files;

    public static class HeadersBean {
        /**
         * key : header-name1
         * value : header-value1
         */

        public String key;
        public String value;
    }

    public static class FormDataBean {
        /**
         * paramName : param-name1
         * paramValue : param-value1
         */

        public String paramName;
        public String paramValue;
    }

    public static class FilesBean {
        /**
         * name : file-name
         * path : localPath
         * taskId : aaabbbc113
         */

        public String name;
        public String path;
        public String taskId;
    }

}
