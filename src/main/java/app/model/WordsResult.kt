package app.model

import java.io.Serializable

// 机动车检验合格证识别响应结构体
data class WordsResult
           (var AxleNum : String? = null,
            var CGSSeal: String? = null,
            var CarBrand: String? = null,
            var CarColor: String? = null,
            var CarModel: String? = null,
            var CarName: String? = null,
            var CertificateDate: String? = null,
            var CertificationNo: String? = null,
            var ChassisID: String? = null,
            var ChassisModel: String? = null,
            var Displacement: String? = null,
            var EmissionStandard: String? = null,
            var EngineNo: String? = null,
            var EngineType: String? = null,
            var FuelType: String? = null,
            var LimitPassenger: String? = null,
            var ManufactureDate: String? = null,
            var Manufacturer: String? = null,
            var Power: String? = null,
            var QualifySeal: String? = null,
            var SaddleMass: String? = null,
            var SeatingCapacity: String? = null,
            var SpeedLimit: String? = null,
            var SteeringType: String? = null,
            var TotalWeight: String? = null,
            var TyreNum: String? = null,
            var VinNo: String? = null,
            var Wheelbase: String? = null) : Serializable
