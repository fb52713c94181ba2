/*
 * A mutable pair with plain getters and setters and no validation. Until they are set,
 * casWebContext is null and lastRefreshTime is 0.
 */
package com.hikvision.sso.client.multiline.entity;

/**
 * CasWebMultiLineHandler的缓存项：cas-web上下文及其最后刷新时间
 */
public class CasWebContextCacheEntity {

    private String casWebContext;

    /**
     * 最后刷新时间，单位（毫秒）
     */
    private long lastRefreshTime;

    public String getCasWebContext() {
        return casWebContext;
    }

    public void setCasWebContext(String casWebContext) {
        this.casWebContext = casWebContext;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }
}
