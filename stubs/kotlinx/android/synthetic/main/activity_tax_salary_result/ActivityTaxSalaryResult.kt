// Stand-in for Kotlin Android Extensions' synthetic accessors of layout activity_tax_salary_result (a Gradle-only plugin).
package kotlinx.android.synthetic.main.activity_tax_salary_result

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.bx.scan.bugoo.R

/**
 * Every read runs findViewById again; the Kotlin Android Extensions plugin, used inside an
 * Activity, looks each view up once and keeps it in that activity's cache.
 */
val Activity.rl_top: View get() = findViewById(R.id.rl_top)
val Activity.tv_preTaxIncome: TextView get() = findViewById(R.id.tv_preTaxIncome)
val Activity.tv_total_personal_social_security: TextView get() = findViewById(R.id.tv_total_personal_social_security)
val Activity.tv_total_personal_provident_fund: TextView get() = findViewById(R.id.tv_total_personal_provident_fund)
val Activity.tv_incomeTax: TextView get() = findViewById(R.id.tv_incomeTax)
val Activity.tv_personal_amount: TextView get() = findViewById(R.id.tv_personal_amount)
val Activity.tv_hand_salary: TextView get() = findViewById(R.id.tv_hand_salary)
val Activity.tv_unit_amount: TextView get() = findViewById(R.id.tv_unit_amount)
val Activity.tv_personal_pension: TextView get() = findViewById(R.id.tv_personal_pension)
val Activity.tv_unit_pension: TextView get() = findViewById(R.id.tv_unit_pension)
val Activity.tv_personal_treatment: TextView get() = findViewById(R.id.tv_personal_treatment)
val Activity.tv_unit_treatment: TextView get() = findViewById(R.id.tv_unit_treatment)
val Activity.tv_personal_unemployment: TextView get() = findViewById(R.id.tv_personal_unemployment)
val Activity.tv_unit_unemployment: TextView get() = findViewById(R.id.tv_unit_unemployment)
val Activity.tv_personal_injury: TextView get() = findViewById(R.id.tv_personal_injury)
val Activity.tv_unit_injury: TextView get() = findViewById(R.id.tv_unit_injury)
val Activity.tv_personal_fertility: TextView get() = findViewById(R.id.tv_personal_fertility)
val Activity.tv_unit_fertility: TextView get() = findViewById(R.id.tv_unit_fertility)
val Activity.tv_personal_provident_fund: TextView get() = findViewById(R.id.tv_personal_provident_fund)
val Activity.tv_unit_provident_fund: TextView get() = findViewById(R.id.tv_unit_provident_fund)
