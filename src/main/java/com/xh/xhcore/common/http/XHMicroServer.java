package com.xh.xhcore.common.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.networkclient.HttpRequest;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The address lookup: the service list maps a server type / service id ("" is the business
 * server) to a base URL. The list itself is fetched from the URL in the system property
 * {@link #URL_PROPERTY}; the reply's data is an object {serviceId: baseUrl}.
 */
public class XHMicroServer {
    public static final String URL_PROPERTY = "xh.microserver.url";

    private volatile Map<String, String> services;
    private volatile String loadedFrom;

    private static class Holder {
        static final XHMicroServer INSTANCE = new XHMicroServer();
    }

    public static XHMicroServer getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * School-mode class servers (boxes). The backend lists no boxes, so every class id resolves
     * through the service list.
     */
    public XHMicroServer setClassServers(Object classServers) {
        return this;
    }

    /** Fetches the list in the background; the callback gets the raw reply on the main thread. */
    public void getMicroServiceIPList(XHRequestCallBack.HttpCallBack<String> callBack) {
        HttpRequest.EXECUTOR.execute(() -> {
            try {
                String body = load();
                HttpRequest.MAIN.post(() -> callBack.success(body));
            } catch (Exception e) {
                int code = e instanceof HttpRequest.HttpStatusException ? ((HttpRequest.HttpStatusException) e).code : -1;
                HttpRequest.MAIN.post(() -> callBack.failed(code, "获取服务地址失败:" + e.getMessage()));
            }
        });
    }

    /** Base URL of the server type (unknown types use the default ""), "" before the list is loaded. */
    public String getActualIp(String serverType, int classId) {
        Map<String, String> map = services;
        if (map == null) {
            return "";
        }
        String url = map.get(serverType == null ? "" : serverType);
        String def = map.get("");
        return url != null ? url : def != null ? def : "";
    }

    /** The entry listed under exactly this name, or "". */
    public String getListedUrl(String name) {
        Map<String, String> map = services;
        String url = map == null ? null : map.get(name);
        return url == null ? "" : url;
    }

    /** Blocking (background threads only): loads the list on first use and when the setting changes. */
    public String getServerUrl(String serverType) throws IOException {
        if (services == null || !listUrl().equals(loadedFrom)) {
            synchronized (this) {
                if (services == null || !listUrl().equals(loadedFrom)) {
                    load();
                }
            }
        }
        String url = getActualIp(serverType, 0);
        if (url.isEmpty()) {
            throw new IOException("服务未配置:" + serverType);
        }
        return url;
    }

    /**
     * An absolute URL whose host the service list names (the file servers) goes to the listed
     * address instead; other URLs stay as they are. Blocking.
     */
    public String resolveHost(String url) throws IOException {
        getServerUrl("");
        URL u = new URL(url);
        String base = getListedUrl(u.getHost());
        return base.isEmpty() ? url : base + u.getFile();
    }

    /** The one place the setting is read. */
    private static String listUrl() {
        String url = System.getProperty(URL_PROPERTY);
        return url == null ? "" : url;
    }

    private synchronized String load() throws IOException {
        String listUrl = listUrl();
        if (listUrl.isEmpty()) {
            throw new IOException("未设置" + URL_PROPERTY);
        }
        String body = HttpRequest.send(HttpRequest.RequestMethod.GET, listUrl, null, null);
        try {
            JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
            if (reply.get("code").getAsInt() != 200) {
                throw new IOException(reply.get("msg").getAsString());
            }
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : reply.getAsJsonObject("data").entrySet()) {
                map.put(e.getKey(), e.getValue().getAsString());
            }
            services = map;
            loadedFrom = listUrl;
        } catch (RuntimeException e) {
            throw new IOException("服务列表格式错误", e);
        }
        return body;
    }
}
