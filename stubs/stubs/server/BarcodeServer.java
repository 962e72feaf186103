package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the barcode lookup service that ScanCodeResultActivity queries through
 * app.config.RecognitionService.queryBarcode (POST barcode2/query?appkey=..&barcode=.., base https://api.jisuapi.com/).
 * It holds a small product table and answers {"status":0,"msg":"ok","result":{...}} for a barcode in it;
 * a missing or unknown appkey gets status 101, a missing barcode 201, a barcode not in the table 202.
 * The appkey it takes is the one the key service stand-in (KeyServer) hands out for atype 4.
 * The exchange-rate service has the same host: other paths go to RatesServer.
 */
public class BarcodeServer extends RatesServer {
    static final String APP_KEY = "js-key-4001";

    private final Map<String, JsonObject> products = new LinkedHashMap<>();

    public BarcodeServer() {
        add("6901234567892", "矿泉水 550ml", "清泉", "清泉饮品有限公司", "2.00", "550ml", "中国", "瓶装",
                "50202301", null);
        add("4006381333931", "中性笔 0.5mm", "书写", "书写文具有限公司", "3.50", "0.5mm 黑色", "德国", "盒装",
                "44121701", null);
        add("9787115279460", "程序设计入门", "图文", "图文出版社", "59.00", "16开", "中国", "平装",
                "55101509", null);
    }

    private void add(String barcode, String name, String brand, String company, String price, String type,
                     String country, String packageType, String unspsc, String pic) {
        JsonObject p = new JsonObject();
        p.addProperty("barcode", barcode);
        p.addProperty("name", name);
        p.addProperty("brand", brand);
        p.addProperty("company", company);
        p.addProperty("price", price);
        p.addProperty("type", type);
        p.addProperty("origincountry", country);
        p.addProperty("packagetype", packageType);
        p.addProperty("unspsc", unspsc);
        p.addProperty("pic", pic);
        products.put(barcode, p);
    }

    @Override
    protected void handle(HttpExchange exchange, String body) throws Exception {
        if (!exchange.getRequestURI().getPath().equals("/barcode2/query")) {
            super.handle(exchange, body);
            return;
        }
        Map<String, String> params = params(exchange, body);
        JsonObject answer = new JsonObject();
        String barcode = params.get("barcode");
        if (!APP_KEY.equals(params.get("appkey"))) {
            answer.addProperty("status", 101);
            answer.addProperty("msg", "APPKEY为空或不存在");
        } else if (barcode == null || barcode.isEmpty()) {
            answer.addProperty("status", 201);
            answer.addProperty("msg", "条码为空");
        } else if (!products.containsKey(barcode)) {
            answer.addProperty("status", 202);
            answer.addProperty("msg", "条码不存在");
        } else {
            answer.addProperty("status", 0);
            answer.addProperty("msg", "ok");
            answer.add("result", products.get(barcode));
        }
        respond(exchange, 200, answer.toString());
    }
}
