/*
 * Builds the same kind of cover-and-title item as its sibling view, but from a layout that also
 * has a description text, and caches every child in public fields for direct binding. All three
 * constructors run init after the superclass constructor, so construction from code and from XML
 * give the same children.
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

public class CoverTitleTextItemView extends RelativeLayout
{
	public RelativeLayout    rootView;
	public AppCompatTextView titleView;
	/**
	 * Only this item variant has a description field, and it is looked up from its own id in the
	 * text layout.
	 */
	public AppCompatTextView descriptionView;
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

	public CoverTitleTextItemView( Context context )
	{
		super( context );
		init();
	}

	public CoverTitleTextItemView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		init();
	}

	public CoverTitleTextItemView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
		init();
	}

	/**
	 * The layout is attached to this view before the lookups, so findViewById searches the
	 * inflated children. Several ids differ from the sibling view (root, buttons container, delete
	 * and progress bar), so the two layouts cannot be swapped without changing these lookups. A
	 * missing id leaves its field null.
	 */
	private void init()
	{
		LayoutInflater.from( getContext() ).inflate( R.layout.cover_title_text_view, this );
		rootView               = findViewById( R.id.rl_view_ );
		titleView              = findViewById( R.id.tv_layout_title );
		descriptionView        = findViewById( R.id.tv_layout_description );
		coverViewContainer     = findViewById( R.id.iv_layout1_cover_container );
		coverView              = findViewById( R.id.iv_layout1_cover );
		reloadNotificationView = findViewById( R.id.fa_layout1_reload_notification );
		notificationView       = findViewById( R.id.tv_layout1_notification );
		buttonsContainer       = findViewById( R.id.ll_download_buttons );
		downloadView           = findViewById( R.id.tv_layout_download );
		deleteView             = findViewById( R.id.tv_layout_delete );
		previewView            = findViewById( R.id.tv_layout_preview );
		progressBarBg          = findViewById( R.id.pb_normals_bg );
		progressBar            = findViewById( R.id.pb_normal );
		consumeView            = findViewById( R.id.consumeButton );
	}
}
