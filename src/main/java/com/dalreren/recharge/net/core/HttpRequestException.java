package com.dalreren.recharge.net.core;

/**
 * 网络请求失败
 */
public class HttpRequestException extends Exception {
    public HttpRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
