/*
 * Shows a numeric string as a Chinese capital amount and lets the user copy it. initView splits
 * the string at the first dot into a whole part and a fractional part, cuts the fraction to two
 * digits and passes the rebuilt number to ChineseAmountConverter. Zero-like inputs skip the
 * converter and show a fixed zero text instead. The copy button reads back whatever the result
 * view shows.
 */
package app.calc

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.TextView
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.view.roundview.RoundTextView
import app.cache.history.ChineseAmountConverter
import app.cache.history.ClipboardUtils
import app.core.ui.main.agreement.adjustLayout

class CapitalDialog(private val mActivity: Activity,  private var capitalStr:String) : Dialog(mActivity, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_capital)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        initView()
    }

    fun initView() {
        adjustLayout(mActivity, findViewById<FrameLayout>(R.id.fy_capital), 1)
        findViewById<RoundTextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<RoundTextView>(R.id.tv_copy).setOnClickListener {
            val result = findViewById<TextView>(R.id.tv_result)
            val content = result.text.toString()
            // Copies the displayed text, so the clipboard gets exactly what initView wrote.
            ClipboardUtils.copyText(content)
            dismiss()
        }


        // An index of -1 (no dot) or 0 (leading dot) skips the split, so yuan keeps the whole
        // string and jiao stays empty.
        val index = capitalStr.indexOf(".")
        var yuan = capitalStr
        var jiao = ""
        var newYuan = capitalStr
        if (index>0){
            yuan = capitalStr.substring(0, capitalStr.indexOf("."))
            jiao = capitalStr.substring(capitalStr.indexOf(".")+1)
            // For input such as "12." the fraction is empty, so the amount reads as whole yuan (整).
            if (jiao.isEmpty()){
            }else{
                jiao = capitalStr.substring(capitalStr.indexOf(".")+1)
            }
            if (TextUtils.isEmpty(jiao)){
                newYuan = "$yuan.$jiao"
            }else{
                // Extra digits are cut, not rounded: "3.456" becomes "3.45".
                if (jiao.length>2){
                    jiao = jiao.substring(0,2)
                    newYuan = "$yuan.$jiao"
                }else{
                    newYuan = "$yuan.$jiao"
                }
            }
        }
        if (capitalStr == "0"){
            findViewById<TextView>(R.id.tv_result).text = "零元整"
            return
        }
        // These checks send inputs like "0", "0.0" and "0.001" (cut to "0.00") to the zero text.
        if(yuan == "0" && jiao.isEmpty()){
            findViewById<TextView>(R.id.tv_result).text = "零元整"
            return
        }
        if (yuan == "0" && jiao.length==1 && jiao.substring(0,1)=="0"){
            findViewById<TextView>(R.id.tv_result).text = "零元整"
            return
        }
        if (yuan == "0" && jiao.length>=2 && jiao.substring(0,2)=="00"){
            findViewById<TextView>(R.id.tv_result).text = "零元整"
            return
        }
        // Reached by input without a usable dot, such as "25", which gets 整 appended because there
        // is no fractional part.
        if (TextUtils.isEmpty(jiao)){
            if (yuan != "0"){
                findViewById<TextView>(R.id.tv_result).text = ChineseAmountConverter.convert(newYuan)+"整"
            }else{
                findViewById<TextView>(R.id.tv_result).text = "零元整"
            }
            return
        }
        // Remaining inputs carry a fraction, such as "7.5" or "0.05", and the converter's output
        // is shown unchanged.
        findViewById<TextView>(R.id.tv_result).text = ChineseAmountConverter.convert(newYuan)
    }
}
