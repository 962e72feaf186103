/*
 * Shows the saved calculation history from one of two stores and lets the user wipe it. initView
 * reads the type extra and loads that store into list. It then shows either the RecyclerView with
 * the delete bar or the empty placeholder, depending on the list size. HistoryAdapter is built on
 * the same list object, so later changes to list reach the adapter once it is notified. The delete
 * button opens a HistoryDeleteDialog, and its callback clears the chosen store, swaps in the
 * placeholder and empties list.
 */
package com.bx.scan.bugoo.template.compute.science

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.compute.science.adapter.HistoryAdapter
import com.bx.scan.bugoo.ui.base.BaseActivity
import com.bx.scan.bugoo.view.roundview.RoundTextView

import app.calc.HistoryDeleteDialog
import app.cache.history.BasicHistoryRepository
import app.cache.history.HistoryRepository
import app.history.model.HistoryEntity
import app.util.ClickBinder
import app.core.ui.main.util.StatusBarHelper
import app.mode.util.u8a9u8e5u8efu8a9u8e5u60bu8a9u8e5

class HistoryActivity : BaseActivity() {
    /**
     * Decides which store is read and cleared; it is set once in initView from the intent.
     */
    private var type: Int = 0

    private lateinit var adapter: HistoryAdapter

    /**
     * Starts empty and is replaced by the loaded list, and both the adapter and the delete
     * callback work on the object it holds after loading.
     */
    private var list: MutableList<HistoryEntity> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.activity_history

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        val topBar = findViewById<ConstraintLayout>(R.id.rl_top)
        StatusBarHelper.fitTopBar(this, topBar)

        // An intent without the extra falls back to 0, the basic store.
        type = intent.getIntExtra("type", 0)

        findViewById<RecyclerView>(R.id.rv_history).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Only 0 reads BasicHistoryRepository. Any other value reads HistoryRepository.
        if (type == 0) {
            list = BasicHistoryRepository.loadHistory()
        } else {
            list = HistoryRepository.loadHistory()
        }
        u8a9u8e5u8efu8a9u8e5u60bu8a9u8e5.`ࢩࢩࢩࣥ`(list)
        // The three views toggle together: with one or more entries the list and the delete bar
        // show, and with none only the empty placeholder shows.
        if (this.list.size > 0) {
            findViewById<RecyclerView>(R.id.rv_history).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_delete).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_history).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_delete).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.VISIBLE
        }

        // Built after loading, so it wraps the loaded list rather than the initial empty one.
        adapter = HistoryAdapter(this, list)
        findViewById<RecyclerView>(R.id.rv_history).adapter = adapter
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }



        ClickBinder.bind(findViewById<RoundTextView>(R.id.tv_delete), object : ClickBinder.Callback {
            override fun onAction() {

                // With nothing to delete, the tap ends here and no dialog appears.
                if (list.isEmpty())
                    return

                val dialog = HistoryDeleteDialog(this@HistoryActivity)
                dialog.setCallback(object : HistoryDeleteDialog.DeleteCallback {
                        // Runs only when the dialog calls back. Type 0 clears BasicHistoryRepository and type 1
                        // clears HistoryRepository, then the empty placeholder replaces the list.
                        override fun onDelete() {
                            when (type) {
                                0 -> {
                                    BasicHistoryRepository.clear()

                                    findViewById<RecyclerView>(R.id.rv_history).visibility =
                                        View.GONE
                                    findViewById<RelativeLayout>(R.id.rl_delete).visibility =
                                        View.GONE
                                    findViewById<RelativeLayout>(R.id.rl_empty).visibility =
                                        View.VISIBLE
                                }
                                1 -> {
                                    HistoryRepository.clearHistory()

                                    findViewById<RecyclerView>(R.id.rv_history).visibility =
                                        View.GONE
                                    findViewById<RelativeLayout>(R.id.rl_delete).visibility =
                                        View.GONE
                                    findViewById<RelativeLayout>(R.id.rl_empty).visibility =
                                        View.VISIBLE
                                }
                            }
                            // Clearing the shared list and notifying the adapter empties the rows
                            // on screen. For a type other than 0 or 1 this is the only effect,
                            // since no store is cleared and the views keep their visibility.
                            list.clear()
                            adapter?.notifyDataSetChanged()

                        }
                    })
                dialog.show()
            }
        })


    }
}
