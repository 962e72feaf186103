/*
 * Holds the method, path, query and header map that VisualApiClient.setupSigner fills and
 * buildCanonicalRequest reads back to form the signed request text.
 */
package app.cache;

import java.util.Map;

/** The canonical request's method, path, query and headers. */
public class CanonicalRequest {
    private String method;
    private String path;
    private String query;
    private Map<String, String> headers;

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public void setHeaders(Map<String, String> headers) {
        // The map is kept as passed, so later changes to it show up in the signature;
        // buildCanonicalRequest expects lowercase keys.
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
