/*
 * Loads installation properties into a static concurrent map on demand and answers lookups from
 * it, logging a warning when a key is still blank after a reload. Loading tries two classpath
 * resource names, then a file under the component root returned by ReadConfigUtils.getRootCompont.
 * For a webapp segment, that method reads @componentPath back through this class. Entries are
 * merged into the map and never removed.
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
 * 组件安装配置工具
 *
 */
public class InstallationConfigUtils {

    private static Logger log = LoggerFactory.getLogger(InstallationConfigUtils.class);

    private static Map<String, String> prop = new ConcurrentHashMap<String, String>();

    /**
     * 根据key获取安装配置文件
     */
    public static String getProperty(String key) {
        String value = prop.get(key);
        if (StringUtils.isNotBlank(value)) {
            return value;
        }

        // A miss or blank value reloads and merges the whole file before the second lookup. The
        // value, possibly null, is returned even after the warning.
        getProperties();

        value = prop.get(key);
        if (StringUtils.isBlank(value)) {
            log.warn(HikLog.toLog(ISSOClientErrorCode.CONF_INSTALLATION_PROPERTIES_PARAM_IS_EMPTY.getErrorCode(),
                    HikLog.message(ISSOClientErrorCode.CONF_INSTALLATION_PROPERTIES_PARAM_IS_EMPTY.getMessage(), "item")), key);
        }
        return value;
    }

    private static void getProperties() {
        Properties p = new Properties();
        InputStream inputStream = null;
        try {
            ClassLoader cl = InstallationConfigUtils.class.getClassLoader();
            if (cl != null) {
                // 先去classpath的conf/installation.properties文件路径下面找安装配置
                inputStream = cl.getResourceAsStream("conf/installation.properties");
                if (inputStream == null) {
                    // 如果classpath下面conf/installation.properties找不到先去classpath下面/conf/installation.properties的路径下面找
                    inputStream = cl.getResourceAsStream("/conf/installation.properties");
                    if (inputStream == null) {
                        // 如果classpath都找不到，去组件根目录下面找
                        String installPropertiesPath = ReadConfigUtils.getRootCompont() + "/conf/installation.properties";
                        // A missing disk file is ignored: the stream stays null, nothing is
                        // loaded, and the lookup ends with the warning rather than an exception.
                        try {
                            inputStream = new FileInputStream(installPropertiesPath);
                        } catch (FileNotFoundException e) {
                        }
                    }
                }
                if (inputStream != null) {
                    p.load(inputStream);
                }
                // Runs even when no source was found; in that case p is empty and the map is
                // unchanged.
                Iterator<Object> it = p.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    prop.put(key, p.getProperty(key));
                }
            }

        } catch (IOException e) {
            // Read failures are logged at info level and swallowed, so getProperty still returns
            // whatever the map already held.
            log.info(HikLog.toLog("installation.properties read error"));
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
