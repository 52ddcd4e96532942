package com.fentenix.interfaces;

/**
 * The SDK's asynchronous tasks; their result comes to a Callback on the main thread.
 */
public abstract class AbstractAsyncTask {

    public interface Callback {
        void onCallback(Object result);
    }
}
