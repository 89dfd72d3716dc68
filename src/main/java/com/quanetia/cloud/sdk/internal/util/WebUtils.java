/*
 * Sends one HTTP POST through HttpURLConnection and returns the reply as text;
 * DefaultZKCloudClient uses it for every request. The whole body is first built in memory, as a
 * URL-encoded form or as multipart parts, and then written in one go.
 */
package com.quanetia.cloud.sdk.internal.util;

import com.quanetia.cloud.sdk.FileItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP工具类
 */
public abstract class WebUtils {

    /**
     * POST请求：没有文件时为表单，有文件时为multipart/form-data。HTTP出错状态也返回响应内容。
     */
    public static String doPost(String url, Map<String, String> params, Map<String, FileItem> fileParams,
            String charset, int connectTimeout, int readTimeout, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // Custom headers go first, so a Content-Type among them is replaced below.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (fileParams == null || fileParams.isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + charset);
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // Keys and values are URL-encoded and joined by & in map iteration order, e.g.
                // {a=x y, b=1} gives "a=x+y&b=1".
                query.append(URLEncoder.encode(param.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(param.getValue(), charset));
            }
            body.write(query.toString().getBytes(charset));
        } else {
            // A random UUID boundary makes a clash with part contents unlikely.
            String boundary = UUID.randomUUID().toString();
            conn.setRequestProperty("Content-Type", "multipart/form-data;charset=" + charset + ";boundary=" + boundary);
            // Text fields come before files; each part ends with CRLF, and the body closes with
            // "--boundary--".
            for (Map.Entry<String, String> param : params.entrySet()) {
                String part = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                        + "\"\r\nContent-Type: text/plain; charset=" + charset + "\r\n\r\n" + param.getValue() + "\r\n";
                body.write(part.getBytes(charset));
            }
            for (Map.Entry<String, FileItem> file : fileParams.entrySet()) {
                String part = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                        + "\"; filename=\"" + file.getValue().getFileName() + "\"\r\nContent-Type: "
                        + file.getValue().getMimeType() + "\r\n\r\n";
                body.write(part.getBytes(charset));
                // The full file is read into memory here, so the body grows by its whole size.
                body.write(file.getValue().getBytes());
                body.write("\r\n".getBytes(charset));
            }
            body.write(("--" + boundary + "--\r\n").getBytes(charset));
        }
        OutputStream out = conn.getOutputStream();
        body.writeTo(out);
        out.close();
        // A status of 400 or above reads the error stream, so the server's error body comes back
        // as text instead of an IOException; that stream may be null, which yields an empty
        // string.
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0;) {
            reply.write(buffer, 0, n);
        }
        conn.disconnect();
        // Decoded with the request charset, whatever the response declares.
        return new String(reply.toByteArray(), charset);
    }

}
