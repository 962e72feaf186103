package app.model

import java.io.Serializable

/**
 * Every field defaults to null, so a no-arg constructor exists. Java serialization fails at
 * runtime unless every non-null LicenseField held here is Serializable too.
 */
data class BusinessLicense(
        var 社会信用代码:LicenseField? = null,

        var 组成形式:LicenseField? = null,

        var 经营范围:LicenseField? = null,

        var 成立日期:LicenseField? = null,

        var 法人:LicenseField? = null,

        var 注册资本:LicenseField? = null,

        var 证件编号:LicenseField? = null,

        var 地址:LicenseField? = null,

        var 单位名称:LicenseField? = null,

        var 有效期:LicenseField? = null,

        var 核准日期:LicenseField? = null,

        var 类型:LicenseField? = null
)
    : Serializable {
    override fun toString(): String {
        return "ResultsResponse(社会信用代码=${社会信用代码}, 组成形式=${组成形式}, 经营范围=${经营范围}" +
                ", 成立日期=${成立日期}, 法人=${法人}, 注册资本=${注册资本}, 证件编号=${证件编号}" +
                ", 地址=${地址}, 单位名称=${单位名称}, 有效期=${有效期}, 核准日期=${核准日期}, 类型=${类型})"
    }
}
