/*
 * Resolves and caches, per server address, the context path of the cas-web service, and joins it
 * with a protocol and that address into a full cas-web URL. getAndRefreshCasWebUrl checks a shared
 * static cache under a per-key lock. When the entry is missing or older than cacheTime, it asks
 * getCaswebContext for a fresh context and stores it through putUrlToCache, which ignores blank
 * values. getCaswebContext prefers a locally configured context and otherwise queries the service
 * directory over HTTP for the "@context" config entry. The static service-directory and cas-web
 * settings are set through the setters and must be in place before the first lookup that reaches
 * the service directory.
 */
package com.hikvision.sso.client.multiline;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.common.errorcode.ISSOClientErrorCode;
import com.hikvision.sso.client.config.util.HttpClientSSLUtils;
import com.hikvision.sso.client.multiline.entity.CasWebContextCacheEntity;
import com.hikvision.sso.client.service.DevelopmentStateHandler;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import log.HikLog;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CasWebMultiLineHandler {
    /**
     * 缓存时间，单位（毫秒）
     */
    private static final int DEFAULT_CACHE_TIME = 5 * 60 * 1000;
    private static Logger log = LoggerFactory.getLogger(CasWebMultiLineHandler.class);
    private static final String INVALID_TOKEN_CODE = "0x00215002";
    /**
     * cas-web服务类型
     */
    private static String casWebServiceType;
    /**
     * cas-web访问上下文
     */
    private static String casWebContext;
    /**
     * cas-web组件标识名
     */
    private static String casWebComponentId;
    /**
     * service directory ip ,多个ip 以逗号分隔，只使用第一个
     */
    private static String serviceDirectoryIp;
    /**
     * service directory port
     */
    private static String serviceDirectoryPort;
    /**
     * service directory protocol
     */
    private static String serviceDirectoryProtocol;
    /**
     * service directory context
     */
    private static String serviceDirectoryContext;
    /**
     * CASWEB缓存时间 单位（毫秒）
     */
    private static String cacheTime = DEFAULT_CACHE_TIME + "";
    /**
     * 本段段标识
     */
    private static String selfSegmentId;
    /**
     * 本段协议
     */
    private static String selfSegmentProtocol;
    /**
     * key -> serverNameAndPort + "casWebUrl"  value -> CasWebContextCacheEntity
     */
    private static Map<String, CasWebContextCacheEntity> casWebUrlCacheMap = new ConcurrentHashMap<>();
    private static String redirectToHome = null;

    public static String getAndRefreshCasWebUrl(String serverNameAndPort, String protocol) {
        // The key is the server address with a fixed suffix, and its interned form is the lock
        // below. Concurrent callers for the same address run the check-and-refresh one at a time,
        // while different addresses do not block each other.
        String casWebUrlCacheKey = serverNameAndPort + "casWebUrl";

        String casWebUrl = null;
        // 先尝试获取缓存中保存的cas-web地址信息，如果有就直接使用。
        synchronized (casWebUrlCacheKey.intern()) {
            //校验缓存准确性  如果缓存不准刷新
            CasWebContextCacheEntity casWebUrlValueEntity = casWebUrlCacheMap.get(casWebUrlCacheKey);
            // On the first lookup for this address the context is fetched and stored, and the
            // entity stays null so it is read back from the map below.
            if (null == casWebUrlValueEntity) {
                String context = getCaswebContext(casWebUrlCacheKey);
                putUrlToCache(casWebUrlCacheKey, context);
            } else {
                long now = System.currentTimeMillis();
                // cacheTime is parsed on every call and falls back to 300000 ms (five minutes)
                // when it is not a number. With cacheTime "60000", an entry stamped at t=0 is
                // still served at t=60000 and refreshed at t=60001.
                if (now - casWebUrlValueEntity.getLastRefreshTime() > NumberUtils.toLong(cacheTime,
                        DEFAULT_CACHE_TIME)) {
                    // 过期 更新&重新获取一次
                    casWebUrlValueEntity.setLastRefreshTime(System.currentTimeMillis());
                    // The stale entry's timestamp is bumped before fetching. If the fetch throws
                    // or returns a blank context, the old context stays in the map and is reused
                    // without another fetch until the next period ends.
                    String context = getCaswebContext(casWebUrlCacheKey);
                    putUrlToCache(casWebUrlCacheKey, context);
                    // 标识位为了当缓存过期时从缓存中重新获取一次
                    casWebUrlValueEntity = null;
                }
            }
            // 直接从缓存中获取一次 本次可能不是直接去刷新的数据
            if (casWebUrlValueEntity == null) {
                // Takes the entry just stored, or the kept stale one when putUrlToCache skipped a
                // blank context. A blank context on a server's first lookup leaves none.
                casWebUrlValueEntity = casWebUrlCacheMap.get(casWebUrlCacheKey);
                if (casWebUrlValueEntity == null) {
                    throw ISSOClientErrorCode.SERVICE_ADDR_INTERFACE_RESULT_NULL.generateBicException();
                }
            }
            casWebUrl = protocol + serverNameAndPort + casWebUrlValueEntity.getCasWebContext();
        }
        return casWebUrl;
    }

    /**
     * 存放url到cache中  主要判断传进来的context是否有可用值
     */
    protected static void putUrlToCache(String casWebContextKey, String context) {
        // A blank or null context never creates or overwrites an entry, so an existing entry keeps
        // its last stored value.
        if (StringUtils.isBlank(context)) {
            if (log.isInfoEnabled()) {
                log.info(HikLog.toLog(HikLog.message("cas web context is blank, do not put to cache.",
                        new String[]{"casWebContextKey"})), casWebContextKey);
            }
            return;
        }
        // Each store puts a new entity stamped with the current time rather than updating the old
        // one in place.
        CasWebContextCacheEntity casWebUrlEntity = new CasWebContextCacheEntity();
        casWebUrlEntity.setCasWebContext(context);
        casWebUrlEntity.setLastRefreshTime(System.currentTimeMillis());
        casWebUrlCacheMap.put(casWebContextKey, casWebUrlEntity);
    }

    /**
     * 去服务目录获取caswebContext
     */
    protected static String getCaswebContext(String casWebUrlCacheKey) {
        // This fallback is returned when the directory answer has no data object or no "@context"
        // config entry.
        String context = "/";

        String contextFromProperties = DevelopmentStateHandler.getCasSupportNativeContext();
        // Any non-null configured native context wins without contacting the service directory; a
        // blank one is still returned and then skipped by putUrlToCache.
        if (contextFromProperties != null) {
            return contextFromProperties;
        }

        if (log.isInfoEnabled()) {
            log.info(HikLog.toLog(HikLog.message("casWebUrlValueEntity is blank so refresh.",
                    new String[]{"casWebUrlKey"})), casWebUrlCacheKey);
        }
        // 从服务目录去取一次
        String serviceDirectoryUrl = serviceDirectoryProtocol + "://" + serviceDirectoryIp.split(",")[0] + ":"
                + serviceDirectoryPort + serviceDirectoryContext;
        String findCasServiceURL = serviceDirectoryUrl + "/svrService/v1/service/" + casWebComponentId + "/"
                + casWebServiceType;
        JSONObject serviceJsonObject = null;
        String caswebServiceNodeCode = null;

        try {
            String serviceInfos = HttpClientSSLUtils.doGetDefaultSecurity(findCasServiceURL);
            serviceJsonObject = JSONObject.parseObject(serviceInfos);
            if (serviceJsonObject.getJSONObject("data") != null) {
                caswebServiceNodeCode = serviceJsonObject.getJSONObject("data").getString("serviceNodeCode");

                JSONArray configsJsonArray = serviceJsonObject.getJSONObject("data").getJSONArray("configs");
                // The scan stops at the first entry whose key is "@context" and returns its value
                // as is, even if null, which putUrlToCache then declines to cache.
                for (int i = 0; i < configsJsonArray.size(); i++) {
                    JSONObject jsonConfig = configsJsonArray.getJSONObject(i);
                    String key = jsonConfig.getString("key");
                    if ("@context".equals(key)) {
                        context = jsonConfig.getString("value");

                        if (log.isInfoEnabled()) {
                            log.info(HikLog.toLog(HikLog.message("get @context success",
                                    new String[]{"casWebContext"})), context);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the HTTP call, JSON parsing or config scan is logged with the
            // request URL and rethrown as the service-address-call error carrying the original
            // message. The cache is left as it was.
            log.error(HikLog.toLog(ISSOClientErrorCode.CALL_SERVICE_ADDR_INTERFACE_FALIED.getErrorCode(),
                    HikLog.message(ISSOClientErrorCode.CALL_SERVICE_ADDR_INTERFACE_FALIED.getMessage(),
                            new String[]{"serviceDirectoryUrl"})), findCasServiceURL);
            throw ISSOClientErrorCode.CALL_SERVICE_ADDR_INTERFACE_FALIED.generateBicException(e.getMessage());
        }

        return context;
    }


    private static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * A null map counts as empty.
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static String getCasWebServiceType() {
        return casWebServiceType;
    }

    public static void setCasWebServiceType(String casWebServiceType) {
        CasWebMultiLineHandler.casWebServiceType = casWebServiceType;
    }

    public static String getCasWebContext() {
        return casWebContext;
    }

    public static void setCasWebContext(String casWebContext) {
        CasWebMultiLineHandler.casWebContext = casWebContext;
    }

    public static String getCasWebComponentId() {
        return casWebComponentId;
    }

    public static void setCasWebComponentId(String casWebComponentId) {
        CasWebMultiLineHandler.casWebComponentId = casWebComponentId;
    }

    public static String getServiceDirectoryIp() {
        return serviceDirectoryIp;
    }

    public static void setServiceDirectoryIp(String serviceDirectoryIp) {
        CasWebMultiLineHandler.serviceDirectoryIp = serviceDirectoryIp;
    }

    public static String getServiceDirectoryPort() {
        return serviceDirectoryPort;
    }

    public static void setServiceDirectoryPort(String serviceDirectoryPort) {
        CasWebMultiLineHandler.serviceDirectoryPort = serviceDirectoryPort;
    }

    public static String getServiceDirectoryProtocol() {
        return serviceDirectoryProtocol;
    }

    public static void setServiceDirectoryProtocol(String serviceDirectoryProtocol) {
        CasWebMultiLineHandler.serviceDirectoryProtocol = serviceDirectoryProtocol;
    }

    public static String getServiceDirectoryContext() {
        return serviceDirectoryContext;
    }

    public static void setServiceDirectoryContext(String serviceDirectoryContext) {
        CasWebMultiLineHandler.serviceDirectoryContext = serviceDirectoryContext;
    }

    public static String getCacheTime() {
        return cacheTime;
    }

    /**
     * The value is milliseconds as text. A non-numeric value is not rejected here but makes each
     * expiry check fall back to five minutes.
     */
    public static void setCacheTime(String cacheTime) {
        CasWebMultiLineHandler.cacheTime = cacheTime;
    }

    public static String getSelfSegmentId() {
        return selfSegmentId;
    }

    public static void setSelfSegmentId(String selfSegmentId) {
        CasWebMultiLineHandler.selfSegmentId = selfSegmentId;
    }

    public static String getRedirectToHome() {
        return redirectToHome;
    }

    public static void setRedirectToHome(String redirectToHome) {
        CasWebMultiLineHandler.redirectToHome = redirectToHome;
    }
}
