package com.bx.scan.bugoo.template.scan.utils

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import app.scan.repository.ScanRepository
import app.db.file.FileEntity
import app.model.CardTypeBean
import app.model.BusinessLicenseResponse
import app.model.LandMarkResponse
import app.model.OcrResult
import app.model.WineResponse
import com.bx.scan.bugoo.template.scan.bean.AnimalResponse
import com.bx.scan.bugoo.template.scan.bean.DishResponse
import com.bx.scan.bugoo.vm.BaseViewModel

class CameraViewModel(val repository: ScanRepository) : BaseViewModel() {
    val functionData = MutableLiveData<List<String>>()
    var photos= MutableLiveData<List<FileEntity>>()
    val cardTypes = MutableLiveData<List<CardTypeBean>>()
    var resultText= MutableLiveData<String>()
    var timestamp= MutableLiveData<Long>()
    var currentPhoto= MutableLiveData<FileEntity>()
    val photoEntity= MutableLiveData<FileEntity>()
    val wineResult = MutableLiveData<WineResponse>()
    val carIdentyResult = MutableLiveData<OcrResult>()
    val ocrResult = MutableLiveData<LandMarkResponse>()
    val mediaScannerManage = MutableLiveData<BusinessLicenseResponse>()
    val ps = MutableLiveData<String>()

    val  calorie= MutableLiveData<String>()
    val dishResult = MutableLiveData<DishResponse>()
    val animalResult = MutableLiveData<AnimalResponse>()
    val dishResultAlt= MutableLiveData<DishResponse>()

    // The names the preview and the split-out bodies use for the same results.
    val productResult get() = wineResult
    val businessLicense get() = mediaScannerManage
    val carResult get() = carIdentyResult
    val landmarkLiveData get() = ocrResult
    val dishLiveData get() = dishResult
    val plantResult get() = dishResultAlt
    val ingredientLiveData get() = dishResultAlt

    // The stored-document events: the key of each finished insert or update, the new row id,
    // the rows loaded, one row, a finished delete.
    var _keyEventLiveData = MutableLiveData<String>()
    var keyEventLiveData: MutableLiveData<String>
        get() = _keyEventLiveData
        set(value) { _keyEventLiveData = value }
    val saveResult: MutableLiveData<String> get() = _keyEventLiveData
    val resultLiveData: MutableLiveData<String> get() = _keyEventLiveData
    var _insertResult = MutableLiveData<Long>()
    val idResult: MutableLiveData<Long> get() = _insertResult
    var _fileListLiveData = MutableLiveData<List<FileEntity>>()
    var folderLiveData: MutableLiveData<List<FileEntity>>
        get() = _fileListLiveData
        set(value) { _fileListLiveData = value }
    var fileResult = MutableLiveData<FileEntity?>()
    var deleteLiveData = MutableLiveData<String>()

    fun loadFolders() = queryFileList()

    fun loadEntity(id: Int) = launch { QueryFileLambda(this@CameraViewModel, id)() }

    /** Runs block in the view model's scope; a failed request is dropped. */
    fun watchError(block: suspend kotlinx.coroutines.CoroutineScope.() -> Unit) = launch {
        try {
            block()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun identifyIngredient(token: String, params: HashMap<String, String>) = launch { ingredientIdentyBody(token, params) }
    fun identifyAnimal(token: String, params: HashMap<String, String>) = animalIdenty(token, params)
    fun identifyDish(token: String, params: HashMap<String, String>) = launch { dishIdentyBody(token, params) }
    fun identifyCar(token: String, params: HashMap<String, String>) = launch { CarIdentyLambda(this@CameraViewModel, token, params)() }
    fun identifyLandmark(token: String, params: HashMap<String, String>) = landmark(token, params)

    fun load(text: String? = null) = launch {
        resultText.value=""
    }

    fun loadItem(id: Int) = launch {
    }

    // With isagin != 0 only the entry for contentType is offered, otherwise both
    fun getFunctionData(isagin:Int,contentType:Int) = launch {
        val functionList = mutableListOf<String>()
        if(isagin!=0){
            // A contentType other than 0 or 1 adds nothing, so functionData then receives an empty
            // list.
            when (contentType) {
                0 -> {
                    functionList.add("文档扫描")
                }
                1 -> {
                    functionList.add("拍图识字")
                }

            }
        }else{
            functionList.add("文档扫描")
            functionList.add("拍图识字")
        }
        // The list is posted once, after it is fully built, so observers never see it half filled.
        functionData.value = functionList
    }

    @SuppressLint("SuspiciousIndentation")
    fun getCardType() = launch {
        val functionList = mutableListOf<CardTypeBean>()
        // Only this first entry is created with true; the list order here is the order posted to
        // cardTypes.
        functionList.add(CardTypeBean("银行卡",true))
        functionList.add(CardTypeBean("身份证",false))
        functionList.add(CardTypeBean("户口本",false))
        functionList.add(CardTypeBean("户口本(双拼)",false))
        functionList.add(CardTypeBean("护照",false))
        functionList.add(CardTypeBean("驾驶证",false))
        functionList.add(CardTypeBean("行驶证",false))
        functionList.add(CardTypeBean("卡证",false))
        functionList.add(CardTypeBean("卡证(双拼)",false))
        cardTypes.value = functionList
    }

    // No wine-label service exists in the repository, so this request stays off.
//    fun requestOne(access_token: String, body: HashMap<String,String>) = launch {
//        val wineCardResponse = cameraRepository.getWineCardResponse(access_token, body)
//        // Only result.ret is published here, while requestThree publishes the whole result from
//        // the same call.
//        ocrResult.value= wineCardResponse.result.ret
//    }

    // No wine-label service exists in the repository, so this request stays off.
//    fun requestThree(access_token: String, body: HashMap<String,String>) = launch {
//        val wineCardResponse = cameraRepository.getWineCardResponse(access_token, body)
//        wineResult.value= wineCardResponse.result
//    }

    // No wine-label service exists in the repository, so this request stays off.
//    fun requestFour(access_token: String, body: HashMap<String,String>) = launch {
//        val wineCardResponse = cameraRepository.getWineCardResponse(access_token, body)
//         // resultText changes only if the call above returns without throwing; the response itself
//         // is not read.
//         resultText.value="成功"
//    }

    // No wine-label service exists in the repository, so this request stays off.
//    fun requestFive(access_token: String, body: HashMap<String,String>) = launch {
//        val ratio = cameraRepository.getWineCardRatio(access_token, body)
//        // The value from getWineCardRatio is posted unchanged to timestamp.
//        timestamp.value=ratio
//    }

    fun submitEight(photoDaoBean: FileEntity, keyEvent: String) = launch {



    }

    fun submitTwelve(photoDaoBean: FileEntity, keyEvent: String) = launch {



    }

    fun requestNine(access_token: String, body: HashMap<String,String>) = launch {
        val dishResponse = (repository.getDish(access_token, body) as? com.bx.scan.bugoo.bean.ResultData.Success)?.data ?: return@launch
        // dishResult gets the whole response; dishResultAlt is not set by this call.
        dishResult.value=dishResponse

    }

    fun submitEleven(photoDaoBean: FileEntity, keyEvent: String) = launch {


    }


}
