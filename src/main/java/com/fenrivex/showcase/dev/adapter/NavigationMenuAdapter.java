/*
 * Builds the navigation drawer's rows once, in the constructor, from the item keys stored in
 * KioskPreferences. Each recognized key adds a translated title from AppStrings and a matching
 * drawable, and the two go into parallel lists at the same index. getView reads both lists at one
 * position, so every title must be added together with its icon. Rows reuse the more_text layout
 * with a cached ViewHolder, and the text and icon are tinted navigation_black.
 */
package com.fenrivex.showcase.dev.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.fenrivex.showcase.dev.R;
import com.fenrivex.showcase.dev.global.Global_function;
import com.fenrivex.showcase.dev.global.storage.KioskPreferences;
import com.fenrivex.showcase.dev.newmodel.AppStrings;
import com.fenrivex.showcase.dev.newmodel.TranslationId;

import java.util.ArrayList;
import java.util.List;

/*
   Icons and strings are added in the same order. So it is safe to link Icons and
   String by position.
   */
public class NavigationMenuAdapter extends BaseAdapter {
    /**
     * Index i of this list and index i of menuIcons describe the same row, so an entry added to
     * one list without the other would pair later titles with the wrong icons.
     */
    public List<String> menuTitles = new ArrayList<>();
    private List<Integer> menuIcons = new ArrayList<>();
    private Context context;

    public NavigationMenuAdapter(Context context) {
        this.context = context;
        // The lists are filled only here, so a change to the navigation settings does not reach
        // the menu until a new adapter is created.
        buildMenu();
    }

    private void buildMenu() {

        // The order of keys in the settings sets the order of the menu. A key that matches none of
        // the checks below adds no row, and a repeated key adds the same row twice.
        List<String> navigation = KioskPreferences.getInstance().getNavigationMenuSettings().navigationMenuItems;

        // Each key is tested against every known name, but the names all differ, so any key adds
        // at most one title and icon pair.
        for (String item : navigation) {

            if (item.equals("search"))
            {
                menuTitles.add( AppStrings.Companion.getInstance().get(TranslationId.menu_search_button));
                menuIcons.add(R.drawable.search);
            }

            if (item.equals("login")) {
                menuTitles.add(AppStrings.Companion.getInstance().get(TranslationId.menu_login_button));
                menuIcons.add(R.drawable.sign_in);
            }

            if (item.equals("subscriptions")) {
                menuTitles.add(AppStrings.Companion.getInstance().get(TranslationId.menu_subscriptions_button));
                menuIcons.add(R.drawable.shopping_cart);
            }
            if (item.equals("settings")) {
                menuTitles.add(AppStrings.Companion.getInstance().get(TranslationId.menu_settings_button));
                menuIcons.add(R.drawable.cog);
            }
            if (item.equals("synchronize")) {
                menuTitles.add(AppStrings.Companion.getInstance().get(TranslationId.menu_synchronize_button));
                menuIcons.add(R.drawable.spinner);
            }

            // scan_code is added only when the device reports a camera. For example, the keys
            // ["search", "scan_code"] give two rows on a device with a camera and one row on a
            // device without one.
            if (isCameraAvailableOnDevice()) {
                if (item.equals("scan_code")) {
                    menuTitles.add(AppStrings.Companion.getInstance().get(TranslationId.menu_scan_code_button));
                    menuIcons.add(R.drawable.qrcode);
                }
            }
        }
    }

    @Override
    public int getCount() {
        // The count is the number of rows actually built, which can be lower than the number of
        // keys in the settings.
        return menuTitles.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View rowView = convertView;

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(R.layout.more_text, null);
            holder.iv_thumb = rowView.findViewById(R.id.iv_more_thumb);
            holder.tv_title = rowView.findViewById(R.id.tv_more_title);
            holder.iv_more = rowView.findViewById(R.id.iv_more_errow);
            holder.rl_background = rowView.findViewById(R.id.rl_background);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The same position indexes both parallel lists, which is why buildMenu always appends a
        // title and an icon together.
        holder.tv_title.setText(menuTitles.get(position));
        holder.iv_thumb.setImageResource(menuIcons.get(position));
        Global_function.setIconColor(holder.iv_thumb,context.getResources().getColor(R.color.navigation_black));
        holder.tv_title.setTextColor(context.getResources().getColor(R.color.navigation_black));
        return rowView;
    }


    /**
     * FEATURE_CAMERA_ANY is reported for a front, back or external camera, so any single camera is
     * enough to show the scan entry.
     */
    private boolean isCameraAvailableOnDevice() {
        PackageManager pm = context.getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return true;
        } else {
            return false;
        }
    }

    static class ViewHolder {
        AppCompatImageView iv_thumb;
        RelativeLayout rl_background;
        AppCompatTextView tv_title;
        ImageView iv_more;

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
