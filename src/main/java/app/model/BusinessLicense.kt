package app.model

import java.io.Serializable

/**
 * Every field defaults to null, so a no-arg constructor exists. Java serialization fails at
 * runtime unless every non-null ClickBinder held here is Serializable too.
 */
data class BusinessLicense(
        var 社会信用代码:ClickBinder? = null,

        var 组成形式:ClickBinder? = null,

        var 经营范围:ClickBinder? = null,

        var 成立日期:ClickBinder? = null,

        var 法人:ClickBinder? = null,

        var 注册资本:ClickBinder? = null,

        var 证件编号:ClickBinder? = null,

        var 地址:ClickBinder? = null,

        var 单位名称:ClickBinder? = null,

        var 有效期:ClickBinder? = null,

        var 核准日期:ClickBinder? = null,

        var 类型:ClickBinder? = null
)
    : Serializable {
    override fun toString(): String {
        return "ResultsResponse(社会信用代码=${社会信用代码}, 组成形式=${组成形式}, 经营范围=${经营范围}" +
                ", 成立日期=${成立日期}, 法人=${法人}, 注册资本=${注册资本}, 证件编号=${证件编号}" +
                ", 地址=${地址}, 单位名称=${单位名称}, 有效期=${有效期}, 核准日期=${核准日期}, 类型=${类型})"
    }
}
