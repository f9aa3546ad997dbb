/*
 * Sends form-encoded text by HTTP POST and returns a MyRequestData holding a success flag, then
 * the response body or an error text, then the caller's exData unchanged. Each post call makes its
 * own single-thread executor, so calls share no state.
 */
package com.unity3d.player;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts form-encoded params to the purchase-verify server. Its callers are on the main thread, where
 * Android allows no network I/O, so the request runs on a worker thread while post waits for it.
 */
public class MyRequest {

    /**
     * Never throws: a failed or interrupted wait comes back as false with the exception's text.
     */
    public MyRequestData post(String url, String params, MyRequestExData exData) {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(() -> send(url, params, exData)).get();
        } catch (Exception e) {
            return new MyRequestData(false, e.toString(), exData);
        } finally {
            // Shutting down lets the one worker thread end once send has returned.
            worker.shutdown();
        }
    }

    /**
     * A 2xx status gives true with the body read as UTF-8, and any other status gives false, so a
     * 404 gives "HTTP 404". An IOException, timeouts included, gives false with its text.
     */
    private MyRequestData send(String url, String params, MyRequestExData exData) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                // params is sent as given, so it must already be URL-encoded key=value pairs
                // joined by &.
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                return new MyRequestData(false, "HTTP " + status, exData);
            }
            try (InputStream in = connection.getInputStream()) {
                return new MyRequestData(true, new String(in.readAllBytes(), StandardCharsets.UTF_8), exData);
            }
        } catch (IOException e) {
            return new MyRequestData(false, e.toString(), exData);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
