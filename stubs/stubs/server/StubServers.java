package stubs.server;

import java.util.ArrayList;
import java.util.List;

/** Starts every stand-in server of stubs/ (not part of the app); the start and the tests call startAll(). */
public final class StubServers {
    private static List<StubServer> running;

    private StubServers() {
    }

    public static synchronized List<StubServer> startAll() throws Exception {
        if (running != null) return running;
        List<StubServer> servers = new ArrayList<>();
        // one line a server: servers.add(new XServer().start("its.host"));
        servers.add(new AppBackendServer().start("app-api.scan.example"));
        servers.add(new KeyServer().start("sample-keys.example", "your_app_secret.example", "your_account_key.example", "your_account_password.example"));
        // the barcode and exchange-rate services share one host: BarcodeServer also answers RatesServer's path
        servers.add(new BarcodeServer().start("api.jisuapi.com"));
        servers.add(new VisualServer().start("visual.volcengineapi.com"));
        servers.add(new BaiduServer().start("aip.baidubce.com"));
        running = servers;
        return servers;
    }
}
