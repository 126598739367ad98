/*
 * Inflates a fixed list-item layout into itself and fills it through setters: a title, two names,
 * a top-right text with its own background color, a colored top border, a background image and a
 * bottom block of label/value rows. The constructor looks up every child view once and keeps it in
 * a field, so each setter only writes to its cached view and the setters can be called in any
 * order and more than once. A remote background image is loaded asynchronously by Picasso and
 * scaled to a requested width with its aspect ratio kept. The bottom rows are rebuilt from a map
 * on every call.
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
public class ListingItemNoOpacityViewWidget extends LinearLayout {

	private Context context = null;

	private View border;
	private TextView title;
	private DynamicHeightImageView translucentImg;
	private LinearLayout dynamicLayout;
	private TextView name;
	private TextView rightToptext;
	private TextView name2;

	public ListingItemNoOpacityViewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this with attachToRoot true makes the inflated layout a child of this widget and
		// returns this widget as v, so the white background below is set on the widget itself.
		View v = inflater.inflate(R.layout.single_item_view_2, this, true);
		border = v.findViewById(R.id.border);
		v.setBackgroundColor(getResources().getColor(R.color.white));
		title = (TextView) v.findViewById(R.id.title);
		// This alpha, on a 0 to 255 scale, applies only to the title's background drawable, so the
		// text stays fully opaque; the layout must give the title a background, since
		// getBackground() is used without a null check.
		title.getBackground().setAlpha(135);
		translucentImg = (DynamicHeightImageView) v
				.findViewById(R.id.translucentImg);
		dynamicLayout = (LinearLayout) v.findViewById(R.id.dynamicLayout);
		name = (TextView) v.findViewById(R.id.name);
		rightToptext = (TextView) v.findViewById(R.id.rightTopText);
		name2 = (TextView) v.findViewById(R.id.name2);
	}

	public void setTopBorderColor(int color) {
		border.setBackgroundColor(color);
	}

	public void setBGImage(Drawable d) {
		translucentImg.setImageDrawable(d);
	}

	/**
	 * The bitmap is scaled to exactly width pixels wide, and its height follows the source's
	 * proportions.
	 */
	public void setBGImage(String url, final int width) {
		Transformation transformation = new Transformation() {

			@Override
			public Bitmap transform(Bitmap source) {

				int desWidth = width;

				// Example: an 800x600 source with width 400 gives ratio 0.75 and a 400x300 result;
				// the int cast drops any fractional height.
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
	}

	public void setTitle(String value) {
		title.setText(value);
	}

	public void setName(String name) {
		this.name.setText(name);
	}

	/**
	 * Also makes name2 visible; no method here hides it again.
	 */
	public void setName2(String value) {
		name2.setText(value);
		name2.setVisibility(View.VISIBLE);
	}

	public void setRightToptext(String priceText) {
		rightToptext.setText(priceText);
	}

	public void setRightTopBGColor(int color) {
		rightToptext.setBackgroundColor(color);
	}

	/**
	 * Builds one horizontal row per map entry, with the key as a dimmer label and the value beside
	 * it; rows follow the map's key iteration order, so a HashMap gives no fixed order while a
	 * LinkedHashMap keeps insertion order.
	 */
	public void setBottomTextViews(Map<String, String> txtViewMap) {

		// Clearing before the null check means a null or empty map leaves the block empty instead
		// of keeping the previous rows.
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
