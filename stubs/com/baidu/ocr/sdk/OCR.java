// Stand-in for the Baidu OCR SDK (not served by any registry): fetches the OAuth token with the API
// key and secret, and sends pictures to the general text recognition, over HTTP to
// aip.baidubce.com (which the host setting may point at a stand-in server). Answers on the main thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

import app.util.HostOverride;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OCR {
    private static final String BASE = "https://aip.baidubce.com/";
    private static OCR instance;
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(HostOverride.INSTANCE).build();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String token;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) instance = new OCR();
        return instance;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        new Thread(() -> {
            try {
                Request request = new Request.Builder().url(BASE + "oauth/2.0/token?grant_type=client_credentials&client_id="
                        + ak + "&client_secret=" + sk).post(new FormBody.Builder().build()).build();
                JSONObject json = call(request);
                String value = json.optString("access_token");
                if (value.isEmpty()) throw new OCRError(json.optInt("error_code", 110), json.optString("error_description", "token"));
                token = value;
                main.post(() -> listener.onResult(new AccessToken(value)));
            } catch (OCRError e) {
                main.post(() -> listener.onError(e));
            } catch (Exception e) {
                main.post(() -> listener.onError(new OCRError(283504, e.toString())));
            }
        }).start();
    }

    /** General text recognition of the picture at path; the answer is the service's JSON. */
    public void recognizeGeneralBasic(String path, OnResultListener<String> listener) {
        // Takes a file path and answers with the raw JSON text, unlike the SDK, whose method takes
        // a GeneralBasicParams and answers with a parsed GeneralResult.
        new Thread(() -> {
            try {
                String image = Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
                Request request = new Request.Builder().url(BASE + "rest/2.0/ocr/v1/general_basic?access_token=" + token)
                        .post(new FormBody.Builder().add("image", image).build()).build();
                JSONObject json = call(request);
                if (json.has("error_code")) throw new OCRError(json.optInt("error_code"), json.optString("error_msg"));
                String body = json.toString();
                main.post(() -> listener.onResult(body));
            } catch (OCRError e) {
                main.post(() -> listener.onError(e));
            } catch (Exception e) {
                main.post(() -> listener.onError(new OCRError(283504, e.toString())));
            }
        }).start();
    }

    private JSONObject call(Request request) throws Exception {
        try (Response response = client.newCall(request).execute()) {
            return new JSONObject(response.body() == null ? "{}" : response.body().string());
        }
    }
}
