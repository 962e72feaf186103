/*
 * Gson type token preserving List<String> as a runtime generic type.
 */
package com.bx.scan.bugoo.template.scan

import com.google.gson.reflect.TypeToken

class ScanCompleteActivity5Token : TypeToken<List<String>>()
