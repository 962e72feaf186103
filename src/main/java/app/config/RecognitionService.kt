package app.config

import com.bx.scan.bugoo.template.scan.bean.AnimalResponse
import com.bx.scan.bugoo.template.scan.bean.DishResponse

import app.model.BarBean
import app.model.LandMarkResponse
import app.model.OcrResult

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 识别相关的 Retrofit 接口定义
 *
 * 涵盖条码查询、百度图像识别与 OCR 识别及访问令牌获取。
 */
interface RecognitionService {

    // --- 基础识别 ---
    /** 条形码/二维码识别数据查询 */
    @POST("barcode2/query")
    suspend fun queryBarcode(@Query("appkey") appKey: String, @Query("barcode") barcode: String): BarBean

    /** 菜品识别 */
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v2/dish")
    suspend fun recognizeDish(
        @Query("access_token") token: String,
        @FieldMap params: HashMap<String, String>
    ): DishResponse

    /** 地标识别 */
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/landmark")
    suspend fun recognizeLandmark(
        @Query("access_token") token: String,
        @FieldMap params: HashMap<String, String>
    ): LandMarkResponse

    /** 动物识别 */
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/animal")
    suspend fun recognizeAnimal(
        @Query("access_token") token: String,
        @FieldMap params: HashMap<String, String>
    ): AnimalResponse

    /** 食材识别 */

    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/image-classify/v1/classify/ingredient")
    suspend fun recognizeIngredients(
        @Query("access_token") token: String,
        @FieldMap params: HashMap<String, String>
    ): DishResponse

    /**
     * 行驶证识别
     * @param token 访问令牌
     * @param params 表单参数
     */

    @FormUrlEncoded
    @POST("https://aip.baidubce.com/rest/2.0/ocr/v1/vehicle_certificate")
    suspend fun recognizeVehicleCertificate(
        @Query("access_token") token: String,
        @FieldMap params: HashMap<String, String>
    ): OcrResult

    /**
     * 获取百度 AI 访问令牌
     * @param params 查询参数
     */
    @POST("oauth/2.0/token")
    suspend fun fetchToken(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Any

}
