// Stand-in for the tracking server, the app's backend: java stubs/TrackerServer.java PORT. Form POSTs to /login,
// /location and /feedback answer OK or FAIL; accounts, points and feedback live in memory.
package tracker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class TrackerServer {
    public final Map<String, String> passwords = new ConcurrentHashMap<>();
    public final Map<String, List<String>> points = new ConcurrentHashMap<>();
    public final List<String> feedback = new CopyOnWriteArrayList<>();
    public final HttpServer http;

    public TrackerServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        new TrackerServer(Integer.parseInt(args[0]));
    }

    private boolean answer(String path, Map<String, String> form) {
        String user = form.getOrDefault("userName", "");
        String password = form.getOrDefault("password", "");
        switch (path) {
            case "/login": // a new user name registers; a known one must give the same password
                return !user.isEmpty() && !password.isEmpty() && password.equals(passwords.computeIfAbsent(user, u -> password));
            case "/location":
                return passwords.containsKey(user) && points.computeIfAbsent(user, u -> new CopyOnWriteArrayList<>())
                        .add(form.get("latitude") + "," + form.get("longitude"));
            case "/feedback":
                return !form.getOrDefault("text", "").isEmpty() && feedback.add(form.get("imei") + ": " + form.get("text"));
        }
        return false;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] field = pair.split("=", 2);
            form.put(URLDecoder.decode(field[0], UTF_8), URLDecoder.decode(field.length < 2 ? "" : field[1], UTF_8));
        }
        String reply = answer(exchange.getRequestURI().getPath(), form) ? "OK" : "FAIL";
        exchange.sendResponseHeaders(200, reply.length());
        exchange.getResponseBody().write(reply.getBytes(UTF_8));
        exchange.close();
    }
}
