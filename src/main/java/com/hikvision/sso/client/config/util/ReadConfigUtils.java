/*
 * Reads the component's config.properties from the conf folder under its root directory into a
 * static concurrent map, reloading and merging the file whenever a lookup misses. The root comes
 * from getRootCompont, which takes the installation-config path for a webapp segment and a
 * cas-client.properties base path otherwise. Unlike the other readers, a missing config file
 * raises CONFIG_PROPERTIE_NOT_FIND out of getProperty instead of returning null.
 */
package com.hikvision.sso.client.config.util;

import com.hikvision.common.errorcode.ISSOClientErrorCode;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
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
 * 文件读取工具类.
 */
public class ReadConfigUtils {

    private static Logger log = LoggerFactory.getLogger(ReadConfigUtils.class);

    private static Map<String, String> props = new ConcurrentHashMap<String, String>();


    /**
     * 根据key获取配置文件
     */
    public static String getProperty(String key) {
        String value = props.get(key);
        if (StringUtils.isNotBlank(value)) {
            return value;
        }

        // Each miss rebuilds the path and rereads the file, so a key absent from it costs a file
        // open per call.
        getProperties();

        value = props.get(key);
        return value;
    }

    /**
     * 根据key获取配置文件，值为空时抛出对应错误码的异常
     */
    public static String getProperty(String key, ISSOClientErrorCode errorCode) {
        String value = getProperty(key);

        if (StringUtils.isBlank(value)) {
            throw errorCode.generateBicException();
        }

        return value;
    }



    /**
     * 读取组件的根目录路径.
     *
     * @return 根目录路径
     */
    public static String getRootCompont() {
        // Only the exact value "webapp" selects installation.properties; any other value, or none,
        // falls through to component.base.path.
        if ("webapp".equals(ConfigUtils.getProperty("component.segment.type"))) {
            String result = InstallationConfigUtils.getProperty("@componentPath");
            if (StringUtils.isBlank(result)) {
                log.warn(HikLog.toLog(ISSOClientErrorCode.INSTALL_LACK_OF_ITEMS.getErrorCode(),
                        HikLog.message(ISSOClientErrorCode.INSTALL_LACK_OF_ITEMS.getMessage(), "item")), "@componentPath");
                // A blank @componentPath is logged and then thrown, so callers never get a blank
                // root on this branch.
                throw ISSOClientErrorCode.INSTALL_LACK_OF_ITEMS.generateBicException();
            }
            return result;
        } else {
            // May return null; the caller then builds the path from the text "null", giving
            // "null/conf/config.properties".
            return ConfigUtils.getProperty("component.base.path");
        }
    }




    /**
     * 读取组件配置文件config.properties
     *
     */
    private static void getProperties() {
        Properties p = new Properties();
        InputStream inputStream = null;
        try {
            ClassLoader cl = ReadConfigUtils.class.getClassLoader();
            if (cl != null) {
                // For a root of /opt/app this gives /opt/app/conf/config.properties. Exceptions
                // from getRootCompont propagate out of getProperty uncaught.
                String configPropertiesPath = getRootCompont() + "/conf/config.properties";
                try {
                    inputStream = new FileInputStream(configPropertiesPath);
                } catch (FileNotFoundException e) {
                    throw ISSOClientErrorCode.CONFIG_PROPERTIE_NOT_FIND.generateBicException();
                }
                p.load(inputStream);
                Iterator<Object> it = p.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    props.put(key, p.getProperty(key));
                }
            }

        } catch (IOException e) {
              // Load errors are logged and swallowed, leaving the map unchanged, so the lookup
              // returns its prior value or null.
              log.info(HikLog.toLog("cas-client.properties read error"));
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    log.info(HikLog.toLog("close properties IO error"));
                }
            }

        }
    }
}
