package app.core.ui.main.widget;

import android.os.Build;

import androidx.annotation.RequiresApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

public class RequestParams {

    /**
     * The request with the params added: as query parameters to a GET, as fields of a form body,
     * else as fields of the JSON body (an empty body becomes a JSON object of the params).
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static Request.Builder buildRequest(Request request, Map<String, Object> params) {
        // A null request yields a null builder.
        if (null == request) return null;
        Request.Builder boday = request.newBuilder();
        if (null != params && params.size() > 0) {
            RequestBody body = request.body();
            if ("GET".equals(request.method()) || body == null) {
                HttpUrl.Builder url = request.url().newBuilder();
                // A null parameter value throws NullPointerException.
                for (String key : params.keySet()) url.addQueryParameter(key, Objects.requireNonNull(params.get(key)).toString());
                boday.url(url.build());
            } else if (body instanceof FormBody) {
                FormBody form = (FormBody) body;
                FormBody.Builder fields = new FormBody.Builder();
                for (int i = 0; i < form.size(); i++) fields.addEncoded(form.encodedName(i), form.encodedValue(i));
                for (String key : params.keySet()) fields.add(key, Objects.requireNonNull(params.get(key)).toString());
                boday.method(request.method(), fields.build());
            } else {
                try {
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    String text = buffer.readUtf8();
                    JSONObject json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                    for (String key : params.keySet()) json.put(key, Objects.requireNonNull(params.get(key)));
                    MediaType type = MediaType.parse("application/json; charset=utf-8");
                    boday.method(request.method(), RequestBody.create(type, json.toString()));
                } catch (IOException | JSONException e) {
                    // A body that is not JSON is sent as it is.
                }
            }
        }
        return boday;
    }

}
