/*
 * Horizontal image pager that settles on whole pages. setFeatureItems builds one page per URL
 * inside a horizontal LinearLayout, loads each image with Picasso, and installs a touch listener
 * plus a gesture detector that share the current page index. A fast fling moves exactly one page
 * in its direction, clamped to the first and last item, while any other release or cancel snaps to
 * the nearest page. Every move posts an ImageSwipeEvent with the new index on the default
 * EventBus, and the page math treats each page as exactly as wide as this view.
 */
package net.elnenix.apk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.elnenix.apk.event.ImageSwipeEvent;

public class SnappingHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Minimum horizontal travel in pixels between a fling's down and up points; the fling's
	 * horizontal velocity must also exceed 300 pixels per second to count as a page swipe.
	 */
	private static final int SWIPE_MIN_DISTANCE = 5;
	private static final int SWIPE_THRESHOLD_VELOCITY = 300;

	private GestureDetector mGestureDetector;
	/**
	 * Index of the page shown or being scrolled to; both the release snap and the fling handler
	 * write it, and a fling moves one step from its current value.
	 */
	private int mActiveFeature;
	private List<String> mItems;
	private int currentItemPosition;
	private ImageView slideImage;

	private void onClickSlidingImage(ImageView slideImage,
			View.OnClickListener onClickListener) {
		slideImage.setOnClickListener(onClickListener);
	}

	public SnappingHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SnappingHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SnappingHorizontalScrollView(Context context) {
		super(context);
	}

	/**
	 * items is a raw List read as String URLs, so it must hold only Strings. Every page gets the
	 * same click listener.
	 */
	public void setFeatureItems(List items, Context context,
			View.OnClickListener onClickListener) {
		LinearLayout internalWrapper;
		internalWrapper = new LinearLayout(getContext());
		internalWrapper.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
		addView(internalWrapper);

		mItems = items;
		LinearLayout featureLayout;
		for (int i = 0; i < items.size(); i++) {

			featureLayout = (LinearLayout) View.inflate(getContext(),
					R.layout.snap_image_view, null);
			slideImage = (ImageView) featureLayout
					.findViewById(R.id.slideImage);
			// A null or empty URL still gets a page and the click listener, but no image load.
			if (mItems.get(i) != null && !mItems.get(i).isEmpty()) {
				// Each image is resized to the screen width in pixels by a fixed height of 850
				// pixels.
				Picasso.with(context)
						.load(mItems.get(i))
						.resize(context.getResources().getDisplayMetrics().widthPixels,
                                850).into(slideImage);
			}

			internalWrapper.addView(featureLayout);

			onClickSlidingImage(slideImage, onClickListener);
		}
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// onFling is invoked on ACTION_UP. When it handles the fling, that event is
				// consumed here: onFling itself moves one page and posts the ImageSwipeEvent.
				if (mGestureDetector.onTouchEvent(event)) {
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {

					// Snap to the nearest page and report its index
					int scrollX = getScrollX();
					int featureWidth = v.getMeasuredWidth();
					// Adding half a page before integer division rounds to the nearest page: with
					// width 1080 and scrollX 1700, (1700 + 540) / 1080 = 2, so it scrolls to 2160.
					mActiveFeature = ((scrollX + (featureWidth / 2)) / featureWidth);
					currentItemPosition = mActiveFeature;
					int scrollTo = mActiveFeature * featureWidth;
					smoothScrollTo(scrollTo, 0);
					EventBus.getDefault().post(new ImageSwipeEvent(currentItemPosition));
					return true;
				} else {
					return false;
				}
			}
		});
		mGestureDetector = new GestureDetector(new MyGestureDetector());
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// right to left swipe . . .
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					int featureWidth = getMeasuredWidth();
					// Clamped at the last index: with 5 items and page 4 active it stays at 4, yet
					// it still rescrolls, posts the event and returns true.
					mActiveFeature = (mActiveFeature < (mItems.size() - 1)) ? mActiveFeature + 1
							: mItems.size() - 1;
					smoothScrollTo(mActiveFeature * featureWidth, 0);
					currentItemPosition = mActiveFeature;
					EventBus.getDefault().post(new ImageSwipeEvent(currentItemPosition));
					return true;
				}
				// left to right swipe . . .
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					int featureWidth = getMeasuredWidth();
					// Clamped at 0, so a backward fling on the first page rescrolls to 0 and posts
					// index 0.
					mActiveFeature = (mActiveFeature > 0) ? mActiveFeature - 1
							: 0;
					smoothScrollTo(mActiveFeature * featureWidth, 0);
					currentItemPosition = mActiveFeature;
					EventBus.getDefault().post(new ImageSwipeEvent(currentItemPosition));
					return true;
				}
			} catch (Exception e) {
				Log.e("Fling", "There was an error processing the Fling event:"
						+ e.getMessage());
			}
			return false;
		}
	}
}
