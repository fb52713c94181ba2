/*
 * Defines the fixed set of SSO client error codes, each pairing a hexadecimal code string with an
 * English message. Configuration readers such as ConfigUtils and ReadConfigUtils take a constant
 * and call generateBicException to build a BicRuntimeException from that pair. They also read
 * getErrorCode and getMessage to build log lines. Both fields are set only in the constructor and
 * nothing shown changes them, so one constant can be shared by any caller.
 */
package com.hikvision.common.errorcode;

/**
 * 鉴权客户端错误码
 *
 */
public enum ISSOClientErrorCode {


    /**
     * Each Chinese comment in this list sits below the constant it describes, not above it. Codes
     * are stored as strings exactly as written, including the 0x prefix. Text in braces or
     * brackets, such as {segmentId}, is literal: neither generateBicException overload fills it
     * in.
     */
    CALL_SERVICE_ADDR_INTERFACE_FALIED("0x00212101", "call the service addressing interface failed,"),
    // 服务编址接口调用返回失败
    SERVICE_ADDR_INTERFACE_RESULT_NULL("0x00212102", "service addressing interface results are empty,get casServerLoginUrl failed."),
    // 服务编址接口返回结果空
    CALL_QUERY_SERVICE_NODE_INTERFACE_FALIED("0x00212103", "call the query service node interface is failed,the default value of casServerLoginUrl is the result of service addressing interface."),
    // 调用查询服务节点接口失败
    QUERY_SERVICE_NODE_INTERFACE_RESULT_NULL("0x00212104", "the query service node interface result is null."),
    // 查询服务节点接口结果空
    CAS_CLIENT_LACK_OF_ITEMS("0x00232105", "cas-client.properties lack of necessary configuration items."),
    // cas-client.properties缺少必要的配置项
    CONF_LACK_OF_ITEMS("0x00232106", "config.properties lack of necessary configuration items."),
    // config.properties缺少必要的配置项
    VALUE_NOT_SUFFORT("0x00232107", "the value of the cas.frameworkType does not support,default is web."),
    // 非预定义的框架类型
    CACHE_TIME_INVALID("0x00232108", "the value of the cas.server.login.url.cache.time is valid."),
    // 缓存时间配置无效
    INSTALL_LACK_OF_ITEMS("0x00232109", "installation.properties lack of necessary configuration items [@componentPath]"),
    // 缺失必要的配置项
    SEGMENT_INDEX_NOT_INIT("0x0023210a", "segmentIndex in installation.properties {segmentId}.@index not init"),
    // 配置文件中的segmentIndex没有初始化
    SERVICE_NODE_CODE_NOT_INIT("0x0023210b", "serviceNodeCode in config.properties {segmentId}.{@index}.@indexCode not init"),
    // 配置文件中的serviceNodeCode没有初始化
    CONFIG_PROPERTIE_NOT_FIND("0x0023210c", "component config.properties is not find."),
    // 找不到config.properties文件
    INSTALLATION_PROPERTIE_NOT_FIND("0x0023210d", "component file /conf/installation.properties is not find."),
    // 找不到installation.properties文件
    CAS_CLIENT_LACK_OF_ITEMS_CAS_SERVICE_TYPE("0x0023210e", "cas-client.properties lack of necessary configuration items [cas.web.service.type] "),
    // cas-client.properties缺少必要的配置项
    CAS_CLIENT_LACK_OF_ITEMS_CAS_SERVER_LOGIN("0x0023210f", "cas-client.properties lack of necessary configuration items [cas.web.loginUrl.suffix]."),
    // cas-client.properties缺少必要的配置
    CAS_CLIENT_PROPERTIES_REQUIRE("0x00232110", "cas-client.properties not find please set to classpath"),
    // 找不到cas-client.properties文件
    CAS_CLIENT_PROPERTIES_ERROR("0x00232111", "cas-client.properties is not correct"),
    // 无法解析cas-client.properties文件
    CONF_INSTALLATION_PROPERTIES_PARAM_IS_EMPTY("0x00232112", "conf/installation.properties param is empty"),
    // 配置参数为空
    CAS_CLIENT_LACK_OF_ITEMS_COMPONENT("0x00232113", "cas-client.properties lack of necessary configuration items [cas.web.componentId] "),
    // cas-client.properties缺少必要的配置
    CAS_CLIENT_LACK_OF_ITEMS_CACHE_TIME("0x00232114", "cas-client.properties lack of necessary configuration items [cas.server.login.url.cache.time] "),
    // cas-client.properties缺少必要的配置
    CAS_CLIENT_LACK_OF_ITEMS_SEGMENT_ID("0x00232115", "cas-client.properties lack of necessary configuration items [component.segment.id] "),
    // cas-client.properties缺少必要的配置
    CAS_CLIENT_LACK_OF_ITEMS_SEGMENT_PROTOCOL("0x00232116", "cas-client.properties lack of necessary configuration items [component.segment.protocol] "),
    // cas-client.properties缺少必要的配置
    CONFIG_LACK_OF_ITEMS_SERVICE_DIRECTORY_ID("0x00232117", "config.properties lack of necessary configuration items [@bic.serviceDirectory.ip] "),
    // config.properties缺少必要的配置项
    CONFIG_LACK_OF_ITEMS_SERVICE_DIRECTORY_PORT("0x00232118", "config.properties lack of necessary configuration items [@bic.serviceDirectory.port] "),
    // config.properties缺少必要的配置项
    CONFIG_LACK_OF_ITEMS_SERVICE_DIRECTORY_PROTOCOL("0x00232119", "config.properties lack of necessary configuration items [@bic.serviceDirectory.protocol] "),
    // config.properties缺少必要的配置项
    CONFIG_LACK_OF_ITEMS_SERVICE_DIRECTORY_CONTEXT("0x0023211a", "config.properties lack of necessary configuration items [@bic.serviceDirectory.context] "),
    // config.properties缺少必要的配置项
    CAS_CLIENT_LACK_OF_ITEMS_FRAMEWORKTYPE("0x0023211b", "cas-client.properties lack of necessary configuration items [cas.frameworkType] "),
    // cas-client.properties缺少必要的配置项
    CONFIG_LACK_OF_ITEMS_CAS_IP("0x0023211c", "config.properties lack of necessary configuration items [@bic.cas.ip] "),
    // config.properties缺少必要的配置项
    CONFIG_LACK_OF_ITEMS_CAS_PORT("0x0023211d", "config.properties lack of necessary configuration items [@bic.cas.port] "),
    // config.properties缺少必要的配置项
    CONFIG_LACK_OF_ITEMS_CAS_PROTOCOL("0x0023211e", "config.properties lack of necessary configuration items [@bic.cas.protocol] "),
    // config.properties缺少必要的配置项
    CONFIG_LACK_OF_ITEMS_CAS_CONTEXT("0x0023211f", "config.properties lack of necessary configuration items [@bic.cas.context] "),
    // config.properties缺少必要的配置项
    CONFIG_LACK_OF_ITEMS_CENTER_CAS_IP("0x00232120", "config.properties lack of necessary configuration items [@bic.centerCas.ip] "),
    // config.properties缺少必要的配置项
    CONFIG_LACK_OF_ITEMS_CENTER_CAS_PORT("0x00232121", "config.properties lack of necessary configuration items [@bic.centerCas.port] "),
    // config.properties缺少必要的配置项
    CONFIG_LACK_OF_ITEMS_CENTER_CAS_PROTOCOL("0x00232122", "config.properties lack of necessary configuration items [@bic.centerCas.protocol] "),
    // config.properties缺少必要的配置项
    CONFIG_LACK_OF_ITEMS_CENTER_CAS_CONTEXT("0x00232123", "config.properties lack of necessary configuration items [@bic.centerCas.context] "),
    // config.properties缺少必要的配置项
    INVALID_TOKEN("0x00232124", "request forbidden,the token is invalid."),
    // 非法的token
    REDIRECT_FAILD_AFTER_TICKET_VALIDATE_SUC("0x00232125","sendRedirect faild after ticket validate suc."),
    // sendRedirect faild after ticket validate suc.
    BIC_III_LOADER_ERROR("0x00232126", "Authentication Initlize failure!!!"),
    // Authentication Initlize failure!!!
    BIC_III_GEN_TOKEN_ERROR("0x00232127","generateToken error!!!"),
    // generateToken error!!!

    CLIENT_LOGIN_ERROR_TGC ("0x00232014","tgc is error"),
	// tgc无效
	TICKET_VALIDATION_ERROR("0x00232015","ticketValidation has a error");

    /**
     * Code string handed to BicRuntimeException and to log helpers; assigned once in the
     * constructor.
     */
    private String errorCode;
    /**
     * Base English message; the one-argument generateBicException builds a new string from it and
     * leaves this field unchanged.
     */
    private String message;

    /**
     * Enum constructors are implicitly private; each constant above supplies the code first and
     * the message second, matching the parameter order here.
     */
    private ISSOClientErrorCode(String errorCode, String message){
        this.errorCode = errorCode;
        this.message = message;
    }

    /**
     * Returns the raw code, for example "0x00232124" for INVALID_TOKEN, which ConfigUtils and
     * InstallationConfigUtils pass to HikLog.toLog.
     */
    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage(){
        return this.message;
    }

    /**
     * Builds but does not throw the exception, so callers write throw X.generateBicException().
     * The exception constructor takes the message before the code, the reverse of the enum's own
     * argument order.
     */
    public BicRuntimeException generateBicException(){
        return new BicRuntimeException(message,errorCode);
    }

    /**
     * 生成异常对象,并把后面的参数信息拼接到错误描述中
     * @param messageAppend 参数
     * @return 异常对象
     */
    public BicRuntimeException generateBicException(String messageAppend ){
        // The char ' ' becomes a single space through string concatenation, so
        // INVALID_TOKEN.generateBicException("abc") yields the message "request forbidden,the
        // token is invalid. abc". A null argument is appended as the text "null".
        return new BicRuntimeException(this.message+ ' ' + messageAppend, errorCode);
    }
}
