/*
 * Turns a fixed table of 21 Insurance entries, or a caller's currency list, into IndexedItem rows.
 * Each row pairs an id and a display label with a PinyinKey-normalized key built from the same raw
 * text. Both builders return a new list and keep the source order.
 */
package app.core.ui.main.model.data.bean

import app.calc.ui.PinyinKey
import org.json.JSONException
import java.util.Locale

object CityRegistry {
    /**
     * Ids 0–7 copy the numbers of eight plain entries but add a two-letter prefix to each title,
     * so cityItems returns those cities twice.
     */
    val cities = arrayListOf(
        Insurance(0, "aa北京", "8", "20", "2", "10", "0.2", "1", "0", "1", "0", "0.8", "12", "12"),
        Insurance(1, "ab上海", "8", "21", "2", "11", "0.5", "1.5", "0", "0.5", "0", "1", "7", "7"),
        Insurance(2, "ac广州", "8", "12", "2", "7", "0.5", "1.5", "0", "0.5", "0", "0.85", "5", "5"),
        Insurance(3, "ad南京", "8", "20", "2", "9", "1", "2", "0", "0.5", "0", "0.8", "8", "8"),
        Insurance(4, "ae天津", "8", "20", "2", "10", "1", "2", "0", "0.5", "0", "0.8", "11", "11"),
        Insurance(5, "af杭州", "8", "14", "2", "11.5", "1", "2", "0", "0.5", "0", "0.6", "12", "12"),
        Insurance(6, "ag长沙", "8", "20", "2", "8", "1", "2", "0", "0.5", "0", "0.7", "8", "8"),
        Insurance(7, "ah成都", "20", "20", "2", "7.5", "1", "2", "0", "0.6", "0", "0.6", "6", "6"),
        Insurance(8, "北京", "8", "20", "2", "10", "0.2", "1", "0", "1", "0", "0.8", "12", "12"),
        Insurance(9, "上海", "8", "21", "2", "11", "0.5", "1.5", "0", "0.5", "0", "1", "7", "7"),
        Insurance(10, "广州", "8", "12", "2", "7", "0.5", "1.5", "0", "0.5", "0", "0.85", "5", "5"),
        Insurance(11, "合肥", "8", "20", "2", "8", "1", "1", "0", "0.5", "0", "0.8", "5", "5"),
        Insurance(12, "南京", "8", "20", "2", "9", "1", "2", "0", "0.5", "0", "0.8", "8", "8"),
        Insurance(13, "天津", "8", "20", "2", "10", "1", "2", "0", "0.5", "0", "0.8", "11", "11"),
        Insurance(14, "杭州", "8", "14", "2", "11.5", "1", "2", "0", "0.5", "0", "0.6", "12", "12"),
        Insurance(15, "西安", "8", "20", "2", "7", "1", "2", "0", "1", "0", "0.5", "10", "10"),
        Insurance(16, "太原", "8", "20", "2", "7", "1", "2", "0", "0.6", "0", "0.5", "10", "6"),
        Insurance(17, "济南", "8", "20", "2", "8", "1", "2", "0", "0.5", "0", "0.8", "8", "8"),
        Insurance(18, "福州", "8", "18", "2", "8", "1", "1", "0", "0.5", "0", "0.7", "12", "12"),
        Insurance(19, "长沙", "8", "20", "2", "8", "1", "2", "0", "0.5", "0", "0.7", "8", "8"),
        Insurance(20, "成都", "20", "20", "2", "7.5", "1", "2", "0", "0.6", "0", "0.6", "6", "6")
    )

    /**
     * Needs at least five currencies: indexing 0–4 on a shorter list throws
     * IndexOutOfBoundsException, which the JSONException catch does not handle. Returns size + 5
     * rows; for example, 8 currencies give ids 0–4 for '#' copies of the first five, then ids 5–12
     * for all eight.
     */
    fun toIndexedItems(currencyList: List<CurrencyItem>): List<IndexedItem> {
        val list: MutableList<IndexedItem> = ArrayList()
        try {
            // 前5项带 "#" 前缀，其后按原顺序从序号5开始全部再列一遍
            for (i in 0..4) {
                val item = IndexedItem(
                    i,
                    "#${currencyList[i].currency?.uppercase(Locale.getDefault())}",
                    PinyinKey.normalize("#${currencyList[i].currency}"),
                    currencyList[i].flagIcon,
                    currencyList[i].currencyName
                )
                list.add(item)
            }
            // Starts at 5 so these ids follow the five '#' rows without overlapping them.
            var i = 5
            for (currencyBean in currencyList) {
                val item = IndexedItem(
                    i,
                    currencyBean.currency?.uppercase(Locale.getDefault()),
                    PinyinKey.normalize(currencyBean.currency),
                    currencyBean.flagIcon,
                    currencyBean.currencyName
                )
                list.add(item)
                i++
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return list
    }

    fun cityItems(): List<IndexedItem> {
        val list: MutableList<IndexedItem> = ArrayList()
        try {
            for (cityBean in cities) {
                // Keeps the Insurance id and title; flag and name are empty strings, and prefixed
                // titles are normalized with their prefix still on.
                val item = IndexedItem(cityBean.id,
                    cityBean.title,
                    PinyinKey.normalize(cityBean.title), "","")
                list.add(item)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return list
    }
}
