/*
 * A second Gson type token preserving List<FileEntity> as a runtime generic type.
 */
package com.bx.scan.bugoo.template.scan

import app.db.file.FileEntity
import com.google.gson.reflect.TypeToken

class ScanCompleteActivity11Token2 : TypeToken<List<FileEntity>>()
