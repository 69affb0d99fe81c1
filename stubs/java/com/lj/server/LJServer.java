/*
 * Stand-in for the game's server, which is not rebuilt: only its login check. GET
 * /LJServer/UserInfo answers "true" when productCode, userId, channel and token are all present
 * and not empty, else "false". Run it with main(port), on 127.0.0.1, and point the app at it
 * with -Dlj.server=http://127.0.0.1:<port>.
 */
package com.lj.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LJServer {
    private static final String[] REQUIRED = { "productCode", "userId", "channel", "token" };

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/LJServer/UserInfo", exchange -> {
            Map<String, String> query = new HashMap<String, String>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            boolean valid = true;
            for (String name : REQUIRED) {
                String value = query.get(name);
                valid &= value != null && !value.isEmpty();
            }
            byte[] body = String.valueOf(valid).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("LJServer on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
