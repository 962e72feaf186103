package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the exchange-rate service the exchange screen asks (POST /exchange/single with the
 * form fields appkey and currency): it holds a table of rates against the US dollar and answers
 * {"status":0,"msg":"ok","result":{"currency":BASE,"name":...,"list":{CODE:{"name","rate","updatetime"}}}},
 * each rate the amount of CODE one unit of BASE buys. An unknown base gets status 201.
 */
public class RatesServer extends StubServer {
    /** Units of each currency per US dollar, and its name. */
    private final Map<String, double[]> perDollar = new LinkedHashMap<>();
    private final Map<String, String> names = new LinkedHashMap<>();

    public RatesServer() {
        add("USD", "美元", 1);
        add("CNY", "人民币", 7.2);
        add("EUR", "欧元", 0.9);
        add("GBP", "英镑", 0.8);
        add("JPY", "日元", 150);
        add("HKD", "港币", 7.8);
        add("KRW", "韩元", 1350);
        add("AUD", "澳元", 1.5);
        add("CAD", "加元", 1.35);
        add("SGD", "新加坡元", 1.34);
    }

    private void add(String code, String name, double rate) {
        perDollar.put(code, new double[]{rate});
        names.put(code, name);
    }

    @Override
    protected void handle(HttpExchange exchange, String body) throws Exception {
        if (!exchange.getRequestURI().getPath().endsWith("/exchange/single")) {
            respond(exchange, 404, "{}");
            return;
        }
        String base = params(exchange, body).get("currency");
        JsonObject answer = new JsonObject();
        if (base == null || !perDollar.containsKey(base)) {
            answer.addProperty("status", 201);
            answer.addProperty("msg", "货币不存在");
            respond(exchange, 200, answer.toString());
            return;
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        JsonObject list = new JsonObject();
        for (Map.Entry<String, double[]> e : perDollar.entrySet()) {
            if (e.getKey().equals(base)) continue;
            JsonObject rate = new JsonObject();
            rate.addProperty("name", names.get(e.getKey()));
            rate.addProperty("rate", String.valueOf(e.getValue()[0] / perDollar.get(base)[0]));
            rate.addProperty("updatetime", now);
            list.add(e.getKey(), rate);
        }
        JsonObject result = new JsonObject();
        result.addProperty("currency", base);
        result.addProperty("name", names.get(base));
        result.add("list", list);
        answer.addProperty("status", 0);
        answer.addProperty("msg", "ok");
        answer.add("result", result);
        respond(exchange, 200, answer.toString());
    }
}
