/*
 * Builds one list row from the list_view layout. The row has an image, title, name, static and
 * dynamic texts, a right-side text, a hideable LinearLayout, and a transaction status shown either
 * as text or as a button. The constructor styles the texts and background from XML attributes.
 * initializeListView fills the content and loads the image with Picasso. initializeTxnStatusView
 * writes the same status text and colours to both status views, and showTxnStatusView or
 * showTxnStatusButton then makes one of them visible. The other methods hide parts of the row.
 */
package net.elnenix.apk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class ListLayout extends LinearLayout {

	private ImageView image;
	private TextView title;
	private TextView name;
	private TextView staticTextView;
	private TextView dynamicTextView;
	private TextView rightTextTextView;
	private LinearLayout multipleTextView;
	private LinearLayout txnStatusViewLayout;
	private TextView txnStatusView;
	private Button txnStatusButton;

	public ListLayout(Context context, AttributeSet attrs) {

		super(context, attrs);

		// A missing background colour defaults to 0, which is transparent.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ListViewProps, 0, 0);

		int titleTextAppearance = ta.getResourceId(R.styleable.ListViewProps_list_view_title_appearance, 0);
		int nameTextAppearance = ta.getResourceId(R.styleable.ListViewProps_list_view_name_appearance, 0);
		int staticTextAppearance = ta.getResourceId(R.styleable.ListViewProps_list_view_static_text_appearance, 0);
		int dynamicTextAppearnce = ta.getResourceId(R.styleable.ListViewProps_list_view_dynamic_text_appearance, 0);
		// getColor accepts both literal colour values and colour resource references.
		int backgroundColor = ta.getColor(R.styleable.ListViewProps_list_view_background, 0);
		int rightTextAppearance = ta.getResourceId(R.styleable.ListViewProps_list_view_right_text_text_appearance, 0);
		ta.recycle();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.list_view, this, true);
		// The background goes on the inflated view, which with attachToRoot true is this layout
		// itself.
		view.setBackgroundColor(backgroundColor);
		image = (ImageView) view.findViewById(R.id.image);
		title = (TextView) view.findViewById(R.id.title);
		name = (TextView) view.findViewById(R.id.name);
		staticTextView = (TextView) view.findViewById(R.id.statictext);
		dynamicTextView = (TextView) view.findViewById(R.id.dynamicText);
		rightTextTextView = (TextView) view.findViewById(R.id.right_text);
		multipleTextView = (LinearLayout) view.findViewById(R.id.multileTextView);
		txnStatusViewLayout = (LinearLayout) view.findViewById(R.id.txnStatusViewLayout);
		txnStatusView = (TextView) view.findViewById(R.id.txnStatus);
		txnStatusButton = (Button) view.findViewById(R.id.txnCancelButton);
		title.setTextAppearance(getContext(), titleTextAppearance);
		name.setTextAppearance(getContext(), nameTextAppearance);
		staticTextView.setTextAppearance(getContext(), staticTextAppearance);
		dynamicTextView.setTextAppearance(getContext(), dynamicTextAppearnce);
		rightTextTextView.setTextAppearance(getContext(), rightTextAppearance);

	}

	/**
	 * Every text is set unconditionally, so a null argument clears it. The image is loaded only
	 * for a non-empty URL; otherwise the ImageView keeps whatever drawable it already had.
	 */
	public void initializeListView(String titleStr, String nameStr,
			String staticTextStr, String dynamicTextStr, String imgUrl, String rText) {
		title.setText(titleStr);
		name.setText(nameStr);
		staticTextView.setText(staticTextStr);
		dynamicTextView.setText(dynamicTextStr);
		rightTextTextView.setText(rText);
		if (imgUrl != null && !imgUrl.isEmpty()) {
			// Picasso fetches the image asynchronously, resizes it to 80x80 pixels and
			// centre-crops it into the view. The context tag groups requests so they can be paused
			// or cancelled per context.
			Picasso.with(getContext()).load(imgUrl).tag(getContext()).resize(80, 80).centerCrop().into(image);
		}
	}
	
	/**
	 * The status text and colours go to both the text view and the button. The clickable flag is
	 * set on the button and the layout, but not on the text view.
	 */
	public void initializeTxnStatusView(String txnStatusStr, int textColor, int backgroundColor, boolean clickable) {
		txnStatusView.setText(txnStatusStr);
		txnStatusView.setTextColor(textColor);
		txnStatusView.setBackgroundColor(backgroundColor);
		txnStatusButton.setText(txnStatusStr);
		txnStatusButton.setTextColor(textColor);
		txnStatusButton.setBackgroundColor(backgroundColor);
		txnStatusButton.setClickable(clickable);
		txnStatusViewLayout.setClickable(clickable);
	}
	
	/**
	 * setOnClickListener makes a view clickable. Calling this after initializeTxnStatusView with
	 * clickable false therefore makes the button and the layout clickable again.
	 */
	public void onClickTxnStatusView(OnClickListener clickListener){
		txnStatusViewLayout.setOnClickListener(clickListener);
		txnStatusButton.setOnClickListener(clickListener);
	}
	
	public void hideImageView(){
		image.setVisibility(GONE);
	}
	
	public void hideTitle(){
		title.setVisibility(GONE);
	}
	
	public void hideName(){
		name.setVisibility(GONE);
	}
	
	public void hideRightText(){
		rightTextTextView.setVisibility(GONE);
	}
	
	public void hideMultipleTextView(){
		multipleTextView.setVisibility(GONE);
	}
	
	/**
	 * Only makes the text view visible and leaves the button's visibility unchanged;
	 * showTxnStatusButton likewise leaves the text view alone.
	 */
	public void showTxnStatusView(){
		txnStatusView.setVisibility(VISIBLE);
	}
	
	public void showTxnStatusButton(){
		txnStatusButton.setVisibility(VISIBLE);
	}
}
