/*
 * Checks that each tile of the tools tab opens the right screen. It opens the main screen,
 * switches to the tools tab and taps the tiles one by one. The format tile opens the format list,
 * four image tiles open FunctionalDisplayActivity with their type extra, and four calculator tiles
 * open their own activities. Each click is checked at once with nextStartedActivity, which takes
 * the recorded intent off the queue, so each loop step sees only its own tile's intent.
 */
package com.bx.scan.bugoo.template.document

import android.view.View
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.grantAllFilesAccess
import com.bx.scan.bugoo.template.compute.ComputeBmiActivity
import com.bx.scan.bugoo.template.compute.TaxActivity
import com.bx.scan.bugoo.template.compute.mortgage.MortgageActivity
import com.bx.scan.bugoo.template.compute.science.CalculatorActivity
import com.bx.scan.bugoo.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen's tools tab: its tiles open the format list and each image effect's intro. */
@RunWith(RobolectricTestRunner::class)
class ToolsTabTest {

    @Test
    fun tilesOpenTheirScreens() {
        // Granted before MainActivity is built, so it starts with access already held.
        grantAllFilesAccess()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_tools).performClick()
        // The tab's fragment is added under the tag tab_tools; finding a ToolsFragment there
        // confirms the tap switched tabs.
        val tools = main.supportFragmentManager.findFragmentByTag("tab_tools")
        assertTrue(tools is ToolsFragment)
        // Tiles are found from the activity because the fragment's views sit in its hierarchy.
        main.findViewById<View>(R.id.ll_png).performClick()
        assertEquals(LaserPhotoFormatListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // These are the types ToolsImageTest passes to pick: 12, 11 and 23 lead on to
        // LzpxfActivity, and 9 leads to HzpActivity.
        for ((tile, type) in listOf(R.id.ll_style to 12, R.id.ll_restore to 11, R.id.ll_image to 23, R.id.ll_hitchcock to 9)) {
            main.findViewById<View>(tile).performClick()
            val next = shadowOf(main).nextStartedActivity
            assertEquals(FunctionalDisplayActivity::class.java.name, next.component!!.className)
            // getIntExtra falls back to 0, which no tile uses, so a missing extra fails the match.
            assertEquals(type, next.getIntExtra("type", 0))
        }
        // Calculator tiles open their screens directly, with no intro screen in between.
        for ((tile, screen) in listOf(R.id.ll_bmi to ComputeBmiActivity::class.java, R.id.ll_rate to TaxActivity::class.java,
                R.id.ll_loan to MortgageActivity::class.java, R.id.ll_scientific to CalculatorActivity::class.java)) {
            main.findViewById<View>(tile).performClick()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }
}
