/*
 * Sends five kinds of image-recognition requests through a service from UrlConfig(1). Each suspend
 * method passes scheme and map through unchanged and wraps the reply in Result2.Success. The class
 * holds no state, so calls can come in any order, and an exception from the service reaches the
 * caller uncaught.
 */
package app.config

import com.bx.scan.bugoo.template.scan.bean.AnimalResponse
import com.bx.scan.bugoo.template.scan.bean.DishResponse
import java.util.HashMap
import app.model.LandMarkResponse
import com.bx.scan.bugoo.bean.ResultData as Result2
import app.core.ui.main.home.scan.config.UrlConfig
import app.model.OcrResult

class  CameraRepository{

    //动物
    suspend fun animalLicense(
        scheme: String, map: HashMap<String, String>,
    ): Result2<AnimalResponse> {
        // Each call builds a new UrlConfig(1), so no service instance is kept between requests.
        val service = UrlConfig(1).service
        return Result2.Success(service.recognizeAnimal(scheme,map))
    }
    //食材
    suspend fun ingredientLicense(
        scheme: String, map: HashMap<String, String>,
    ): Result2<DishResponse> {
        val service = UrlConfig(1).service
        return Result2.Success(service.recognizeIngredients(scheme,map))
    }
    //车牌
    suspend fun carIdenty(
        scheme: String, map: HashMap<String, String>,
    ): Result2<OcrResult> {
        val service = UrlConfig(1).service
        // Vehicle results come back as the same OcrResult type the OCR model uses.
        return Result2.Success(service.recognizeVehicleCertificate(scheme,map))
    }
    //菜品
    suspend fun dishLicense(
        scheme: String, map: HashMap<String, String>,
    ): Result2<DishResponse> {
        val service = UrlConfig(1).service
        // Dish and ingredient calls share DishResponse, so callers tell them apart only by which
        // method they called.
        return Result2.Success(service.recognizeDish(scheme,map))
    }
    //景区
    suspend fun landmark(
        scheme: String, map: HashMap<String, String>,
    ): Result2<LandMarkResponse> {
        val service = UrlConfig(1).service
        // Success wraps the response as returned, with no check of its contents.
        return Result2.Success(service.recognizeLandmark(scheme,map))
    }

}
