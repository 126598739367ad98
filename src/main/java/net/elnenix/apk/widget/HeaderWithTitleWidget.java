/*
 * Builds a header bar from the header_title_view layout: a left image inside a clickable layout, a
 * title area, a hidden message line, and centre, right and search images. The constructor takes
 * the title text, three drawables and the title colour from XML attributes. initialize can later
 * replace them from resource ids. The other methods attach click listeners to the stored children
 * and toggle their visibility.
 */
package net.elnenix.apk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HeaderWithTitleWidget extends LinearLayout{
	
	private RelativeLayout leftImageLayout;
	private ImageView leftImage;
	private TextView headerTitle;
	private TextView message;
	private ImageView centerImage;
	private ImageView rightImage;
	private LinearLayout textImgLayout;
	private ImageView searchImage;

	public HeaderWithTitleWidget(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		
		// With a weight sum of 6, children that declare layout_weight share the vertical space as
		// fractions of six.
		setWeightSum(6.0f);
		
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		
		// An unset text colour falls back to 0, which makes the title transparent.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.TitleProps, 0, 0);
		
		String titleText = ta.getString(R.styleable.TitleProps_titleText);
		Drawable lImage = ta.getDrawable(R.styleable.TitleProps_left_image);
		Drawable rImage = ta.getDrawable(R.styleable.TitleProps_right_image);
		Drawable cImage = ta.getDrawable(R.styleable.TitleProps_center_image);
		// getInt reads the attribute as a raw ARGB value.
		int textColor = ta.getInt(R.styleable.TitleProps_textColor, 0);
		
		ta.recycle();
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.header_title_view, this, true);
		
		leftImageLayout = (RelativeLayout) view.findViewById(R.id.left_image_layout);
		leftImage = (ImageView) view.findViewById(R.id.left_image);
		headerTitle = (TextView) view.findViewById(R.id.title);
		message = (TextView) view.findViewById(R.id.message);
		centerImage = (ImageView)view.findViewById(R.id.center_image);
		rightImage = (ImageView)view.findViewById(R.id.right_image);
		textImgLayout = (LinearLayout) view.findViewById(R.id.textImgLayout);
		searchImage = (ImageView) view.findViewById(R.id.search_image);
		
		leftImage.setImageDrawable(lImage);
		centerImage.setImageDrawable(cImage);
		rightImage.setImageDrawable(rImage);
		headerTitle.setText(titleText) ;
		headerTitle.setTextColor(textColor);
		// The message line starts hidden and appears only after displayMessage is called.
		message.setVisibility(GONE);
		
	}
	
	/**
	 * A resource id of 0 keeps the drawable already shown for the left, centre and search images,
	 * but hides the right image. For example, initialize(0, "Home", 0, 0, 0) changes only the
	 * title and hides the right image. The title is always replaced, so a null title clears it.
	 */
	public void initialize(int leftImageResource, String title, int centerImageResource,int searchImageResource, int rightImageResource){
		
		if(leftImageResource != 0){
			leftImage.setImageResource(leftImageResource);
		}
		if(centerImageResource != 0){
			centerImage.setImageResource(centerImageResource);
			
		}
		// This method never makes the right image visible again. After an earlier call with 0, a
		// nonzero id needs hideRightImage(false) as well.
		if(rightImageResource != 0){
			rightImage.setImageResource(rightImageResource);
		}else{
			rightImage.setVisibility(GONE);
		}
		if(searchImageResource != 0){
			searchImage.setImageResource(searchImageResource);
		}

		headerTitle.setText(title);
	}
	/**
	 * The listener goes on the layout around the left image, so a tap anywhere in that layout
	 * triggers it.
	 */
	public void onClickLeftImage(OnClickListener onClickLeftImg){
		leftImageLayout.setOnClickListener(onClickLeftImg);
	}
	
	public void onClickCenterImage(OnClickListener onClickCenterImg){
		centerImage.setOnClickListener(onClickCenterImg);	
	}
	public void onClickRightImage(OnClickListener onClickRightImg){
		rightImage.setOnClickListener(onClickRightImg);
	}
	
	/**
	 * Sets the listener on the same layout as addTextImgLayoutOnClickListner, so whichever of the
	 * two is called last takes effect.
	 */
	public void onClickTitle(OnClickListener onClickTitle){
		textImgLayout.setOnClickListener(onClickTitle);
	}
	
	public void onClickSearch(OnClickListener onClickSearch){
		searchImage.setOnClickListener(onClickSearch);
	}
	
	/**
	 * Uses INVISIBLE rather than GONE, so the hidden image keeps its space and the neighbouring
	 * views do not shift.
	 */
	public void hideLeftImage(boolean shouldHide){
		if(shouldHide){
			leftImage.setVisibility(View.INVISIBLE);
		}else{
			leftImage.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideRightImage(boolean shouldHide){
		if(shouldHide){
			rightImage.setVisibility(View.INVISIBLE);
		}else{
			rightImage.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideCenterImage(boolean shouldHide){
		if(shouldHide){
			centerImage.setVisibility(View.INVISIBLE);
		}else{
			centerImage.setVisibility(View.VISIBLE);
		}
	}
	
	public void addTextImgLayoutOnClickListner(OnClickListener clickListener){
		textImgLayout.setOnClickListener(clickListener);
	}
	
	/**
	 * The message toggles between VISIBLE and GONE, so it takes no space while hidden.
	 */
	public void displayMessage(String str){
		message.setText(str);
		message.setVisibility(View.VISIBLE);
	}
	
	public void hideMessage(){
		message.setVisibility(View.GONE);
	}
}
