/*
 * Decides whether a "protocol@host:port" server address is passed through unchanged or replaced by
 * a fixed native address read once at class load. casSupportNative comes from a JVM system
 * property, and the native ip, port, protocol and context come from ConfigUtils. Only the exact
 * value "true" switches replacement on. The native context is also exposed to
 * CasWebMultiLineHandler, where any non-null value bypasses the service directory.
 */
package com.hikvision.sso.client.service;

import com.hikvision.sso.client.config.util.ConfigUtils;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DevelopmentStateHandler {
    /**
     * Constant <code>logger</code>
     */
    private static final Logger logger = LoggerFactory.getLogger(DevelopmentStateHandler.class);
    private static final String FALSE = "false";

    private static final String TRUE = "true";
    private static final String CAS_SUPPORT_NATIVE = "cas.support.native";
    private static final String CAS_SUPPORT_NATIVE_IP = "cas.support.native.ip";
    private static final String CAS_SUPPORT_NATIVE_PORT = "cas.support.native.port";
    private static final String CAS_SUPPORT_NATIVE_PROTOCOL = "cas.support.native.protocol";
    private static final String CAS_SUPPORT_NATIVE_CONTEXT = "cas.support.native.context";
    private static String casSupportNative = FALSE;
    private static String casSupportNativeIp;
    private static String casSupportNativePort;
    private static String casSupportNativeProtocol;
    private static String casSupportNativeContext;

    static {
        // The system property replaces the "false" default, so it is null when unset, and dealing
        // then returns the input unchanged as it does for "false".
        casSupportNative   = System.getProperty(CAS_SUPPORT_NATIVE);
        casSupportNativeIp = ConfigUtils.getProperty(CAS_SUPPORT_NATIVE_IP);
        casSupportNativePort = ConfigUtils.getProperty(CAS_SUPPORT_NATIVE_PORT);
        casSupportNativeProtocol = ConfigUtils.getProperty(CAS_SUPPORT_NATIVE_PROTOCOL);
        casSupportNativeContext = ConfigUtils.getProperty(CAS_SUPPORT_NATIVE_CONTEXT);
    }

    public static String dealing(String appendStr) {
        // protocol@ip:port
        String[] arrays = appendStr.split("@");
        String protocol = arrays[0];
        String serverNameAndPort = arrays[1];
        // 判断静态本机是否开启
        if (Objects.equals(FALSE, casSupportNative)) {
            // 直接返回原本的服务器地址
            return appendStr;
        } else if (Objects.equals(TRUE, casSupportNative)) {

            // Only ip, port and protocol are required here; the native context may stay null.
            if (!checkParameter()) {
                throw new NullPointerException(
                        "cas.support.native.ip, " +
                        "cas.support.native.port and " +
                        "cas.support.native.protocol must has a value when cas.support.native is true." );
            }

            protocol = casSupportNativeProtocol + "://";
            serverNameAndPort = casSupportNativeIp + ":" + casSupportNativePort;

            return protocol + "@" + serverNameAndPort;
        }

        return appendStr;
    }

    private static boolean checkParameter() {
        if (casSupportNativeIp == null) {
            return false;
        }
        if (casSupportNativePort == null) {
            return false;
        }
        if (casSupportNativeProtocol == null) {
            return false;
        }
        return true;
    }

    public static String getCasSupportNativeContext() {
        return casSupportNativeContext;
    }
}
