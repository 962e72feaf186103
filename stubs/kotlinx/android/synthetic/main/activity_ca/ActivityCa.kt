// Stand-in for Kotlin Android Extensions' synthetic accessors of layout activity_ca (a Gradle-only plugin).
package kotlinx.android.synthetic.main.activity_ca

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bx.scan.bugoo.R

/**
 * Each getter calls requireView(), so before onCreateView or after onDestroyView it throws
 * IllegalStateException, where the plugin's accessors give null. No view is cached.
 */
val Fragment.calc_btn_add: View get() = requireView().findViewById(R.id.calc_btn_add)
val Fragment.calc_btn_angle: TextView get() = requireView().findViewById(R.id.calc_btn_angle)
val Fragment.calc_btn_clear: View get() = requireView().findViewById(R.id.calc_btn_clear)
val Fragment.calc_btn_copy: View get() = requireView().findViewById(R.id.calc_btn_copy)
val Fragment.calc_btn_decimal: View get() = requireView().findViewById(R.id.calc_btn_decimal)
val Fragment.calc_btn_div: View get() = requireView().findViewById(R.id.calc_btn_div)
val Fragment.calc_btn_e: View get() = requireView().findViewById(R.id.calc_btn_e)
val Fragment.calc_btn_equal: View get() = requireView().findViewById(R.id.calc_btn_equal)
val Fragment.calc_btn_erase: View get() = requireView().findViewById(R.id.calc_btn_erase)
val Fragment.calc_btn_history: View get() = requireView().findViewById(R.id.calc_btn_history)
val Fragment.calc_btn_mul: View get() = requireView().findViewById(R.id.calc_btn_mul)
val Fragment.calc_btn_negate: View get() = requireView().findViewById(R.id.calc_btn_negate)
val Fragment.calc_btn_percent: View get() = requireView().findViewById(R.id.calc_btn_percent)
val Fragment.calc_btn_sub: View get() = requireView().findViewById(R.id.calc_btn_sub)
val Fragment.calc_btn_π: View get() = requireView().findViewById(R.id.calc_btn_π)
val Fragment.et_ca_input: EditText get() = requireView().findViewById(R.id.et_ca_input)
val Fragment.tv_ca_formula: TextView get() = requireView().findViewById(R.id.tv_ca_formula)
val Fragment.ll_science_top: View get() = requireView().findViewById(R.id.ll_science_top)
val Fragment.v_pager: ViewPager get() = requireView().findViewById(R.id.v_pager)
