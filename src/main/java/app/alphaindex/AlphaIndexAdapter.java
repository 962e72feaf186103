/*
 * Shows a list of IndexedItem rows grouped under letter headers for an alphabetical index. The
 * constructor sorts the items with LabelComparator and builds an AlphaIndexer over that sorted
 * order. getView then inflates or reuses a row, asks the indexer whether the row begins a section,
 * and fills the header, name, Chinese text and image. The indexer's section starts are positions
 * in the list, so they only hold while the list keeps the order it had when the indexer was built.
 */
package app.alphaindex;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calc.api.Key;
import app.core.ui.main.model.data.bean.IndexedItem;
import com.bx.scan.bugoo.R;

import java.util.Collections;
import java.util.List;

/**
 * 索引适配器
 */
public class AlphaIndexAdapter extends ArrayAdapter<IndexedItem> {


    /**
     * Layout resource inflated into each new row; it must contain the section text, name, second
     * text and icon views that the bind methods look up by id.
     */
    public int itemLayout;

    /**
     * Set by the constructor and dereferenced by bindSection on every row, so replacing it with
     * null breaks getView.
     */
    public AlphaIndexer indexer = null;

    /**
     * Sorts the caller's list in place, so the caller sees the new order too; the indexer is built
     * only after sorting because its section starts are indexes into the sorted list.
     */
    public AlphaIndexAdapter(Context context, int itemLayout, List<IndexedItem> items) {
        super(context, itemLayout, items);
        this.itemLayout = itemLayout;
        //先排序
        Collections.sort(items, new LabelComparator());

        Log.e("Comparator", items.toString());
        //传进已排序好的数据
        setIndexer(new AlphaIndexer(items));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndexedItem item = getItem(position);
        LinearLayout layout;
        // A new row wraps the inflated layout in a fresh LinearLayout, so every row this adapter
        // returns is a LinearLayout and the cast of a recycled convertView below holds.
        if (convertView == null) {
            layout = new LinearLayout(getContext());
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(itemLayout, layout, true);
        } else {
            layout = (LinearLayout) convertView;
        }
        // Binding also runs on recycled rows, so each bind step sets visibility both ways instead
        // of relying on the state of a freshly inflated row.
        bindSection(layout, item, position);
        bindContent(layout, item, position);

        return layout;
    }

    //获取当前的索引
    public AlphaIndexer getIndexer() {
        return indexer;
    }


    public void setIndexer(AlphaIndexer indexer) {
        this.indexer = indexer;
    }


    public TextView findSectionView(View view) {
        return view.findViewById(R.id.list_item_section_text);
    }

    public void bindContent(View view, IndexedItem item, int position) {
        TextView text = view.findViewById(R.id.contacts_constact_name);

        // Nick names starting with "a" (the hot cities) lose their first two characters and those
        // starting with "#" lose one; other names are shown whole.
        if (item.getNickName().startsWith("a")) {
            text.setText(item.getNickName().substring(2));
        } else if (item.getNickName().startsWith("#")) {
            text.setText(item.getNickName().substring(1));
        } else {
            text.setText(item.getNickName());
        }


        // The same variable is reused for the second text view, which is hidden when the item has
        // no Chinese text so the row collapses.
        text = view.findViewById(R.id.contacts_item2);
        if (TextUtils.isEmpty(item.getChinese())) {
            text.setVisibility(View.GONE);
        } else {
            text.setVisibility(View.VISIBLE);
            text.setText(item.getChinese());
        }

        ImageView imageView = view.findViewById(R.id.contacts_constact_icon_item);
        if (TextUtils.isEmpty(item.getImageUrl())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // The adapter's context must be an Activity here, or the cast throws.
            Key.loadImage((Activity) getContext(), Uri.parse(item.getImageUrl()), imageView);
        }
    }

    /**
     * The header shows only on a section's first row, and even there it stays hidden for nick names
     * starting with "a" or "#". The label comes from this item's own index key (its full name).
     */
    public void bindSection(View view, IndexedItem item, int position) {
        TextView sectionView = findSectionView(view);
        if (indexer.isSectionStart(position)) {
            // A full name "beijing" gives the label "B", while one starting with a digit maps to
            // notFound and shows "#".
            sectionView.setText(indexer.getSectionLabel(item.getFullName()));

            if (item.getNickName().startsWith("a") || item.getNickName().startsWith("#")) {
                sectionView.setVisibility(View.GONE);
            } else {
                sectionView.setVisibility(View.VISIBLE);
            }

        } else {
            sectionView.setVisibility(View.GONE);
        }
    }
}
