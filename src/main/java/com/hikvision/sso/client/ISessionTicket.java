/*
 * Declares adding a session by id with its CAS session id, and removing one by id.
 */
package com.hikvision.sso.client;

/**
 * session中Ticket接口，这里只有添加和删除的方法
 * 
 */
public interface ISessionTicket {
    void addSessionById(String sessionId,String casSessionId);
    void removeSessionById(String sessionId);
}
