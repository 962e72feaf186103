/*
 * An OkHttp interceptor that adds one fixed parameter map to every outgoing request through
 * RequestParams.buildRequest. It then reads the whole response body into a string and returns a
 * copy of the response that carries that string as a new body.
 */
package app.core.ui.main.widget;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CommonParamsInterceptor implements Interceptor{

    public Map<String, Object> params = null;

    public CommonParamsInterceptor(Map<String, Object> params) {
        this.params = params;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public Response intercept(Chain chain) throws IOException {
        // The rebuilt request, not the original one, must be passed on so that the added
        // parameters reach the server.
        Response response = chain.proceed(RequestParams.buildRequest(chain.request(), params).build());
        String json = "";
        if (null != response) {
            ResponseBody body = response.body();
            if (null != body) {
                // string() consumes the one-shot body stream, which is why a fresh body is created
                // from json before returning.
                json = body.string();
                // only checks whether the body is valid JSON
                try {
                    new JSONObject(json);
                } catch (JSONException e) {
                    // A parse failure is only printed, and the unparsed text is still passed on.
                    e.printStackTrace();
                }
            }
        }
        Response.Builder builder = response.newBuilder();
        // With a null media type the new body has no content type. A missing body leaves json
        // empty, which yields an empty body.
        builder.body(ResponseBody.create(null, json));
        return builder.build();
    }
}
