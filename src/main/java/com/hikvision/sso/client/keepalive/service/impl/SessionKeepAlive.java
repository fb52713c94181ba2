/*
 * Per-session timer that reports when five minutes have passed since it was created or last reset.
 */
package com.hikvision.sso.client.keepalive.service.impl;

import java.io.Serializable;

public class SessionKeepAlive implements Serializable
{
    private static final long serialVersionUID = 1L;
    private long lastReflashTime = System.currentTimeMillis();
    private final long REFRESH_TGT_INTERVAL = 1000 * 60 * 5; // TGT刷新时间间隔,5分钟
    
    protected boolean needReflash()
    {
        // The comparison is strictly greater than 300000 ms, so an elapsed time of exactly five
        // minutes does not yet trigger a refresh.
        return System.currentTimeMillis() - lastReflashTime > REFRESH_TGT_INTERVAL;
    }
    
    protected void reset() {
        lastReflashTime = System.currentTimeMillis();
    }
}
