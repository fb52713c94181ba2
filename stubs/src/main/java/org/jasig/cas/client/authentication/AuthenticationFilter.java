/*
 * Stand-in for the CAS client's org.jasig.cas.client.authentication.AuthenticationFilter, a changed
 * copy of which HikAuthenticationFilter extends and which can't be had here. Only what the library
 * calls or overrides: a request that is signed in (the session holds an assertion) or that carries a
 * ticket goes on down the chain; any other is redirected to the CAS login page with its own address
 * as the service. It validates no ticket. The login URL is held per thread, since the one filter
 * instance serves concurrent requests and HikAuthenticationFilter sets it for each request.
 */
package org.jasig.cas.client.authentication;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jasig.cas.client.util.CommonUtils;

public class AuthenticationFilter implements Filter {

    /** Session attribute that holds the assertion of a signed-in user. */
    public static final String CONST_CAS_ASSERTION = "_const_cas_assertion_";

    private final ThreadLocal<String> casServerLoginUrl = new ThreadLocal<String>();

    private Pattern ignorePattern;

    @Override
    public final void init(FilterConfig filterConfig) throws ServletException {
        initInternal(filterConfig);
    }

    /** Reads the init-param ignorePattern, a regular expression of the URLs that pass unauthenticated. */
    protected void initInternal(FilterConfig filterConfig) throws ServletException {
        String pattern = filterConfig.getInitParameter("ignorePattern");
        if (pattern != null) {
            ignorePattern = Pattern.compile(pattern);
        }
    }

    /** True would skip reading the init-params. */
    protected boolean isIgnoreInitConfiguration() {
        return false;
    }

    protected boolean isRequestUrlExcluded(HttpServletRequest request) {
        if (ignorePattern == null) {
            return false;
        }
        StringBuffer url = request.getRequestURL();
        if (request.getQueryString() != null) {
            url.append('?').append(request.getQueryString());
        }
        return ignorePattern.matcher(url).find();
    }

    public void setCasServerLoginUrl(String casServerLoginUrl) {
        this.casServerLoginUrl.set(casServerLoginUrl);
    }

    protected String getServerNameAndPort(HttpServletRequest request) {
        return request.getServerName() + ":" + request.getServerPort();
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;
        HttpSession session = request.getSession(false);
        if (session != null && session.getAttribute(CONST_CAS_ASSERTION) != null
                || request.getParameter("ticket") != null) {
            filterChain.doFilter(request, response);
            return;
        }
        String service = CommonUtils.getProtocolFromRequest(request) + getServerNameAndPort(request)
                + request.getRequestURI()
                + (request.getQueryString() == null ? "" : "?" + request.getQueryString());
        response.sendRedirect(casServerLoginUrl.get() + "?service=" + URLEncoder.encode(service, "UTF-8"));
    }

    @Override
    public void destroy() {
    }
}
