/*
 * Gives Gson a TypeToken whose type deserializes responses into ScanResultBean.
 */
package com.bx.scan.bugoo.template.scan.camera

import app.model.ScanResultBean
import com.google.gson.reflect.TypeToken

class OcrResultTypeToken : TypeToken<ScanResultBean>()
