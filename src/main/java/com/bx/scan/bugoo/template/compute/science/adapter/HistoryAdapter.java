package com.bx.scan.bugoo.template.compute.science.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bx.scan.bugoo.R;

import java.util.List;

import app.history.model.HistoryEntity;
import app.util.DateUtil;

public class HistoryAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<HistoryEntity> items;
    /**
     * Holds the formatted date of the row before the one being bound (the popup's placeholder row
     * skipped), whatever order the rows bind in.
     */
    public String lastDate = "";

    public HistoryAdapter(Context context,
                          List<HistoryEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only HistoryViewHolder is ever created, so the cast in onBindViewHolder holds.
        return new HistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryViewHolder holder1 = (HistoryViewHolder) holder;
        HistoryEntity entity = items.get(position);
        if (entity.size() == 2 && header != null) {
            header.onBind(holder1.itemView);
            return;
        }
        holder1.itemView.setVisibility(View.VISIBLE);
        holder1.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder1.dateView.setText(DateUtil.formatDate(entity.getTimestamp()));
        // The time line shows only the hour, minute and second part of the date.
        holder1.timeView.setText(DateUtil.formatMillis(entity.getTimestamp().toString(),"HH:mm:ss"));
        holder1.titleView.setText(entity.getExpression());
        holder1.contentView.setText(entity.getResult());

        // the date header is shown only on the first item of each day
        holder1.dateView.setVisibility(View.VISIBLE);
        // Position 0 always shows its header and starts the day tracking. A holder may come back
        // from recycling with the header GONE, which is why it is made visible again first.
        if(position == 0){
            lastDate = DateUtil.formatDate(entity.getTimestamp());
        }else{
            String currDate = DateUtil.formatDate(entity.getTimestamp());
            // lastDate is taken from the row above, so headers stay right when rows bind out of
            // order (scrolling up). For example, two items on the same day at positions 0 and 1
            // show the header on 0 and hide it on 1.
            int prev = position - 1;
            if (prev > 0 && items.get(prev).size() == 2 && header != null) prev--;
            lastDate = DateUtil.formatDate(items.get(prev).getTimestamp());
            if(lastDate.equals(currDate)){
                holder1.dateView.setVisibility(View.GONE);
            }else{
                lastDate = currDate;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView dateView;
        public TextView timeView;
        public TextView titleView;
        public TextView contentView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.dayView);
            timeView = itemView.findViewById(R.id.timeView);
            titleView = itemView.findViewById(R.id.titleView);
            contentView = itemView.findViewById(R.id.contentView);
        }
    }


    /**
     * Has no effect, and historyItem is not stored.
     */
    public void setItemListener(HistoryItem historyItem){

    }


    /**
     * Has no effect on the list.
     */
    public void setEditMode(boolean handle){


    }


    public interface HistoryItem{

    }

    public HeaderCallback header;

    public void setHeader(HeaderCallback header) {
        this.header = header;
    }

    /** Binds the placeholder row (type 2) the history popup inserts; by default it takes no space. */
    public abstract static class HeaderCallback {
        public void onBind(View row) {
            row.setVisibility(View.GONE);
            row.getLayoutParams().height = 0;
        }
    }


}
