/*
 * Shows one recognition result passed in through the launching Intent, picking the title, image
 * and message text by an integer type code. initView does all the work in two passes. The first
 * pass reads the type-specific extras, sets the title and loads images, and writes the message
 * directly for types 33, 44 and 55. The second pass builds a labelled multi-line string from the
 * fields stored for types 0 to 3 and writes it to the same message view.
 */
package com.bx.scan.bugoo.template.scan.camera

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bx.scan.bugoo.R
import app.core.ui.main.agreement.loadGGNative as addBanner
import com.bx.scan.bugoo.template.scan.bean.AnimalResponse
import com.bx.scan.bugoo.template.scan.bean.BaikeAnimalResponse
import com.bx.scan.bugoo.template.scan.bean.BaikeResponse
import com.bx.scan.bugoo.template.scan.bean.DishResponse
import app.model.WineResult as ResultResponse
import app.model.BusinessLicense as ResultsResponse
import app.model.WordsResult
import com.bx.scan.bugoo.ui.base.BaseActivity
import app.core.ui.main.util.StatusBarUtil
import com.bx.scan.bugoo.view.TitleView

/**
 * SetTextI18n is suppressed for the whole class because every message here is built by string
 * concatenation and templates before it is passed to a TextView.
 */
@SuppressLint("SetTextI18n")
class ScanPhotoResultActivity : BaseActivity() {

    /**
     * Type code read from the "typeResult" extra. The branches handle 0, 1, 2, 3, 33, 44 and 55,
     * and any other value leaves the title and message untouched.
     */
    var resultType = 0
    /**
     * The fields from here to imagePath are filled in the first pass of initView and read again in
     * the second pass that builds the message.
     */
    var carResult: WordsResult? = null
    var businessLicense: ResultsResponse? = null
    var landmarkResult: String? = null
    var wineResult: ResultResponse? = null
    var imagePath: String? = null
    /**
     * The layout must contain ll_result_top_title, iv_img, tv_photo_result_message and
     * fl_container, because initView looks up each of them by id.
     */
    override fun getLayoutId() = R.layout.element_community_company_scan_photo_result

    /**
     * Runs the type-specific setup first, then the back handler, then the text assembly for types
     * 0 to 3, then the banner container.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.initTitle(this, findViewById<TitleView>(R.id.ll_result_top_title))
        StatusBarUtil.setStatusBar(this, true)
        if (intent != null) {
            // If the extra is missing, the value defaults to 0, so the wine branch runs.
            resultType = intent.getIntExtra("typeResult", 0)
            if (resultType == 0) {
                // The caller must put a serializable of the matching type under this key. The cast
                // is unchecked beyond that.
                wineResult = intent.getSerializableExtra("redWineResult") as ResultResponse
                findViewById<TitleView>(R.id.ll_result_top_title).setTitle("红酒识别")
            } else if (resultType == 1) {
                businessLicense =
                    intent.getSerializableExtra("businessLicenseResult") as ResultsResponse
                findViewById<TitleView>(R.id.ll_result_top_title).setTitle("营业执照核验结果")
            } else if (resultType == 2) {
                // Only the car, landmark and successful 33, 44 and 55 branches set iv_img to
                // VISIBLE. The other branches do not change its visibility.
                findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                carResult = intent.getSerializableExtra("carResult") as WordsResult
                // The image extra is an arbitrary path or URL that Glide loads into iv_img. The
                // extracted data itself arrives separately as carResult.
                imagePath = intent.getStringExtra("image")
                if (imagePath != null) {
                    imagePath?.let {
                        Glide.with(this).load(it)
                            .into(findViewById<ImageView>(R.id.iv_img))
                    }

                }
                findViewById<TitleView>(R.id.ll_result_top_title).setTitle("车辆合格证识别结果")
            } else if (resultType == 3) {
                findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                // The landmark comes in as a plain string. The second pass turns it into a single
                // labelled line.
                landmarkResult = intent.getStringExtra("landmarkResult")
                imagePath = intent.getStringExtra("image")
                if (imagePath != null) {
                    imagePath?.let {
                        Glide.with(this).load(it)
                            .into(findViewById<ImageView>(R.id.iv_img))
                    }
                }
                findViewById<TitleView>(R.id.ll_result_top_title).setTitle("地标识别")
            } else if (resultType == 33) {
                findViewById<TitleView>(R.id.ll_result_top_title).setTitle("果蔬识别结果")
                // Fruit and vegetable results arrive as a Parcelable. Nothing beyond the title is
                // shown unless the result list is non-null and non-empty.
                val dishResponse = intent.getParcelableExtra<DishResponse>("dishData")
                if (dishResponse != null && dishResponse.result != null && dishResponse.result.size > 0) {
                    findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                    Glide.with(this)
                        .load(intent.getStringExtra("iamgePath"))
                        .into(findViewById<ImageView>(R.id.iv_img))
                    // Numbers each name from 1. For names "A" and "B" the joined text is
                    // "1、A\n2、B". The count in the header comes from result_num, not from the list
                    // size.
                    val stringArray =
                        dishResponse.result.mapIndexed { index, dishResultsResponse ->
                            "${index + 1}、${dishResultsResponse.name}"
                        }
                    val joinToString = stringArray.joinToString(separator = "\n")
                    findViewById<TextView>(R.id.tv_photo_result_message).text =
                        "图片中共识别${dishResponse.result_num}种果蔬：\n\n$joinToString"
                }
            } else if (resultType == 44) {
                findViewById<TitleView>(R.id.ll_result_top_title).setTitle("动物识别结果")
                // Only the first animal result is used. If it has no baike_info, the message stays
                // as the layout defines it.
                val dishResponse = intent.getParcelableExtra<AnimalResponse>("dishData")
                if (dishResponse != null && dishResponse.result != null && dishResponse.result.size > 0) {
                    if (dishResponse.result[0] != null && dishResponse.result[0]?.baike_info != null) {
                        val baike: BaikeAnimalResponse? = dishResponse.result[0]?.baike_info
                        val description = baike?.description
                        // An empty or null description falls back to showing only the first
                        // result's name, without revealing the image.
                        if (TextUtils.isEmpty(description)) {
                            findViewById<TextView>(R.id.tv_photo_result_message).text =
                                dishResponse.result[0].name
                        } else {
                            // When a description exists, the image is loaded from
                            // baike_info.image_url rather than from a path supplied by the caller.
                            findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                            Glide.with(this)
                                .load(dishResponse.result[0].baike_info!!.image_url)
                                .into(findViewById<ImageView>(R.id.iv_img))

                            findViewById<TextView>(R.id.tv_photo_result_message).text =
                                description
                        }

                    }
                }
            } else if (resultType == 55) {
                findViewById<TitleView>(R.id.ll_result_top_title).setTitle("菜品识别结果")
                // Dish results reuse the dishData key with the DishResponse type. The first
                // result's baike_info decides whether the full list is shown.
                val dishResponse = intent.getParcelableExtra<DishResponse>("dishData")
                if (dishResponse != null && dishResponse.result != null && dishResponse.result.size > 0) {
                    if (dishResponse.result[0] != null && dishResponse.result[0]?.baike_info != null) {
                        val baike: BaikeResponse? = dishResponse.result[0]?.baike_info
                        val description = baike?.description
                        // With no description, only the first dish name is shown. Otherwise the
                        // image plus the numbered list of every dish name is shown, formatted as
                        // in the fruit branch.
                        if (TextUtils.isEmpty(description)) {
                            findViewById<TextView>(R.id.tv_photo_result_message).text =
                                dishResponse.result[0].name
                        } else {
                            findViewById<ImageView>(R.id.iv_img).visibility = View.VISIBLE
                            Glide.with(this)
                                .load(dishResponse.result[0].baike_info!!.image_url)
                                .into(findViewById<ImageView>(R.id.iv_img))
                            val stringArray =
                                dishResponse.result.mapIndexed { index, dishResultsResponse ->
                                    "${index + 1}、${dishResultsResponse.name}"
                                }
                            val joinToString = stringArray.joinToString(separator = "\n")
                            findViewById<TextView>(R.id.tv_photo_result_message).text =
                                "图片中共识别${dishResponse.result_num}种菜品：\n\n$joinToString"
                        }
                    }
                }
            }
        }
        // Back returns result code 779 (777 + 2) to whichever activity started this one for a
        // result, then closes the screen.
        findViewById<TitleView>(R.id.ll_result_top_title).setBackListener {
            setResult(777 + 2)
            finish()
        }
        // Each present field appends one "label：value\n" line, so a field that is empty or missing
        // adds nothing. The finished string is applied only for types 0 to 3.
        var result = ""
        // If wineResult is null, every safe call yields null and TextUtils.isEmpty(null) is true,
        // so result stays empty.
        if (resultType == 0) {
            if (!TextUtils.isEmpty(wineResult?.wineNameCn)) result += "红酒名称：${wineResult?.wineNameCn}\n"
            if (!TextUtils.isEmpty(wineResult?.countryCn)) result += "国家：${wineResult?.countryCn}\n"
            if (!TextUtils.isEmpty(wineResult?.regionCn)) result += "产地：${wineResult?.regionCn}\n"
            if (!TextUtils.isEmpty(wineResult?.subRegionCn)) result += "子产地：${wineResult?.subRegionCn}\n"
            if (!TextUtils.isEmpty(wineResult?.wineryCn)) result += "酒庄名：${wineResult?.wineryCn}\n"
            if (!TextUtils.isEmpty(wineResult?.classifyByColor)) result += "酒类型：${wineResult?.classifyByColor}\n"
            if (!TextUtils.isEmpty(wineResult?.classifyBySugar)) result += "糖分类型：${wineResult?.classifyBySugar}\n"
            if (!TextUtils.isEmpty(wineResult?.color)) result += "色泽：${wineResult?.color}\n"
            if (!TextUtils.isEmpty(wineResult?.grapeCn)) result += "葡萄品种：${wineResult?.grapeCn}\n"
            if (!TextUtils.isEmpty(wineResult?.tasteTemperature)) result += "品尝温度：${wineResult?.tasteTemperature}\n"
            if (!TextUtils.isEmpty(wineResult?.description)) result += "酒品描述：${wineResult?.description}\n"
        } else if (resultType == 1) {
            // Each licence field is an object whose words property holds the recognised text. A
            // null field or null words skips that line.
            val creditCode = businessLicense?.社会信用代码?.words
            if (!TextUtils.isEmpty(creditCode)) result += "社会信用代码：$creditCode\n"
            val compositionForm = businessLicense?.组成形式?.words
            if (!TextUtils.isEmpty(compositionForm)) result += "组成形式：$compositionForm\n"
            val businessScope = businessLicense?.经营范围?.words
            if (!TextUtils.isEmpty(businessScope)) result += "经营范围：$businessScope\n"
            val establishDate = businessLicense?.成立日期?.words
            if (!TextUtils.isEmpty(establishDate)) result += "成立日期：$establishDate\n"
            val legalPerson = businessLicense?.法人?.words
            if (!TextUtils.isEmpty(legalPerson)) result += "法人：$legalPerson\n"
            val registeredCapital = businessLicense?.注册资本?.words
            if (!TextUtils.isEmpty(registeredCapital)) result += "注册资本：$registeredCapital\n"
            val certificateNo = businessLicense?.证件编号?.words
            if (!TextUtils.isEmpty(certificateNo)) result += "证件编号：$certificateNo\n"
            val address = businessLicense?.地址?.words
            if (!TextUtils.isEmpty(address)) result += "地址：$address\n"
            val unitName = businessLicense?.单位名称?.words
            if (!TextUtils.isEmpty(unitName)) result += "单位名称：$unitName\n"
            val validPeriod = businessLicense?.有效期?.words
            if (!TextUtils.isEmpty(validPeriod)) result += "有效期：$validPeriod\n"
            val approvalDate = businessLicense?.核准日期?.words
            if (!TextUtils.isEmpty(approvalDate)) result += "核准日期：$approvalDate\n"
            val type = businessLicense?.类型?.words
            if (!TextUtils.isEmpty(type)) result += "类型：$type\n"
        } else if (resultType == 2) {
            // Some lines print a second value on the same row. Only the first value is checked for
            // emptiness before the line is added.
            carResult?.let {
                if (!TextUtils.isEmpty(it?.CertificationNo)) result += "合格证编号：${it?.CertificationNo}\n"
                if (!TextUtils.isEmpty(it?.Manufacturer)) result += "车辆制造企业名称：${it?.Manufacturer}\n"
                if (!TextUtils.isEmpty(it?.CertificateDate)) result += "发证日期：${it?.CertificateDate}       车辆品牌：${it?.CarBrand}\n"
                if (!TextUtils.isEmpty(it?.CarName)) result += "车辆名称：${it?.CarName}\n"
                if (!TextUtils.isEmpty(it?.CarModel)) result += "车辆型号：${it?.CarModel}\n"
                if (!TextUtils.isEmpty(it?.VinNo)) result += "车架号：${it?.VinNo}       车身颜色：${it?.CarColor}\n"
                if (!TextUtils.isEmpty(it?.EngineType)) result += "发动机型号：${it?.EngineType}\n"
                if (!TextUtils.isEmpty(it?.EngineNo)) result += "发动机号：${it?.EngineNo}\n"
                if (!TextUtils.isEmpty(it?.FuelType)) result += "燃料种类：${it?.FuelType}       排量：${it?.Displacement}\n"
                if (!TextUtils.isEmpty(it?.EmissionStandard)) result += "排放标准：${it?.EmissionStandard}\n"
                if (!TextUtils.isEmpty(it?.Power)) result += "功率：${it?.Power}       轮胎数：${it?.TyreNum}\n"
                if (!TextUtils.isEmpty(it?.Wheelbase)) result += "轴距：${it?.Wheelbase}       轴数：${it?.AxleNum}\n"
                if (!TextUtils.isEmpty(it?.SteeringType)) result += "转向形式：${it?.SteeringType}       总质量(kg)：${it?.TotalWeight}\n"
                if (!TextUtils.isEmpty(it?.SaddleMass)) result += "整备质量(kg)：${it?.SaddleMass}       驾驶室准乘人数：${it?.LimitPassenger}\n"
                if (!TextUtils.isEmpty(it?.SpeedLimit)) result += "最高设计车速(km/h)：${it?.SpeedLimit}\n"
                if (!TextUtils.isEmpty(it?.ManufactureDate)) result += "车辆制造日期：${it?.ManufactureDate}\n"
                if (!TextUtils.isEmpty(it?.ChassisModel)) result += "底盘型号：${it?.ChassisModel}       底盘ID：${it?.ChassisID}\n"
                // A QualifySeal equal to "1" picks the first label and any other value picks the
                // second. The line appears only when SeatingCapacity is non-empty.
                if (!TextUtils.isEmpty(it?.SeatingCapacity)) result += "额定载客人数：${it?.SeatingCapacity}       合格印章：${if (it.QualifySeal == "1") "有" else "无"}\n"
                // CGSSeal both gates this line and is mapped the same way: "1" picks the first
                // label and anything else picks the second.
                if (!TextUtils.isEmpty(it?.CGSSeal)) result += "CGS印章：${if (it.CGSSeal == "1") "有" else "无"}\n"
            }

        } else if (resultType == 3) {
            // For the landmark type, the result holds at most one line, the landmark name.
            if (!landmarkResult.isNullOrEmpty()) result += "地标名称：$landmarkResult\n"
        }
        // The fl_container frame is handed to the function imported as addBanner for every type,
        // after the text has been prepared.
        addBanner(findViewById<FrameLayout>(R.id.fl_container))

        // Types 33, 44 and 55 are excluded because their message was already set in the first
        // pass. Writing the empty result would overwrite it.
        if (resultType == 0
            || resultType == 1
            || resultType == 2
            || resultType == 3
        ) {
            findViewById<TextView>(R.id.tv_photo_result_message).text = result
        }
    }

    /**
     * No data loading happens here, because initView consumes everything from the Intent.
     */
    override fun initData() {

    }

}
