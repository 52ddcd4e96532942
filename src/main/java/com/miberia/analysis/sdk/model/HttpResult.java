package com.miberia.analysis.sdk.model;

/**
 * Outcome of a form post: success and the reply (or the failure) text.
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
