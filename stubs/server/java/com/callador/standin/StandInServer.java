// Stand-in for the app's REST services (a test/run-time replacement, not the real service): server and public API.
package com.callador.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * One HTTP server on 127.0.0.1 for the app's five REST services, each under its base URL's path
 * (NSpire /v0/rest/, identity /, automotive /, ATI AVS /api/v1/, FVS /api/). State is seeded from
 * standin-data.json and lives in memory; every public method here is thread-safe.
 */
public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;
    private static int dropNext;
    private static String baseUrl;
    private static Store store;

    private StandInServer() { }

    /** Starts the server once per JVM (port from -Dstandin.port, default any free port); returns "http://127.0.0.1:PORT". */
    public static synchronized String start() {
        if (baseUrl != null) return baseUrl;
        store();
        try {
            int port = Integer.getInteger("standin.port", 0);
            HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            srv.createContext("/", StandInServer::handle);
            srv.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts it, so it
            // is started from a daemon thread and never keeps the JVM alive.
            Thread starter = new Thread(srv::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = srv;
            baseUrl = "http://127.0.0.1:" + srv.getAddress().getPort();
            return baseUrl;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** Reloads the seed data and drops everything done since: added events, pairings, acceptances, switches, request log. */
    public static synchronized void reset() { store = Store.load(); dropNext = 0; }

    /** Adds a device's (or an asset's) event, served by assets/{id}/events; returns the event id. See Store.addEvent. */
    public static synchronized String addEvent(String deviceOrAssetId, JsonObject event) {
        return store().addEvent(deviceOrAssetId, event);
    }

    /** The same, from a map (values as Gson writes them). */
    public static String addEvent(String deviceOrAssetId, Map<String, ?> event) {
        return addEvent(deviceOrAssetId, GSON.toJsonTree(event).getAsJsonObject());
    }

    /** A time in the app's event date format, e.g. 2024-01-31T13:45:00.000+0000. */
    public static String date(long epochMillis) { return Store.date(epochMillis); }

    /** Lifetime of the tokens issued from now on; 300 or less gives tokens the app already counts as expired. */
    public static synchronized void setTokenLifetimeSeconds(long seconds) { store().tokenLifetime = seconds; }

    /** A token as GET identity/token would issue it (accountId null = USER_SCOPE), with the given lifetime (negative = already expired). */
    public static synchronized String issueToken(String email, String accountId, long lifetimeSeconds) {
        JsonObject user = store().userByEmail(email);
        if (user == null) throw new IllegalArgumentException("no user " + email);
        if (accountId != null) store().requireLogin(user, accountId);
        return store().issueToken(user, accountId, lifetimeSeconds);
    }

    /** The next DELETE instrumentations/{assetId} answers 500 with this message, then unpairing works again. */
    public static synchronized void refuseNextUnpair(String message) {
        store().refuseUnpairMessage = message == null ? "Unpair refused" : message;
    }

    /** The next requests' connections are closed before any answer, as a dropped network does. */
    public static synchronized void dropNextRequests(int count) {
        dropNext = count;
    }

    /** The asset as NSpire GET assets/{id} gives it (a copy), or null. */
    public static synchronized JsonObject asset(String assetId) {
        JsonObject a = store().asset(null, assetId);
        return a == null ? null : store().nspireAsset(a);
    }

    /** The asset's attributes.notes, or null. */
    public static synchronized String assetNotes(String assetId) {
        JsonObject a = store().asset(null, assetId);
        JsonElement attributes = a == null ? null : a.get("attributes");
        String notes = attributes != null && attributes.isJsonObject() ? Store.str(attributes.getAsJsonObject(), "notes") : "";
        return notes.isEmpty() ? null : notes;
    }

    /** Id of the device paired to the asset, or null. */
    public static synchronized String pairedDeviceId(String assetId) {
        JsonObject p = store().pairingOfAsset(assetId);
        return p == null ? null : Store.str(p, "deviceId");
    }

    /** Email of the last accepted POST invitations, or null. */
    public static synchronized String lastForgotPasswordEmail() { return store().lastForgotPasswordEmail; }

    /** True when the user has accepted every agreement of the account (or it has none). */
    public static synchronized boolean eulaAccepted(String email, String accountId) {
        JsonObject user = store().userByEmail(email);
        for (JsonObject ssa : store().ssasOf(accountId)) {
            if (user == null || !store().accepted(user, accountId, Store.str(ssa, "id"))) return false;
        }
        return true;
    }

    /** Number of requests since the last reset with this method (null = any) whose path contains pathPart. */
    public static synchronized int requestCount(String method, String pathPart) {
        int n = 0;
        for (JsonObject r : store().requests) {
            if ((method == null || method.equals(Store.str(r, "method"))) && Store.str(r, "path").contains(pathPart)) n++;
        }
        return n;
    }

    /** A header (name in any case) of the latest request whose path contains pathPart, or null. */
    public static synchronized String lastHeader(String pathPart, String header) {
        List<JsonObject> log = store().requests;
        for (int i = log.size() - 1; i >= 0; i--) {
            if (Store.str(log.get(i), "path").contains(pathPart)) {
                String v = Store.str(log.get(i).getAsJsonObject("headers"), header.toLowerCase(Locale.ROOT));
                return v.isEmpty() ? null : v;
            }
        }
        return null;
    }

    private static Store store() {
        if (store == null) store = Store.load();
        return store;
    }

    private static void handle(HttpExchange ex) {
        synchronized (StandInServer.class) {
            if (dropNext > 0) {
                dropNext--;
                ex.close();
                return;
            }
        }
        try {
            String correlationId = ex.getRequestHeaders().getFirst("X-Nspire-CorrelationId");
            if (correlationId == null) correlationId = UUID.randomUUID().toString();
            Api.Resp resp;
            try {
                Api.Req req = new Api.Req(ex);
                synchronized (StandInServer.class) {
                    log(ex);
                    resp = Api.route(store(), req);
                }
            } catch (Api.Fail f) {
                resp = new Api.Resp(f.status, errorBody(f.status, f.getMessage(), correlationId, f.data));
            } catch (RuntimeException e) {
                resp = new Api.Resp(500, errorBody(500, String.valueOf(e), correlationId, new JsonObject()));
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.getResponseHeaders().set("X-Nspire-CorrelationId", correlationId);
            if (resp.body == null) {
                ex.sendResponseHeaders(resp.status, -1);
                return;
            }
            byte[] bytes = GSON.toJson(resp.body).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(resp.status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (IOException e) {
            // the client went away; nothing to answer
        } finally {
            ex.close();
        }
    }

    private static void log(HttpExchange ex) {
        URI uri = ex.getRequestURI();
        JsonObject r = new JsonObject();
        r.addProperty("method", ex.getRequestMethod());
        r.addProperty("path", uri.getRawQuery() == null ? uri.getPath() : uri.getPath() + "?" + uri.getRawQuery());
        JsonObject headers = new JsonObject();
        ex.getRequestHeaders().forEach((k, v) -> headers.addProperty(k.toLowerCase(Locale.ROOT), String.join(",", v)));
        r.add("headers", headers);
        List<JsonObject> requests = store().requests;
        requests.add(r);
        if (requests.size() > 500) requests.remove(0);
    }

    private static JsonObject errorBody(int status, String message, String correlationId, JsonObject data) {
        return Store.obj("error", reason(status), "message", message, "code", String.valueOf(status), "correlationId", correlationId,
                "errorDataDto", data.size() > 0 ? data : null);
    }

    private static String reason(int status) {
        switch (status) {
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 409: return "Conflict";
            default: return "Internal Server Error";
        }
    }
}
