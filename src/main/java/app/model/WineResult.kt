/*
 * Serializable holder of one wine recognition result: names, producer, origin, grape, color, sugar
 * class, serving temperature and description, mostly as Chinese and English pairs.
 */
package app.model

import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor;
 * equals, hashCode and copy cover all 18 properties.
 */
data class WineResult (
    var classifyByColor: String? = null,            //葡萄酒颜色特征-按颜色分类
    var subRegionCn: String? = null,                //分产区（中文）
    var wineNameCn: String? = null,                 //酒名（中文）
    var subRegionEn: String? = null,                //分产区（英文）
    var regionEn: String? = null,                   //产区（英文）
    var color: String? = null,                      //葡萄酒颜色
    var wineNameEn: String? = null,                 //酒名（英文）
    var hasdetail: Int = 0,                         //是否有详情
    var wineryCn: String? = null,                   //生产者（中文）
    var classifyBySugar: String? = null,            //葡萄酒含糖特征-按含糖量
    var tasteTemperature: String? = null,           //葡萄酒参考品尝温度
    var regionCn: String? = null,                   //产区（中文）
    var wineryEn: String? = null,                   //生产者（英文）
    var grapeCn: String? = null,                    //葡萄酒品种（中文）
    var grapeEn: String? = null,                    //葡萄酒品种（英文）
    var countryCn: String? = null,                  //国家（中文）
    var countryEn: String? = null,                  //国家（英文）
    var description: String? = null,                //葡萄酒描述
): Serializable {
    /**
     * Replaces the generated toString; it is labeled ResultResponse and lists all 18 fields in
     * declaration order, printing null for unset strings.
     */
    override fun toString(): String =
        "ResultResponse(classifyByColor=$classifyByColor, subRegionCn=$subRegionCn, wineNameCn=$wineNameCn, " +
            "subRegionEn=$subRegionEn, regionEn=$regionEn, color=$color, wineNameEn=$wineNameEn, " +
            "hasdetail=$hasdetail, wineryCn=$wineryCn, classifyBySugar=$classifyBySugar, " +
            "tasteTemperature=$tasteTemperature, regionCn=$regionCn, wineryEn=$wineryEn, grapeCn=$grapeCn, " +
            "grapeEn=$grapeEn, countryCn=$countryCn, countryEn=$countryEn, description=$description)"
}
