/*
 * Plain holder for one update description: name, versionCode, url, message and three int codes.
 * The constructor copies each argument into its field unchanged.
 */
package app.model;

public class UpdateInfo {
    public String name;
    public int versionCode;
    public int type;
    public int flag;
    public int status;
    public String url;
    public String message;

    public UpdateInfo(String name, int versionCode, int type, int flag, int status, String url, String message) {
        this.name = name;
        this.versionCode = versionCode;
        this.type = type;
        this.flag = flag;
        this.status = status;
        this.url = url;
        this.message = message;
    }
}
