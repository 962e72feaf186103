/*
 * Only the request handling follows the real visual service here: each action answers with plain
 * pixel arithmetic where the real service runs its own image models, and only the single access
 * key set in the constructor passes the signature check.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the visual API (POST /?Action=..&Version=..) that app.cache.DateFormatter calls. It checks the
 * request's HMAC-SHA256 signature and body hash against the account the key service hands out (a mismatch
 * gets HTTP 401), decodes the picture it is sent and answers {"code":10000,"data":{..}} with the result of a
 * plain image operation:
 * - ImageStyleConversion / PotraitEffect: the style (form field "type") as a colour transform, posterized;
 * - StretchRecovery: the picture scaled back to the nearest common aspect ratio;
 * - OverResolutionV2 (JSON body): the picture scaled up twice, in binary_data_base64;
 * - DollyZoom: a short video, a Motion-JPEG AVI whose frames zoom into the picture's centre.
 * Other actions, or a picture it cannot read, get code 50400.
 */
public class VisualServer extends StubServer {
    private final Map<String, String> secrets = new HashMap<>();

    public VisualServer() {
        // This is the only access key and secret known, so a request signed with any other account
        // gets 401, whereas the real service checks each caller against that caller's own account.
        secrets.put("zj-ak-1001", "zj-sk-1001");
    }

    @Override
    protected void handle(HttpExchange exchange, String body) throws Exception {
        Map<String, String> params = params(exchange, body);
        if (!signed(exchange, body)) {
            respond(exchange, 401, "{\"ResponseMetadata\":{\"Error\":{\"Code\":\"SignatureDoesNotMatch\"}}}");
            return;
        }
        String action = params.getOrDefault("Action", "");
        String image = params.get("image_base64");
        if (action.equals("OverResolutionV2")) {
            image = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("binary_data_base64").get(0).getAsString();
        }
        BufferedImage picture = image == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
        JsonObject data = new JsonObject();
        if (picture == null) {
            respond(exchange, 200, "{\"code\":50400,\"message\":\"bad image\"}");
            return;
        } else if (action.equals("ImageStyleConversion") || action.equals("PotraitEffect")) {
            data.addProperty("image", jpeg(style(picture, params.getOrDefault("type", ""))));
        } else if (action.equals("StretchRecovery")) {
            data.addProperty("image", jpeg(unstretch(picture)));
        } else if (action.equals("OverResolutionV2")) {
            JsonArray list = new JsonArray();
            // A plain bicubic enlargement to twice each side stands in for the real
            // super-resolution, so no detail is added.
            list.add(jpeg(scale(picture, picture.getWidth() * 2, picture.getHeight() * 2)));
            data.add("binary_data_base64", list);
        } else if (action.equals("DollyZoom")) {
            data.addProperty("video", Base64.getEncoder().encodeToString(zoomVideo(picture, 12)));
        } else {
            respond(exchange, 200, "{\"code\":50400,\"message\":\"unsupported action\"}");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 10000);
        answer.add("data", data);
        respond(exchange, 200, answer.toString());
    }

    /** Recomputes the signature from the request as received (method, path, query, the signed headers, body hash). */
    private boolean signed(HttpExchange exchange, String body) throws Exception {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String date = exchange.getRequestHeaders().getFirst("X-Date");
        String bodyHash = exchange.getRequestHeaders().getFirst("X-Content-Sha256");
        if (auth == null || date == null || bodyHash == null || !bodyHash.equals(hex(sha256(body)))) return false;
        String credential = between(auth, "Credential=", ",");
        String signedHeaders = between(auth, "SignedHeaders=", ",");
        String signature = auth.substring(auth.indexOf("Signature=") + "Signature=".length());
        String accessKey = credential.substring(0, credential.indexOf('/'));
        String scope = credential.substring(credential.indexOf('/') + 1);
        String secret = secrets.get(accessKey);
        if (secret == null) return false;
        StringBuilder canonical = new StringBuilder(exchange.getRequestMethod()).append('\n')
                .append(exchange.getRequestURI().getPath()).append('\n')
                .append(exchange.getRequestURI().getRawQuery()).append('\n');
        for (String name : signedHeaders.split(";")) {
            canonical.append(name).append(':').append(exchange.getRequestHeaders().getFirst(name)).append('\n');
        }
        canonical.append('\n').append(signedHeaders).append('\n').append(bodyHash);
        String stringToSign = "HMAC-SHA256\n" + date + "\n" + scope + "\n" + hex(sha256(canonical.toString()));
        String[] parts = scope.split("/");
        byte[] key = secret.getBytes(StandardCharsets.UTF_8);
        for (String part : parts) key = hmac(key, part);
        return hex(hmac(key, stringToSign)).equals(signature);
    }

    private static String between(String text, String from, String to) {
        int start = text.indexOf(from) + from.length();
        int end = text.indexOf(to, start);
        return text.substring(start, end < 0 ? text.length() : end);
    }

    private static byte[] sha256(String text) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] hmac(byte[] key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02x", b & 0xff));
        return out.toString();
    }

    /** The style's colour matrix (chosen by its name) applied to each pixel, then four levels a channel. */
    static BufferedImage style(BufferedImage in, String style) {
        double[][][] matrices = {
                {{0.393, 0.769, 0.189}, {0.349, 0.686, 0.168}, {0.272, 0.534, 0.131}},   // sepia
                {{0.6, 0.2, 0.2}, {0.2, 0.7, 0.3}, {0.2, 0.3, 1.0}},                     // cool
                {{1.0, 0.3, 0.1}, {0.2, 0.8, 0.1}, {0.1, 0.2, 0.5}},                     // warm
        };
        // The type name only picks one of three fixed colour matrices through its hash, so two
        // different style names can give the same look, unlike the real service, which gives each
        // style its own effect.
        double[][] m = matrices[Math.floorMod(style.hashCode(), matrices.length)];
        BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < in.getHeight(); y++) {
            for (int x = 0; x < in.getWidth(); x++) {
                int rgb = in.getRGB(x, y);
                int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                int[] c = new int[3];
                for (int i = 0; i < 3; i++) {
                    int v = (int) Math.min(255, m[i][0] * r + m[i][1] * g + m[i][2] * b);
                    c[i] = v / 64 * 85;
                }
                out.setRGB(x, y, (c[0] << 16) | (c[1] << 8) | c[2]);
            }
        }
        return out;
    }

    /** Scales the picture's height so that its aspect ratio is the nearest of 1:1, 4:3, 3:2, 16:9 (either way up). */
    static BufferedImage unstretch(BufferedImage in) {
        double ratio = (double) in.getWidth() / in.getHeight();
        double best = 1;
        for (double r : new double[]{1, 4 / 3.0, 3 / 2.0, 16 / 9.0, 3 / 4.0, 2 / 3.0, 9 / 16.0}) {
            if (Math.abs(Math.log(r / ratio)) < Math.abs(Math.log(best / ratio))) best = r;
        }
        // Only the height is resized to the nearest listed ratio, whereas the real service
        // restores the stretched content itself rather than doing a plain resize.
        return scale(in, in.getWidth(), (int) Math.round(in.getWidth() / best));
    }

    static BufferedImage scale(BufferedImage in, int width, int height) {
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.drawImage(in, 0, 0, width, height, null);
        g.dispose();
        return out;
    }

    private static byte[] jpegBytes(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedImage rgb = image.getType() == BufferedImage.TYPE_INT_RGB ? image : scale(image, image.getWidth(), image.getHeight());
        ImageIO.write(rgb, "jpg", out);
        return out.toByteArray();
    }

    private static String jpeg(BufferedImage image) throws IOException {
        return Base64.getEncoder().encodeToString(jpegBytes(image));
    }

    /** frames pictures, each a centre crop from the whole picture down to 70% of it, as a 10 fps Motion-JPEG AVI. */
    static byte[] zoomVideo(BufferedImage in, int frames) throws IOException {
        int w = in.getWidth() & ~1, h = in.getHeight() & ~1;
        List<byte[]> jpegs = new ArrayList<>();
        for (int i = 0; i < frames; i++) {
            // Each frame is a flat crop toward the centre scaled back up, with none of the
            // perspective change that a real dolly zoom gives.
            double zoom = 1 - 0.3 * i / (frames - 1);
            int cw = (int) (w * zoom), ch = (int) (h * zoom);
            BufferedImage crop = in.getSubimage((in.getWidth() - cw) / 2, (in.getHeight() - ch) / 2, cw, ch);
            jpegs.add(jpegBytes(scale(crop, w, h)));
        }
        return avi(jpegs, w, h, 10);
    }

    /** A RIFF AVI with one MJPG video stream holding the given frames, and its index. */
    static byte[] avi(List<byte[]> frames, int width, int height, int fps) {
        int moviSize = 4;
        int maxFrame = 0;
        for (byte[] f : frames) {
            moviSize += 8 + f.length + (f.length & 1);
            maxFrame = Math.max(maxFrame, f.length);
        }
        int hdrlSize = 4 + (8 + 56) + (8 + 4 + (8 + 56) + (8 + 40));
        int idx1Size = 16 * frames.size();
        int riffSize = 4 + (8 + hdrlSize) + (8 + moviSize) + (8 + idx1Size);
        ByteBuffer b = ByteBuffer.allocate(8 + riffSize).order(ByteOrder.LITTLE_ENDIAN);
        tag(b, "RIFF").putInt(riffSize);
        tag(b, "AVI ");
        tag(b, "LIST").putInt(hdrlSize);
        tag(b, "hdrl");
        tag(b, "avih").putInt(56);
        b.putInt(1_000_000 / fps).putInt(maxFrame * fps).putInt(0).putInt(0x10).putInt(frames.size())
                .putInt(0).putInt(1).putInt(maxFrame).putInt(width).putInt(height).putInt(0).putInt(0).putInt(0).putInt(0);
        tag(b, "LIST").putInt(4 + (8 + 56) + (8 + 40));
        tag(b, "strl");
        tag(b, "strh").putInt(56);
        tag(b, "vids");
        tag(b, "MJPG");
        b.putInt(0).putShort((short) 0).putShort((short) 0).putInt(0).putInt(1).putInt(fps).putInt(0)
                .putInt(frames.size()).putInt(maxFrame).putInt(-1).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) width).putShort((short) height);
        tag(b, "strf").putInt(40);
        b.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24);
        tag(b, "MJPG");
        b.putInt(width * height * 3).putInt(0).putInt(0).putInt(0).putInt(0);
        tag(b, "LIST").putInt(moviSize);
        tag(b, "movi");
        List<int[]> index = new ArrayList<>();
        for (byte[] f : frames) {
            index.add(new int[]{b.position() - (8 + 12 + hdrlSize + 8), f.length});
            tag(b, "00dc").putInt(f.length);
            b.put(f);
            if ((f.length & 1) == 1) b.put((byte) 0);
        }
        tag(b, "idx1").putInt(idx1Size);
        for (int[] entry : index) {
            tag(b, "00dc").putInt(0x10).putInt(entry[0]).putInt(entry[1]);
        }
        return b.array();
    }

    private static ByteBuffer tag(ByteBuffer b, String fourcc) {
        return b.put(fourcc.getBytes(StandardCharsets.US_ASCII));
    }
}
