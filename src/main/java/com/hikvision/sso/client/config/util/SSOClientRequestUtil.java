package com.hikvision.sso.client.config.util;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求工具类
 */
public class SSOClientRequestUtil {

    /**
     * The host and port that the client addressed, as "serverName:serverPort" (e.g. "localhost:8080").
     */
    public static String getHost(HttpServletRequest request) {
        return request.getServerName() + ":" + request.getServerPort();
    }
}
