package com.dalreren.recharge.config;

import java.io.IOException;

/**
 * 配置文件格式错误
 */
public class ConfigFormatException extends IOException {
    public ConfigFormatException(String message) {
        super(message);
    }
}
