package com.xh.common.http;

import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of a business request, on the main thread. T is a Gson bean parsed from the reply, or
 * String for the raw body; a reply whose body code is not 200 still arrives in successCallBack.
 */
public abstract class BaseRequestCallBack<T> {
    private String httpMsg = "";

    public abstract void successCallBack(T t);

    /** Transport failures, non-2xx replies and cancellation. */
    public abstract void failedCallBack(int code, String msg);

    /** Called before the request is sent; the handle can cancel it. */
    public void onRequestStart(XHRequestOkHttpProxy request) {
    }

    /** Method and path of the request, for error logs. */
    public String getHttpMsg() {
        return httpMsg;
    }

    public void setHttpMsg(String httpMsg) {
        this.httpMsg = httpMsg;
    }

    /** T as the subclass declares it (new BaseRequestCallBack<Bean>() {...}); String if unknown. */
    public Type getResultType() {
        for (Class<?> c = getClass(); c != null && c != BaseRequestCallBack.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType && ((ParameterizedType) sup).getRawType() == BaseRequestCallBack.class) {
                Type t = ((ParameterizedType) sup).getActualTypeArguments()[0];
                return t instanceof Class || t instanceof ParameterizedType ? t : String.class;
            }
        }
        return String.class;
    }
}
