/*
 * Shows a member's profile: name, department, affiliate name and icon, a profile picture, and a
 * blurred copy of that picture as the header background. init either queues a FetchMembershipJob
 * when the gender is blank and waits for the FetchedMembershipEvent handled by onEventMainThread,
 * or fills the views at once; both paths end in updateMemberDetails. That method loads images with
 * Picasso and, after the background layout is measured, blurs a bundled drawable or a bitmap
 * fetched by DownloadImagesTask, scaled to the layout's size. Tapping the picture opens a
 * camera/gallery chooser whose results go to the hosting activity. onCreateView must run before
 * init, since init uses the job manager and views it assigns.
 */
package net.elnenix.fuboco.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.enrique.stackblur.StackBlurManager;
import com.path.android.jobqueue.JobManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.FubocoApplication;
import net.elnenix.fuboco.activities.PagerActivity;
import net.elnenix.fuboco.dao.LoginInfo;
import net.elnenix.fuboco.events.FetchedMembershipEvent;
import net.elnenix.fuboco.jobs.FetchMembershipJob;

import org.apache.commons.lang3.StringUtils;

public class MemberProfileFragment extends ProfileBaseFragment {
    private LoginInfo loginInfo;

    private JobManager jobManager;
    private TextView memberProfileName;
    private TextView memberProfileDept;
    private TextView memberProfileCollegeName;
    private RelativeLayout memberProfileBackgroundLayout;
    private ImageView memberProfileCollegeImg;
    private ProgressBar mProgressBar;
    /**
     * Taken from the inflated view and used as Picasso's context and request tag and to build the
     * picker dialog.
     */
    private Context context;
    private StackBlurManager stackBlurManager;
    /**
     * Request code sent with the camera intent; the gallery intent uses 12 instead.
     */
    private final static int CAMERA_RESULT = 10;
    private ImageView membersProfileImg;
    /**
     * Built once in onCreateView and shown again on every tap of the profile picture.
     */
    private AlertDialog dialog;

    /**
     * Returns a new fragment on every call; nothing is cached.
     */
    public static synchronized MemberProfileFragment getInstance() {
        return new MemberProfileFragment();
    }

    @Override
    public void init(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
        // A blank gender (null, empty or whitespace) means membership details are not loaded yet,
        // so they are fetched in the background and the progress bar stays visible until the
        // completion event arrives.
        if (StringUtils.isBlank(this.loginInfo.getGender())) {
            jobManager.addJobInBackground(new FetchMembershipJob(this.loginInfo, sharedPreferences));
        } else {
            updateMemberDetails();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.member_profile, container, false);
        // Must be set before initializeImagePickerDialogBox, which needs it for the adapter and
        // the dialog builder.
        context = view.getContext();
        memberProfileName = (TextView) view.findViewById(R.id.memberProfileName);
        memberProfileDept = (TextView) view.findViewById(R.id.memberProfileDept);
        memberProfileCollegeName = (TextView) view.findViewById(R.id.memberProfileCollegeName);
        memberProfileBackgroundLayout = (RelativeLayout) view.findViewById(R.id.memberProfileBackgroundLayout);
        membersProfileImg = (ImageView) view.findViewById(R.id.membersProfileImg);
        memberProfileCollegeImg = (ImageView) view.findViewById(R.id.memberProfileCollegeImg);
        jobManager = FubocoApplication.getInstance().getJobManager();
        initializeImagePickerDialogBox();

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Hidden again by updateMemberDetails, whichever path leads there.
        mProgressBar.setVisibility(View.VISIBLE);

        membersProfileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });

        return view;
    }

    /**
     * Re-reads the loginInfo object that init handed to the job, so it shows whatever that object
     * holds when the event arrives.
     */
    public void onEventMainThread(FetchedMembershipEvent event) {
        updateMemberDetails();
        mProgressBar.setVisibility(View.GONE);
    }

    private void updateMemberDetails() {
        memberProfileName.setText(loginInfo.getName());
        memberProfileDept.setText(loginInfo.getDepartment());
        memberProfileCollegeName.setText(loginInfo.getAffiliateName());
        // A null or empty icon string falls back to the bundled app icon.
        if (loginInfo.getAffiliateIcon() != null && !loginInfo.getAffiliateIcon().equals("")) {
            Picasso.with(context)
                    .load(loginInfo.getAffiliateIcon())
                    .tag(context)
                    .into(memberProfileCollegeImg);
        } else {
            Picasso.with(context)
                    .load(R.drawable.fuboco_icon)
                    .tag(context)
                    .into(memberProfileCollegeImg);
        }

        mProgressBar.setVisibility(View.GONE);

        // Both are final so the layout listener below can capture them; after the branch exactly
        // one of them is non-null.
        final Integer resourceId;
        final String url;

        // With no image, both gender branches show the same bundled default, and url stays null so
        // the listener decodes that resource for the blur.
        if (StringUtils.isBlank(loginInfo.getImage())) {
            url = null;
            if (loginInfo.getGender().equalsIgnoreCase("Male")) {
                resourceId = R.drawable.profile_default;
                Picasso.with(context)
                        .load(R.drawable.profile_default)
                        .tag(context)
                        .into(membersProfileImg);
            } else {
                resourceId = R.drawable.profile_default;
                Picasso.with(context)
                        .load(resourceId)
                        .tag(context)
                        .into(membersProfileImg);
            }
        } else {
            resourceId = null;
            // Picasso shows the loading drawable until the download finishes; the blur fetches the
            // same URL separately.
            url = loginInfo.getImage();
            Picasso.with(context)
                    .load(loginInfo.getImage())
                    .placeholder(context.getResources().getDrawable(R.drawable.loading))
                    .tag(context)
                    .into(membersProfileImg);
        }
        // Blur the background once the layout has been measured
        ViewTreeObserver viewTreeObserver = memberProfileBackgroundLayout.getViewTreeObserver();
        // Measured width and height are zero before layout, so the blur waits for a layout pass to
        // get real dimensions for resizing.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed first so the blur runs only once rather than on every later layout pass.
                memberProfileBackgroundLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (resourceId != null) {
                    Bitmap profileImage = BitmapFactory.decodeResource(getResources(),
                            resourceId);
                    setBlurredBackground(profileImage);
                } else if (StringUtils.isNotBlank(url)) {
                    // The raw bitmap is fetched off the main thread; Picasso's copy is not reused
                    // for the blur.
                    new DownloadImagesTask().execute(url);
                }
            }
        });
    }

    /**
     * A null bitmap, e.g. from a failed download, only logs and leaves the current background as
     * it is.
     */
    public void setBlurredBackground(Bitmap profileImage) {
        Bitmap resizedBitmap;

        if (profileImage == null) {
            Log.e("Image to be blurred is null", "Couldn't download the image");
        } else {
            // Height comes before width here, matching getResizedBitmap's parameter order.
            resizedBitmap = getResizedBitmap(profileImage,
                    memberProfileBackgroundLayout.getMeasuredHeight(),
                    memberProfileBackgroundLayout.getMeasuredWidth());
            stackBlurManager = new StackBlurManager(resizedBitmap); //get stackblur Manager
            // Blurs the copy already scaled to the layout, so the drawable fills the background
            // without further stretching.
            Bitmap bitmap = stackBlurManager.process(150);
            BitmapDrawable myBackground = new BitmapDrawable(getResources(),
                    bitmap);

            memberProfileBackgroundLayout.setBackgroundDrawable(myBackground);
        }
    }

    /**
     * Returns null for a null bitmap; otherwise it scales each axis on its own, so aspect ratio is
     * not kept.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        Bitmap resizedBitmap;
        if (bm == null) {
            Log.e("Image to be blurred is null", "Couldn't download the image");
            resizedBitmap = null;
        } else {

            int width = bm.getWidth();
            int height = bm.getHeight();
            // Example: a 400 wide by 200 high bitmap fitted to width 800 and height 600 gives
            // scaleWidth 2 and scaleHeight 3, an 800 by 600 result stretched vertically.
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight);

            // "RECREATE" THE NEW BITMAP
            resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
                    matrix, false);
        }

        return resizedBitmap;
    }

    private void initializeImagePickerDialogBox() {
        // Index 0 in the click handler means camera and any other index gallery, following the
        // order of this array.
        final String[] items = new String[]{"Camera", "Gallery"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Image");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) { //pick from camera
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The current time in milliseconds in the file name gives each capture its own
                    // file in external storage.
                    Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                            "tmp_person_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
                    // The activity also keeps the URI, because the camera writes the photo there
                    // and the result is delivered to the activity.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    ((PagerActivity)getActivity()).setImageUri(imageUri);
                    // Started from the activity, so the result reaches the activity's
                    // onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(intent, CAMERA_RESULT);
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Gallery results come back to the activity under request code 12.
                    getActivity().startActivityForResult(Intent.createChooser(intent, "Complete action using"), 12);
                }
            }
        });
        dialog = builder.create();
    }

    /**
     * Shows the new picture and re-blurs the background from the same URI; its string form is
     * opened with java.net.URL, so a scheme that URL cannot open ends in a logged exception and an
     * unchanged background.
     */
    public void setMemberProfileImage(Uri imageUrl) {
        Picasso.with(context)
                .load(imageUrl)
                .tag(context)
                .into(membersProfileImg);
        new DownloadImagesTask().execute(imageUrl.toString());
    }

    /**
     * Same as the Uri overload, for an image given as a URL string.
     */
    public void setMemberProfileImage(String imageUrl) {
        Picasso.with(context)
                .load(imageUrl)
                .tag(context)
                .into(membersProfileImg);
        new DownloadImagesTask().execute(imageUrl);
    }

    /**
     * An inner class, so it can reach the fragment's views and methods; the result is applied on
     * the main thread in onPostExecute.
     */
    public class DownloadImagesTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            // Only the first argument is used, so each execute call fetches one image.
            return getBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A screen left meanwhile has no background to set.
            if (isAdded()) {
                setBlurredBackground(bitmap);
            }
        }

        /**
         * Any failure (malformed URL, I/O error) is caught and yields null, as does data that
         * BitmapFactory cannot decode; try-with-resources closes the stream either way.
         */
        private Bitmap getBitmap(String url) {
            Bitmap bitmap = null;
            try {
                URL newurl = new URL(url);
                try (InputStream in = newurl.openConnection().getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                Log.d("Exception thrown while loading the blurred image", e.getMessage());
            }
            return bitmap;
        }
    }
}
