package app.core.ui.main.util

import app.util.ColorUtils
import app.util.NumberUtils
import app.util.ToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Runs the block on the IO dispatcher and returns its result. */
suspend fun <T> withIo(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)

/** this / total rounded half-up to scale decimals; 0 when total is 0. */
fun Double.percent(total: Double, scale: Int): Double =
    if (total == 0.0) 0.0 else BigDecimal(this / total).setScale(scale, RoundingMode.HALF_UP).toDouble()

fun toast(message: String) = ToastUtil.show(message)

/** The time as yyyyMMddHHmmss, e.g. for a file name. */
fun getCurrentTimestamp(now: Long): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date(now))

fun isNetworkAvailable(): Boolean = app.util.isNetworkAvailable()

fun String?.toDoubleOrZero(): Double = NumberUtils.toDouble(this)

val String.parseColor: Int get() = ColorUtils.parseColor(this)

fun String.parseColor(): Int = ColorUtils.parseColor(this)
