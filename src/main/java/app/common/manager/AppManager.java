package app.common.manager;

/** Leaves the app: closes every activity of ActivityStack, then ends the process. */
public final class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    public static AppManager instance() {
        return INSTANCE;
    }

    public void exitApp() {
        ActivityStack.getInstance().finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
