/*
 * Paged response holding a total count as text and a list of followed entries, each made of text
 * fields such as name, address, description and follow flag.
 */
package com.prideren.leparent.entity;

import java.util.List;

public class UserFocusResp {


//    "totalCount": 0,
//            "data": [
//        {
//        "address": "string",
//            "name": "string",
//            "desc": "string",
//            "follow": "1",
//            "id": "1",
//            "lxfs": "string",
//            "lxrId": "1",
//            "lxrmc": "string"
//   }

    public String totalCount;
    public List<DataBean> data;

    public static class DataBean {
        public String address;
        public String name;
        public String desc;
        public String follow;
        public String id;
        public String lxfs;
        public String lxrId;
        public String lxrmc;
    }

    /**
     * A null count is turned into "0" and stored back in the field, so later direct reads of
     * totalCount also see "0".
     */
    public String getTotalCount() {
        if (totalCount == null) {
            totalCount = "0";
        }
        return totalCount;
    }
}
