// Stand-in for the event log server: keeps the events POSTed to /demand/heartbeat/log/source.
package com.miberia.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A loopback HTTP server on a free port. Each event body is kept and answered with JSON:
 * {"code":200,"msg":"received","eventCode":n,"count":n}, eventCode only when the body has one.
 */
public final class LogServer {

    public static final String PATH = "/demand/heartbeat/log/source";

    private final HttpServer server;
    private final List<String> received = new ArrayList<>();

    private LogServer(HttpServer server) {
        this.server = server;
    }

    public static LogServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        LogServer logServer = new LogServer(server);
        server.createContext("/", logServer::handle);
        server.start();
        return logServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The full address of the event path. */
    public String url() {
        return "http://127.0.0.1:" + port() + PATH;
    }

    /** A copy of the bodies received so far, in order. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    public void stop() {
        server.stop(0);
    }

    /** Proxied requests carry an absolute URI, so only its path is compared. */
    private void handle(HttpExchange exchange) throws IOException {
        if (!PATH.equals(exchange.getRequestURI().getPath())) {
            reply(exchange, 404, "{\"code\":404,\"msg\":\"not found\"}");
            return;
        }
        if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            reply(exchange, 405, "{\"code\":405,\"msg\":\"POST only\"}");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int count;
        synchronized (this) {
            received.add(body);
            count = received.size();
        }
        System.out.println("LogServer received: " + body);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "received");
        JsonElement eventCode = eventCode(body);
        if (eventCode != null) {
            answer.add("eventCode", eventCode);
        }
        answer.addProperty("count", count);
        System.out.println("LogServer answered: " + answer);
        reply(exchange, 200, answer.toString());
    }

    private static JsonElement eventCode(String body) {
        try {
            JsonElement json = JsonParser.parseString(body);
            return json.isJsonObject() ? json.getAsJsonObject().get("eventCode") : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
