/*
 * Groups recognition calls and stored-file operations behind suspend functions. Each recognition
 * call forwards its image string and parameter map unchanged to one CameraRepository method and
 * returns that method's ResultData. Each file call makes exactly one fileDao call.
 */
package app.scan.repository

import app.config.CameraRepository
import app.db.file.FileEntity
import app.model.OcrResult
import com.bx.scan.bugoo.bean.ResultData
import app.model.LandMarkResponse
import com.bx.scan.bugoo.template.scan.bean.AnimalResponse
import com.bx.scan.bugoo.template.scan.bean.DishResponse
import com.bx.scan.bugoo.template.scan.dao.AppDatabase

/**
 * Recognition calls pass straight through to cameraRepository. Stored scan files are read and
 * written through the database's fileDao.
 */
class ScanRepository (private val cameraRepository: CameraRepository) {
    /**
     * This is resolved on first use, so constructing the repository does not call
     * AppDatabase.getInstance.
     */
    val database by lazy { AppDatabase.getInstance() }

    suspend fun getAnimal(image: String,parameter:HashMap<String,String>):ResultData<AnimalResponse>{
        return cameraRepository.animalLicense(image,parameter)
    }

    /**
     *  @Description: 保存扫描结果
     */
    suspend fun saveFile(file: FileEntity){
        database.fileDao().insert(file)
    }

    /**
     * This calls ingredientLicense, while getDish below calls dishLicense, and both return
     * DishResponse.
     */
    suspend fun getDishInfo(image: String,parameter:HashMap<String,String>):ResultData<DishResponse>{
        return cameraRepository.ingredientLicense(image,parameter)
    }

    /**
     *  @Description: 菜品分析
     */
    suspend fun getDish(image: String,parameter:HashMap<String,String>):ResultData<DishResponse>{
        return cameraRepository.dishLicense(image,parameter)
    }

    suspend fun recognizeText(image: String, parameter:HashMap<String,String>):ResultData<OcrResult>{
        // This is routed to carIdenty, and its result is typed as OcrResult.
        return cameraRepository.carIdenty(image,parameter)
    }

    suspend fun getFileById(id:Int): FileEntity? {
        // Returns null when the DAO finds no file for id.
        return database.fileDao().findById(id)
    }

    suspend fun getAllFiles(): List<FileEntity> {
        return database.fileDao().getAll()
    }

    suspend fun deleteFile(file: FileEntity) {
        database.fileDao().delete(file)
    }

    suspend fun getLandmark(image: String, parameter:HashMap<String,String>):ResultData<LandMarkResponse>{
        return cameraRepository.landmark(image,parameter)
    }

    /**
     * This is the same insert as saveFile, but it returns the Long that the DAO's insert yields.
     */
    suspend fun insertFile(file: FileEntity): Long {
        return database.fileDao().insert(file)
    }

    suspend fun updateFile(file: FileEntity) {
        database.fileDao().update(file)
    }
}
