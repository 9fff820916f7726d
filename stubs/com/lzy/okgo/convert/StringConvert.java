package com.lzy.okgo.convert;

import okhttp3.ResponseBody;

/**
 * Stand-in for OkGo's StringConvert (com.lzy.okgo): a small working replacement written for this
 * app. The body as text, in the charset the answer names (UTF-8 otherwise).
 */
public class StringConvert implements Converter<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Exception {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
