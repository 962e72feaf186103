/*
 * Binds each drawable id in pages to an item_guide page. The start button is shown only on the
 * last page, and its clicks are routed to onStartClick.
 */
package com.bx.scan.bugoo.ui.splash

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bx.scan.bugoo.R

class GuideAdapter(
    private val pages: List<Int>,
    private val onStartClick: () -> Unit
) : RecyclerView.Adapter<GuideAdapter.GuideViewHolder>() {

    override fun getItemCount(): Int = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_guide, parent, false)
        return GuideViewHolder(view)
    }

    override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
        holder.image.setImageResource(pages[position])
        // Both branches set visibility because recycled holders keep their old state; with three
        // pages, only position 2 shows the button.
        if (position == pages.size - 1) {
            holder.btnStart.visibility = View.VISIBLE
        } else {
            holder.btnStart.visibility = View.GONE
        }
        // A listener is attached on every bind, but only the last page's button is visible to tap.
        holder.btnStart.setOnClickListener {
            onStartClick()
        }
    }

    inner class GuideViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)
        val btnStart: TextView = view.findViewById(R.id.btnStart)
    }
}
