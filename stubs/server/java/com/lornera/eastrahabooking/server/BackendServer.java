package com.lornera.eastrahabooking.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's REST backend (the API that ApiService names). It keeps its data in memory,
 * seeded from seed.json on the class path, and computes every answer from that store. JSON field
 * names are the app's model field names; every value is a string. GET /img/<name> sends the rest
 * image of that name from img/ beside seed.json.
 */
public class BackendServer implements HttpHandler {

    private final Gson gson = new Gson();
    private final Map<String, List<Map<String, Object>>> store;
    private HttpServer server;

    private BackendServer() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/seed.json");
        if (in == null)
            throw new IOException("seed.json not on the class path");
        try {
            store = gson.fromJson(new InputStreamReader(in, "UTF-8"),
                    new TypeToken<Map<String, List<Map<String, Object>>>>() {
                    }.getType());
        } finally {
            in.close();
        }
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer();
        backend.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        backend.server.createContext("/", backend);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Backend stand-in listening on http://localhost:" + port + "/");
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/img/")) {
                sendImage(exchange, path.substring("/img/".length()));
                return;
            }
            Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod()))
                p.putAll(parse(readBody(exchange)));
            Object answer = answer(exchange.getRequestMethod() + " " + path, p);
            if (answer == null) {
                send(exchange, 404, "Not Found", "text/plain; charset=utf-8");
            } else {
                send(exchange, 200, gson.toJson(answer), "application/json; charset=utf-8");
            }
        } finally {
            exchange.close();
        }
    }

    /** Answers one request from the store; null means 404. */
    private Object answer(String request, Map<String, String> p) {
        switch (request) {
            case "GET /cities":
                return table("cities");
            case "GET /rests": {
                List<Map<String, Object>> rests = new ArrayList<>();
                for (Map<String, Object> rest : table("rests")) {
                    Map<String, Object> copy = new LinkedHashMap<>(rest);
                    copy.remove("images");
                    rests.add(copy);
                }
                return rests;
            }
            case "GET /rests/images":
                return table("rests");
            case "GET /rests/available":
                return available(p.get("cityId"), p.get("fromDate"), p.get("toDate"));
            case "GET /users/login": {
                List<Map<String, Object>> users = new ArrayList<>();
                for (Map<String, Object> user : table("users"))
                    if (user.get("email").equals(p.get("email")) && user.get("password").equals(p.get("password")))
                        users.add(user);
                return users;
            }
            case "POST /bookings/create": {
                Map<String, Object> booking = record("bookings");
                booking.put("userId", p.get("userId"));
                booking.put("restId", p.get("restId"));
                booking.put("bookingStartDate", p.get("fromDate"));
                booking.put("bookingEndDate", p.get("toDate"));
                booking.put("totalBookingPrice", p.get("totalPrice"));
                booking.put("paymentMethod", p.get("paymentMethod"));
                return true;
            }
            case "GET /bookings/user": {
                List<Map<String, Object>> bookings = new ArrayList<>();
                for (Map<String, Object> booking : table("bookings"))
                    if (booking.get("userId").equals(p.get("userId")))
                        bookings.add(withDetails(booking));
                return bookings;
            }
            case "GET /bookings/owner": {
                List<Map<String, Object>> bookings = new ArrayList<>();
                for (Map<String, Object> booking : table("bookings")) {
                    Map<String, Object> rest = find("rests", "id", booking.get("restId"));
                    if (rest != null && rest.get("userId").equals(p.get("userId")))
                        bookings.add(withDetails(booking));
                }
                return bookings;
            }
            case "GET /favorites":
                return select("favorites", "userId", p.get("userId"));
            case "POST /favorites/create": {
                if (favorite(p.get("userId"), p.get("restId")) == null) {
                    Map<String, Object> favorite = record("favorites");
                    favorite.put("userId", p.get("userId"));
                    favorite.put("restId", p.get("restId"));
                }
                return true;
            }
            case "POST /favorites/delete": {
                table("favorites").remove(favorite(p.get("userId"), p.get("restId")));
                return true;
            }
            case "GET /comments/user":
                return select("comments", "userId", p.get("userId"));
            case "GET /comments/single": {
                List<Map<String, Object>> comments = new ArrayList<>();
                for (Map<String, Object> comment : select("comments", "userId", p.get("userId")))
                    if (comment.get("restId").equals(p.get("restId")))
                        comments.add(comment);
                return comments;
            }
            case "POST /comments/create":
                putComment(record("comments"), p);
                return true;
            case "POST /comments/update": {
                Map<String, Object> comment = find("comments", "id", p.get("id"));
                if (comment == null)
                    return false;
                putComment(comment, p);
                return true;
            }
            case "GET /coupons": {
                Map<String, Object> coupon = find("coupons", "couponCode", p.get("code"));
                return coupon == null ? null : Collections.singletonList(coupon);
            }
            case "POST /rests/create": {
                Map<String, Object> rest = record("rests");
                putRest(rest, p);
                rest.put("restRating", "0");
                rest.put("images", new ArrayList<>());
                return true;
            }
            case "POST /rests/update": {
                Map<String, Object> rest = find("rests", "id", p.get("id"));
                if (rest == null)
                    return false;
                putRest(rest, p);
                return true;
            }
            default:
                return null;
        }
    }

    /**
     * The rests of the city with no stored booking [start, end) overlapping [from, to). Dates are
     * yyyy-MM-dd, so they compare as strings. A missing or empty date means no date restriction.
     */
    private List<Map<String, Object>> available(String cityId, String from, String to) {
        boolean dated = from != null && !from.isEmpty() && to != null && !to.isEmpty();
        List<Map<String, Object>> rests = new ArrayList<>();
        for (Map<String, Object> rest : select("rests", "placeCity", cityId)) {
            boolean free = true;
            if (dated) {
                for (Map<String, Object> booking : select("bookings", "restId", rest.get("id"))) {
                    String start = (String) booking.get("bookingStartDate");
                    String end = (String) booking.get("bookingEndDate");
                    if (start.compareTo(to) < 0 && from.compareTo(end) < 0)
                        free = false;
                }
            }
            if (free)
                rests.add(rest);
        }
        return rests;
    }

    /** A copy of the booking with userData (its user, without the password) and restData (its rest). */
    private Map<String, Object> withDetails(Map<String, Object> booking) {
        Map<String, Object> detail = new LinkedHashMap<>(booking);
        List<Map<String, Object>> userData = new ArrayList<>();
        Map<String, Object> user = find("users", "id", booking.get("userId"));
        if (user != null) {
            Map<String, Object> copy = new LinkedHashMap<>(user);
            copy.remove("password");
            userData.add(copy);
        }
        List<Map<String, Object>> restData = new ArrayList<>();
        Map<String, Object> rest = find("rests", "id", booking.get("restId"));
        if (rest != null)
            restData.add(rest);
        detail.put("userData", userData);
        detail.put("restData", restData);
        return detail;
    }

    private void putComment(Map<String, Object> comment, Map<String, String> p) {
        comment.put("restId", p.get("restId"));
        comment.put("userId", p.get("userId"));
        comment.put("comments", p.get("comment"));
        comment.put("restRating", p.get("rating"));
    }

    private void putRest(Map<String, Object> rest, Map<String, String> p) {
        for (String key : new String[]{"userId", "placeName", "placeDescription", "restPrice", "restSize", "restType", "placeCity"})
            rest.put(key, p.get(key));
    }

    private Map<String, Object> favorite(String userId, String restId) {
        for (Map<String, Object> favorite : select("favorites", "userId", userId))
            if (favorite.get("restId").equals(restId))
                return favorite;
        return null;
    }

    private List<Map<String, Object>> table(String name) {
        return store.get(name);
    }

    private List<Map<String, Object>> select(String table, String key, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table))
            if (row.get(key) != null && row.get(key).equals(value))
                rows.add(row);
        return rows;
    }

    private Map<String, Object> find(String table, String key, Object value) {
        List<Map<String, Object>> rows = select(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a new record with id = the largest id + 1 to the table and returns it. */
    private Map<String, Object> record(String table) {
        int max = 0;
        for (Map<String, Object> row : table(table))
            max = Math.max(max, Integer.parseInt((String) row.get("id")));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty())
            return params;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(readAll(exchange.getRequestBody()), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Sends the rest image of that name from img/ beside seed.json, or 404 for a name it does not hold. */
    private static void sendImage(HttpExchange exchange, String name) throws IOException {
        // Only a plain file name: "", "." or ".." would open a folder of the class path and send its listing.
        InputStream in = name.matches("[\\w-]+\\.png") ? BackendServer.class.getResourceAsStream("/img/" + name) : null;
        if (in == null) {
            send(exchange, 404, "Not Found", "text/plain; charset=utf-8");
            return;
        }
        try {
            send(exchange, 200, readAll(in), "image/png");
        } finally {
            in.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String body, String type) throws IOException {
        send(exchange, status, body.getBytes("UTF-8"), type);
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
