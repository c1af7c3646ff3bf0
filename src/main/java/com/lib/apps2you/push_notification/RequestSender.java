/*
 * Maps each public method to an HTTP verb and runs the request through execute. execute builds the
 * URL or the JSON body, sends it with HttpURLConnection and returns either the body text or the
 * exception. send runs execute on a shared cached thread pool and posts deliver to the main
 * looper; executeRequest calls both directly. deliver is the only place that checks cancellation
 * and turns the result into Success or failure.
 */
package com.lib.apps2you.push_notification;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lib.apps2you.push_notification.api.http_handler.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the push library's requests. In every method the first RequestParams is the request and
 * the second holds its headers. The fields go as a JSON body with POST and PUT, as a query string
 * otherwise. Only HTTP 200 reaches the listener's Success, with the body. The methods answer on
 * the main thread, except executeRequest, which sends and answers on the calling thread.
 */
public abstract class RequestSender {
    /**
     * Static, so every RequestSender shares one pool. A cached pool starts a new thread when none
     * is idle and reuses idle ones, so parallel requests never wait in a queue.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public void postRequest(RequestParams request, RequestParams headers) {
        send("POST", request, headers);
    }

    public void getRequest(RequestParams request, RequestParams headers) {
        send("GET", request, headers);
    }

    public void putRequest(RequestParams request, RequestParams headers) {
        send("PUT", request, headers);
    }

    public void deleteRequest(RequestParams request, RequestParams headers) {
        send("DELETE", request, headers);
    }

    public void patchRequest(RequestParams request, RequestParams headers) {
        send("PATCH", request, headers);
    }

    public void headRequest(RequestParams request, RequestParams headers) {
        send("HEAD", request, headers);
    }

    public void optionsRequest(RequestParams request, RequestParams headers) {
        send("OPTIONS", request, headers);
    }

    public void traceRequest(RequestParams request, RequestParams headers) {
        send("TRACE", request, headers);
    }

    public void connectRequest(RequestParams request, RequestParams headers) {
        send("CONNECT", request, headers);
    }

    public void sendRequest(RequestParams request, RequestParams headers) {
        send("POST", request, headers);
    }

    /**
     * Sends a request again, for example one that failed.
     */
    public void retryRequest(RequestParams request, RequestParams headers) {
        send("POST", request, headers);
    }

    /**
     * The request's listener is not called any more.
     */
    public void cancelRequest(RequestParams request, RequestParams headers) {
        // Only sets a flag: a request already on the wire still completes, and deliver then drops
        // its result.
        request.cancel();
    }

    public void executeRequest(RequestParams request, RequestParams headers) {
        // Performs network I/O on the caller's thread, which Android refuses on the main thread,
        // so this must be called from a worker.
        deliver(request, execute("POST", request, headers));
    }

    private void send(final String method, final RequestParams request, final RequestParams headers) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = execute(method, request, headers);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(request, result);
                    }
                });
            }
        });
    }

    private static void deliver(RequestParams request, Object result) {
        // Checked at delivery time, so a cancel that lands after the response but before the
        // posted runnable runs still suppresses the callback.
        if (request.isCancelled()) {
            return;
        }
        if (result instanceof Exception) {
            // The exception's message becomes the failure text, for example "HTTP 500" for a
            // non-200 reply; some exceptions have a null message.
            request.getListener().failure(((Exception) result).getMessage());
        } else {
            request.getListener().Success((String) result);
        }
    }

    /**
     * Returns the response body, or the exception that stopped the request.
     */
    private static Object execute(String method, RequestParams request, RequestParams headers) {
        try {
            // Only POST and PUT carry a body; every other verb, PATCH included, sends the fields
            // in the URL.
            boolean hasBody = method.equals("POST") || method.equals("PUT");
            String url = request.getUrl();
            if (!hasBody && !request.getParams().isEmpty()) {
                StringBuilder query = new StringBuilder();
                for (Map.Entry<String, Object> param : request.getParams().entrySet()) {
                    // Example: fields {a=1, b="x y"} on URL U give U?a=1&b=x+y, because values go
                    // through String.valueOf and URLEncoder turns a space into a plus sign.
                    query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append("=").append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
                url += query;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            for (Map.Entry<String, Object> header : headers.getParams().entrySet()) {
                connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
            }
            if (hasBody) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                // Gson writes the LinkedHashMap in put order and, with its default settings,
                // leaves out null values.
                out.write(new Gson().toJson(request.getParams()).getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            // Any other status, 201 included, counts as a failure, and its body is not read.
            if (code != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // Decodes only after the whole stream has been read, so multi-byte UTF-8 characters
            // split across buffers stay intact.
            return body.toString("UTF-8");
        } catch (Exception e) {
            return e;
        }
    }
}
