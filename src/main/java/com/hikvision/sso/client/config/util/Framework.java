/*
 * Lists two framework types, web and backend, as enum constants.
 */
package com.hikvision.sso.client.config.util;

/**
 *框架类型
 *  分为web框架和后台框架（backend），默认为“web”
 * 
 */
public enum Framework {

	web,
	backend
}
