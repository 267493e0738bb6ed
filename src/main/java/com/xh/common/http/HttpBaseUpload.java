/*
 * Uploads a file on the shared worker pool. The whole file is read into memory, POSTed raw with
 * its name in the query, and the JSON reply is parsed. The listener is called on that worker
 * thread. It gets onFailed for a reply code other than 200 or for any exception. Otherwise it gets
 * onProgress(1), then onSuccess with the file's MD5 and the returned URL.
 */
package com.xh.common.http;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.XHMicroServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * Uploads one file to the file server: the file's bytes are POSTed with its name in the query, and
 * the reply's data.url is where it can be fetched.
 */
public class HttpBaseUpload {

    public static void httpUpload(String url, String filePath, RequestCallBack.UploadListener listener) {
        HttpRequest.EXECUTOR.execute(() -> {
            try {
                byte[] bytes = Files.readAllBytes(new File(filePath).toPath());
                // The target is the url as resolved by XHMicroServer with the encoded name
                // appended; for example, a file named a b.png gives ?fileName=a+b.png.
                String target = XHMicroServer.getInstance().resolveHost(url)
                        + "?fileName=" + URLEncoder.encode(new File(filePath).getName(), "UTF-8");
                HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(bytes);
                }
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] b = new byte[8192];
                    for (int n; (n = in.read(b)) > 0; ) {
                        reply.write(b, 0, n);
                    }
                }
                JsonObject body = JsonParser.parseString(new String(reply.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (body.get("code").getAsInt() != 200) {
                    listener.onFailed(filePath, body.get("code").getAsInt(), body.get("msg").getAsString());
                    return;
                }
                // Formatted as 32 zero-padded hex digits, so a hash that starts with zero bytes
                // keeps its full length.
                String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
                listener.onProgress(1);
                listener.onSuccess(md5, filePath, body.getAsJsonObject("data").get("url").getAsString());
            } catch (Exception e) {
                // Missing code, msg or data.url fields, and HTTP error statuses, throw and end
                // here with code -1.
                listener.onFailed(filePath, -1, String.valueOf(e.getMessage()));
            }
        });
    }
}
