package app.cache;

/**
 * What VisualApiClient reports one visual-API request to: onSuccess with the result field of the
 * answer (Base64 image or video), error when the credentials, the request or the answer fail.
 * Called on the network thread.
 */
public interface VisualApiCallback {
    void onSuccess(String result);

    void error();
}
