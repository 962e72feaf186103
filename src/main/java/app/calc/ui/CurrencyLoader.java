/*
 * Reads currency_list.json from the app's assets and parses it with Gson into a list of
 * CurrencyItem. readAsset supplies the text, and loadCurrencies turns any failure into an empty
 * list.
 */
package app.calc.ui;

import android.content.res.AssetManager;

import com.bx.scan.bugoo.app.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.core.ui.main.model.data.bean.CurrencyItem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CurrencyLoader {
    public static List<CurrencyItem> loadCurrencies() {
        List<CurrencyItem> list;
        try {
            // The anonymous TypeToken subclass keeps the element type, so Gson builds the currency
            // objects.
            Type listType = new TypeToken<List<CurrencyItem>>() {}.getType();
            String json = readAsset("currency_list.json");
            Gson gson = new Gson();
            list = gson.fromJson(json, listType);
        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        }
        // Gson returns null for empty input, and a caught exception also leaves null; both give an
        // empty list, so callers never get null.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 读取 assets 文件中的数据并转换成 String 返回
     */
    public static String readAsset(String fileName) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assetManager = MyApplication.instance.getContext().getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            // Lines are joined without separators; after an error, whatever was read so far is
            // returned.
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
}
