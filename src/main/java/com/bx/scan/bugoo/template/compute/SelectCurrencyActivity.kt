/*
 * Lets the user pick a currency from an alphabetically indexed list and returns it to the caller
 * as the "CurrencyBean" extra with RESULT_OK. initView loads the full list, adds a header row and
 * wires the controls. The search icon switches to search mode and the back text leaves it. Each
 * edit of the query field trims and uppercases the text and runs a CurrencySearchTask, cancelling
 * any unfinished one. The task filters a copy of the list off the UI thread and then swaps the
 * adapter and header. The click handler maps list positions to items using isSearching,
 * searchResults and the current header count.
 */
package com.bx.scan.bugoo.template.compute

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bx.scan.bugoo.R
import app.alphaindex.AlphaIndexAdapter
import app.calc.ui.CurrencyLoader
import app.core.ui.main.model.data.bean.CityRegistry
import app.core.ui.main.model.data.bean.IndexedItem
import com.bx.scan.bugoo.template.compute.widget.ContactListViewImpl
import com.bx.scan.bugoo.ui.base.BaseActivity
import app.core.ui.main.util.StatusBarUtils
import java.util.Locale

class SelectCurrencyActivity : BaseActivity(), TextWatcher {
    /**
     * Inflated once in initView and reused, so the same header can be removed while filtering and
     * added back later.
     */
    private var headerView: View? = null
    /**
     * Read by the click handler and by both halves of CurrencySearchTask; a task that finishes
     * after search mode ends changes nothing.
     */
    private var isSearching: Boolean = false
    private var searchTask: CurrencySearchTask? = null
    /**
     * The latest trimmed, uppercased query; onPostExecute checks this value rather than the query
     * its own task ran with.
     */
    private var searchQuery: String? = null
    /**
     * Only onPostExecute takes this lock.
     */
    private val lock = Object()
    /** 查询结果 */
    private var searchResults: MutableList<IndexedItem>? = null

    /** 全局 model list */
    private var allCurrencies: List<IndexedItem>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_select_contact
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.applyTopInset(this, findViewById<RelativeLayout>(R.id.rl_rate_top))
        StatusBarUtils.setLightStatusBar(this, true)
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Enters search mode by showing the full list without removing the header, so clicks map
        // through position - 1 until a result arrives.
        findViewById<View>(R.id.iv_currency_search).setOnClickListener {
            isSearching = true

            findViewById<RelativeLayout>(R.id.rl_search_tv).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_search_et).visibility = View.VISIBLE
            val adapter =
                AlphaIndexAdapter(
                    this@SelectCurrencyActivity, R.layout.list_item_contact,
                    allCurrencies
                )
            findViewById<ContactListViewImpl>(R.id.currency_listview).setInSearchMode(true)
            findViewById<ContactListViewImpl>(R.id.currency_listview).setAdapter(adapter);
        }
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            isSearching = false

            findViewById<RelativeLayout>(R.id.rl_search_tv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_search_et).visibility = View.GONE
            // This fires afterTextChanged; isSearching is already false, so the task it starts
            // finds nothing and leaves the screen alone.
            findViewById<EditText>(R.id.input_search_query).setText("")

            // A non-empty query removes the header, so it is put back here before the full list
            // returns.
            if (findViewById<ContactListViewImpl>(R.id.currency_listview).headerViewsCount <= 0) {
                findViewById<ContactListViewImpl>(R.id.currency_listview).addHeaderView(headerView)
            }

            val adapter =
                AlphaIndexAdapter(
                    this@SelectCurrencyActivity, R.layout.list_item_contact,
                    allCurrencies
                )
            findViewById<ContactListViewImpl>(R.id.currency_listview).setInSearchMode(false)
            findViewById<ContactListViewImpl>(R.id.currency_listview).setAdapter(adapter);
            searchResults?.clear()
            hideKeyboard()
        }
        findViewById<ImageView>(R.id.iv_search_clear).setOnClickListener {
            findViewById<EditText>(R.id.input_search_query).setText("")
        }
        // Inflated without a parent and added before the first setAdapter, so row 0 is the header
        // in browse mode.
        headerView =
            LayoutInflater.from(this@SelectCurrencyActivity).inflate(R.layout.currency_header, null)
        findViewById<ContactListViewImpl>(R.id.currency_listview).addHeaderView(headerView)
        searchResults = ArrayList()

        //Get all currencies
        val currencyBeans = CurrencyLoader.loadCurrencies()

        // The converted list feeds every non-search adapter and each search task's copy.
        allCurrencies = CityRegistry.toIndexedItems(currencyBeans)
        val adapter =
            AlphaIndexAdapter(this@SelectCurrencyActivity, R.layout.list_item_contact, allCurrencies)


        findViewById<ContactListViewImpl>(R.id.currency_listview).isFastScrollEnabled = true
        findViewById<ContactListViewImpl>(R.id.currency_listview).setAdapter(adapter)
        findViewById<ContactListViewImpl>(R.id.currency_listview).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    //Clicks on the header view are ignored
                    if (findViewById<ContactListViewImpl>(R.id.currency_listview).headerViewsCount > 0 && position == 0) {
                        return
                    }
                    val intent = Intent()
                    if (isSearching) {
                        if ((searchResults?.size ?: 0) > 0) {
                            // An empty query keeps the header over the results, so its row is
                            // skipped here as in browse mode.
                            intent.putExtra("CurrencyBean", searchResults!![position - findViewById<ContactListViewImpl>(R.id.currency_listview).headerViewsCount])
                        } else {
                            // searchResults is still empty before the first result arrives, so the
                            // list shows allCurrencies under the header.
                            intent.putExtra("CurrencyBean", allCurrencies!![position - 1])
                        }
                    } else {
                        // Browse mode always has the header, hence the offset of one.
                        intent.putExtra("CurrencyBean", allCurrencies!![position - 1])
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }

        // Registered last because CurrencySearchTask's constructor dereferences allCurrencies,
        // which is set above.
        findViewById<EditText>(R.id.input_search_query).addTextChangedListener(this)
    }

    override fun initListener() {
    }

    fun hideKeyboard() {
        val view = window.peekDecorView()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the decor view's window token, so the keyboard closes whichever field has focus.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val rawSearchQuery = findViewById<EditText>(R.id.input_search_query).text.toString()
        var start = 0
        // For empty input end is -1, the loop is skipped and the substring below is "".
        var end = rawSearchQuery.length - 1

        //Trim leading and trailing whitespace and control characters
        var startHasChar = false
        // Walks start forward past characters at or below code 32, then walks end back the same
        // way. For example "  usd " gives start 2, end 4 and "usd". Input of only spaces leaves
        // start past end, giving "".
        while (start <= end) {
            val left = rawSearchQuery[if (!startHasChar) start else end]
            val isSpaceOrControlLeft = left.code <= 32

            if (!startHasChar) {
                if (!isSpaceOrControlLeft) startHasChar = true else start++
            } else {
                if (!isSpaceOrControlLeft) break
                end--
            }
        }

        val tmpCurrencySearchQuery = rawSearchQuery.subSequence(start, end + 1).toString()
        // Uppercased with the default locale, so it matches fullName after the same conversion.
        searchQuery = tmpCurrencySearchQuery.uppercase(Locale.getDefault())

        // A cancelled AsyncTask skips onPostExecute, so an older, slower query cannot overwrite
        // newer results.
        if (searchTask != null && searchTask!!.status != AsyncTask.Status.FINISHED) {
            try {
                searchTask?.cancel(true)
            } catch (e: Exception) {
                Log.i("SelectCurrencyActivity", "Fail to cancel running search task")
            }
        }

        //Search in background
        searchTask = CurrencySearchTask()
        // Each execution needs a fresh task, because an AsyncTask instance runs only once.
        searchTask!!.execute(searchQuery)
    }

    inner class CurrencySearchTask : AsyncTask<String, Void, String>() {
        // Each query reads a copy of the full list taken on the UI thread (the adapters sort that
        // list in place) and fills its own results, which onPostExecute hands to the screen.
        private val currencies = allCurrencies!!.toList()
        /**
         * Filled only by this task and handed over whole in onPostExecute.
         */
        private val found: MutableList<IndexedItem> = ArrayList()

        override fun doInBackground(vararg params: String?): String? {
            val query = params[0]!!
            // The check runs on the background thread; leaving search mode mid-run leaves found
            // empty.
            if (isSearching) {
                /* Get search results */
                for (currBean in currencies) {
                    // Entries whose nickName or fullName starts with "#" are never matched.
                    if (!currBean.nickName.startsWith("#") && !currBean.fullName.startsWith("#")) {
                        val byName = currBean.fullName.uppercase(Locale.getDefault())
                            .contains(query)
                        // nickName and chinese are compared without case conversion against the
                        // uppercased query. An empty query is contained in every string, so every
                        // eligible entry matches.
                        val byNick = currBean.nickName.contains(query)
                        val byNameCh = currBean.chinese.contains(query)
                        //If name,nick,ch name matches, add to search result
                        if (byName || byNick || byNameCh) {
                            found.add(currBean)
                        }
                    }
                }
            }
            // The result is unused; the matches travel in found.
            return null
        }

        override fun onPostExecute(res: String?) {
            synchronized(lock) {
                if (isSearching) {
                    // Replacing the list rather than filling it keeps the list bound to a previous
                    // adapter unchanged.
                    searchResults = found
                    // The header is shown only for an empty query, which matches the
                    // headerViewsCount offset the click handler applies to searchResults.
                    if (TextUtils.isEmpty(searchQuery)) {
                        if (findViewById<ContactListViewImpl>(R.id.currency_listview).headerViewsCount <= 0) {
                            findViewById<ContactListViewImpl>(R.id.currency_listview).addHeaderView(headerView)
                        }
                    } else {
                        findViewById<ContactListViewImpl>(R.id.currency_listview).removeHeaderView(headerView)
                    }

                    val adapter = AlphaIndexAdapter(
                        this@SelectCurrencyActivity, R.layout.list_item_contact,
                        searchResults
                    )
                    // A new adapter is built for every result set; the list is not updated in
                    // place.
                    findViewById<ContactListViewImpl>(R.id.currency_listview).setInSearchMode(true)
                    findViewById<ContactListViewImpl>(R.id.currency_listview).setAdapter(adapter)
                }
            }
        }
    }


}
