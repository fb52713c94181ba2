/*
 * Refreshes the CAS ticket-granting ticket at most once per interval in each HTTP session. A
 * SessionKeepAlive stored under the session attribute "lastRefreshTime" remembers the last refresh
 * time. When the interval has passed, the ticket taken from the principal name is posted to the
 * CAS keepAlive endpoint and the raw response is returned.
 */
package com.hikvision.sso.client.keepalive.service.impl;

import com.hikvision.sso.client.config.util.HttpClientSSLUtils;
import com.hikvision.sso.client.keepalive.service.ICasServerUrlGenerator;
import com.hikvision.sso.client.keepalive.service.IKeepAliveHandler;

import javax.servlet.http.HttpSession;

import log.HikLog;

import org.apache.commons.lang3.StringUtils;
import org.jasig.cas.client.validation.Assertion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultKeepAliveHandler implements IKeepAliveHandler
{
    private static Logger log = LoggerFactory.getLogger(DefaultKeepAliveHandler.class);

    private final String SESSION_REFLASH_KEY = "lastRefreshTime";
    
    /*
     * 刷新tgt的区间，满足时间条件则调用CAS的keepAlive接口刷新tgt
     */
    @Override
    public String refreshTGTByRefreshTgtInterval(HttpSession session, Assertion assertion)
    {
        SessionKeepAlive sessionKeepAlive = (SessionKeepAlive) session.getAttribute(SESSION_REFLASH_KEY);

        // The first call only starts the timer and returns null, so the first refresh comes on a
        // later request after the interval has passed.
        if (sessionKeepAlive == null)
        {
            session.setAttribute(SESSION_REFLASH_KEY, new SessionKeepAlive());
        }
        else if (sessionKeepAlive.needReflash())
        {
            // Reset before the remote call, so a failed refresh or an empty ticket still waits a
            // full interval before the next try.
            sessionKeepAlive.reset();

            if (log.isDebugEnabled())
            {
                log.debug(HikLog.toLog(HikLog.message("Keep alive for session.")));
            }
            
            // The principal name is split on "&&" and its fifth field is taken as the ticket; for
            // example "a&&b&&c&&d&&T1" yields "T1".
            String tgc = assertion.getPrincipal().getName().split("&&")[4];

            if (StringUtils.isNotEmpty(tgc))
            {
                return refreshTGC(tgc);
            }

        }

        return null;
    }
    
    /**
     * 根据tgc调用CAS的keepAlive接口
     * 
     * @param tgc 凭证
     * @return 返回json
     */
    private String refreshTGC(String tgc)
    {
        String casServerUrlPrefix = genCasServerUrlPrefix(); 
        String result;
        try
        {
            if (log.isInfoEnabled())
            {
                log.info(HikLog.toLog(HikLog.message("start refreshTGC.")));
            }
            // Posts a JSON body such as {"CTGT":"T1"} to the prefix plus "/keepAlive".
            result = HttpClientSSLUtils.doPostDefaultSecurity(casServerUrlPrefix + "/keepAlive",
                "{\"CTGT\":\"" + tgc + "\"}");

            if (log.isDebugEnabled())
            {
                log.debug(HikLog.toLog(HikLog.message("refreshTGC result", "result")), result);
            }
        }
        catch (Exception e)
        {
            if (log.isInfoEnabled())
            {
                log.info(HikLog.toLog(HikLog.message("refreshTGC faild")),  e);
            }
            // Any failure is logged at info level and turned into null, the same value returned
            // when no refresh happened.
            result = null;
        }
        return result;
    }
    
    protected String genCasServerUrlPrefix(){
        // A new generator is made on each refresh, so the CAS address is rebuilt from
        // configuration every time; subclasses can override this method to supply another prefix.
        ICasServerUrlGenerator casServerUrlGenerator = new DefaultCasServerUrlGenerator();
        return casServerUrlGenerator.getCasServerUrlPrefix();
    }
}
