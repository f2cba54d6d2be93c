/*
 * Builds request URLs from a scheme, a host, the fixed "/portal/gif" prefix, a path and a query
 * string. The scheme and host are static, so setBaseUrl changes them for every builder. setPath
 * must be called first, because it creates the buffer and resets the separator state that addParam
 * and build depend on.
 */
package com.duapps.giffeed.api;

import android.net.Uri;
import android.text.TextUtils;

public class ApiUrlBuilder {
    private static boolean useHttps = true;
    private static String host = "api.gif.example";

    private StringBuilder url;
    private boolean firstParam;

    /**
     * 设置某一个path
     * @param path 某一个http path路径值
     */
    public void setPath(String path) {
        url = new StringBuilder(getScheme()).append("://").append(host)
                .append("/portal/gif").append(path);

        firstParam = true;
    }

    /**
     * 创建请求的url
     */
    public String build() {
        return url.toString();
    }

    /**
     * 添加一个http的param，参数值为空时不添加
     * @param paramName   参数名字
     * @param paramValue  参数值
     */
    public void addParam(String paramName, String paramValue) {
        if (!TextUtils.isEmpty(paramValue)) {
            url.append(nextSeparator());
            url.append(paramName);
            url.append("=");
            url.append(Uri.encode(paramValue));
        }
    }

    /**
     * 获得下一个分隔符，有时候是&，或者是？
     */
    private String nextSeparator() {
        String separator;
        if (firstParam) {
            separator = "?";
            firstParam = false;
        } else {
            separator = "&";
        }
        return separator;
    }

    /**
     * Points every builder at another server, e.g. "http://127.0.0.1:8080" (scheme, host, port).
     */
    public static void setBaseUrl(String baseUrl) {
        Uri uri = Uri.parse(baseUrl);
        useHttps = "https".equals(uri.getScheme());
        host = uri.getEncodedAuthority();
    }

    /**
     * 是否使用https
     */
    public static boolean isHttps() {
        return useHttps;
    }

    /**
     * 获得使用的方案，是http还是https
     */
    public static String getScheme() {
        return isHttps() ? "https" : "http";
    }
}
