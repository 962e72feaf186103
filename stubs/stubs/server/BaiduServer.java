package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Baidu AI open platform (aip.baidubce.com) that the OCR SDK stand-in and app.config.RecognitionService
 * call (not part of the app):
 * - POST /oauth/2.0/token?grant_type=client_credentials&client_id=..&client_secret=..: a fresh access token for
 *   the key pair the key service stand-in (KeyServer) hands out; another pair gets HTTP 401 "invalid_client".
 * - POST /rest/2.0/..?access_token=.. with the form field "image" (Base64): an unknown token gets error_code 110.
 *   Text recognition (ocr/v1/general_basic) and the vehicle certificate (ocr/v1/vehicle_certificate, whose paper
 *   carries its data as a QR code) read the QR code in the picture: its lines are the words found, for the
 *   certificate "Field:value" lines. The landmark and the fruit/vegetable, animal and dish classifications look
 *   the picture's dominant colour up in a small table each. A picture without a code, without a clear colour,
 *   or that cannot be read gets the service's empty answer.
 */
public class BaiduServer extends StubServer {
    private final Map<String, String> clients = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final AtomicLong logId = new AtomicLong(1000);
    /** per classification: colour -> {name, score, description}. */
    private final Map<String, Map<String, String[]>> tables = new HashMap<>();

    public BaiduServer() {
        clients.put("bd-ak-2001", "bd-sk-2001");
        tables.put("classify/ingredient", table(
                "red", new String[]{"苹果", "0.91", "苹果是蔷薇科苹果属植物的果实，富含维生素。"},
                "orange", new String[]{"橙子", "0.88", "橙子是芸香科柑橘属植物的果实。"},
                "yellow", new String[]{"香蕉", "0.86", "香蕉是芭蕉科芭蕉属植物的果实。"},
                "green", new String[]{"黄瓜", "0.84", "黄瓜是葫芦科黄瓜属的一年生蔓生草本植物。"},
                "purple", new String[]{"茄子", "0.82", "茄子是茄科茄属的一年生草本植物。"}));
        tables.put("animal", table(
                "orange", new String[]{"老虎", "0.93", "虎是猫科豹属的大型食肉动物，毛色橙黄带黑色横纹。"},
                "yellow", new String[]{"长颈鹿", "0.87", "长颈鹿是偶蹄目长颈鹿科动物，是现存最高的陆生动物。"},
                "green", new String[]{"青蛙", "0.81", "青蛙是两栖纲无尾目的动物，多生活在水边。"}));
        tables.put("dish", table(
                "red", new String[]{"番茄炒蛋", "0.89", "番茄炒蛋是以番茄和鸡蛋为主料的家常菜。"},
                "yellow", new String[]{"蛋炒饭", "0.85", "蛋炒饭是以米饭和鸡蛋为主料炒制的主食。"},
                "green", new String[]{"清炒西兰花", "0.80", "清炒西兰花是以西兰花为主料的素菜。"}));
        tables.put("landmark", table(
                "red", new String[]{"天安门", "1", ""},
                "blue", new String[]{"天坛", "1", ""},
                "green", new String[]{"西湖", "1", ""}));
    }

    private static Map<String, String[]> table(Object... pairs) {
        Map<String, String[]> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], (String[]) pairs[i + 1]);
        return map;
    }

    @Override
    protected void handle(HttpExchange exchange, String body) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = params(exchange, body);
        if (path.equals("/oauth/2.0/token")) {
            String secret = clients.get(params.get("client_id"));
            if (!"client_credentials".equals(params.get("grant_type")) || secret == null || !secret.equals(params.get("client_secret"))) {
                respond(exchange, 401, "{\"error\":\"invalid_client\",\"error_description\":\"unknown client id\"}");
                return;
            }
            String token = "24." + UUID.randomUUID().toString().replace("-", "");
            synchronized (tokens) {
                tokens.add(token);
            }
            respond(exchange, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":2592000}");
            return;
        }
        String prefix = path.startsWith("/rest/2.0/image-classify/v2/") ? "/rest/2.0/image-classify/v2/"
                : path.startsWith("/rest/2.0/image-classify/v1/") ? "/rest/2.0/image-classify/v1/"
                : path.startsWith("/rest/2.0/ocr/v1/") ? "/rest/2.0/ocr/v1/" : null;
        String api = prefix == null ? null : path.substring(prefix.length());
        boolean known = api != null && (api.equals("general_basic") || api.equals("vehicle_certificate") || tables.containsKey(api));
        if (!known) {
            respond(exchange, 404, "{\"error_code\":3,\"error_msg\":\"Unsupported openapi method\"}");
            return;
        }
        synchronized (tokens) {
            if (!tokens.contains(params.get("access_token"))) {
                respond(exchange, 200, "{\"error_code\":110,\"error_msg\":\"Access token invalid or no longer valid\"}");
                return;
            }
        }
        BufferedImage picture = null;
        try {
            picture = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(params.getOrDefault("image", ""))));
        } catch (Exception ignored) {
            // an unreadable picture gets the empty answer
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("log_id", logId.incrementAndGet());
        if (api.equals("general_basic")) {
            JsonArray words = new JsonArray();
            for (String line : qrLines(picture)) {
                JsonObject w = new JsonObject();
                w.addProperty("words", line);
                words.add(w);
            }
            answer.addProperty("words_result_num", words.size());
            answer.add("words_result", words);
        } else if (api.equals("vehicle_certificate")) {
            JsonObject fields = new JsonObject();
            for (String line : qrLines(picture)) {
                int colon = line.indexOf(':');
                if (colon > 0) fields.addProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            answer.addProperty("words_result_num", fields.size());
            if (fields.size() > 0) answer.add("words_result", fields);
        } else {
            String[] hit = tables.get(api).get(colour(picture));
            if (api.equals("landmark")) {
                if (hit != null) {
                    JsonObject result = new JsonObject();
                    result.addProperty("landmark", hit[0]);
                    answer.add("result", result);
                }
            } else {
                JsonArray results = new JsonArray();
                if (hit != null) {
                    JsonObject r = new JsonObject();
                    r.addProperty("name", hit[0]);
                    r.addProperty(api.equals("animal") ? "score" : "probability", hit[1]);
                    if (api.equals("dish")) {
                        r.addProperty("has_calorie", false);
                    }
                    if ("1".equals(params.get("baike_num"))) {
                        JsonObject baike = new JsonObject();
                        baike.addProperty("description", hit[2]);
                        baike.addProperty("baike_url", "");
                        baike.addProperty("image_url", "");
                        r.add("baike_info", baike);
                    }
                    results.add(r);
                }
                if (!api.equals("animal")) answer.addProperty("result_num", results.size());
                answer.add("result", results);
            }
        }
        respond(exchange, 200, answer.toString());
    }

    /** The lines of the QR code in the picture; none without a picture or code. */
    static String[] qrLines(BufferedImage picture) {
        if (picture == null) return new String[0];
        int w = picture.getWidth(), h = picture.getHeight();
        int[] pixels = picture.getRGB(0, 0, w, h, null, 0, w);
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
            return text.split("\n");
        } catch (NotFoundException | com.google.zxing.ChecksumException | com.google.zxing.FormatException e) {
            return new String[0];
        }
    }

    /** The picture's mean colour as a hue name, or null when it is grey, too dark or unreadable. */
    static String colour(BufferedImage picture) {
        if (picture == null) return null;
        long r = 0, g = 0, b = 0;
        int n = picture.getWidth() * picture.getHeight();
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int rgb = picture.getRGB(x, y);
                r += (rgb >> 16) & 0xff;
                g += (rgb >> 8) & 0xff;
                b += rgb & 0xff;
            }
        }
        float[] hsb = Color.RGBtoHSB((int) (r / n), (int) (g / n), (int) (b / n), null);
        if (hsb[1] < 0.3f || hsb[2] < 0.2f) return null;
        float hue = hsb[0] * 360;
        if (hue < 20 || hue >= 330) return "red";
        if (hue < 45) return "orange";
        if (hue < 70) return "yellow";
        if (hue < 170) return "green";
        if (hue < 260) return "blue";
        return "purple";
    }
}
