package com.ln.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the promo server (stubs/, see README), which can't be had here. It serves
 * /test.php from stubs/promo/apps.json and /images/NAME from stubs/promo/images on 127.0.0.1
 * port 80; the hosts file stubs/promo/hosts, given to the JVM, points promo-host.example here.
 */
public class PromoServer {
    static final Path DATA = Paths.get("stubs", "promo");

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/test.php", exchange -> send(exchange, DATA.resolve("apps.json"), "application/json"));
        server.createContext("/images/", exchange -> send(exchange,
                DATA.resolve("images").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName()), "image/png"));
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, Path file, String type) throws IOException {
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
