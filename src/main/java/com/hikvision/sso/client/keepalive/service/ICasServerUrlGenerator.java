/*
 * Contract for producing the CAS server URL prefix that ends in the ssoService v1 suffix.
 */
package com.hikvision.sso.client.keepalive.service;

public interface ICasServerUrlGenerator
{
    public static final String SSO_SERVICE_V1_SERVICE_SUFFIX = "/ssoService/v1";
    
    public String getCasServerUrlPrefix();
}
