package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app backend (app.core.ui.main.widget.ApiService, base https://app-api.scan.example/).
 * Every call is a POST whose JSON body carries the client's common params (reqAppSource, channel, ...):
 * - protocol/config/getConfig.json: the agreement links it holds for the sent app source;
 * - feedback/add.json: keeps the feedback it is sent (content is required);
 * - configInfo/list.json: the config it holds under the sent configKey and app source;
 * - GET apk/<name>: the update package the version config links to (a small file standing in for it).
 * Answers are {"code":..,"message":..,"data":..}; code 200 is success.
 */
public class AppBackendServer extends StubServer {
    private static final String PREFIX = "/ntyyap/agmbrv/";
    private static final String PAGES = "https://app-api.scan.example/h5/";

    private final List<JsonObject> feedbacks = Collections.synchronizedList(new ArrayList<>());

    /** The feedback received so far, in order. */
    public List<JsonObject> feedbacks() {
        return feedbacks;
    }

    @Override
    protected void handle(HttpExchange exchange, String body) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/apk/")) {
            byte[] apk = ("stand-in update package " + path).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
            return;
        }
        JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        String appSource = text(request, "reqAppSource", text(request, "appSource", ""));
        if (!"POST".equals(exchange.getRequestMethod()) || !path.startsWith(PREFIX)) {
            respond(exchange, 404, answer(404, "not found", null));
        } else if (!"bgsm".equals(appSource)) {
            respond(exchange, 200, answer(400, "unknown app source", null));
        } else if (path.equals(PREFIX + "protocol/config/getConfig.json")) {
            JsonArray list = new JsonArray();
            String channel = text(request, "channel", "");
            list.add(agreement(appSource, channel, 1, "privacy.html"));
            list.add(agreement(appSource, channel, 2, "user.html"));
            list.add(agreement(appSource, channel, 7, "sdk_list.html"));
            list.add(agreement(appSource, channel, 8, "detailed_list.html"));
            respond(exchange, 200, answer(200, "success", list));
        } else if (path.equals(PREFIX + "feedback/add.json")) {
            if (text(request, "content", "").trim().isEmpty()) {
                respond(exchange, 200, answer(400, "反馈内容不能为空", null));
            } else {
                feedbacks.add(request);
                respond(exchange, 200, answer(200, "success", new com.google.gson.JsonPrimitive("提交成功")));
            }
        } else if (path.equals(PREFIX + "configInfo/list.json")) {
            if (!"version_message_info".equals(text(request, "configKey", ""))) {
                respond(exchange, 200, answer(404, "no such config", null));
                return;
            }
            JsonObject version = new JsonObject();
            version.addProperty("versionId", "1.0.1");
            version.addProperty("downloadUrl", "https://app-api.scan.example/apk/bugoo-1.0.1.apk");
            version.addProperty("mustUpdate", "0");
            version.addProperty("versionBody", "1. 修复已知问题\n2. 优化扫描速度");
            JsonObject config = new JsonObject();
            config.addProperty("appSource", appSource);
            config.addProperty("channelName", text(request, "channelName", ""));
            config.addProperty("configKey", "version_message_info");
            config.addProperty("configValue", version.toString());
            config.addProperty("status", 1);
            respond(exchange, 200, answer(200, "success", config));
        } else {
            respond(exchange, 404, answer(404, "not found", null));
        }
    }

    private static JsonObject agreement(String appSource, String channel, int type, String page) {
        JsonObject o = new JsonObject();
        o.addProperty("appSource", appSource);
        o.addProperty("channel", channel);
        o.addProperty("protocolType", type);
        o.addProperty("protocolUrl", PAGES + page);
        return o;
    }

    private static String text(JsonObject o, String key, String fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    private static String answer(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o.toString();
    }
}
