/*
 * Maps a fixed set of CAS client parameter names onto keys of cas-client.properties and reads them
 * through ConfigUtils, so values come from that shared cache.
 */
package com.hikvision.sso.client.config.util;

/**
 * Cas客户端参数配置
 *
 */
public class CasClientConfig {

    /**
     * 获取Cas客户端参数
     * @param paramName 参数名称
     * @return 参数值
     */
    public static String getCasClientConfig(String paramName){
        // Names are matched exactly and case-sensitively, and the first match wins; for example,
        // "serverName" reads cas.server.name.
        if ("casServerUrlPrefix".equals(paramName)){
            return ConfigUtils.getProperty("cas.server.url.prefix");
        }
        if ("serverName".equals(paramName)){
            return ConfigUtils.getProperty("cas.server.name");
        }
        if ("casServerLoginUrl".equals(paramName)){
            return ConfigUtils.getProperty("cas.server.login.url");
        }
        if ("useSession".equals(paramName)){
            return ConfigUtils.getProperty("cas.use.session");
        }
        if ("redirectAfterValidation".equals(paramName)){
            return ConfigUtils.getProperty("cas.redirect.after.validation");
        }
        if("ignorePattern".equals(paramName)) {
        	return ConfigUtils.getProperty("cas.ignore.pattern");  
        }
        if("ignoreUrlPatternType".equals(paramName)) {
        	return ConfigUtils.getProperty("cas.ignore.pattern.type");  
        }
        // Any other name, including null, returns null without touching the configuration.
        return null;
    }
}
