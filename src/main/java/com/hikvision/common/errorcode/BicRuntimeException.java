package com.hikvision.common.errorcode;

/**
 * Runtime exception that carries one of the ISSOClientErrorCode codes beside its message.
 */
public class BicRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String errorCode;

    public BicRuntimeException(String message, String errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
