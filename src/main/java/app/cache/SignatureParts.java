package app.cache;

import java.nio.charset.StandardCharsets;

/** The signature's parts: algorithm, signed header names, the key (the X-Date's bytes) and the credential scope. */
public class SignatureParts {
    private String algorithm;
    private String signedHeaders;
    private byte[] key;
    private String message;

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setSignedHeaders(String signedHeaders) {
        this.signedHeaders = signedHeaders;
    }

    public String getSignedHeaders() {
        return signedHeaders;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The short date (yyyyMMdd) of the X-Date the key holds. */
    public String getDate() {
        return new String(key, StandardCharsets.UTF_8).substring(0, 8);
    }

    /** date/region/service/request, as set by VisualApiClient.setupSigner. */
    public String getCredentialScope() {
        return message;
    }
}
