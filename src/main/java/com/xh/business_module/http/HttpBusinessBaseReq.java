/*
 * Both entry points turn their input into a Gson tree and go through request. On the caller's
 * thread, request builds the path and body, records the method and path on the callback and hands
 * it a cancel proxy. It then runs the send on HttpRequest.EXECUTOR. The reply is parsed to the
 * callback's result type, and success and every failure are delivered through proxy.post. An HTTP
 * error carries the reply envelope's msg when it has one.
 */
package com.xh.business_module.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Business requests: a relative path on the server that the server type names in the service
 * list. GET carries the bean / map fields as query parameters, the other methods as a JSON body.
 */
public class HttpBusinessBaseReq {
    private static final Gson GSON = new Gson();

    /** body: null, a request bean or a Map. */
    public static <T> void baseHttpBusinessRequest(String serverType, HttpRequest.RequestMethod method, String url,
                                                   Object body, BaseRequestCallBack<T> callBack) {
        JsonElement params = null;
        // Maps go through toJson so that org.json values keep their structure; any other non-null
        // body is serialised by Gson.
        if (body instanceof Map) {
            params = toJson((Map<?, ?>) body);
        } else if (body != null) {
            params = GSON.toJsonTree(body);
        }
        request(serverType, method, url, params, callBack);
    }

    /** params may be null; values may be lists or org.json objects. flag is unused by the callers (always false). */
    public static <T> void baseHttpMapRequest(String serverType, HttpRequest.RequestMethod method, String url,
                                              Map<String, Object> params, boolean flag, BaseRequestCallBack<T> callBack) {
        request(serverType, method, url, params == null ? null : toJson(params), callBack);
    }

    @SuppressWarnings("unchecked")
    private static <T> void request(String serverType, HttpRequest.RequestMethod method, String path,
                                    JsonElement params, BaseRequestCallBack<T> callBack) {
        boolean get = method == HttpRequest.RequestMethod.GET;
        // Only a JSON object becomes query parameters; a GET whose params are a primitive or an
        // array sends neither a query nor a body.
        String fullPath = get && params != null && params.isJsonObject() ? appendQuery(path, params.getAsJsonObject()) : path;
        // GET never has a body; other methods send the JSON text, or no body when params is null.
        String body = get || params == null ? null : params.toString();
        Type type = callBack.getResultType();
        callBack.setHttpMsg(method + " " + fullPath);
        // The proxy's cancel action reports CANCEL_CODE through failedCallBack, and the callback
        // receives the proxy before the send is queued, so it can cancel early.
        XHRequestOkHttpProxy proxy = new XHRequestOkHttpProxy(
                () -> callBack.failedCallBack(XHRequestOkHttpProxy.CANCEL_CODE, XHRequestOkHttpProxy.CANCEL_MSG));
        callBack.onRequestStart(proxy);
        HttpRequest.EXECUTOR.execute(() -> {
            try {
                String url = XHMicroServer.getInstance().getServerUrl(serverType) + fullPath;
                String reply = HttpRequest.send(method, url, body, proxy);
                // A String result type gets the raw reply; anything else is parsed by Gson, and a
                // reply it cannot parse lands in the generic catch below as code -1.
                T result = (T) (type == String.class ? reply : GSON.fromJson(reply, type));
                proxy.post(() -> callBack.successCallBack(result));
            } catch (HttpRequest.HttpStatusException e) {
                // Example: an error body {"code":403,"msg":"no auth"} gives msg "no auth"; a body
                // without a usable msg keeps the exception message.
                String msg = replyMsg(e.body, e.getMessage());
                proxy.post(() -> callBack.failedCallBack(e.code, msg));
            } catch (Exception e) {
                // Any other failure reports -1; an exception with no message gives the text
                // "null".
                proxy.post(() -> callBack.failedCallBack(-1, String.valueOf(e.getMessage())));
            }
        });
    }

    /** The msg of an error reply's envelope, else fallback. */
    private static String replyMsg(String body, String fallback) {
        try {
            // A null or non-JSON body, or one that is not an object, throws and falls back; a msg
            // that is an object or JSON null also falls back.
            JsonElement msg = JsonParser.parseString(body).getAsJsonObject().get("msg");
            return msg != null && msg.isJsonPrimitive() ? msg.getAsString() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static JsonObject toJson(Map<?, ?> map) {
        JsonObject obj = new JsonObject();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            Object v = e.getValue();
            // org.json values are re-parsed from their toString text rather than reflected over by
            // Gson. Keys pass through String.valueOf, and a null value becomes JsonNull, which
            // appendQuery drops.
            obj.add(String.valueOf(e.getKey()), v instanceof JSONObject || v instanceof JSONArray
                    ? JsonParser.parseString(v.toString()) : GSON.toJsonTree(v));
        }
        return obj;
    }

    /** Primitives as they are, arrays as comma-separated values, objects as JSON text; nulls are left out. */
    private static String appendQuery(String path, JsonObject params) {
        StringBuilder sb = new StringBuilder(path);
        // A path that already has a query string is continued with '&'.
        char sep = path.contains("?") ? '&' : '?';
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonNull()) {
                continue;
            }
            String text;
            if (v.isJsonArray()) {
                StringBuilder csv = new StringBuilder();
                for (JsonElement item : v.getAsJsonArray()) {
                    csv.append(csv.length() > 0 ? "," : "").append(item.isJsonPrimitive() ? item.getAsString() : item.toString());
                }
                text = csv.toString();
            } else {
                text = v.isJsonPrimitive() ? v.getAsString() : v.toString();
            }
            // Example: {"ids":[1,2],"name":"a b"} on "/x" gives "/x?ids=1%2C2&name=a+b", since
            // URLEncoder encodes commas and turns spaces into '+'.
            sb.append(sep).append(encode(e.getKey())).append('=').append(encode(text));
            sep = '&';
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
