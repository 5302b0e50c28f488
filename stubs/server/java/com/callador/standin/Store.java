// Stand-in for the app's REST services (a test/run-time replacement, not the real service): in-memory state.
package com.callador.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Users, accounts, SSAs, assets, devices, instrumentations and events, seeded from
 * standin-data.json. Assets are kept in the NSpire AssetModel form plus "accountId" and
 * "typeName"; the ATI AVS and FVS forms are derived from it and from the instrumentations.
 * Events keep "_assetId", "_deviceId" and "_t" (epoch ms) for lookups; those never leave the server.
 */
final class Store {
    static final long DEFAULT_TOKEN_LIFETIME = 3600;
    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter OUT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'+0000'", Locale.ROOT).withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter IN = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS]xx", Locale.ROOT);

    List<JsonObject> users, accounts, ssas, assets, devices, instrumentations;
    final List<JsonObject> events = new ArrayList<>();
    final Set<String> acceptances = new HashSet<>();
    final List<JsonObject> requests = new ArrayList<>();
    long tokenLifetime = DEFAULT_TOKEN_LIFETIME;
    String refuseUnpairMessage;
    String lastForgotPasswordEmail;

    static Store load() {
        JsonObject seed = JsonParser.parseString(readSeed()).getAsJsonObject();
        Store s = new Store();
        s.users = list(seed, "users");
        s.accounts = list(seed, "accounts");
        s.ssas = list(seed, "ssas");
        s.assets = list(seed, "assets");
        s.devices = list(seed, "devices");
        s.instrumentations = list(seed, "instrumentations");
        for (JsonObject e : list(seed, "events")) {
            JsonElement key = e.remove("for");
            s.addEvent(key == null ? "" : key.getAsString(), e);
        }
        return s;
    }

    /** -Dstandin.data=FILE, else standin-data.json on the class path, else the file in stubs/. */
    private static String readSeed() {
        try {
            String path = System.getProperty("standin.data");
            if (path != null) return Files.readString(Path.of(path));
            try (InputStream in = Store.class.getResourceAsStream("/standin-data.json")) {
                if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Path file = Path.of("stubs/server/resources/standin-data.json");
            if (Files.exists(file)) return Files.readString(file);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read standin-data.json", e);
        }
        throw new IllegalStateException("standin-data.json not found (class path, -Dstandin.data, or stubs/server/resources)");
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject().deepCopy());
        return out;
    }

    // ---- small helpers ----

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean has(JsonObject o, String key) { return !str(o, key).isEmpty(); }

    /** A JSON object from key, value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static boolean active(JsonObject o) { return !o.has("active") || o.get("active").getAsBoolean(); }

    static String date(long millis) { return OUT.format(Instant.ofEpochMilli(millis)); }

    static long parseDate(String text) {
        try {
            return OffsetDateTime.parse(text, IN).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return Instant.parse(text).toEpochMilli();
        }
    }

    static String newId() { return UUID.randomUUID().toString(); }

    private static List<JsonObject> inAccount(List<JsonObject> items, String accountId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) if (str(o, "accountId").equals(accountId)) out.add(o);
        return out;
    }

    /** The named fields of o as strings; absent ones as "" unless skipEmpty. */
    private static JsonObject pick(JsonObject o, boolean skipEmpty, String... keys) {
        JsonObject v = new JsonObject();
        for (String k : keys) if (!skipEmpty || has(o, k)) v.addProperty(k, str(o, k));
        return v;
    }

    private static JsonObject find(List<JsonObject> items, String key, String value) {
        for (JsonObject o : items) if (!value.isEmpty() && str(o, key).equalsIgnoreCase(value)) return o;
        return null;
    }

    // ---- users, accounts, tokens, SSAs ----

    JsonObject userByEmail(String email) { return find(users, "email", email); }

    JsonObject userById(String id) { return find(users, "id", id); }

    JsonObject account(String id) { return find(accounts, "id", id); }

    /** The user's entry {id, roles} for the account, or null. */
    JsonObject membership(JsonObject user, String accountId) {
        if (!user.has("accounts")) return null;
        for (JsonElement e : user.getAsJsonArray("accounts")) {
            if (str(e.getAsJsonObject(), "id").equals(accountId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** 403 unless the user belongs to the account and the account allows login. */
    void requireLogin(JsonObject user, String accountId) {
        JsonObject account = account(accountId);
        if (account == null || membership(user, accountId) == null) {
            throw new Api.Fail(403, "User has no access to account " + accountId);
        }
        if (!account.has("loginEnabled") || !account.get("loginEnabled").getAsBoolean()) {
            throw new Api.Fail(403, "Login is not enabled for account " + accountId);
        }
    }

    String issueToken(JsonObject user, String accountId, long lifetimeSeconds) {
        long now = System.currentTimeMillis() / 1000;
        JsonElement roles = accountId == null ? user.get("roles") : membership(user, accountId).get("roles");
        return Jwt.sign(obj("sub", str(user, "id"), "username", str(user, "email"), "ns:role", roles == null ? new JsonArray() : roles,
                "ns:account", accountId, "scope", accountId == null ? "USER_SCOPE" : "ACCOUNT_SCOPE",
                "iat", now, "exp", now + lifetimeSeconds, "jti", newId()));
    }

    List<JsonObject> ssasOf(String accountId) { return inAccount(ssas, accountId); }

    boolean accepted(JsonObject user, String accountId, String ssaId) {
        return acceptances.contains(str(user, "id") + "|" + accountId + "|" + ssaId);
    }

    JsonObject ssaView(JsonObject ssa, JsonObject user, String accountId) {
        return obj("id", str(ssa, "id"), "name", str(ssa, "name"), "content", str(ssa, "content"), "createdBy", str(ssa, "createdBy"),
                "accepted", accepted(user, accountId, str(ssa, "id")), "canAccept", canAccept(ssa));
    }

    static boolean canAccept(JsonObject ssa) { return !ssa.has("canAccept") || ssa.get("canAccept").getAsBoolean(); }

    // ---- assets, devices, instrumentations ----

    List<JsonObject> assetsOf(String accountId) { return inAccount(assets, accountId); }

    /** accountId null = any account. */
    JsonObject asset(String accountId, String id) {
        JsonObject a = find(assets, "id", id);
        return a == null || (accountId != null && !str(a, "accountId").equals(accountId)) ? null : a;
    }

    /** By id, else by serial number; accountId null = any account. */
    JsonObject device(String accountId, String idOrSerial) {
        JsonObject d = find(devices, "id", idOrSerial);
        if (d == null) d = find(devices, "serialNumber", idOrSerial);
        return d == null || (accountId != null && !str(d, "accountId").equals(accountId)) ? null : d;
    }

    List<JsonObject> devicesOf(String accountId) { return inAccount(devices, accountId); }

    JsonObject pairingOfAsset(String assetId) { return find(instrumentations, "assetId", assetId); }

    JsonObject pairingOfDevice(String deviceId) { return find(instrumentations, "deviceId", deviceId); }

    JsonObject nspireAsset(JsonObject a) {
        JsonObject v = a.deepCopy();
        JsonObject pairing = pairingOfAsset(str(a, "id"));
        if (pairing != null) v.add("instrumentationRef", obj("deviceId", str(pairing, "deviceId"), "id", str(pairing, "id")));
        return v;
    }

    /** The ATI AVS AssetContent form. */
    JsonObject avsAsset(JsonObject a) {
        JsonObject v = pick(a, false, "id", "name", "vin", "make", "model", "year");
        v.addProperty("active", active(a));
        if (a.has("tags")) v.add("tags", a.get("tags").deepCopy());
        v.add("assetGroup", obj("id", str(a, "assetGroupGlobalId"), "name", str(a, "assetGroupName")));
        v.add("type", obj("code", str(a, "type"), "name", has(a, "typeName") ? str(a, "typeName") : str(a, "type")));
        JsonObject pairing = pairingOfAsset(str(a, "id"));
        JsonObject d = pairing == null ? null : device(null, str(pairing, "deviceId"));
        if (d != null) v.add("device", obj("id", str(d, "id"), "serialNumber", str(d, "serialNumber"), "sku", str(d, "sku")));
        return v;
    }

    /** The FVS Content form. */
    JsonObject fvsAsset(JsonObject a) {
        JsonObject v = pick(a, true, "id", "accountId", "name", "vin", "make", "model", "year", "description", "type", "typeName", "assetGroupName");
        if (has(a, "assetGroupGlobalId")) v.addProperty("assetGroupId", str(a, "assetGroupGlobalId"));
        v.addProperty("active", active(a));
        if (a.has("tags")) v.add("tags", a.get("tags").deepCopy());
        if (has(a, "type")) v.addProperty("typeCode", str(a, "type"));
        if (a.has("attributes")) v.add("attributes", a.get("attributes").deepCopy());
        for (String k : new String[]{"dateCreated", "lastUpdated", "locationLastReported"}) {
            if (has(a, k)) v.addProperty(k, parseDate(str(a, k)));
        }
        JsonElement loc = a.get("lastLocation");
        if (loc != null && loc.isJsonObject() && has(loc.getAsJsonObject(), "lat")) {
            JsonObject l = loc.getAsJsonObject();
            v.addProperty("latitude", str(l, "lat"));
            v.addProperty("longitude", str(l, "lng"));
            v.add("lastLocation", obj("x", l.get("lng").getAsDouble(), "y", l.get("lat").getAsDouble()));
        }
        JsonObject pairing = pairingOfAsset(str(a, "id"));
        JsonObject d = pairing == null ? null : device(null, str(pairing, "deviceId"));
        if (d != null) {
            v.addProperty("deviceId", str(d, "id"));
            v.addProperty("deviceSerialNumber", str(d, "serialNumber"));
            v.addProperty("deviceModelCode", str(d, "deviceModelCode"));
            v.addProperty("deviceTypeCode", str(d, "deviceTypeCode"));
            v.addProperty("deviceStatus", active(d));
        }
        return v;
    }

    /** The NSpire Device form. */
    JsonObject nspireDevice(JsonObject d) {
        JsonObject v = pick(d, false, "id", "serialNumber", "accountId", "createdBy");
        v.addProperty("active", active(d));
        return v;
    }

    /** The ATI AVS AvsDevice form. */
    JsonObject avsDevice(JsonObject d) {
        JsonObject v = pick(d, false, "id", "serialNumber", "imei", "sku", "deviceModelCode", "deviceTypeCode");
        v.addProperty("active", active(d));
        return v;
    }

    /** The FVS FvsDevice form, with the asset it is paired to ("" when none). */
    JsonObject fvsDevice(JsonObject d) {
        JsonObject v = pick(d, false, "id", "accountId", "serialNumber", "name", "description", "createdBy", "updatedBy",
                "deviceModelCode", "deviceTypeCode");
        v.addProperty("active", active(d));
        v.addProperty("dateCreated", has(d, "dateCreated") ? parseDate(str(d, "dateCreated")) : 0L);
        v.addProperty("lastUpdated", has(d, "lastUpdated") ? parseDate(str(d, "lastUpdated")) : 0L);
        JsonObject pairing = pairingOfDevice(str(d, "id"));
        JsonObject a = pairing == null ? null : asset(null, str(pairing, "assetId"));
        v.addProperty("assetId", a == null ? "" : str(a, "id"));
        v.addProperty("assetName", a == null ? "" : str(a, "name"));
        return v;
    }

    // ---- events ----

    /**
     * Files an event under an asset or a device (id or serial number). The event belongs to that
     * one and to its current pairing partner, so both ids find it later. "minutesAgo" sets the
     * date relative to now; with neither it is dated now. A located event moves the asset's
     * lastLocation when it is the newest one.
     */
    String addEvent(String key, JsonObject source) {
        JsonObject e = source.deepCopy();
        String assetId = "";
        String deviceId = "";
        JsonObject a = asset(null, key);
        JsonObject d = a == null ? device(null, key) : null;
        if (a != null) {
            assetId = str(a, "id");
            JsonObject p = pairingOfAsset(assetId);
            if (p != null) deviceId = str(p, "deviceId");
        } else if (d != null) {
            deviceId = str(d, "id");
            JsonObject p = pairingOfDevice(deviceId);
            if (p != null) assetId = str(p, "assetId");
        } else {
            throw new IllegalArgumentException("no asset or device " + key);
        }
        JsonElement minutesAgo = e.remove("minutesAgo");
        long t = System.currentTimeMillis();
        if (minutesAgo != null) t -= minutesAgo.getAsLong() * 60_000L;
        else if (has(e, "date")) t = parseDate(str(e, "date"));
        e.addProperty("date", date(t));
        if (!has(e, "id")) e.addProperty("id", newId());
        e.addProperty("_assetId", assetId);
        e.addProperty("_deviceId", deviceId);
        e.addProperty("_t", t);
        events.add(e);
        JsonObject owner = asset(null, assetId);
        JsonElement loc = e.get("location");
        if (owner != null && loc != null && loc.isJsonObject() && has(loc.getAsJsonObject(), "lat")
                && (!has(owner, "locationLastReported") || parseDate(str(owner, "locationLastReported")) <= t)) {
            owner.add("lastLocation", loc.deepCopy());
            owner.addProperty("locationLastReported", date(t));
        }
        return str(e, "id");
    }

    /** Events of the asset or device id, newest first. */
    List<JsonObject> eventsOf(String id, List<String> types, long from, long to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : events) {
            long t = e.get("_t").getAsLong();
            if ((str(e, "_assetId").equals(id) || str(e, "_deviceId").equals(id))
                    && (types.isEmpty() || types.contains(str(e, "type"))) && t >= from && t <= to) {
                out.add(e);
            }
        }
        out.sort((x, y) -> Long.compare(y.get("_t").getAsLong(), x.get("_t").getAsLong()));
        return out;
    }

    static JsonObject eventView(JsonObject e) {
        JsonObject v = e.deepCopy();
        v.remove("_assetId");
        v.remove("_deviceId");
        v.remove("_t");
        return v;
    }
}
