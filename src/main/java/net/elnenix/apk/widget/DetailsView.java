/*
 * Builds a detail screen from the details_view layout: a snapping horizontal image strip with dot
 * markers, a details panel, a price row, a web view and a three-button footer. The constructor
 * reads styling from XML attributes, applies it to the inflated children and keeps their
 * references in fields for the setter methods. setImages fills the strip, registers the view on
 * the default EventBus and builds one marker per image. onEventMainThread then recolours the
 * markers when an ImageSwipeEvent arrives, and onDetachedFromWindow unregisters. The other methods
 * set texts, visibility, colours and click listeners on the stored children.
 */
package net.elnenix.apk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.elnenix.apk.event.ImageSwipeEvent;

public class DetailsView extends RelativeLayout {

	private LinearLayout footerLayout;
	private Button footerLeftButton;
	private LinearLayout footerLeftButtonViewLayout;
	private ImageView footerLeftButtonImage;
	private Button footerCenterButton;
	private ImageView footerCenterButtonImage;
	private LinearLayout footerCenterButtonViewLayout;
	private Button footerRightButton;
	private ImageView footerRightButtonImage;
	private LinearLayout footerRightButtonViewLayout;

	private LinearLayout otherDetailsLayout;
	private TextView otherDetailsTitle;
	private TextView otherDetailsName;
	private TextView otherDetailsPlainText;
	private TextView otherDetailsClickbleText;
	private Button otherDetailsCallButton;
	private WebView webview;
	private SnappingHorizontalScrollView hScrollView;
	
	private TextView newPrice;
	private TextView oldPrice;
	private LinearLayout priceLayout;
	
	/**
	 * One marker TextView per image, with the array index matching the image position. It is null
	 * when fewer than two images are set, and onEventMainThread then ignores swipe events.
	 */
	private TextView [] circlesView;
	private LinearLayout circlesLay;
	/**
	 * Records which of two placements the details panel has. It starts false, so the first tap on
	 * an image places the panel below the strip.
	 */
	private boolean isBelowImage;
	private Context context; 
	

	public DetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		LayoutParams relParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(relParams);

		// A colour left unset falls back to 0, which is fully transparent.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.DetailViewProps, 0, 0);

		// Each drawable is null when its attribute is absent, and the matching footer image then
		// stays empty.
		Drawable lImage = ta.getDrawable(R.styleable.DetailViewProps_footer_left_button_image);
		Drawable rImage = ta.getDrawable(R.styleable.DetailViewProps_footer_right_button_image);
		Drawable cImage = ta.getDrawable(R.styleable.DetailViewProps_footer_center_button_image);
		
		String leftButtonText = ta.getString(R.styleable.DetailViewProps_left_button_text);
		String centerButtonText = ta.getString(R.styleable.DetailViewProps_center_button_text);
		String rightButtonText = ta.getString(R.styleable.DetailViewProps_right_button_text);
		
		// Read with getInt, so the attribute is taken as a raw ARGB integer. The same colour is
		// applied to all three footer button layouts.
		int footerViewButtonsBackgroundCOlor = ta.getInt(R.styleable.DetailViewProps_footer_buttons_background_color, 0);
		int footerViewBuutonsTextAppearance = ta.getResourceId(R.styleable.DetailViewProps_footer_button_text_appearance, 0);
		
		int otherDetailsLayoutBackgroundColor = ta.getInt(R.styleable.DetailViewProps_other_details_background_color, 0);

		int otherDetailsTitleTextAppearance = ta.getResourceId(R.styleable.DetailViewProps_title_appearance, 0);
		int otherDetailsNameTextAppearance = ta.getResourceId(R.styleable.DetailViewProps_name_appearance, 0);
		int otherDetailsPlaintTextAppearance = ta.getResourceId(R.styleable.DetailViewProps_plain_text_appearance, 0);
		int otherDetailsClickableTextAppearance = ta.getResourceId(R.styleable.DetailViewProps_clickable_text_appearance, 0);
		int otherDetailsCallButtonTextAppearance = ta.getResourceId(R.styleable.DetailViewProps_call_button_text_appearance, 0);
		int otherDetailsCallButtonBackgroundColor = ta.getInt(R.styleable.DetailViewProps_call_button_background_clor, 0);
		int newPriceAppearance = ta.getResourceId(R.styleable.DetailViewProps_new_price_appearance, 0);
		int oldPriceAppearance = ta.getResourceId(R.styleable.DetailViewProps_old_price_appearance, 0);

		// The TypedArray is recycled only after every value needed later has been copied into the
		// locals above.
		ta.recycle();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns this view itself, so view.findViewById and plain
		// findViewById below search the same tree.
		View view = inflater.inflate(R.layout.details_view, this, true);

		footerLayout = (LinearLayout) view.findViewById(R.id.footerLay);
		
		footerLeftButton =  (Button) view.findViewById(R.id.leftButton);
		footerLeftButton.setText(leftButtonText);
		footerLeftButton.setTextAppearance(getContext(), footerViewBuutonsTextAppearance);
		
		footerLeftButtonViewLayout = (LinearLayout) view.findViewById(R.id.leftButtonLayout);
		footerLeftButtonViewLayout.setBackgroundColor(footerViewButtonsBackgroundCOlor);
		
		footerLeftButtonImage = (ImageView)findViewById(R.id.leftButtonImg);
		footerLeftButtonImage.setImageDrawable(lImage);
		
		footerCenterButton =  (Button) view.findViewById(R.id.centerButton);
		footerCenterButton.setText(centerButtonText);
		footerCenterButton.setTextAppearance(getContext(), footerViewBuutonsTextAppearance);
		
		
		footerCenterButtonImage = (ImageView) view.findViewById(R.id.centerButtonImg);
		footerCenterButtonImage.setImageDrawable(cImage);
		
		footerCenterButtonViewLayout = (LinearLayout) view.findViewById(R.id.centerButtonLayout);
		footerCenterButtonViewLayout.setBackgroundColor(footerViewButtonsBackgroundCOlor);
		
		footerRightButton =  (Button) findViewById(R.id.rightButton);
		footerRightButton.setText(rightButtonText);
		footerRightButton.setTextAppearance(getContext(), footerViewBuutonsTextAppearance);
		
		
		footerRightButtonImage = (ImageView) findViewById(R.id.rightButtonImg);
		footerRightButtonImage.setImageDrawable(rImage);
		
		footerRightButtonViewLayout = (LinearLayout) view.findViewById(R.id.rightButtonLayout);
		footerRightButtonViewLayout.setBackgroundColor(footerViewButtonsBackgroundCOlor);

		otherDetailsLayout = (LinearLayout) findViewById(R.id.otherDetailsLayout);
		otherDetailsLayout.setBackgroundColor(otherDetailsLayoutBackgroundColor);
		
		otherDetailsTitle = (TextView) view.findViewById(R.id.title);
		otherDetailsTitle.setTextAppearance(getContext(), otherDetailsTitleTextAppearance);
		
		otherDetailsName = (TextView) view.findViewById(R.id.name);
		otherDetailsName.setTextAppearance(getContext(), otherDetailsNameTextAppearance);
		
		otherDetailsPlainText = (TextView) view.findViewById(R.id.plainText);
		otherDetailsPlainText.setTextAppearance(getContext(), otherDetailsPlaintTextAppearance);
		
		otherDetailsClickbleText = (TextView) view.findViewById(R.id.clickableText);
		otherDetailsClickbleText.setTextAppearance(getContext(), otherDetailsClickableTextAppearance);
		
		otherDetailsCallButton = (Button) view.findViewById(R.id.callButton);
		otherDetailsCallButton.setBackgroundColor(otherDetailsCallButtonBackgroundColor);
		otherDetailsCallButton.setTextAppearance(getContext(), otherDetailsCallButtonTextAppearance);
		// Stays hidden until initializeCallButton receives a non-null text.
		otherDetailsCallButton.setVisibility(View.GONE);
		
		webview = (WebView) view.findViewById(R.id.webview);
		
		hScrollView =  (SnappingHorizontalScrollView) view.findViewById(R.id.hScrollview);
		
		circlesLay = (LinearLayout) view.findViewById(R.id.circlesLay);
		// Made visible only by displayImageMarkers, which runs when more than one image is set.
		circlesLay.setVisibility(View.GONE);
		
		priceLayout = (LinearLayout) view.findViewById(R.id.priceLayout);
		newPrice = (TextView) view.findViewById(R.id.newPrice);
		oldPrice = (TextView) view.findViewById(R.id.oldPrice);
		newPrice.setTextAppearance(getContext(), newPriceAppearance);
		oldPrice.setTextAppearance(getContext(), oldPriceAppearance);

	}

	/**
	 * Each null argument hides its TextView. Non-null arguments only set text, so a view hidden by
	 * an earlier null call stays hidden.
	 */
	public void initializeOtherDetails(String ttileText, String nameText,
			String plainText, String clickableText) {
		if(ttileText == null){
			otherDetailsTitle.setVisibility(View.GONE);
		}else{
			otherDetailsTitle.setText(ttileText);
		}
		if(nameText == null){
			otherDetailsName.setVisibility(View.GONE);
		}else{
			otherDetailsName.setText(nameText);
		}
		// A null plain text also hides the clickable text. When plain text is present,
		// clickableText is set as given; a null there leaves an empty view that stays visible.
		if(plainText == null){
			otherDetailsPlainText.setVisibility(View.GONE);
			otherDetailsClickbleText.setVisibility(View.GONE);
		}else{
			otherDetailsPlainText.setText(plainText);
			otherDetailsClickbleText.setText(clickableText);
		}
		
	}

	/**
	 * A null listener leaves any previously attached listener on the button.
	 */
	public void initializeCallButton(String callButtonText,
			OnClickListener callButtonClLis) {
		if(callButtonText != null){
			otherDetailsCallButton.setText(callButtonText);
			otherDetailsCallButton.setVisibility(View.VISIBLE);
		}else{
			otherDetailsCallButton.setVisibility(View.GONE);
		}
		if(callButtonClLis != null){
			otherDetailsCallButton.setOnClickListener(callButtonClLis);
		}
		
	}
	
	/**
	 * A null url does nothing, and an empty string shows errorMessage (if given) as inline HTML.
	 * Any other value is loaded as a URL.
	 */
	public void loadHtml(String url, String errorMessage){
		if(url == null){
			return;
		}
		if(url.length() == 0){
			if(errorMessage != null){
				webview.loadData(errorMessage, "text/html", "UTF-8");
			}
		}else{
			webview.loadUrl(url);
		}
	}
	
	/**
	 * Handles null and empty input the same way as loadHtml. A non-empty string is treated as body
	 * HTML and wrapped in a page with fixed grey text, a near-white background and a condensed
	 * sans-serif font.
	 */
	public void loadString(String str, String errorMsg){
		if(str == null){
			return;
		}
		if(str.length() == 0){
			if(errorMsg != null){
				webview.loadData(errorMsg, "text/html", "UTF-8");
			}
		}else{
			String backgroundColor = "#fafafa";
			String color = "#808080";
			String font = "sans-serif-condensed";
			String header = String.format("<html><head><style type=\"text/css\">body{color: %s; background-color: %s;font-family:%s}</style></head> <body> ",
				    color, backgroundColor,font);
			String footer = "</body></html>";
			// For str "Hi", the page is the styled header, a space, "Hi", a space and the closing
			// tags.
			String data = header + " " + str + " " + footer;
			// Loaded with a base URL, so the '#' of the colours is page text, not a URL fragment.
			webview.loadDataWithBaseURL(null, data, "text/html", Xml.Encoding.UTF_8.toString(), null);
		}
	}

	/**
	 * The strip and the markers are cleared first, so each call replaces the previous image set
	 * instead of adding to it.
	 */
	public void setImages(List<String> images) {
		hScrollView.removeAllViews();
		// The markers of the previous set go with it.
		circlesLay.removeAllViews();
		circlesLay.setVisibility(View.GONE);
		circlesView = null;
		// The guard keeps one subscription across repeated calls, because greenrobot EventBus
		// raises an error when the same subscriber registers twice.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		if(images != null && !images.isEmpty()){
			// The listener handed to the strip switches the details panel between two placements
			// on each tap.
			hScrollView.setFeatureItems(images, context, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This placement fills the parent with a top margin of 250dp. For example, on
					// a screen with density 2.0 the margin is 500px.
					if(isBelowImage){
						LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						int heightInPx = (int) TypedValue.applyDimension(
					            TypedValue.COMPLEX_UNIT_DIP,
					            250,
					            context.getResources().getDisplayMetrics());
						param.setMargins(0, heightInPx, 0, 0);
						otherDetailsLayout.setLayoutParams(param);
						isBelowImage = false;
					}else{
						// This placement puts the panel directly below the image strip through a
						// RelativeLayout rule.
						LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						param.addRule(RelativeLayout.BELOW, R.id.hScrollview);
						otherDetailsLayout.setLayoutParams(param);
						isBelowImage = true;
					}
					
				}
			});
			// A single image gets no markers, so circlesView stays null.
			if(images.size() > 1){
				displayImageMarkers(images.size());
			}
		}
	}

	/**
	 * number must be at least 1, because marker 0 is coloured black at the end; setImages calls
	 * this only with two or more. Each marker is a large bold grey "." added to circlesLay in
	 * image order.
	 */
	private void displayImageMarkers(int number) {
		circlesView = new TextView[number];
		circlesLay.setVisibility(View.VISIBLE);
		for(int i = 0; i< number;i++){
			circlesView[i] = new TextView(context);
			circlesView[i].setText(".");
			circlesView[i].setTextSize(45);
			circlesView[i].setTypeface(Typeface.SERIF, Typeface.BOLD);
			circlesView[i].setTextColor(Color.GRAY);
			circlesView[i].setGravity(Gravity.CENTER_VERTICAL);
			circlesLay.addView(circlesView[i]);
		}
		circlesView[0].setTextColor(Color.BLACK);
	}

	/** The view leaves the event bus with its screen. */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread for each posted ImageSwipeEvent while the view is
	 * registered. All markers turn grey, then the one at the event's position turns black, so the
	 * position must lie in 0..length-1. For example, with three images and position 2, markers 0
	 * and 1 are grey and marker 2 is black.
	 */
	public void onEventMainThread(ImageSwipeEvent event) {
		if(circlesView != null){
			for(int i =0;i < circlesView.length; i++){
			circlesView[i].setTextColor(Color.GRAY);
			}
			circlesView[event.getCurrentImagePosition()].setTextColor(Color.BLACK);
		}
		
	}
	
	/**
	 * Shows the price row and hides the old-price view when oldPriceStr is null or empty. A
	 * non-empty old price only sets text, so an old price hidden by an earlier call stays hidden.
	 */
	public void showPrice(String newPriceStr, String oldPriceStr){
		priceLayout.setVisibility(View.VISIBLE);
		newPrice.setText(newPriceStr);
		if(oldPriceStr == null || oldPriceStr.isEmpty()){
			oldPrice.setVisibility(View.GONE);
		}else{
			oldPrice.setText(oldPriceStr);
		}
	}
	
	/**
	 * Reuses the new-price view for any text and hides the old-price view.
	 */
	public void setDisplayText(String str){
		priceLayout.setVisibility(View.VISIBLE);
		newPrice.setText(str);
		oldPrice.setVisibility(View.GONE);
	}
	
	/**
	 * Overrides the footer button text colours and the call button background that the constructor
	 * set from XML attributes.
	 */
	public void addColorToTheEntireView(int color){
		footerLeftButton.setTextColor(color);
		footerCenterButton.setTextColor(color);
		footerRightButton.setTextColor(color);
		otherDetailsClickbleText.setTextColor(color);
		otherDetailsCallButton.setBackgroundColor(color);
	}
	
	/**
	 * Both the surrounding layout and the button get the listener, so a tap on either area
	 * triggers it.
	 */
	public void onClickFooterLeftView(OnClickListener clickListener){
		footerLeftButtonViewLayout.setOnClickListener(clickListener);
		footerLeftButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Pairs the layout and the button in the same way as onClickFooterLeftView.
	 */
	public void onClickFooterCenterView(OnClickListener clickListener){
		footerCenterButtonViewLayout.setOnClickListener(clickListener);
		footerCenterButton.setOnClickListener(clickListener);
	}
	
	public void onClickFooterRightView(OnClickListener clickListener){
		footerRightButtonViewLayout.setOnClickListener(clickListener);
		footerRightButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Only the button is disabled. A listener set on the center layout through
	 * onClickFooterCenterView stays attached, and that layout stays clickable.
	 */
	public void disableCenterButtonClick(){
		footerCenterButton.setEnabled(false);
		footerCenterButton.setText(null);
		footerCenterButtonImage.setImageDrawable(null);
	}
	
	/**
	 * Does not re-enable a button disabled by disableCenterButtonClick.
	 */
	public void changeCenterImageAndText(String text, Drawable image){
		footerCenterButton.setText(text);
		footerCenterButtonImage.setImageDrawable(image);
	}
	
	public void setTextColorToFooterCenterView(int color){
		footerCenterButton.setTextColor(color);
	}
	
	public void setTextToFooterRightView(String text){
		footerRightButton.setText(text);
	}
	
	/**
	 * Uses GONE, not INVISIBLE, so the hidden layout takes no space in the footer.
	 */
	public void hideFooterRightButtonViewLayout(){
		footerRightButtonViewLayout.setVisibility(View.GONE);
	}
	
	public void hideFooterCenterButtonViewLayout(){
		footerCenterButtonViewLayout.setVisibility(View.GONE);
	}
	
	public void hideFooterlayout(){
		footerLayout.setVisibility(View.GONE);
	}
}
