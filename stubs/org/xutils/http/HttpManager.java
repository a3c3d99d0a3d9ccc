package org.xutils.http;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

/**
 * Stand-in for xUtils' HttpManager: each request runs on its own thread over HttpURLConnection. A POST
 * sends a form, or multipart/form-data when a file is among the body parameters; a status outside 2xx
 * is an HttpException. onSuccess or onError, then onFinished, run on the main looper.
 */
public class HttpManager {

    private final Handler mainHandler;

    public HttpManager(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    /**
     * Returns nothing, so a request cannot be cancelled and onCancelled never runs; xUtils returns
     * a Cancelable.
     */
    public void get(RequestParams params, Callback.CommonCallback<String> callback) {
        request(HttpMethod.GET, params, callback);
    }

    public void post(RequestParams params, Callback.CommonCallback<String> callback) {
        request(HttpMethod.POST, params, callback);
    }

    public void request(final HttpMethod method, final RequestParams params,
            final Callback.CommonCallback<String> callback) {
        // A fresh thread per request rather than xUtils' shared task pool.
        new Thread(() -> {
            String result = null;
            Throwable error = null;
            try {
                result = send(method, params);
            } catch (Throwable e) {
                error = e;
            }
            final String body = result;
            final Throwable ex = error;
            mainHandler.post(() -> {
                if (ex == null) {
                    callback.onSuccess(body);
                } else {
                    // isOnCallback is always false: an exception thrown by onSuccess is not caught
                    // here, whereas xUtils routes it to onError with true.
                    callback.onError(ex, false);
                }
                callback.onFinished();
            });
        }).start();
    }

    private static String send(HttpMethod method, RequestParams params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(params.getUri()).openConnection();
        conn.setRequestMethod(method.name());
        if (method == HttpMethod.POST) {
            boolean multipart = false;
            for (Map.Entry<String, Object> param : params.bodyParams) {
                multipart |= param.getValue() instanceof File;
            }
            String boundary = "----FormBoundary" + System.nanoTime();
            conn.setRequestProperty("Content-Type", multipart
                    ? "multipart/form-data; boundary=" + boundary : "application/x-www-form-urlencoded");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (Map.Entry<String, Object> param : params.bodyParams) {
                Object value = param.getValue();
                if (!multipart) {
                    if (body.size() > 0) body.write('&');
                    body.write((URLEncoder.encode(param.getKey(), "UTF-8") + "="
                            + URLEncoder.encode(String.valueOf(value), "UTF-8")).getBytes(StandardCharsets.UTF_8));
                    continue;
                }
                String disposition = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"";
                if (value instanceof File) {
                    disposition += "; filename=\"" + ((File) value).getName() + "\"\r\nContent-Type: application/octet-stream";
                }
                body.write((disposition + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                body.write(value instanceof File ? Files.readAllBytes(((File) value).toPath())
                        : String.valueOf(value).getBytes(StandardCharsets.UTF_8));
                body.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            if (multipart) body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                body.writeTo(out);
            }
        }
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new HttpException(code, conn.getResponseMessage());
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
