package app.core.ui.main.widget;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Map;
import java.util.Objects;

import app.net.http.HttpRequest;

public class ImageItem {

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static HttpRequest.Builder buildRequest(HttpRequest request, Map<String, Object> params) {
        // A null request yields a null builder.
        if (null == request) return null;
        HttpRequest.Builder boday = request.builder();
        if (null !=params && params.size() > 0) {
            // A null parameter value throws NullPointerException.
            for (String key : params.keySet()) boday.addParam(key, Objects.requireNonNull(params.get(key)).toString());
        }
        // URL and method are set after the parameters.
        boday.setRequest(request.getUrl(), request.getMethod());
        return boday;
    }

}
