/*
 * Form-encoded POST that passes no body to the superclass and instead builds a UTF-8
 * UrlEncodedFormEntity from the stored pairs each time getHttpEntity is called.
 */
package com.rentebex.sdkmodel.http;

import com.rentebex.android.http.CCHttpPost;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

/**
 * 标准http post 请求方式，参数以 UTF-8 表单形式提交
 */
public class CCSDKStandardHttpPost extends CCHttpPost {

    private List<NameValuePair> list;

    public CCSDKStandardHttpPost(String url, List<NameValuePair> list) {
        super(url, null);
        this.list = list;
    }

    @Override
    public HttpEntity getHttpEntity() {

        UrlEncodedFormEntity formEntity = null;
        try {
            // If the encoding is rejected, the exception is swallowed and null is returned as the
            // entity.
            formEntity = new UrlEncodedFormEntity(list, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return formEntity;
    }


}
