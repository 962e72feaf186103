/*
 * Sends one image-processing request to a signed HTTP API and hands the resulting image or video
 * string to a VisualApiCallback. init stores the inputs and loads cached keys from MmkvStore; when
 * either key is missing, fetchCredentials obtains and caches them before continuing. doRequest
 * then runs a fixed chain: configure, the two encode steps, buildBody, setupSigner,
 * buildAuthorization and sendRequest. These steps share state only through the public fields, so
 * each step reads what the one before it wrote. The response is read on an OkHttp background
 * thread, and a later init on the same instance overwrites fields that an in-flight response still
 * reads, such as type and callback.
 */
package app.cache;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ny.key.AccountCallBack;
import com.ny.key.KeyInfro;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.HostOverride;
import app.util.MmkvStore;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Holds the inputs, the credentials and the signing state for one request at a time; init is the
 * entry point.
 */
public class VisualApiClient {
    /**
     * Never null once init has run, because null store values become empty strings; empty means
     * the key must still be fetched.
     */
    public String accessKey = "";
    public String secretKey = "";
    /**
     * Supplies region, service and the request date; getDate feeds the x-date header, the X-Date
     * request header and the string to sign.
     */
    public final SigningSettings signer = new SigningSettings();
    /**
     * Carries the algorithm name, the signed-header list and the credential scope; its getDate
     * starts the key derivation in sign and the path in buildPath.
     */
    public final SignatureParts hmac = new SignatureParts();

    /**
     * Filled by setupSigner and read by buildCanonicalRequest; its headers map is where the signed
     * x-content-sha256 value comes from.
     */
    public final CanonicalRequest canonicalRequest = new CanonicalRequest();
    /**
     * Hex SHA-256 of the request body; it must describe the same fields, in the same order, that
     * sendRequest posts, or the signature will not verify.
     */
    public String bodyHash = "";
    public String encodedTemplate = "";

    /**
     * Selects the branch in configure, buildBody and sendRequest and the response field read in
     * onResponse; the handled values are 1 to 13, 22 and 23.
     */
    public int type = 1;//1漫画 2写真 3美颜风格 4年龄变化 5静态转动态

    /**
     * URLEncoder form of imageBase64, used only for hashing; sendRequest posts the raw string and
     * lets FormBody encode it.
     */
    public String encodedImage = "";
    /**
     * Posted as cartoon_type for type 1 and as type for type 12.
     */
    public String styleType = "";
    public String template = "";

    public String imageBase64 = "";
    /**
     * Read only by the type 4 JSON body.
     */
    public int targetAge = 5;

    /**
     * Posted as hair_type for type 8 and as type for types 13 and 22.
     */
    public String hairType = "0";

    /**
     * May be null; every place that reports a result checks it first.
     */
    public VisualApiCallback callback = null;
    /**
     * 拍照漫画：JPCartoon
     * AI写真：ConvertPhoto
     * 拍脸美颜：FacePretty
     * 年龄变化：AllAgeGeneration
     * 静图转动态：ImageAnimation
     * 人体分割：HumanSegment
     * 人脸换头：FaceSwap
     * <p>
     * //图像风格转换
     * ImageStyleConversion
     * <p>
     * //人像效果
     * PotraitEffect
     * <p>
     * //图像超分
     * OverResolutionV2
     */
    public String action = "JPCartoon";
    /**
     * 拍照漫画：2020-08-26
     * AI写真：2020-08-26
     * 拍脸美颜：2020-08-26
     * 年龄变化：2022-08-31
     * 静图转动态：2020-08-26
     * 人体分割：2020-08-26
     * 人脸换头：2020-08-26
     * <p>
     * //图像风格转换
     * 2020-08-26
     * <p>
     * //人像效果
     * 2020-08-26
     * <p>
     * //图像超分
     * 2022-08-31
     */
    public String version = "2020-08-26";
    /**
     * Content-Type
     */
    public String contentType = "application/x-www-form-urlencoded";
    /**
     * Built by configure for types 4 and 23 only, and it keeps its previous value for the other
     * types.
     */
    public String jsonBody = "";

    /**
     * Stores every input before the credential check, because both branches end in doRequest,
     * which reads these fields.
     */
    public void init(int type, String image, String template, String styleType, int targetAge, String hairType, VisualApiCallback callback) {
        this.type = type;
        this.imageBase64 = image;
        this.template = template;
        this.styleType = styleType;

        this.targetAge = targetAge;
        this.hairType = hairType;
        this.callback = callback;


        // A missing store entry may come back as null, which the next two checks turn into an
        // empty string.
        accessKey = MmkvStore.get("ak");
        secretKey = MmkvStore.get("sk");

        if (accessKey == null) {
            accessKey = "";
        }

        if (secretKey == null) {
            secretKey = "";
        }


        // If either key is empty, both are fetched again, for example when only the stored secret
        // was lost.
        if (accessKey.isEmpty() || secretKey.isEmpty()){
            fetchCredentials();
        }else {
            doRequest();
        }
    }


    /**
     * Works asynchronously: on success it overwrites both keys, saves them under "ak" and "sk" so
     * the next init skips this step, and then continues with doRequest; on failure it only reports
     * error.
     */
    public final void fetchCredentials() {
        KeyInfro.getAcccount("YOUR_APP_ID", false, "YOUR_APP_SECRET", new AccountCallBack() {
            @Override
            public void zijieInfro(String ak, String sk) {
                accessKey = ak;
                secretKey = sk;

                MmkvStore.put("ak" , ak);
                MmkvStore.put("sk" , sk);

                doRequest();
            }

            @Override
            public void error() {
                if (callback != null) {
                    callback.error();
                }
            }
        });
    }


    /**
     * The call order matters: the body hash must exist before setupSigner puts it into the
     * headers, and the headers must exist before buildAuthorization signs them. Any exception
     * thrown here, including one from sendRequest while building the call, becomes callback.error.
     */
    public final void doRequest() {
        try {
            configure();
            encodeImage();
            encodeTemplate();
            buildBody();
            setupSigner();
            String authorization = buildAuthorization();
            // The raw imageBase64 is passed here rather than encodedImage, because FormBody
            // applies its own encoding.
            sendRequest(imageBase64, template, authorization);
        } catch (Exception e) {
            if (callback != null) {
                callback.error();
            }
        }
    }

    /**
     * Each branch sets action, version and contentType; types 4 and 23 also build jsonBody here,
     * because buildBody hashes it and sendRequest posts it. A JSONException is only printed, and
     * jsonBody then keeps its old value.
     */
    public final void configure() {
        if (type == 1) {// 拍照漫画：JPCartoon
            action = "JPCartoon";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (type == 2) {// AI写真：ConvertPhoto
            action = "ConvertPhoto";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (type == 3) {// 拍脸美颜：FacePretty
            action = "FacePretty";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (type == 4) {// 年龄变化：AllAgeGeneration
            action = "AllAgeGeneration";
            version = "2022-08-31";
            contentType = "application/json";

            // The single image is wrapped in a one-element array under binary_data_base64, and the
            // response for this type is read back from an array with the same name.
            final List<String> imgs = new ArrayList<>();
            imgs.add(imageBase64);//b64图片字符串

            JSONObject obj = new JSONObject();
            try {
                obj.put("req_key", "all_age_generation");//接口标识，请固定传该值为 all_age_generation
                obj.put("binary_data_base64", new JSONArray(imgs));//b64图片字符串

                obj.put("target_age", targetAge);//待变年龄

                jsonBody = obj.toString();
            } catch (
                    JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 5) {// 静图转动态：ImageAnimation
            action = "ImageAnimation";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (type == 6) {// 人体分割：HumanSegment
            action = "HumanSegment";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (type == 7) {// 人脸换头：FaceSwap
            action = "FaceSwap";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (type == 8) {  //发型试一试
            action = "HairStyle";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (type == 9) {  //动态变焦
            action = "DollyZoom";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (type == 10) {  //3din6dof，照片万物动
            action = "ImageFlow";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (type == 11) {  //拉伸图片恢复
            action = "StretchRecovery";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (type == 12) {  //图片风格转换
            action = "ImageStyleConversion";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (type == 13) {  //人像效果
            action = "PotraitEffect";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (type == 22) {
            action = "PotraitEffect";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";
        } else if (type == 23) {
            // 图像超分：OverResolutionV2

            action = "OverResolutionV2";
            version = "2022-08-31";
            contentType = "application/json";

            final List<String> imgs = new ArrayList<>();
            imgs.add(imageBase64);//b64图片字符串

            JSONObject obj = new JSONObject();
            try {
                obj.put("req_key", "lens_vida_nnsr");//接口标识，请固定传该值为 lens_vida_nnsr
                obj.put("binary_data_base64", new JSONArray(imgs));//b64图片字符串

                jsonBody = obj.toString();
            } catch (
                    JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * UTF-8 is a standard charset, so the checked exception cannot be thrown here. Base64
     * characters are escaped, for example "+" becomes %2B, "/" becomes %2F and "=" becomes %3D.
     */
    public final void encodeImage() {
        try {
            encodedImage = URLEncoder.encode(imageBase64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * URLEncoder throws NullPointerException on a null string, so template must be non-null for
     * every type, even when it is unused; doRequest turns that exception into callback.error.
     */
    public final void encodeTemplate() {
        try {
            encodedTemplate = URLEncoder.encode(template, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hashes a hand-built form string that mirrors the fields sendRequest adds, in the same order.
     * For example, type 3 hashes "image_base64=<encoded>&do_risk=false". A field added to one
     * method but not the other breaks the signature.
     */
    public final void buildBody() {
        if (type == 1) {// 拍照漫画：JPCartoon
            bodyHash = SignUtils.sha256Hex("image_base64=" + this.encodedImage + "&cartoon_type=" + this.styleType);
        } else if (type == 2) {// AI写真：ConvertPhoto
            bodyHash = SignUtils.sha256Hex("image_base64=" + this.encodedImage);
        } else if (type == 3) {// 拍脸美颜：FacePretty
            bodyHash = SignUtils.sha256Hex("image_base64=" + this.encodedImage + "&do_risk=false");
        } else if (type == 4) {// 年龄变化：AllAgeGeneration
            bodyHash = SignUtils.sha256Hex(jsonBody);
        } else if (type == 5) {// 静图转动态：ImageAnimation
            bodyHash = SignUtils.sha256Hex("image_base64=" + this.encodedImage);
        } else if (type == 6) {// 人体分割：HumanSegment
            bodyHash = SignUtils.sha256Hex("image_base64=" + this.encodedImage + "&refine=0&return_foreground_image=1");
        } else if (type == 7) {// 人脸换头：FaceSwap
            // The template is added only for type 7, and its encoded form is hashed just as the
            // image is.
            bodyHash = SignUtils.sha256Hex("image_base64=" + this.encodedImage + "&template_base64=" + this.encodedTemplate + "&action_id=faceswap&version=2.0&do_risk=false");
        } else if (type == 8) {//发型试一试
            bodyHash = SignUtils.sha256Hex("image_base64=" + this.encodedImage + "&hair_type=" + this.hairType + "&do_risk=false");
        } else if (type == 9) {//动态变焦
            bodyHash = SignUtils.sha256Hex("image_base64=" + this.encodedImage);
        } else if (type == 10) {//3dIn6dOf
            bodyHash = SignUtils.sha256Hex("image_base64=" + this.encodedImage);
        } else if (type == 11) {//拉伸
            bodyHash = SignUtils.sha256Hex("image_base64=" + this.encodedImage);
        } else if (type == 12) {//图片风格转换
            bodyHash = SignUtils.sha256Hex("image_base64=" + this.encodedImage + "&type=" + this.styleType);
        } else if (type == 13) {//人像效果
            bodyHash = SignUtils.sha256Hex("image_base64=" + this.encodedImage + "&type=" + this.hairType);
        } else if (type == 22) {
            bodyHash = SignUtils.sha256Hex("image_base64=" + this.encodedImage + "&type=" + this.hairType);
        } else if (type == 23) {
            bodyHash = SignUtils.sha256Hex(jsonBody);
        }
    }

    /**
     * Header names are lower-case because they are looked up by exactly these names when the
     * canonical request is built. host is fixed here, whatever URL sendRequest finally uses.
     */
    public final Map<String, String> buildHeaders(String sha256sum) {
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", contentType);
        headers.put("host", "visual.volcengineapi.com");
        headers.put("x-content-sha256", sha256sum);
        headers.put("x-date", signer.getDate());
        return headers;
    }

    /**
     * The names are sorted before joining; they are already in order, so the result is
     * "content-type;host;x-content-sha256;x-date". The sort keeps any newly added name in place.
     */
    public final String signedHeaders() {
        List<String> headers = new ArrayList<>();
        headers.add("content-type");
        headers.add("host");
        headers.add("x-content-sha256");
        headers.add("x-date");
        Collections.sort(headers);
        return TextUtils.join(";", headers);
    }

    /**
     * Joins the date, region, service and the given name with "/", for example
     * "<date>/cn-north-1/cv/request" once setupSigner has set the region and service.
     */
    public final String buildPath(String service) {
        List<String> parts = new ArrayList<>();
        parts.add(hmac.getDate());
        parts.add(signer.getRegion());
        parts.add(signer.getService());
        parts.add(service);
        return TextUtils.join("/", parts);
    }

    /**
     * Produces six newline-joined parts: method, path, query, header block, signed-header list and
     * body hash. Each header line already ends in "\n", so the join adds a blank line after the
     * header block, and signed names missing from the map are skipped.
     */
    public final String buildCanonicalRequest() {
        Map<String, String> headerMap = canonicalRequest.getHeaders();
        String[] signedHeadersList = hmac.getSignedHeaders().split(";");

        StringBuilder headers = new StringBuilder();
        for (String header : signedHeadersList) {
            if (headerMap.containsKey(header)) {
                headers.append(header).append(":").append(headerMap.get(header)).append("\n");
            }
        }

        List<String> parts = new ArrayList<>();
        parts.add(canonicalRequest.getMethod());
        parts.add(canonicalRequest.getPath());
        parts.add(canonicalRequest.getQuery());
        parts.add(headers.toString());
        parts.add(hmac.getSignedHeaders());
        parts.add(headerMap.get("x-content-sha256"));
        return TextUtils.join("\n", parts);
    }

    /**
     * Four lines: algorithm, request date, credential scope and the hex SHA-256 of the canonical
     * request.
     */
    public final String buildStringToSign(String canonicalRequest) {
        List<String> parts = new ArrayList<>();
        parts.add(hmac.getAlgorithm());
        parts.add(signer.getDate());
        parts.add(hmac.getCredentialScope());
        parts.add(SignUtils.sha256Hex(canonicalRequest));
        return TextUtils.join("\n", parts);
    }

    /**
     * Derives the signing key by chaining HMACs: the secret keys the date, then the result keys
     * the region, then the service, then the word "request". That final key signs stringToSign,
     * and the result is returned as hex. If either step throws, the exception is printed and null
     * is returned.
     */
    public final String sign(String stringToSign) {
        String signature = null;
        byte[] signKey = null;
        try {
            byte[] kDate = SignUtils.hmac(secretKey.getBytes(StandardCharsets.UTF_8), hmac.getDate());
            byte[] kRegion = SignUtils.hmac(kDate, signer.getRegion());
            byte[] kService = SignUtils.hmac(kRegion, signer.getService());
            byte[] kSigning = SignUtils.hmac(kService, "request");
            signKey = kSigning;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            byte[] finalSignature = SignUtils.hmac(signKey, stringToSign);
            // 返回最终签名
            signature = SignUtils.toHex(finalSignature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signature;
    }

    /**
     * Yields "HMAC-SHA256 Credential=<ak>/<scope>,
     * SignedHeaders=content-type;host;x-content-sha256;x-date, Signature=<hex>" once setupSigner
     * has set the algorithm and the header list.
     */
    public final String buildAuthorization() {
        String strCanonicalRequest = buildCanonicalRequest();
        String strStringToSign = buildStringToSign(strCanonicalRequest);
        String strSignature = sign(strStringToSign);
        String credentialScope = hmac.getCredentialScope();
        // Writes the intermediate signing strings to the debug log, so a rejected signature can be
        // compared step by step.
        Log.d("123:", "strCanonicalRequest : " + strCanonicalRequest);
        Log.d("123:", "strStringToSign : " + strStringToSign);
        Log.d("123:", "strSignature : " + strSignature);
        return hmac.getAlgorithm() + " " + "Credential=" + accessKey + "/" + credentialScope + ", " + "SignedHeaders=" + hmac.getSignedHeaders() + ", " + "Signature=" + strSignature;
    }


    /**
     * Must run after buildBody, since buildHeaders copies bodyHash, and before buildAuthorization,
     * which reads everything set here.
     */
    public final void setupSigner() {
        signer.setAccessKey(accessKey);
        signer.setSecretKey(secretKey);

        // The region and service are fixed and feed both the key derivation in sign and the scope
        // path.
        signer.setRegion("cn-north-1");
        signer.setService("cv");
        signer.setBody(SignUtils.emptyBodyHash());

        hmac.setAlgorithm("HMAC-SHA256");
        hmac.setSignedHeaders(signedHeaders());
        hmac.setKey(SignUtils.toBytes(signer.getDate()));
        hmac.setMessage(buildPath("request"));

        canonicalRequest.setMethod("POST");
        canonicalRequest.setPath("/");
        // This query must match the one in the URL that sendRequest posts to, because the server
        // signs the query it receives.
        canonicalRequest.setQuery("Action=" + action + "&Version=" + version);
        canonicalRequest.setHeaders(buildHeaders(bodyHash));
    }

    /**
     * Builds the body with the same fields buildBody hashed, adds the signed values as headers and
     * posts the call asynchronously. OkHttp runs the Callback on a background thread, so callback
     * methods that touch the UI must switch threads themselves.
     */
    public final void sendRequest(String imgBase, String template, String auth) throws JSONException {
        RequestBody body = null;

        if (type == 1) {// 拍照漫画：JPCartoon
            FormBody.Builder form = new FormBody.Builder();
            form.add("image_base64", imgBase);
            form.add("cartoon_type", styleType);
            body = form.build();
        } else if (type == 2) {// AI写真：ConvertPhoto
            FormBody.Builder form = new FormBody.Builder();
            form.add("image_base64", imgBase);
            body = form.build();
        } else if (type == 3) {// 拍脸美颜：FacePretty
            FormBody.Builder form = new FormBody.Builder();
            form.add("image_base64", imgBase);
            form.add("do_risk", "false");
            body = form.build();
        } else if (type == 4) {// 年龄变化：AllAgeGeneration
            // Posts jsonBody unchanged, the same string that buildBody hashed for this type.
            body = RequestBody.create(MediaType.parse("application/json"), jsonBody.getBytes());
        } else if (type == 5) {// 静图转动态：ImageAnimation
            FormBody.Builder form = new FormBody.Builder();
            form.add("image_base64", imgBase);
            body = form.build();
        } else if (type == 6) {// 人体分割：HumanSegment
            FormBody.Builder form = new FormBody.Builder();
            form.add("image_base64", imgBase);
            form.add("refine", "0");
            form.add("return_foreground_image", "1");
            body = form.build();
        } else if (type == 7) {// 人脸换头：FaceSwap
            FormBody.Builder form = new FormBody.Builder();
            form.add("image_base64", imgBase);
            form.add("template_base64", template);
            form.add("action_id", "faceswap");
            form.add("version", "2.0");
            form.add("do_risk", "false");
            body = form.build();
        } else if (type == 8) {//发型试一试
            FormBody.Builder form = new FormBody.Builder();
            form.add("image_base64", imgBase);
            form.add("hair_type", hairType);
            form.add("do_risk", "false");
            body = form.build();
        } else if (type == 9) {//动态变焦
            FormBody.Builder form = new FormBody.Builder();
            form.add("image_base64", imgBase);
            body = form.build();
        } else if (type == 10) {//3dIn6dOf
            FormBody.Builder form = new FormBody.Builder();
            form.add("image_base64", imgBase);
            body = form.build();
        } else if (type == 11) {//拉伸
            FormBody.Builder form = new FormBody.Builder();
            form.add("image_base64", imgBase);
            body = form.build();
        } else if (type == 12) {//图片风格转换
            FormBody.Builder form = new FormBody.Builder();
            form.add("image_base64", imgBase);
            form.add("type", styleType);
            body = form.build();
        } else if (type == 13) {//人像效果
            FormBody.Builder form = new FormBody.Builder();
            form.add("image_base64", imgBase);
            form.add("type", hairType);
            body = form.build();
        } else if (type == 22) {
            FormBody.Builder form = new FormBody.Builder();
            form.add("image_base64", imgBase);
            form.add("type", hairType);
            body = form.build();
        } else if (type == 23) {
            body = RequestBody.create(MediaType.parse("application/json"), jsonBody.getBytes());
        }

        Request.Builder builder = new Request.Builder();
        // The URL passes through HostOverride.resolve, but the Host header below stays at the
        // signed host name.
        builder.url(HostOverride.resolve("https://visual.volcengineapi.com/?Action=" + action + "&Version=" + version));
        builder.addHeader("Host", "visual.volcengineapi.com");
        builder.addHeader("User-Agent", "volc-sdk-android/v1.0.0");
        builder.addHeader("Content-Type", contentType);
        builder.addHeader("X-Date", signer.getDate());
        // These headers repeat the values that were signed; a change to any of them must also be
        // made in buildHeaders.
        builder.addHeader("X-Content-Sha256", bodyHash);
        builder.addHeader("Authorization", auth);

        builder.post(body);

        OkHttpClient httpClient = new OkHttpClient();
        Call call = httpClient.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Only a 2xx status leads to parsing; any other status reports error.
                if (response.isSuccessful()) {
                    String res = response.body().string();

                    try {
                        JSONObject jsonObject = new JSONObject(res);

                        // A missing code reads as "error", which fails the "10000" check, so a
                        // response without a code reports error.
                        String code = jsonObject.optString("code", "error");
                        String data = jsonObject.optString("data", "error");

                        if (code.equals("10000")) {
                            if (callback != null) {
                                // These types return an image under data.image. A missing field
                                // reaches onSuccess as the literal "error".
                                if (type == 1 || type == 2 || type == 3 || type == 7 || type == 8 || type == 11 || type == 12 || type == 13 || type == 22) {
                                    final JSONObject jsonObject1 = new JSONObject(data);
                                    final String dada = jsonObject1.optString("image", "error");
                                    callback.onSuccess(dada);
                                } else if (type == 4 || type == 23) {
                                    final JSONObject jsonObject1 = new JSONObject(data);
                                    final JSONArray jsonObject2 = jsonObject1.optJSONArray("binary_data_base64");
                                    if (jsonObject2 != null && jsonObject2.length() > 0) {
                                        final String s = jsonObject2.get(0).toString();
                                        callback.onSuccess(s);
                                    } else {
                                        callback.error();
                                    }
                                } else if (type == 5 || type == 9 || type == 10) {
                                    final JSONObject jsonObject1 = new JSONObject(data);
                                    final String dada = jsonObject1.optString("video", "error");
                                    callback.onSuccess(dada);
                                } else if (type == 6) {
                                    final JSONObject jsonObject1 = new JSONObject(data);
                                    final String dada = jsonObject1.optString("foreground_image", "error");
                                    callback.onSuccess(dada);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.error();
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON in either the outer response or data reports error, after
                        // the stack trace is printed.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.error();
                        }
                    }

                    // Logs the raw response after the callback has run, whatever the outcome.
                    Log.e("123:", "onResponse1: " + res);
                } else {
                    // The response summary logged here holds the status line, not the body.
                    Log.e("123:", "onResponse2: " + response.toString());

                    if (callback != null) {
                        callback.error();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Covers transport failures such as no connection or a timeout, where no response
                // was received.
                if (callback != null) {
                    callback.error();
                }
            }
        });

    }
}
