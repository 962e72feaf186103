package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the key service that com.ny.key.KeyInfro posts to (POST /account/acc/as with
 * {"appSource": ...}): it answers {"code":200,"data":...} where data is the account list it holds for
 * that app source, as JSON encrypted the way codec.crypto.util.AccountDecryptor decrypts it
 * (AES/ECB/PKCS5Padding under the shared 16-byte key, then Base64). An unknown app source gets code 404.
 */
public class KeyServer extends StubServer {
    static final String KEY = "bgsm#acc$key#016";

    private final Map<String, JsonArray> accounts = new HashMap<>();

    public KeyServer() {
        accounts.put("bgsm", list(account("3", "appKey", "cs-key-3001")));
        JsonObject zijie = account("1", "ak", "zj-ak-1001");
        zijie.addProperty("sk", "zj-sk-1001");
        JsonObject baidu = account("2", "ak", "bd-ak-2001");
        baidu.addProperty("sk", "bd-sk-2001");
        accounts.put("YOUR_APP_ID", list(zijie, baidu, account("4", "appKey", "js-key-4001")));
    }

    private static JsonObject account(String atype, String field, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("atype", atype);
        o.addProperty(field, value);
        return o;
    }

    private static JsonArray list(JsonObject... items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    @Override
    protected void handle(HttpExchange exchange, String body) throws Exception {
        if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().equals("/account/acc/as")) {
            respond(exchange, 404, "{\"code\":404,\"message\":\"not found\"}");
            return;
        }
        String appSource = JsonParser.parseString(body).getAsJsonObject().get("appSource").getAsString();
        JsonArray list = accounts.get(appSource);
        if (list == null) {
            respond(exchange, 200, "{\"code\":404,\"message\":\"unknown appSource\"}");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("data", encrypt(list.toString()));
        respond(exchange, 200, answer.toString());
    }

    static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
