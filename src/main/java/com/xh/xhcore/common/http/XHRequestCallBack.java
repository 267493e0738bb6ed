package com.xh.xhcore.common.http;

/**
 * Callbacks of the core HTTP helpers; they arrive on the main thread.
 */
public class XHRequestCallBack {
    public interface HttpCallBack<T> {
        void success(T t);

        void failed(int code, String msg);
    }
}
