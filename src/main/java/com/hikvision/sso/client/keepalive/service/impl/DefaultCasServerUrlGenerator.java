/*
 * Builds the CAS ssoService v1 URL prefix from configuration and re-reads that configuration on
 * every call to getCasServerUrlPrefix. The cas.frameworkType setting picks which group of address
 * properties is read. Backend reads the @bic.centerCas items, while web and any other value read
 * the @bic.cas items, and an other value also logs an unsupported-value warning. The values read
 * are kept in the instance fields, so the getters show what the last call used.
 */
package com.hikvision.sso.client.keepalive.service.impl;

import com.hikvision.common.errorcode.ISSOClientErrorCode;
import com.hikvision.sso.client.config.util.ConfigUtils;
import com.hikvision.sso.client.config.util.Framework;
import com.hikvision.sso.client.config.util.ReadConfigUtils;
import com.hikvision.sso.client.keepalive.service.ICasServerUrlGenerator;

import log.HikLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultCasServerUrlGenerator implements ICasServerUrlGenerator {
	private static Logger log = LoggerFactory.getLogger(DefaultCasServerUrlGenerator.class);
	
	/**
	 * Starts as web but is overwritten from cas.frameworkType on each getCasServerUrlPrefix call.
	 */
	private String frameworkType = Framework.web.name();
	
	/**
     * CAS服务ip
     */
    private String casIp;
    
    /**
     * CAS服务端口
     */
    private String casPort;
    
    /**
     * CAS服务协议
     */
    private String casProtocol;
    
    /**
     * CAS服务上下文
     */
    private String casContext;
    
    /**
     * 获取CasServer的地址
     */
	@Override
	public String getCasServerUrlPrefix() {
		if (log.isTraceEnabled()) {
	        log.trace(HikLog.toLog(HikLog.message("getCasServerUrlPrefix start")));
	    }
		
		frameworkType = ConfigUtils.getProperty(
                "cas.frameworkType", ISSOClientErrorCode.CAS_CLIENT_LACK_OF_ITEMS_FRAMEWORKTYPE);
        
        if (log.isInfoEnabled()) {
            log.info(HikLog.toLog(HikLog.message("getCasServerUrlPrefix get frameworkType.", "frameworkType")), frameworkType);
        }
		
        // The match uses String.equals and is case-sensitive; any value matching neither web nor
        // backend falls to the last branch.
        if(Framework.web.toString().equals(frameworkType)){
        	if (log.isDebugEnabled()) {
                log.debug(HikLog.toLog(HikLog.message("framework is web get properties form @bic.cas")));
            }
            casIp = ReadConfigUtils.getProperty("@bic.cas.ip", ISSOClientErrorCode.CONFIG_LACK_OF_ITEMS_CAS_IP);
            casPort = ReadConfigUtils.getProperty("@bic.cas.port", ISSOClientErrorCode.CONFIG_LACK_OF_ITEMS_CAS_PORT);
            casProtocol = ReadConfigUtils.getProperty("@bic.cas.protocol", ISSOClientErrorCode.CONFIG_LACK_OF_ITEMS_CAS_PROTOCOL);
            casContext =  ReadConfigUtils.getProperty("@bic.cas.context", ISSOClientErrorCode.CONFIG_LACK_OF_ITEMS_CAS_CONTEXT);
        }else if(Framework.backend.toString().equals(frameworkType)){
        	if (log.isDebugEnabled()) {
                log.debug(HikLog.toLog(HikLog.message("framework is backend get properties form @bic.centerCas")));
            }
            casIp = ReadConfigUtils.getProperty("@bic.centerCas.ip", ISSOClientErrorCode.CONFIG_LACK_OF_ITEMS_CENTER_CAS_IP);
            casPort = ReadConfigUtils.getProperty("@bic.centerCas.port", ISSOClientErrorCode.CONFIG_LACK_OF_ITEMS_CENTER_CAS_PORT);
            casProtocol = ReadConfigUtils.getProperty("@bic.centerCas.protocol", ISSOClientErrorCode.CONFIG_LACK_OF_ITEMS_CENTER_CAS_PROTOCOL);
            casContext =  ReadConfigUtils.getProperty("@bic.centerCas.context", ISSOClientErrorCode.CONFIG_LACK_OF_ITEMS_CENTER_CAS_CONTEXT);
        }else{
        	if (log.isDebugEnabled()) {
                log.debug(HikLog.toLog(HikLog.message("framework is other get properties form default @bic.cas")));
            }
            log.warn(HikLog.toLog(ISSOClientErrorCode.VALUE_NOT_SUFFORT.getErrorCode() 
            		,HikLog.message(ISSOClientErrorCode.VALUE_NOT_SUFFORT.getMessage(),"frameworkType")),frameworkType);
            casIp = ReadConfigUtils.getProperty("@bic.cas.ip", ISSOClientErrorCode.CONFIG_LACK_OF_ITEMS_CAS_IP);
            casPort = ReadConfigUtils.getProperty("@bic.cas.port", ISSOClientErrorCode.CONFIG_LACK_OF_ITEMS_CAS_PORT);
            casProtocol = ReadConfigUtils.getProperty("@bic.cas.protocol", ISSOClientErrorCode.CONFIG_LACK_OF_ITEMS_CAS_PROTOCOL);
            casContext =  ReadConfigUtils.getProperty("@bic.cas.context", ISSOClientErrorCode.CONFIG_LACK_OF_ITEMS_CAS_CONTEXT);
        }
        //获取cas服务的ip列表中第一个元素
        String casUrl = this.casProtocol + "://" + casIp.split(",")[0] + ":" + this.casPort + this.casContext;
		return casUrl + SSO_SERVICE_V1_SERVICE_SUFFIX;
	}

	public String getFrameworkType() {
		return frameworkType;
	}

	public void setFrameworkType(String frameworkType) {
		this.frameworkType = frameworkType;
	}

	public String getCasIp() {
		return casIp;
	}

	/**
	 * Setting this field has no effect on the built URL, because getCasServerUrlPrefix overwrites
	 * it before building.
	 */
	public void setCasIp(String casIp) {
		this.casIp = casIp;
	}

	public String getCasPort() {
		return casPort;
	}

	public void setCasPort(String casPort) {
		this.casPort = casPort;
	}

	public String getCasProtocol() {
		return casProtocol;
	}

	public void setCasProtocol(String casProtocol) {
		this.casProtocol = casProtocol;
	}

	public String getCasContext() {
		return casContext;
	}

	public void setCasContext(String casContext) {
		this.casContext = casContext;
	}
}
