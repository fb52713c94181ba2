/*
 * Servlet filter that, for each request the parent CAS authentication filter does not exclude,
 * works out the CAS login URL from the incoming request and then hands over to the parent's login
 * check. doFilter first fills any blank shared settings in CasWebMultiLineHandler from
 * configuration. It then builds a protocol@host string, lets DevelopmentStateHandler rewrite it
 * and splits it back. Next it asks CasWebMultiLineHandler for the CAS base URL and appends the
 * configured login suffix. The result is stored with setCasServerLoginUrl before super.doFilter
 * runs, so the parent redirects to a login address that follows the host the request arrived on.
 */
package com.hikvision.sso.client.filter;

import com.hikvision.common.errorcode.ISSOClientErrorCode;
import com.hikvision.sso.client.config.util.ConfigUtils;
import com.hikvision.sso.client.config.util.ReadConfigUtils;
import com.hikvision.sso.client.config.util.SSOClientRequestUtil;
import com.hikvision.sso.client.multiline.CasWebMultiLineHandler;
import com.hikvision.sso.client.service.DevelopmentStateHandler;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import log.HikLog;

import org.apache.commons.lang3.StringUtils;
import org.jasig.cas.client.authentication.AuthenticationFilter;
import org.jasig.cas.client.util.CommonUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HikAuthenticationFilter extends AuthenticationFilter {
    private static Logger log = LoggerFactory
            .getLogger(HikAuthenticationFilter.class);

    @Override
    protected void initInternal(FilterConfig filterConfig)
            throws ServletException {
        // Parent initialization, which reads the filter's init parameters, runs only when
        // isIgnoreInitConfiguration() is false; either way, the login URL is set per request in
        // doFilter.
        if (!isIgnoreInitConfiguration()) {
            super.initInternal(filterConfig);
        }
    }
    
    @Override
    public void doFilter(final ServletRequest servletRequest, final ServletResponse servletResponse,
        final FilterChain filterChain) throws IOException, ServletException {
      final HttpServletRequest request = (HttpServletRequest) servletRequest;
      final HttpServletResponse response = (HttpServletResponse) servletResponse;

      // Excluded URLs go straight down the chain, so no configuration is loaded and no login check
      // happens for them.
      if (isRequestUrlExcluded(request)) {
        log.debug(HikLog.toLog(HikLog.message("request is ignored.")));
        filterChain.doFilter(request, response);
        return;
      }
      
      //获取cas.web.loginUrls的配置模式等用户代码可控信息
      setConfigProps();
      
      //获取服务名及端口
      String serverNameAndPort = getServerNameAndPort(request);
      
      //获取协议
      String protocol = CommonUtils.getProtocolFromRequest(request);
      
      //请求信息拼接成一个字符串
      String appendStrBefore = protocol + "@" + serverNameAndPort;
      
      //开发阶段对协议与地址的处理
      String appendStrAfter = DevelopmentStateHandler.dealing(appendStrBefore);
      
      //获取拼接后的协议与ip端口
      String[] arrays = appendStrAfter.split("@");
      protocol = arrays[0];
      serverNameAndPort = arrays[1];
      
      //拼接登录地址
      String casServerLoginUrl = getCasWebLoginUrl(serverNameAndPort, protocol);
      
      // 设置casServerLoginUrl
      setCasServerLoginUrl(casServerLoginUrl);
      
      // Must come after setCasServerLoginUrl, since the parent builds its login redirect from that
      // URL.
      super.doFilter(servletRequest, servletResponse, filterChain);
    }
    
	public String getCasWebLoginUrl(String serverNameAndPort, String protocol) {
		String loginUrlSuffix = ConfigUtils.getProperty("cas.web.loginUrl.suffix");
        if (StringUtils.isBlank(loginUrlSuffix)) {
        	throw ISSOClientErrorCode.CAS_CLIENT_LACK_OF_ITEMS_CAS_SERVER_LOGIN.generateBicException();
        }
        String casServerUrl = CasWebMultiLineHandler.getAndRefreshCasWebUrl(serverNameAndPort, protocol);
        return casServerUrl + loginUrlSuffix;
    }

    @Override
    protected String getServerNameAndPort(HttpServletRequest request) {
        // Takes the host from the request itself instead of the parent's configured server name.
        return SSOClientRequestUtil.getHost(request);
    }

    /**
     * Each value is read only while its slot in CasWebMultiLineHandler is blank, so once a value
     * is filled it is not read from configuration again.
     */
    private void setConfigProps() {
        if (StringUtils.isBlank(CasWebMultiLineHandler.getCasWebServiceType())) {
        	CasWebMultiLineHandler.setCasWebServiceType(ConfigUtils.getProperty(
                    "cas.web.service.type",
                    ISSOClientErrorCode.CAS_CLIENT_LACK_OF_ITEMS_CAS_SERVICE_TYPE));
        }
        if (StringUtils.isBlank(CasWebMultiLineHandler.getCasWebComponentId())) {
        	CasWebMultiLineHandler.setCasWebComponentId(ConfigUtils.getProperty(
                    "cas.web.componentId", ISSOClientErrorCode.CAS_CLIENT_LACK_OF_ITEMS_COMPONENT));
        }
        if (StringUtils.isBlank(CasWebMultiLineHandler.getServiceDirectoryIp())) {
        	CasWebMultiLineHandler.setServiceDirectoryIp(ReadConfigUtils.getProperty(
                    "@bic.serviceDirectory.ip",
                    ISSOClientErrorCode.CONFIG_LACK_OF_ITEMS_SERVICE_DIRECTORY_ID));
        }
        if (StringUtils.isBlank(CasWebMultiLineHandler.getServiceDirectoryPort())) {
            CasWebMultiLineHandler.setServiceDirectoryPort(ReadConfigUtils.getProperty(
                    "@bic.serviceDirectory.port",
                    ISSOClientErrorCode.CONFIG_LACK_OF_ITEMS_SERVICE_DIRECTORY_PORT));
        }
        if (StringUtils.isBlank(CasWebMultiLineHandler.getServiceDirectoryProtocol())) {
            CasWebMultiLineHandler.setServiceDirectoryProtocol(ReadConfigUtils.getProperty(
                    "@bic.serviceDirectory.protocol",
                    ISSOClientErrorCode.CONFIG_LACK_OF_ITEMS_SERVICE_DIRECTORY_PROTOCOL));
        }
        if (StringUtils.isBlank(CasWebMultiLineHandler.getServiceDirectoryContext())) {
            CasWebMultiLineHandler.setServiceDirectoryContext(ReadConfigUtils.getProperty(
                    "@bic.serviceDirectory.context",
                    ISSOClientErrorCode.CONFIG_LACK_OF_ITEMS_SERVICE_DIRECTORY_CONTEXT));
        }
        // cas.redirectToHome falls back to "true" when the configured value is blank.
        if (StringUtils.isBlank(CasWebMultiLineHandler.getRedirectToHome())) {
        	CasWebMultiLineHandler.setRedirectToHome(ConfigUtils.getProperty(
                    "cas.redirectToHome"));
            if (StringUtils.isBlank(CasWebMultiLineHandler.getRedirectToHome())) {
            	CasWebMultiLineHandler.setRedirectToHome("true");
            }
        }
    }

}
