package com.miberia.analysis.sdk.model;

/**
 * 上报结果：HTTP 200为成功，content为返回内容或错误描述
 */
public class HttpResult {
    private boolean success;
    private String content;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessage() {
        return content;
    }
}
