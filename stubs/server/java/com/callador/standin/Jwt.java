// Stand-in for the app's REST services (a test/run-time replacement, not the real service): user tokens.
package com.callador.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signs and checks HS256 JWTs with a key drawn once per JVM. */
final class Jwt {
    private static final byte[] KEY = new byte[32];
    private static final Gson GSON = new Gson();
    private static final String HEADER = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));

    static {
        new SecureRandom().nextBytes(KEY);
    }

    private Jwt() { }

    static String sign(JsonObject claims) {
        String input = HEADER + "." + b64(GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        return input + "." + b64(hmac(input));
    }

    /** The claims of a well-signed, unexpired token; otherwise a 401. */
    static JsonObject verify(String token, long nowSeconds) {
        String[] parts = token.split("\\.");
        if (parts.length != 3) throw new Api.Fail(401, "Malformed user token");
        byte[] signature;
        JsonObject claims;
        try {
            signature = Base64.getUrlDecoder().decode(parts[2]);
            String json = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            claims = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Api.Fail(401, "Malformed user token");
        }
        if (!MessageDigest.isEqual(signature, hmac(parts[0] + "." + parts[1]))) {
            throw new Api.Fail(401, "User token signature is not valid");
        }
        if (!claims.has("exp") || claims.get("exp").getAsLong() <= nowSeconds) {
            throw new Api.Fail(401, "User token has expired");
        }
        return claims;
    }

    private static String b64(byte[] bytes) { return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes); }

    private static byte[] hmac(String input) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return mac.doFinal(input.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
