/*
 * Hosts the member's profile area as a swipeable, tabbed set of five pages (profile, orders,
 * events, likes, workshops) and handles the profile-picture flow. finishCreating builds the
 * header, the navigation list, the ViewPager with its adapter and tab indicator, and adds the
 * first page's fragment by hand. Each page selection finds or adds that page's fragment under a
 * fixed tag and hands it the stored login info. A picked image goes through cropping, then the
 * cropped file is shown on the profile page and queued for upload as a background job. The
 * navigation list's visibility is tracked in one flag that back presses and resumes use to close
 * it.
 */
package net.elnenix.fuboco.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.path.android.jobqueue.JobManager;
import com.soundcloud.android.crop.Crop;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.io.InputStream;

import net.elnenix.SJC.activity.R;
import net.elnenix.apk.widget.HeaderWithTitleWidget;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.adapter.NavigationAdapter;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.events.CompletedUploadImageEvent;
import net.elnenix.fuboco.events.FailedUploadImageEvent;
import net.elnenix.fuboco.fragments.LikesFragment;
import net.elnenix.fuboco.fragments.MemberProfileFragment;
import net.elnenix.fuboco.fragments.MyEventsFragment;
import net.elnenix.fuboco.fragments.MyOrdersFragment;
import net.elnenix.fuboco.fragments.MyWorkShopsFragment;
import net.elnenix.fuboco.fragments.ProfileBaseFragment;
import net.elnenix.fuboco.jobs.UploadProfileImageJob;
import net.elnenix.fuboco.utils.MultidomainUtil;

public class PagerActivity extends LoginInitActivity
        implements ViewPager.OnPageChangeListener {
    private LoginInfo loginInfo;

    /**
     * The array length sets the page count, and position i here must match case i in
     * MyPagerAdapter.getItem, so reordering one means reordering the other.
     */
    private final String[] pageTitles = {"My Profile", "My Orders", "My Events", "My Likes","My Workshops" };
    private ListView navigationList;
    /**
     * Set to true only by the header title's click listener and cleared only by
     * hideNavigationList; onBackPressed and onResume read it to close the list first.
     */
    private boolean isShowingNavigation;

    private Context context;
    private ViewPager vpPager;
    private FragmentPagerAdapter adapterViewPager;
    private JobManager jobManager;
    private TabPageIndicator indicator;
    private boolean fragmentsCreated;

    /**
     * Holds the source Uri between starting the image request and its result arriving in
     * onActivityResult for request code 10, and is saved across recreation for that reason.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the same tag format FragmentPagerAdapter gives its fragments, so fragments added here
     * and by the adapter are found the same way; for a view id of 7 and index 0 the tag is
     * "android:switcher:7:0".
     */
    private static String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    @Override
    public void onPageSelected(int position) {
        // Runs for every selection, so a page's fragment is initialised again each time its tab is
        // chosen, not only when it is first added.
        ProfileBaseFragment fragment = null;
        // Reuse the page's fragment if it was already added, otherwise add it now
        String name = makeFragmentName(vpPager.getId(), position);
        fragment = (ProfileBaseFragment) getSupportFragmentManager().findFragmentByTag(name);
        // A missing fragment is taken from the adapter and added into the pager's container under
        // that tag, so the next selection of the same position finds it instead of adding another.
        if (fragment == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            fragment = (ProfileBaseFragment) adapterViewPager.getItem(position);
            ft.add(vpPager.getId(), fragment, name);
            ft.commit();
        }
        fragment.init(loginInfo);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        // do nothing
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // do nothing
    }

    public void hideNavigationList() {
        navigationList.setVisibility(View.GONE);
        isShowingNavigation = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // vpPager stays null until finishCreating has run, so this one-time initialisation of the
        // first page waits for that; fragmentsCreated keeps it from repeating on later resumes.
        if (!fragmentsCreated && vpPager != null) {
            ProfileBaseFragment fragment = null;
            fragment = (ProfileBaseFragment) this.getSupportFragmentManager().findFragmentByTag(
                    makeFragmentName(vpPager.getId(), 0));

            // Without stored login info the fragment is found but not initialised.
            if (loginInfo != null) {
                fragment.init(loginInfo);
            }

            fragmentsCreated = true;
        }

        if (isShowingNavigation) {
            hideNavigationList();
        }
    }

    @Override
    public void onBackPressed() {
        if (isShowingNavigation) {
            hideNavigationList();
        } else {
            super.onBackPressed();
        }
    }

    public void setImageUri(Uri mImageUri) {
        this.imageUri = mImageUri;
    }

    /** The camera's file outlives this screen when the system recreates it meanwhile. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageUri = savedInstanceState.getParcelable("imageUri");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Request code 10 crops the Uri stored through setImageUri, because its result carries no
        // data to use; code 12 takes the Uri from the returned intent. Any other result code for
        // either request is ignored.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            beginCrop(imageUri);
        } else if (requestCode == 12 && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    private void beginCrop(Uri source) {
        // Each crop writes to a new file in the external storage root, named from the current time
        // in milliseconds, so a time of 123 gives tmp_cropped_123.jpg.
        Uri outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                "tmp_cropped_" + System.currentTimeMillis() + ".jpg"));
        Log.d("PagerActivity",source.toString());
        // asSquare forces a square crop; the library returns its result to onActivityResult under
        // Crop.REQUEST_CROP.
        new Crop(source).output(outputUri).asSquare().start(PagerActivity.this);
    }

    public void handleCrop(int resultCode, Intent result) {
        // Result codes other than RESULT_OK and Crop.RESULT_ERROR, such as a cancelled crop, do
        // nothing.
        if (resultCode == RESULT_OK) {
            try {
                Uri croppedImageUri = Crop.getOutput(result);
                // The stream is opened before the toast and the profile update, so if opening
                // fails the exception skips all of them and no upload job is queued.
                InputStream imageStream = getContentResolver().openInputStream(croppedImageUri);

                Toast.makeText(context, getResources().getString(R.string.member_profile_imageload_begin_msg), Toast.LENGTH_LONG).show();
                // The profile page is always position 0, added in finishCreating under the
                // switcher tag, which is how it is found here.
                MemberProfileFragment memberProfileFragment = (MemberProfileFragment) this.getSupportFragmentManager().
                        findFragmentByTag(makeFragmentName(vpPager.getId(), 0));
                memberProfileFragment.setMemberProfileImage(croppedImageUri);
                // The upload runs in the background through the job manager; its outcome comes
                // back as CompletedUploadImageEvent or FailedUploadImageEvent.
                jobManager.addJobInBackground(new UploadProfileImageJob(loginInfo, imageStream, sharedPreferences));
            } catch (Exception e) {
                Log.e("Error occured while loading the streeam", e.getMessage());
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Log.e("Error occured while croping the image", Crop.getError(result).getMessage());
        }
    }

    /**
     * Shows the success message on the main thread; a failed upload only writes to the log and
     * tells the user nothing.
     */
    public void onEventMainThread(CompletedUploadImageEvent event){
        Toast.makeText(context, getResources().getString(R.string.member_profile_imageload_success_msg), Toast.LENGTH_LONG).show();
    }

    public void onEventMainThread(FailedUploadImageEvent event){
        Log.e("Uploading image to server Failed","");
    }

    @Override
    public void finishCreating() {
        setContentView(R.layout.pager_view);
        context = this;
        // Login info is read from shared preferences here, not from the database, and is what
        // onPageSelected and onResume pass to each page.
        loginInfo = MultidomainUtil.getLoginInfoFromPreferences(sharedPreferences);

        HeaderWithTitleWidget headerWithTitle = (HeaderWithTitleWidget) findViewById(R.id.header);
        headerWithTitle.initialize(0, "My Profile  ", net.elnenix.SJC.activity.R.drawable.ic_chevron,
                0, net.elnenix.SJC.activity.R.drawable.ic_list);
        headerWithTitle.hideRightImage(true);

        navigationList = (ListView) findViewById(R.id.navigationList);
        navigationList.setVisibility(View.GONE);

        // The navigation adapter is rebuilt on every title click, so the menu list is read afresh
        // each time the list is opened.
        headerWithTitle.onClickTitle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationList.setAdapter(new NavigationAdapter(context, MultidomainUtil.getMenuList(context), "myProfile"));
                navigationList.setVisibility(View.VISIBLE);
                isShowingNavigation = true;
            }
        });

        setTitleWidget(headerWithTitle);

        checkAndShowConnectionStatus();

        FragmentManager fragmentManager = getSupportFragmentManager();

        vpPager = (ViewPager) findViewById(R.id.vpPager);
        adapterViewPager = new MyPagerAdapter(fragmentManager, pageTitles);
        vpPager.setAdapter(adapterViewPager);

        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(vpPager);
        // The listener is set on the indicator, not the pager, because the indicator takes the
        // pager's page-change listener for itself and forwards events to this one.
        indicator.setOnPageChangeListener(this);

        // Page 0 is added by hand under the switcher tag so that onResume and handleCrop can find
        // the profile fragment before any tab has been selected.
        Fragment fragment = null;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        String name = makeFragmentName(vpPager.getId(), 0);
        fragment = adapterViewPager.getItem(0);
        ft.add(vpPager.getId(), fragment, name);
        ft.commit();

        // jobManager is only set here, so handleCrop relies on finishCreating having run first.
        jobManager = FubocoApplication.getInstance().getJobManager();
    }

    /**
     * Maps a position to a page fragment from each fragment class's getInstance; positions outside
     * 0 to 4 give null.
     */
    public static class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;

        public MyPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = MemberProfileFragment.getInstance();
                    break;
                case 1:
                    fragment = MyOrdersFragment.getInstance();
                    break;
                case 2:
                    fragment = MyEventsFragment.getInstance();
                    break;
                case 3:
                    fragment = LikesFragment.getInstance();
                    break;
                case 4:
                    fragment = MyWorkShopsFragment.getInstance();
                    break;
                default:
                    return null;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Generate title based on item position
            return titles[position];
        }
    }
}
