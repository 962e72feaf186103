package app.cache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The signing settings of one VisualApiClient request: keys, region, service, body hash and its X-Date. */
public class SigningSettings {
    private String accessKey;
    private String secretKey;
    private String region;
    private String service;
    private String body;
    private String date;

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getService() {
        return service;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    /** The request time in UTC as yyyyMMdd'T'HHmmss'Z', fixed at its first use so every header and signature line agrees. */
    public String getDate() {
        if (date == null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = format.format(new Date());
        }
        return date;
    }
}
