/*
 * Binds each Collection_pojo in the given list to a row inflated from the more_text layout,
 * showing its title and an icon looked up from the entry's icon name. The text and the icon both
 * take the inactive tab text color from the shared StyleBackgroundColorPojo instance. Rows are
 * reused: a new row stores its ViewHolder as its tag, and a recycled convertView gives the holder
 * back, so the views are only looked up once per row.
 */
package com.fenrivex.showcase.dev.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.fenrivex.showcase.dev.R;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.pojo.Collection_pojo;
import com.fenrivex.showcase.dev.pojo.StyleBackgroundColorPojo;

import java.util.List;

import timber.log.Timber;

public class More_Adapter extends BaseAdapter {
    Context context;
    /**
     * The constructor keeps the caller's list by reference, so later changes to that list show up
     * the next time the list view asks for its count and rows.
     */
    List<Collection_pojo> collection_list;

    public More_Adapter(Context context, List<Collection_pojo> collection_list) {
        this.context = context;
        this.collection_list = collection_list;
    }

    @Override
    public int getCount() {
        return collection_list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        View rowView = convertView;

        // A null convertView means the list view has no row to recycle, so this branch inflates
        // one and caches its child views. Otherwise the cached holder is reused, and only the
        // bound data changes below.
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.more_text, null);

            holder.iv_thumb = rowView.findViewById(R.id.iv_more_thumb);
            holder.tv_title = rowView.findViewById(R.id.tv_more_title);
            holder.rl_background = rowView.findViewById(R.id.rl_background);


            // The holder is kept as the tag so that the else branch can cast it back when this row
            // is recycled for another position.
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Collection_pojo collection = collection_list.get(position);
        Timber.d("more icon " + collection.getCollection_icon());

        holder.tv_title.setText(collection.getCollection_title());

        // The collection stores its icon as a name, and Global_function.getIconResId turns that
        // name into a drawable resource id for this context.
        holder.iv_thumb.setImageResource(Global_function.getIconResId(context, collection.getCollection_icon()));

        holder.tv_title.setTextColor(StyleBackgroundColorPojo.getStyleInstance().getTabs_inactive_text_color());


        // The icon is tinted with the same style color as the title, so both parts of the row
        // match.
        Global_function.setIconColor(holder.iv_thumb, StyleBackgroundColorPojo.getStyleInstance().getTabs_inactive_text_color());

        return rowView;
    }

    static class ViewHolder {
        AppCompatImageView iv_thumb;
        RelativeLayout rl_background;
        AppCompatTextView tv_title;
        View divider;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }
}
