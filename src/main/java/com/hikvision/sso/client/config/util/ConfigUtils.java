/*
 * Lazily loads cas-client.properties from the classpath into a static concurrent map and serves
 * lookups from it. A lookup that finds a blank or absent value reloads the whole file, merges
 * every entry into the map, then reads again. Entries are added or overwritten but never removed.
 * The two-argument getProperty turns a still-blank result into a thrown error code, while the
 * one-argument form returns the result as is.
 */
package com.hikvision.sso.client.config.util;

import com.hikvision.common.errorcode.ISSOClientErrorCode;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import log.HikLog;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配置工具类
 * 
 */
public class ConfigUtils {

    private static Logger log = LoggerFactory.getLogger(ConfigUtils.class);

    /**
     * Shared cache of cas-client.properties entries, safe for concurrent reloads and reads.
     */
    private static Map<String, String> props = new ConcurrentHashMap<String, String>();


    /**
     * 根据key获取配置文件
     */
    public static String getProperty(String key) {
        // ConcurrentHashMap.get throws NullPointerException for a null key, so callers must pass a
        // non-null key.
        String value = props.get(key);
        if (StringUtils.isNotBlank(value)) {
            return value;
        }

        // Runs on every miss, so a key absent from the file makes each call reread it. A missing
        // resource or a read failure leaves the map as it was, and the result stays null.
        getProperties();

        value = props.get(key);
        return value;
    }
    /**
     * 根据key获取配置文件，值为空时抛出对应错误码的异常
     */
    public static String getProperty(String key, ISSOClientErrorCode errorCode) {
        String value = getProperty(key);

        // Blank covers null, empty and whitespace-only values, so a key set to spaces also throws.
        if (StringUtils.isBlank(value)) {
            throw errorCode.generateBicException();
        }

        return value;
    }

    /**
     * 读取客户端配置文件
     *
     */
    private static void getProperties() {
        Properties p = new Properties();
        InputStream inputStream = null;
        try {
            ClassLoader cl = ConfigUtils.class.getClassLoader();
            if (cl != null){
                inputStream = cl.getResourceAsStream("cas-client.properties");
                if (inputStream != null){
                    p.load(inputStream);
                    Iterator<Object> it = p.keySet().iterator();
                    while(it.hasNext()){
                        String key = it.next().toString();
                        props.put(key, p.getProperty(key));
                    }
                }
            }

        } catch (IOException e) {
            if (log.isErrorEnabled()) {
                log.error(HikLog.toLog(ISSOClientErrorCode.CAS_CLIENT_PROPERTIES_ERROR.getErrorCode(),
                        ISSOClientErrorCode.CAS_CLIENT_PROPERTIES_ERROR.getMessage()), e);
            }
        } finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    log.error(HikLog.toLog("close properties IO error"));
                }
            }

        }
    }

}
