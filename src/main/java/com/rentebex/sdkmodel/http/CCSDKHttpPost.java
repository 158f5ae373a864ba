/*
 * POST request whose body is built before the superclass constructor runs, from one of four
 * sources: a name=value string from CCHttpURLs.MakeParams, a JSONObject's text, a file's full
 * contents, or raw bytes. String bodies are converted with the platform default charset. The file
 * form can pass a null body.
 */
package com.rentebex.sdkmodel.http;

import android.util.Log;

import com.rentebex.android.http.CCHttpPost;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class CCSDKHttpPost extends CCHttpPost {

    private static byte[] getPost(List<NameValuePair> paramList) {
        String str = CCHttpURLs.MakeParams(paramList);
        Log.d("ZYSDKModel", "to server str: " + str);
        return str.getBytes();
    }

    private static byte[] getFilePost(String src) {
        File file = null;
        FileInputStream fileInputStream = null;
        byte[] buff = null;
        try {
            file = new File(src);
            // A missing path or a directory skips reading, so the method returns null and the
            // request is built with a null body.
            if (file.exists() && file.isFile()) {
                fileInputStream = new FileInputStream(file);
                buff = new byte[fileInputStream.available()];
                // 读满整个缓冲区，空文件时不进入循环
                int offset = 0;
                int count;
                while (offset < buff.length
                        && (count = fileInputStream.read(buff, offset, buff.length - offset)) != -1) {
                    offset += count;
                }
            }
        } catch (Exception e) {
            // 读取失败时不返回部分数据
            buff = null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return buff;
    }

    private static byte[] getPost(JSONObject json) {
        String str = "";
        // A null JSONObject yields an empty body rather than the text "null".
        if (json != null) {
            str = json.toString();
        }
        return str.getBytes();
    }

    public CCSDKHttpPost(String url, List<NameValuePair> params) {
        super(url, getPost(params));
        Log.d("ZYSDKModel", "发送参数post请求: " + params.toString());
    }

    public CCSDKHttpPost(String url, JSONObject json) {
        super(url, getPost(json));
        Log.d("ZYSDKModel", "发送json post 数据: " + json);
    }

    public CCSDKHttpPost(String url, String src) {
        super(url, getFilePost(src));
    }

    public CCSDKHttpPost(String url, byte[] bytes) {
        super(url, bytes);
    }
}
