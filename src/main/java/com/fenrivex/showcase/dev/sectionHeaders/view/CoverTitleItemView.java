/*
 * Inflates a fixed item layout into this RelativeLayout and caches its child views in public
 * fields, so code that binds data can set the title, cover, notification, button, progress and
 * consume views directly without repeated lookups. Each of the three constructors calls init after
 * the superclass is set up, so the same children exist whether the view is built in code or from
 * XML.
 */
package com.fenrivex.showcase.dev.sectionHeaders.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.fenrivex.showcase.dev.R;

public class CoverTitleItemView extends RelativeLayout
{
	public RelativeLayout    rootView;
	public AppCompatTextView titleView;
	public View              coverViewContainer;
	public ImageView         coverView;
	public AppCompatImageView     reloadNotificationView;
	public AppCompatTextView notificationView;
	public LinearLayout      buttonsContainer;
	public AppCompatTextView downloadView;
	public AppCompatTextView deleteView;
	public AppCompatTextView previewView;
	public CircularProgressIndicator progressBar;
	public View progressBarBg;
	public AppCompatButton consumeView;

	public CoverTitleItemView( Context context )
	{
		super( context );
		init();
	}

	public CoverTitleItemView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		init();
	}

	public CoverTitleItemView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
		init();
	}

	/**
	 * Inflating with this view as the parent attaches the layout's children to it, which is why
	 * the lookups that follow can find them. An id the layout lacks leaves its field null, and an
	 * id bound to a different view class makes the generic cast throw ClassCastException.
	 */
	private void init()
	{
		LayoutInflater.from( getContext() ).inflate( R.layout.cover_title_view, this );
		rootView               = findViewById( R.id.ll_view_width );
		titleView              = findViewById( R.id.tv_layout_title );
		coverView              = findViewById( R.id.iv_layout1_cover );
		coverViewContainer     = findViewById( R.id.iv_layout1_cover_container );
		reloadNotificationView = findViewById( R.id.fa_layout1_reload_notification );
		notificationView       = findViewById( R.id.tv_layout1_notification );
		buttonsContainer       = findViewById( R.id.ll_download_view );
		downloadView           = findViewById( R.id.tv_layout_download );
		deleteView             = findViewById( R.id.tv_layouts_delete );
		previewView            = findViewById( R.id.tv_layout_preview );
		progressBarBg          = findViewById( R.id.pb_normals_bg );
		progressBar            = findViewById( R.id.pb_normals );
		consumeView            = findViewById( R.id.consumeButton );
	}
}
