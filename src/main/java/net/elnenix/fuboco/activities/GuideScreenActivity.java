/*
 * Walks the user through three guide pages with a single button; each tap changes the background,
 * image, texts and page-indicator alphas. clicked counts taps: at 1 and 2 it moves to pages two
 * and three, and at 3 or more it stores GuideShow=false in the default shared preferences and
 * starts SignupActivity. Back presses only show a toast, so the guide cannot be left by going
 * back.
 */
package net.elnenix.fuboco.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.elnenix.SJC.activity.R;

public class GuideScreenActivity extends FragmentBaseActivity{
	/**
	 * Starts at 1 while page one is showing, and is incremented after every tap.
	 */
	private int clicked=1;
	private Button guideButton;
	private boolean guideShow;
	private RelativeLayout guideBankground;
	private TextView titleText,infoText,buttonText;
	private ImageView guideImage;
	private View pageView1,pageView2,pageView3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.guide_view);
		
		guideBankground = (RelativeLayout)findViewById(R.id.guide_background);
		titleText = (TextView)findViewById(R.id.guide_title_text);
		guideImage = (ImageView)findViewById(R.id.guide_image_view);
		infoText = (TextView)findViewById(R.id.guide_info_text);
		pageView1 = (View)findViewById(R.id.guide_page_one);
		pageView2 = (View)findViewById(R.id.guide_page_two);
		pageView3 = (View)findViewById(R.id.guide_page_three);
		guideButton = (Button)findViewById(R.id.guide_button);
		buttonText = (TextView)findViewById(R.id.guide_button_text);
		
		final SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(this);
		
		initializePageBackground(getResources().getColor(R.color.guide_background_page1));
		setImage(getResources().getDrawable(R.drawable.guide1));
		setTexts(R.string.guide_title_page1, R.string.guide_info_page1, R.string.guide_button_text_page1);
		// The indicator for the current page gets 0.56 and the others 0.12; the button stays at
		// 0.24 on every page.
		setAlpha(0.56f, 0.12f, 0.12f, 0.24f);
		
		final GuideScreenActivity activity =this;
		
		guideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("CommitPrefEdits") 
			public void onClick(View v) {
				 if(clicked==1){
					 initializePageBackground(getResources().getColor(R.color.guide_background_page2));
					setImage(getResources().getDrawable(R.drawable.guide2));
					setTexts(R.string.guide_title_page2, R.string.guide_info_page2, R.string.guide_button_text_page2);
					setAlpha(0.12f, 0.56f, 0.12f, 0.24f);
				}
				else if(clicked==2){
					initializePageBackground(getResources().getColor(R.color.guide_background_page3));
					setImage(getResources().getDrawable(R.drawable.guide3));
					setTexts(R.string.guide_title_page3, R.string.guide_info_page3, R.string.guide_button_text_page3);
					setAlpha(0.12f, 0.12f, 0.56f, 0.24f);
					
				}
				else if(clicked>=3){
					// Trace: taps with clicked at 1, 2 and 3 show page two, show page three, then
					// leave. clicked is set to 4 here and incremented to 5, so any later tap takes
					// this branch again.
					clicked=4;
					guideShow=false;
					// commit writes the flag synchronously before SignupActivity is started.
					pref.edit().putBoolean("GuideShow", guideShow).commit();
					Intent intent=new Intent(activity,SignupActivity.class);
					startActivity(intent);
				}
				 clicked=clicked+1;
			}
		});
	}

	private void initializePageBackground(int background) {
		guideBankground.setBackgroundColor(background);
	}

	private void setImage(Drawable guide) {
		guideImage.setImageDrawable(guide);
	}

	private void setTexts(int title,int info,int button) {
		titleText.setText(title);
		infoText.setText(info);
		buttonText.setText(button);
	}
	private void setAlpha(float one,float two,float three,float button){
		pageView1.setAlpha(one);
		pageView2.setAlpha(two);
		pageView3.setAlpha(three);
		guideButton.setAlpha(button);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		Toast.makeText(this, "You cannot go back!", Toast.LENGTH_SHORT).show();
	}
}
