// Stand-in for the game's purchase-verify server, which checks a purchase with Google: a small HTTP
// server on this machine's loopback. A POST to /verify of gb_id, purchaseToken, productId, packageName
// and isSubscription answers {"code":200,...} when all are present and well-formed, and
// {"code":400,"message":<what is missing>} otherwise. Run: java -cp target/classes com.example.verify.VerifyServer PORT
package com.example.verify;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerifyServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/verify", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            List<String> wrong = new ArrayList<>();
            for (String field : new String[]{"gb_id", "purchaseToken", "productId"}) {
                if (form.getOrDefault(field, "").isBlank()) wrong.add(field);
            }
            if (!form.getOrDefault("packageName", "").matches("[A-Za-z_]\\w*(\\.[A-Za-z_]\\w*)+")) wrong.add("packageName");
            if (!form.getOrDefault("isSubscription", "").matches("[01]")) wrong.add("isSubscription");
            String body = wrong.isEmpty()
                    ? "{\"code\":200,\"message\":\"verified\"}"
                    : "{\"code\":400,\"message\":\"missing or malformed: " + String.join(", ", wrong) + "\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Purchase-verify stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/verify");
    }
}
