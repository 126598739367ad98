/*
 * Inflates a list-item layout into itself and exposes setters for a title, a name, a colored top
 * border, a faded background image, a three-text top-right area and a bottom block of label/value
 * rows built from a map. The constructor resolves every child view once, so setters only write to
 * cached views. The top-right texts share one visibility rule: setting the big or small text hides
 * the price text, while setting the price text or its background color shows it, so whichever of
 * these is called last decides whether the price shows. The background image, whether from a
 * Drawable or from a URL loaded by Picasso, is drawn at 0.2 alpha.
 */
package net.elnenix.apk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.Map;

@SuppressLint("NewApi")
public class ListingItemViewWidget extends LinearLayout {

	private Context context = null;

	private View border;
	private TextView title;
	private DynamicHeightImageView translucentImg;
	private LinearLayout dynamicLayout;
	private TextView name;
	private TextView rightTopBigtext;
	private TextView rightTopSmallText;
	private TextView rightTopPriceText;

	public ListingItemViewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true the inflated layout becomes a child of this widget, and v is this
		// widget itself.
		View v = inflater.inflate(R.layout.single_item_view, this, true);
		border = v.findViewById(R.id.border);
		title = (TextView) v.findViewById(R.id.title);
		// Alpha on a 0 to 255 scale, applied only to the title's background drawable, so the text
		// stays opaque; the layout must supply that background, as it is used without a null
		// check.
		title.getBackground().setAlpha(135);
		translucentImg = (DynamicHeightImageView) v
				.findViewById(R.id.translucentImg);
		dynamicLayout = (LinearLayout) v.findViewById(R.id.dynamicLayout);
		name = (TextView) v.findViewById(R.id.name);
		rightTopBigtext = (TextView) v.findViewById(R.id.rightTopBigtext);
		rightTopSmallText = (TextView) v.findViewById(R.id.rightTopSmallText);
		rightTopPriceText = (TextView) v.findViewById(R.id.rightTopPriceText);
	}

	public void setTopBorderColor(int color) {
		border.setBackgroundColor(color);
	}

	public void setBGImage(Drawable d) {
		translucentImg.setImageDrawable(d);
		// Alpha is set on the ImageView rather than the drawable, so it fades whatever image the
		// view later shows as well.
		translucentImg.setAlpha((float) 0.2);
	}

	public void setBGImage(String url, final int width) {
		Transformation transformation = new Transformation() {

			@Override
			public Bitmap transform(Bitmap source) {

				int desWidth = width;

				// Example: requested width 300 with a 1000x500 source gives ratio 0.5 and a
				// 300x150 bitmap; the int cast truncates fractional heights.
				double aspectRatio = (double) source.getHeight()
						/ (double) source.getWidth();
				int targetHeight = (int) (desWidth * aspectRatio);
				Bitmap result = Bitmap.createScaledBitmap(source, desWidth,
						targetHeight, false);
				if (result != source) {
					// Same bitmap is returned if sizes are the same
					source.recycle();
				}
				return result;
			}

			@Override
			public String key() {
				// Picasso keys its cache on this string, so including width keeps results scaled
				// to different widths apart.
				return "transformation desiredWidth" + width;
			}
		};

		Picasso.with(context).load(url).transform(transformation)
				.into(translucentImg);
		// This runs right after the load is queued, before the bitmap arrives; because alpha
		// belongs to the view, the image Picasso delivers later is still drawn at 0.2.
		translucentImg.setAlpha((float) 0.2);
	}

	public void setTitle(String value) {
		title.setText(value);
	}

	public void setName(String name) {
		this.name.setText(name);
	}

	/**
	 * Hides the price text; calling setRightTopPricetext or setRightTopPriceBGColor afterwards
	 * shows it again.
	 */
	public void setRightTopBigtext(String value) {
		rightTopPriceText.setVisibility(View.GONE);
		rightTopBigtext.setText(value);
	}

	public void setRightTopSmallText(String priceText) {
		rightTopPriceText.setVisibility(View.GONE);
		rightTopSmallText.setText(priceText);
	}

	public void setRightTopPricetext(String priceText) {
		rightTopPriceText.setVisibility(View.VISIBLE);
		rightTopPriceText.setText(priceText);
	}

	/**
	 * Setting only the color also makes the price view visible, even if its text was never set.
	 */
	public void setRightTopPriceBGColor(int color) {
		rightTopPriceText.setVisibility(View.VISIBLE);
		rightTopPriceText.setBackgroundColor(color);
	}

	/**
	 * Rows are rebuilt on each call in the map's key iteration order; clearing first means a null
	 * or empty map leaves the block empty.
	 */
	public void setBottomTextViews(Map<String, String> txtViewMap) {

		dynamicLayout.removeAllViews();

		if (txtViewMap == null || txtViewMap.isEmpty()) {
			return;
		}

		for (String key : txtViewMap.keySet()) {
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(layoutParams);

			TextView fieldLabel = new TextView(context);
			LayoutParams layoutParams2 = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fieldLabel.setLayoutParams(layoutParams2);

			// The typeface comes from a family name held in a string resource, and one instance
			// serves both the label and the value.
			Typeface tf = Typeface.create(getResources().getString(
					R.string.sans_serif_condensed), Typeface.NORMAL);
			fieldLabel.setTypeface(tf);
			fieldLabel.setText(key);
			fieldLabel.setTextColor(getResources().getColor(R.color.text_black));
			fieldLabel.setTextSize(14);
			// Label at 0.56 alpha and value at 0.87 give two shades of the same black text color.
			fieldLabel.setAlpha((float) 0.56);
			ll.addView(fieldLabel);

			TextView value = new TextView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The 5 is in raw pixels and separates the value from its label.
			params.setMargins(5, 0, 0, 0);
			value.setLayoutParams(params);

			value.setTypeface(tf);
			value.setText(txtViewMap.get(key));
			value.setTextColor(getResources().getColor(R.color.text_black));
			value.setTextSize(14);
			value.setAlpha((float) 0.87);
			ll.addView(value);

			dynamicLayout.addView(ll);
		}

	}
}
