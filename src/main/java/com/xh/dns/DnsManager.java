package com.xh.dns;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.xh.xhcore.common.http.XHMicroServer;

/**
 * Per-module address overrides ("问贴", "小调查"): an entry of the service list under the module's
 * name replaces the module's default server.
 */
public class DnsManager {
    private static final String[] MODULES = {"问贴", "小调查"};

    private static class Holder {
        static final DnsManager INSTANCE = new DnsManager();
    }

    public static DnsManager getInstance() {
        return Holder.INSTANCE;
    }

    /** The override of the module, "" when there is none. */
    public String getIp(String moduleName) {
        return XHMicroServer.getInstance().getListedUrl(moduleName);
    }

    /** Debug view of the module addresses in use. */
    public void showDialog(Context context) {
        StringBuilder sb = new StringBuilder("默认: ").append(XHMicroServer.getInstance().getActualIp("", 0));
        for (String module : MODULES) {
            String ip = getIp(module);
            sb.append('\n').append(module).append(": ").append(TextUtils.isEmpty(ip) ? "默认" : ip);
        }
        new AlertDialog.Builder(context).setTitle("服务地址").setMessage(sb).setPositiveButton("确定", null).show();
    }
}
