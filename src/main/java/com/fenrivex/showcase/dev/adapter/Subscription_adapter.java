/*
 * Renders a subscription list in which each Subscription_pojo's view-type code picks one of three
 * row layouts: header, footer or data row. Data rows show a button with the price and a translated
 * duration; the button carries a check icon and is disabled when the plan is already subscribed,
 * and a tap is passed to Subscription.onBuySubscription. The footer row shows legal text plus
 * restore, terms and privacy links, which forward to listeners given to the constructor. Rows are
 * recycled through ViewHolder tags, so every bind must reset each property it may have changed
 * before.
 */
package com.fenrivex.showcase.dev.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.fenrivex.showcase.dev.R;
import com.fenrivex.showcase.dev.navigationClasses.Subscription;
import com.fenrivex.showcase.dev.newmodel.AppStrings;
import com.fenrivex.showcase.dev.newmodel.TranslationId;
import com.fenrivex.showcase.dev.pojo.Subscription_pojo;

import java.util.List;

public class Subscription_adapter extends BaseAdapter {
    Context context;
    List<Subscription_pojo> list;
    Subscription subscription;
    /**
     * getItemViewType returns the pojo's own code unchanged, so pojos must use these values;
     * BaseAdapter needs every type in the range 0 to getViewTypeCount() - 1, which here is 0 to 2.
     */
    public static final int SUBSCRIPTION_DATA = 0;
    public static final int SUBSCRIPTION_HEADER = 1;
    public static final int SUBSCRIPTION_FOOTER = 2;

    // Button padding values
    private boolean isPaddingInitialized = false;
    /**
     * Padding of the first data button ever inflated, captured once before any setPadding call. It
     * restores the layout's left padding when a recycled row goes from subscribed back to not
     * subscribed.
     */
    private int btnPaddingLeft = 0;
    private int btnPaddingRight = 0;
    private int btnPaddingTop = 0;
    private int btnPaddingBottom = 0;

    // Click listeners
    private View.OnClickListener onRestorePurchaseClick;
    private View.OnClickListener onPrivacyClick;
    private View.OnClickListener onTermsClick;

   /**
    * The list is kept by reference, and getCount and getView read it directly. Any of the three
    * listeners may be null, because the footer checks each one before calling it.
    */
   public Subscription_adapter(Context context, List<Subscription_pojo> list, Subscription subscription, View.OnClickListener onRestorePurchaseClick,
                               View.OnClickListener onTermsClick, View.OnClickListener onPrivacyClick){
       this.context = context;
       this.list = list;
       this.subscription = subscription;
       this.onRestorePurchaseClick = onRestorePurchaseClick;
       this.onTermsClick = onTermsClick;
       this.onPrivacyClick = onPrivacyClick;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A header or footer is an ordinary list entry whose pojo carries code 1 or 2, so its
        // position counts in getCount like any data row.
        return list.get(position).getViewItemType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cellView;
        // Any code other than header or footer, including an unknown one, is drawn as a data row.
        if (getItemViewType(position) == SUBSCRIPTION_HEADER) {
            cellView = subscriptionHeaderCellView(position, convertView, parent);
        } else if (getItemViewType(position) == SUBSCRIPTION_FOOTER) {
            cellView = subscriptionFooterCellView(position, convertView, parent);
        } else {
            cellView = subscriptionDataCellView(position, convertView, parent);
        }

        return cellView;
    }

    private View subscriptionDataCellView(int position, View convertView, ViewGroup parent){
        View cellView;
        ViewHolder holder;

        // Because getItemViewType selects which recycled view comes back, a non-null convertView
        // here is a data row whose tag already holds a ViewHolder with btnSubscription set.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cellView = inflater.inflate(R.layout.subscription_list_item, null);
            holder.btnSubscription = cellView.findViewById(R.id.btnSubscription);
            cellView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            cellView = convertView;
        }

        Subscription_pojo subscription_pojo = list.get(position);

        // Runs on the first bind only, while the button still has the padding from its layout XML.
        // For example, a layout left padding of 16px is stored here and reapplied on every
        // unsubscribed bind.
        if (!isPaddingInitialized) {
            btnPaddingLeft = holder.btnSubscription.getPaddingLeft();
            btnPaddingRight = holder.btnSubscription.getPaddingRight();
            btnPaddingTop = holder.btnSubscription.getPaddingTop();
            btnPaddingBottom = holder.btnSubscription.getPaddingBottom();
            isPaddingInitialized = true;
        }

        // For example, price "4.99" and a duration string "month" give "4.99 month".
        String btnText = subscription_pojo.getPrice() + " " + AppStrings.Companion.getInstance().get(subscription_pojo.getDurationTextId());

        if (subscription_pojo.isSubscribed()) {
            // Subscribed
            Drawable drawable = context.getResources().getDrawable(R.drawable.check);
            // setCompoundDrawables draws nothing useful without bounds, so the intrinsic size is
            // applied first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.setTint(context.getColor(R.color.colorIconSubscriptionCheck));
            holder.btnSubscription.setCompoundDrawables(null, null, drawable, null);
            // Only the left padding changes, to the icon padding dimension; the other three sides
            // keep the captured values.
            holder.btnSubscription.setPadding((int) context.getResources().getDimension(R.dimen.subscription_list_item_btn_icon_padding), btnPaddingTop, btnPaddingRight, btnPaddingBottom);
            holder.btnSubscription.setText(btnText);
            // A disabled button does not deliver clicks, so the listener set below does nothing
            // for an owned plan.
            holder.btnSubscription.setEnabled(false);

        } else {
            // Not subscribed
            holder.btnSubscription.setCompoundDrawables(null, null, null, null);
            // A recycled button may still carry the check icon and icon padding from a subscribed
            // row, so both are cleared and the original padding is restored.
            holder.btnSubscription.setPadding(btnPaddingLeft, btnPaddingTop, btnPaddingRight, btnPaddingBottom);
            holder.btnSubscription.setText(btnText);
            holder.btnSubscription.setEnabled(true);
        }

        // The listener is replaced on every bind so that it captures this row's pojo. Otherwise a
        // recycled button would buy the plan of the row it showed before.
        holder.btnSubscription.setOnClickListener(v -> {
            subscription.onBuySubscription(subscription_pojo);
        });

        return cellView;
    }

    private View subscriptionHeaderCellView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.subscription_list_header, null);
            convertView.setTag(holder);
            // The header text is set on every bind, so recycled headers also pick up the current
            // AppStrings value.
            holder.headerTextView = convertView.findViewById(R.id.headerTextView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //set header text
        holder.headerTextView.setText(AppStrings.Companion.getInstance().get(TranslationId.subscriptions_header_text));

        return  convertView;
    }

    private View subscriptionFooterCellView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.subscription_list_footer, null);
            holder.footerTextView = convertView.findViewById(R.id.footerTextView);
            holder.restorePurchaseView = convertView.findViewById(R.id.restorePurchaseView);
            holder.termsView = convertView.findViewById(R.id.termsView);
            holder.privacyView = convertView.findViewById(R.id.privacyView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All footer texts and click handlers are set again on each bind. Each handler checks for
        // a null listener when it is clicked, so a link with a null listener does nothing.
        holder.footerTextView.setText(AppStrings.Companion.getInstance().get(TranslationId.subscriptions_legal_text_android));

        //Restore
        holder.restorePurchaseView.setText(AppStrings.Companion.getInstance().get(TranslationId.subscriptions_restore_button));
        holder.restorePurchaseView.setOnClickListener(view -> {
            if(onRestorePurchaseClick != null){
                onRestorePurchaseClick.onClick(view);
            }
        });

        //Terms
        holder.termsView.setText(AppStrings.Companion.getInstance().get(TranslationId.subscriptions_terms_button));
        holder.termsView.setOnClickListener(view -> {
            if(onTermsClick != null){
                onTermsClick.onClick(view);
            }
        });

        //Privacy
        holder.privacyView.setText(AppStrings.Companion.getInstance().get(TranslationId.subscriptions_privacy_button));
        holder.privacyView.setOnClickListener(view -> {
            if(onPrivacyClick != null){
                onPrivacyClick.onClick(view);
            }
        });



        return  convertView;
    }

    /**
     * One holder class serves all three layouts. Only the fields for the inflated layout are
     * filled in; the rest stay null.
     */
    static class ViewHolder {
        MaterialButton btnSubscription;
        AppCompatTextView headerTextView;
        AppCompatTextView footerTextView;
        AppCompatTextView restorePurchaseView;
        AppCompatTextView  termsView;
        AppCompatTextView privacyView;
    }
}
