// Stand-in for the app's REST services (a test/run-time replacement, not the real service): the endpoints.
package com.callador.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.callador.standin.Store.has;
import static com.callador.standin.Store.obj;
import static com.callador.standin.Store.str;

/**
 * Routes by base-URL path: /v0/rest/ NSpire, /api/v1/ ATI AVS, /api/ FVS, /identity/token.
 * Calls other than the token fetch and invitations need a valid user token; the account comes
 * from X-Nspire-Account, else from the token.
 */
final class Api {

    /** An error answer; becomes an ErrorBody. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonObject data = new JsonObject();

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }

        Fail with(String key, String value) {
            data.addProperty(key, value);
            return this;
        }
    }

    static final class Req {
        final String method;
        final String path;
        final String body;
        final Headers headers;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        JsonObject user;
        String accountId;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String raw = ex.getRequestURI().getRawQuery();
            // '+' is taken literally (the app's client encodes spaces as %20), so "+0000" in dates survives.
            for (String part : raw == null ? new String[0] : raw.replace("+", "%2B").split("&")) {
                int eq = part.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
                query.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        String header(String name) {
            String v = headers.getFirst(name);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        String q(String key) {
            List<String> v = query.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> qs(String key) { return query.getOrDefault(key, List.of()); }

        int qi(String key, int fallback) {
            String v = q(key);
            try {
                return v == null ? fallback : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new Fail(400, key + " must be a number");
            }
        }

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // answered below
            }
            throw new Fail(400, "Request body must be a JSON object");
        }
    }

    static final class Resp {
        final int status;
        final JsonElement body;

        Resp(int status, JsonElement body) { this.status = status; this.body = body; }
    }

    private Api() { }

    static Resp route(Store s, Req r) {
        String p = r.path.replaceAll("/+$", "");
        if (p.startsWith("/v0/rest/")) return nspire(s, r, p.substring(9).split("/"));
        if (p.startsWith("/api/v1/")) return avs(s, r, p.substring(8).split("/"));
        if (p.startsWith("/api/")) return fvs(s, r, p.substring(5).split("/"));
        if (p.equals("/identity/token") && r.method.equals("GET")) return token(s, r);
        throw new Fail(404, "No endpoint " + r.method + " " + r.path);
    }

    private static boolean is(Req r, String[] seg, String method, String... pattern) {
        if (!r.method.equals(method) || seg.length != pattern.length) return false;
        for (int i = 0; i < seg.length; i++) if (!pattern[i].equals("*") && !pattern[i].equals(seg[i])) return false;
        return true;
    }

    private static Resp ok(JsonElement body) { return new Resp(200, body); }

    private static JsonObject collection(String key, List<JsonObject> all, int offset, int limit) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(offset, 0); i < all.size() && page.size() < Math.max(limit, 0); i++) page.add(all.get(i));
        return obj("count", page.size(), "total", all.size(), key, page);
    }

    private static boolean contains(JsonObject o, String text, String... keys) {
        for (String k : keys) if (str(o, k).toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) return true;
        return false;
    }

    // ---- identity ----

    private static Resp token(Store s, Req r) {
        String auth = r.header("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) throw new Fail(401, "Basic credentials are required");
        String pair;
        try {
            pair = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Fail(401, "Basic credentials are not valid base64");
        }
        int colon = pair.indexOf(':');
        JsonObject user = colon < 0 ? null : s.userByEmail(pair.substring(0, colon));
        if (user == null || !str(user, "password").equals(pair.substring(colon + 1))) {
            throw new Fail(401, "Invalid username or password");
        }
        String account = r.header("X-Nspire-Account");
        if (account != null) s.requireLogin(user, account);
        return ok(obj("token", s.issueToken(user, account, s.tokenLifetime), "scope", account == null ? "USER_SCOPE" : "ACCOUNT_SCOPE"));
    }

    private static void authenticate(Store s, Req r) {
        String token = null;
        String bearer = r.header("Authorization");
        if (bearer != null && bearer.regionMatches(true, 0, "Bearer ", 0, 7)) token = bearer.substring(7).trim();
        if (token == null || token.isEmpty()) token = r.header("X-Nspire-UserToken");
        if (token == null) throw new Fail(401, "A user token is required");
        JsonObject claims = Jwt.verify(token, System.currentTimeMillis() / 1000);
        r.user = s.userById(str(claims, "sub"));
        if (r.user == null) throw new Fail(401, "Unknown user in token");
        String account = r.header("X-Nspire-Account");
        r.accountId = account != null ? account : has(claims, "ns:account") ? str(claims, "ns:account") : null;
        if (r.accountId != null) s.requireLogin(r.user, r.accountId);
    }

    private static String account(Req r) {
        if (r.accountId == null) throw new Fail(403, "No account selected (X-Nspire-Account or an account token)");
        return r.accountId;
    }

    // ---- NSpire ----

    private static Resp nspire(Store s, Req r, String[] seg) {
        if (is(r, seg, "POST", "invitations")) return forgotPassword(s, r);
        authenticate(s, r);
        if (is(r, seg, "GET", "identity")) return identity(s, r);
        if (is(r, seg, "GET", "accounts")) {
            JsonArray out = new JsonArray();
            for (JsonElement m : array(r.user, "accounts")) {
                JsonObject a = s.account(str(m.getAsJsonObject(), "id"));
                if (a != null) out.add(a.deepCopy());
            }
            return ok(out);
        }
        if (is(r, seg, "GET", "ssas")) return ssas(s, r);
        if (is(r, seg, "POST", "ssaAcceptances")) return acceptSsa(s, r);
        if (is(r, seg, "GET", "assets")) return nspireAssets(s, r);
        if (is(r, seg, "POST", "assets")) return saveAsset(s, r, null);
        if (is(r, seg, "PUT", "assets", "*")) return saveAsset(s, r, seg[1]);
        if (is(r, seg, "GET", "assets", "*")) return ok(s.nspireAsset(assetOr404(s, r, seg[1])));
        if (is(r, seg, "GET", "assets", "*", "events")) return events(s, r, seg[1]);
        if (is(r, seg, "GET", "devices")) {
            String serial = r.q("serialNumber");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject d : s.devicesOf(account(r))) {
                if (serial == null || str(d, "serialNumber").equalsIgnoreCase(serial)) hits.add(s.nspireDevice(d));
            }
            return ok(collection("content", hits, 0, hits.size()));
        }
        if (is(r, seg, "GET", "devices", "*")) return ok(s.nspireDevice(deviceOr404(s, r, seg[1])));
        if (is(r, seg, "POST", "instrumentations")) return pair(s, r);
        if (is(r, seg, "GET", "instrumentations")) {
            JsonObject d = r.q("deviceId") == null ? null : s.device(account(r), r.q("deviceId"));
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject i : s.instrumentations) {
                boolean mine = s.asset(account(r), str(i, "assetId")) != null;
                if (mine && (r.q("deviceId") == null || (d != null && str(i, "deviceId").equals(str(d, "id"))))) hits.add(i.deepCopy());
            }
            return ok(collection("content", hits, 0, hits.size()));
        }
        if (is(r, seg, "GET", "instrumentations", "*")) {
            JsonObject p = s.pairingOfAsset(str(assetOr404(s, r, seg[1]), "id"));
            if (p == null) throw new Fail(404, "Asset " + seg[1] + " is not paired").with("assetId", seg[1]);
            return ok(p.deepCopy());
        }
        if (is(r, seg, "DELETE", "instrumentations", "*")) return unpair(s, r, seg[1]);
        throw new Fail(404, "No endpoint " + r.method + " " + r.path);
    }

    private static Resp identity(Store s, Req r) {
        JsonObject user = r.user.deepCopy();
        user.remove("password");
        user.remove("accounts");
        user.remove("roles");
        user.addProperty("username", str(r.user, "email"));
        JsonObject o = new JsonObject();
        o.add("user", user);
        if (r.accountId != null) {
            JsonObject account = s.account(r.accountId).deepCopy();
            account.addProperty("loginEnabled", str(account, "loginEnabled"));
            o.add("account", account);
        }
        return ok(o);
    }

    private static Resp forgotPassword(Store s, Req r) {
        JsonObject b = r.json();
        String email = str(b, "email").trim();
        String scenario = has(b, "scenario") ? str(b, "scenario") : "FORGOT_PASSWORD";
        if (email.isEmpty()) throw new Fail(400, "email is required");
        if (!scenario.equals("FORGOT_PASSWORD")) throw new Fail(400, "Unsupported scenario " + scenario);
        JsonObject user = s.userByEmail(email);
        if (user == null) throw new Fail(404, "No user with email " + email);
        email = str(user, "email");
        s.lastForgotPasswordEmail = email;
        long now = System.currentTimeMillis();
        return new Resp(201, obj("id", Store.newId(), "scenario", scenario, "email", email, "username", email, "status", "PENDING",
                "createdBy", "standin", "updatedBy", "standin", "dateCreated", Store.date(now), "lastUpdated", Store.date(now),
                "expirationDate", Store.date(now + 86_400_000L)));
    }

    private static Resp ssas(Store s, Req r) {
        String acc = account(r);
        String accepted = r.q("accepted");
        String canAccept = r.q("canAccept");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject ssa : s.ssasOf(acc)) {
            JsonObject v = s.ssaView(ssa, r.user, acc);
            if ((accepted == null || str(v, "accepted").equals(accepted)) && (canAccept == null || str(v, "canAccept").equals(canAccept))) {
                hits.add(v);
            }
        }
        return ok(collection("content", hits, 0, hits.size()));
    }

    private static Resp acceptSsa(Store s, Req r) {
        String acc = account(r);
        String id = str(r.json(), "ssaId");
        JsonObject ssa = null;
        for (JsonObject o : s.ssasOf(acc)) if (str(o, "id").equals(id)) ssa = o;
        if (ssa == null) throw new Fail(404, "No agreement " + id + " for this account");
        if (!Store.canAccept(ssa)) throw new Fail(403, "This user cannot accept agreement " + id);
        s.acceptances.add(str(r.user, "id") + "|" + acc + "|" + id);
        return new Resp(201, collection("content", List.of(s.ssaView(ssa, r.user, acc)), 0, 1));
    }

    // ---- assets ----

    private static JsonObject assetOr404(Store s, Req r, String id) {
        JsonObject a = s.asset(account(r), id);
        if (a == null) throw new Fail(404, "No asset " + id).with("assetId", id);
        return a;
    }

    private static JsonObject deviceOr404(Store s, Req r, String idOrSerial) {
        JsonObject d = s.device(account(r), idOrSerial);
        if (d == null) throw new Fail(404, "No device " + idOrSerial).with("deviceId", idOrSerial);
        return d;
    }

    private static Resp nspireAssets(Store s, Req r) {
        String vin = r.q("vin");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : s.assetsOf(account(r))) if (vin == null || str(a, "vin").equalsIgnoreCase(vin)) hits.add(s.nspireAsset(a));
        return ok(collection("content", hits, 0, hits.size()));
    }

    /** POST (id null) creates, PUT merges the body into the stored asset; 409 on a VIN or name clash. */
    private static Resp saveAsset(Store s, Req r, String id) {
        String acc = account(r);
        JsonObject b = r.json();
        JsonObject old = id == null ? null : assetOr404(s, r, id);
        JsonObject a = old == null ? new JsonObject() : old.deepCopy();
        for (Map.Entry<String, JsonElement> e : b.entrySet()) a.add(e.getKey(), e.getValue());
        a.remove("instrumentationRef");
        if (str(a, "name").trim().isEmpty()) throw new Fail(400, "Asset name is required");
        for (JsonObject other : s.assetsOf(acc)) {
            if (other == old) continue;
            if (has(a, "vin") && str(other, "vin").equalsIgnoreCase(str(a, "vin"))) {
                throw new Fail(409, "An asset with VIN " + str(a, "vin") + " already exists").with("assetId", str(other, "id")).with("vin", str(a, "vin"));
            }
            if (str(other, "name").trim().equalsIgnoreCase(str(a, "name").trim())) {
                throw new Fail(409, "An asset named " + str(a, "name") + " already exists").with("assetId", str(other, "id"));
            }
        }
        String now = Store.date(System.currentTimeMillis());
        a.addProperty("accountId", acc);
        a.addProperty("lastUpdated", now);
        a.addProperty("updatedBy", str(r.user, "email"));
        if (old == null) {
            a.addProperty("id", Store.newId());
            a.addProperty("dateCreated", now);
            a.addProperty("createdBy", str(r.user, "email"));
            s.assets.add(a);
            return new Resp(201, s.nspireAsset(a));
        }
        a.addProperty("id", str(old, "id"));
        a.add("dateCreated", old.get("dateCreated"));
        a.add("createdBy", old.get("createdBy"));
        s.assets.set(s.assets.indexOf(old), a);
        return ok(s.nspireAsset(a));
    }

    private static Resp events(Store s, Req r, String id) {
        String acc = account(r);
        JsonObject d = s.device(acc, id);
        if (s.asset(acc, id) == null && (d == null || !str(d, "id").equals(id))) {
            throw new Fail(404, "No asset or device " + id).with("assetId", id);
        }
        long from;
        long to;
        try {
            from = r.q("startDate") == null ? Long.MIN_VALUE : Store.parseDate(r.q("startDate"));
            to = r.q("endDate") == null ? Long.MAX_VALUE : Store.parseDate(r.q("endDate"));
        } catch (RuntimeException e) {
            throw new Fail(400, "startDate and endDate must look like 2024-01-31T13:45:00.000+0000");
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject e : s.eventsOf(id, r.qs("type"), from, to)) hits.add(Store.eventView(e));
        return ok(collection("content", hits, r.qi("offset", 0), r.qi("limit", 50)));
    }

    // ---- instrumentations ----

    private static Resp pair(Store s, Req r) {
        JsonObject b = r.json();
        if (!has(b, "assetId") || !has(b, "deviceId")) throw new Fail(400, "assetId and deviceId are required");
        JsonObject a = assetOr404(s, r, str(b, "assetId"));
        JsonObject d = deviceOr404(s, r, str(b, "deviceId"));
        JsonObject byAsset = s.pairingOfAsset(str(a, "id"));
        JsonObject byDevice = s.pairingOfDevice(str(d, "id"));
        JsonObject clash = byAsset != null ? byAsset : byDevice;
        if (clash != null) {
            throw new Fail(409, byAsset != null ? "Asset is already paired with a device" : "Device is already paired with an asset")
                    .with("assetId", str(clash, "assetId")).with("deviceId", str(clash, "deviceId"))
                    .with("deviceSerialNumber", str(s.device(null, str(clash, "deviceId")), "serialNumber"))
                    .with("instrumentationId", str(clash, "id"));
        }
        JsonObject i = obj("id", Store.newId(), "assetId", str(a, "id"), "deviceId", str(d, "id"));
        s.instrumentations.add(i);
        return new Resp(201, i.deepCopy());
    }

    private static Resp unpair(Store s, Req r, String assetId) {
        if (s.refuseUnpairMessage != null) {
            String message = s.refuseUnpairMessage;
            s.refuseUnpairMessage = null;
            throw new Fail(500, message).with("assetId", assetId);
        }
        JsonObject p = s.pairingOfAsset(str(assetOr404(s, r, assetId), "id"));
        if (p == null) throw new Fail(404, "Asset " + assetId + " is not paired").with("assetId", assetId);
        s.instrumentations.remove(p);
        return new Resp(200, null);
    }

    // ---- ATI AVS ----

    private static Resp avs(Store s, Req r, String[] seg) {
        authenticate(s, r);
        String acc = account(r);
        if (is(r, seg, "GET", "assets")) {
            String pairing = r.q("pairing") == null ? "" : r.q("pairing").toLowerCase(Locale.ROOT);
            if (!pairing.isEmpty() && !pairing.equals("paired") && !pairing.equals("unpaired")) {
                throw new Fail(400, "pairing must be paired or unpaired");
            }
            String search = r.q("search");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject a : s.assetsOf(acc)) {
                boolean paired = s.pairingOfAsset(str(a, "id")) != null;
                if ((pairing.isEmpty() || paired == pairing.equals("paired")) && (search == null || contains(a, search, "name", "vin"))) {
                    hits.add(s.avsAsset(a));
                }
            }
            hits.sort(Comparator.comparing(a -> str(a, "name").toLowerCase(Locale.ROOT)));
            return ok(collection("content", hits, r.qi("offset", 0), r.qi("limit", 50)));
        }
        if (is(r, seg, "GET", "devices")) {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject d : s.devicesOf(acc)) if (deviceMatches(r, d)) hits.add(s.avsDevice(d));
            return ok(collection("content", hits, 0, r.qi("limit", 50)));
        }
        if (is(r, seg, "GET", "devices", "*")) return ok(s.avsDevice(deviceOr404(s, r, seg[1])));
        throw new Fail(404, "No endpoint " + r.method + " " + r.path);
    }

    /** search matches as a case-insensitive substring of any field named in searchApiKeys (default serialNumber). */
    private static boolean deviceMatches(Req r, JsonObject d) {
        String search = r.q("search");
        if (search == null || search.isEmpty()) return true;
        String keys = r.q("searchApiKeys") == null ? "serialNumber" : r.q("searchApiKeys");
        return contains(d, search, keys.split(","));
    }

    // ---- FVS ----

    private static Resp fvs(Store s, Req r, String[] seg) {
        authenticate(s, r);
        String acc = account(r);
        if (is(r, seg, "POST", "assets")) return fvsAssets(s, acc, r.json());
        if (is(r, seg, "GET", "devices")) {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject d : s.devicesOf(acc)) if (deviceMatches(r, d)) hits.add(s.fvsDevice(d));
            return ok(collection("data", hits, 0, r.qi("limit", 50)));
        }
        if (is(r, seg, "GET", "devices", "*")) return ok(collection("data", List.of(s.fvsDevice(deviceOr404(s, r, seg[1]))), 0, 1));
        throw new Fail(404, "No endpoint " + r.method + " " + r.path);
    }

    /** AssetRequestBody: filterParam [[field, "exists:yes|no" or a value]], searchParams, sortParam, start, limit. */
    private static Resp fvsAssets(Store s, String acc, JsonObject body) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : s.assetsOf(acc)) {
            JsonObject v = s.fvsAsset(a);
            boolean keep = true;
            for (JsonElement f : array(body, "filterParam")) {
                JsonArray pair = f.getAsJsonArray();
                String field = pair.get(0).getAsString();
                String cond = pair.size() > 1 ? pair.get(1).getAsString() : "exists:yes";
                if (cond.equals("exists:yes")) keep &= has(v, field);
                else if (cond.equals("exists:no")) keep &= !has(v, field);
                else keep &= str(v, field).equalsIgnoreCase(cond);
            }
            for (JsonElement term : array(body, "searchParams")) {
                String t = term.getAsString().trim();
                if (!t.isEmpty()) keep &= contains(v, t, "name", "vin", "make", "model", "deviceSerialNumber");
            }
            if (keep) hits.add(v);
        }
        JsonArray sort = array(body, "sortParam");
        String field = sort.size() > 0 ? sort.get(0).getAsJsonArray().get(0).getAsString() : "name";
        boolean desc = sort.size() > 0 && sort.get(0).getAsJsonArray().size() > 1
                && sort.get(0).getAsJsonArray().get(1).getAsString().equalsIgnoreCase("desc");
        Comparator<JsonObject> order = Comparator.comparing(v -> str(v, field).toLowerCase(Locale.ROOT));
        hits.sort(desc ? order.reversed() : order);
        int start = body.has("start") ? body.get("start").getAsInt() : 0;
        int limit = body.has("limit") ? body.get("limit").getAsInt() : 50;
        return ok(collection("data", hits, start, limit));
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
