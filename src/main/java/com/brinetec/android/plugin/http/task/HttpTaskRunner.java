package com.brinetec.android.plugin.http.task;

import com.brinetec.android.plugin.http.itf.HttpCallback;
import com.brinetec.android.plugin.http.itf.HttpExecutor;
import com.brinetec.android.plugin.http.itf.HttpRequestSource;

/**
 * 把请求和回调交给执行器
 */
public class HttpTaskRunner {
    private HttpCallback callback;
    private HttpRequestSource source;
    private HttpExecutor executor;

    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    public void setRequestSource(HttpRequestSource source) {
        this.source = source;
    }

    public void setExecute(HttpExecutor executor) {
        this.executor = executor;
    }

    public void execute() {
        executor.execute2(source, callback);
    }
}
