/*
 * Shows a list of Documents_pojo search results as rows from search_list_item, each with the
 * document's title and a cover loaded through the shared AppImageLoader. Recycled rows keep their
 * ViewHolder in the view tag, so child views are only looked up when a row is inflated. setlist
 * replaces the backing list that count, item and row binding all read from.
 */
package com.fenrivex.showcase.dev.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivex.showcase.dev.AppImageLoader;
import com.fenrivex.showcase.dev.R;
import com.fenrivex.showcase.dev.pojo.Documents_pojo;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

    Context context;
    List<Documents_pojo> list;

    public SearchAdapter(Context context, List<Documents_pojo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemId, this returns the real document at the position, so click handlers can
        // read the item straight from the adapter.
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // The list view only passes null when it has no row to recycle; in that case a new row is
        // inflated here and its child views are cached in the holder.
        if (convertView == null) {

            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.search_list_item, null);
            holder.tv_title = convertView.findViewById(R.id.searchTitleView);
            holder.iv_cover = convertView.findViewById(R.id.searchThumbnailView);
            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.tv_title.setText(list.get(position).getDocument_title());
        // The cover reference, the target view and a placeholder color resource are handed to the
        // shared loader, which fills the thumbnail for this row.
        AppImageLoader.getInstance().loadImage(list.get(position).getCover(), holder.iv_cover,R.color.colorBgImagePlaceholder);

        return convertView;
    }

    /**
     * Only the reference is swapped here, and nothing notifies the list, so callers need to call
     * notifyDataSetChanged before the list view shows the new results.
     */
    public void setlist(List<Documents_pojo> list) {

        this.list = list;

    }


    static class ViewHolder {
        TextView tv_title;
        ImageView iv_cover;

    }

}
