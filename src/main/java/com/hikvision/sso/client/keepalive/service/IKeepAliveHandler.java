package com.hikvision.sso.client.keepalive.service;

import javax.servlet.http.HttpSession;

import org.jasig.cas.client.validation.Assertion;

/**
 * keep alive的处理
 */
public interface IKeepAliveHandler
{
    /**
     * 按固定的刷新间隔作定时刷新的判断
     * 如果判断成功，返回调用CAS的keepAlive接口的json返回值
     * @param session 当前会话
     * @param assertion 当前登录的断言
     * @return keepAlive接口的json返回值，未刷新或失败时为null
     */
    public String refreshTGTByRefreshTgtInterval(HttpSession session, Assertion assertion);
    
}
