/*
 * Robolectric tests of the member's profile against the stub server. They cover the header's name,
 * college and blurred image, and changing the photo through the gallery and crop screens up to the
 * upload. They also cover the My Orders, My Events, My Workshops and My Likes lists. Each test
 * logs in and acts through the app first (buying, joining or liking), then usually calls relaunch
 * and reaches the profile through openFromMenu and openProfile. Assertions check both the screen
 * and what the server recorded. The last two tests change server data after a list has loaded and
 * expect the empty message, not the old row.
 */
package net.elnenix.fuboco;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.activities.EventDetailsActivity;
import net.elnenix.fuboco.activities.OfferDetailsActivity;
import net.elnenix.fuboco.activities.PagerActivity;
import net.elnenix.fuboco.activities.WorkshopInternshipDetailsActivity;
import net.elnenix.fuboco.controllers.ServiceController;
import net.elnenix.fuboco.dao.LoginInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives bitmaps real pixel data, which backgroundPixel needs; in
 * Robolectric's legacy mode getPixel would not reflect the drawn image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestBase {

	/** From the home screen, past the one-time offer, through the navigation menu. */
	private Activity openFromMenu(String entry) {
		// getLatestDialog can return a dialog dismissed earlier, so the offer is closed only while
		// still showing; left open it would sit in front of the menu the next clicks need.
		Dialog offer = ShadowDialog.getLatestDialog();
		if (offer != null && offer.isShowing()) {
			offer.findViewById(R.id.close).performClick();
		}
		host.click(R.id.textImgLayout);
		host.clickText(entry);
		return host.current();
	}

	/** The app started again, as a new process, logged in. */
	private void relaunch() {
		// The host field is replaced, so every later helper and assertion in the test drives the
		// relaunched app, not the old one.
		host = new AppHost();
		host.launch();
	}

	private Activity openProfile() {
		Activity profile = openFromMenu("My Profile");
		assertTrue(profile instanceof PagerActivity);
		return profile;
	}

	@Test
	public void myProfileShowsNameCollegeAndImage() {
		logIn(EMAIL, "campus123");
		Activity profile = openProfile();

		assertTrue(host.visibleTexts().containsAll(Arrays.asList("Asha Rao", "Physics", "Hillview College of Arts")));
		// The image (profile_default, as the member has none) blurred behind the details
		assertTrue(Color.alpha(backgroundPixel(profile)) > 0);
	}

	private static int backgroundPixel(Activity profile) {
		// A background that is not a BitmapDrawable throws ClassCastException here; the centre
		// pixel is read so the blur's repeated edge pixels play no part.
		Bitmap blurred = ((BitmapDrawable) profile.findViewById(R.id.memberProfileBackgroundLayout).getBackground()).getBitmap();
		return blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
	}

	@Test
	public void changeThePhotoFromTheGalleryThroughCropToUpload() throws Exception {
		logIn(EMAIL, "campus123");
		Activity profile = openProfile();
		host.click(R.id.membersProfileImg);
		// Item 1 of the photo options is the one that starts the gallery chooser, as the
		// ACTION_CHOOSER check confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
		// No picker app runs under Robolectric, so its answer is delivered by hand: RESULT_OK with
		// the gallery file's Uri, keyed to the intent the profile started.
		shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(galleryImage()));

		Activity crop = host.settle();
		assertTrue(crop instanceof CropImageActivity);
		// Waited on once before Done, so the picture is ready to crop, and once after, so the
		// crop's result is set before it is read.
		awaitSpinner();
		host.click(com.soundcloud.android.crop.R.id.btn_done);
		awaitSpinner();
		// The system hands the crop screen's result back to the profile screen.
		ShadowActivity.IntentForResult cropRequest = shadowOf(profile).getNextStartedActivityForResult();
		Intent cropped = shadowOf(crop).getResultIntent();
		// The crop's result code and intent come from its shadow and are delivered under the
		// request the profile started, so the profile's result handler sees the request it made.
		shadowOf(profile).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), cropped);
		host.settle();

		assertEquals(profile.getString(R.string.member_profile_imageload_success_msg), ShadowToast.getTextOfLatestToast());
		int shown = backgroundPixel(profile);
		// The gallery picture is a uniform (200, 60, 40), and averaging equal pixels leaves it
		// unchanged, so red 200 > 150 and blue 40 < 100 show the new photo is the one behind the
		// details.
		assertTrue(Color.red(shown) > 150 && Color.blue(shown) < 100);
		String image = server.member(EMAIL).image;
		// The stored reference is cut after its first "img/" (indexOf + 4 skips those four
		// characters) to get the key in server.images(); without "img/" the cut starts at index 3,
		// the lookup gives null and the comparison fails.
		assertArrayEquals(Files.readAllBytes(new File(Crop.getOutput(cropped).getPath()).toPath()),
				server.images().get(image.substring(image.indexOf("img/") + 4)));
	}

	/** A picture in the gallery: a file the picker hands back. */
	private static Uri galleryImage() throws Exception {
		Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(200, 60, 40));
		File file = new File(Environment.getExternalStorageDirectory(), "gallery.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless and Android ignores the quality argument for it, so the file holds
			// exactly the 80 × 60 colour.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/** The crop screen works on its own threads behind a spinner. */
	private void awaitSpinner() {
		// Stops once the latest dialog is no longer a showing ProgressDialog; after 50 settles it
		// returns quietly and the next assertion fails instead.
		for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& ShadowDialog.getLatestDialog().isShowing(); i++) {
			host.settle();
		}
	}

	@Test
	public void myOrdersShowTheCouponCodeAndCancelAnOpenOrder() {
		logIn(EMAIL, "campus123");
		openFromMenu("Offers");
		host.clickText("Buy one, get one coffee");
		host.click(R.id.rightButtonLayout);
		// The coupon code comes from the first pending transaction the purchase left on the
		// server; labCoat is the server's first open order, which the cancel below must change in
		// place.
		String code = server.pendingTransactions().get(0).code;
		StubServer.Transaction labCoat = server.orders("open").get(0);

		relaunch();
		openProfile();
		host.clickText("My Orders");
		host.clickText("Buy one, get one coffee");
		Dialog coupon = ShadowDialog.getLatestDialog();
		assertEquals(code, ((TextView) coupon.findViewById(R.id.confirmation)).getText().toString());
		assertNotNull(((ImageView) coupon.findViewById(R.id.barcodeImg)).getDrawable());
		coupon.findViewById(R.id.close).performClick();

		host.clickText("CANCEL");
		Dialog cancel = ShadowDialog.getLatestDialog();
		((TextView) cancel.findViewById(R.id.cancelReasonText)).setText("Wrong size");
		cancel.findViewById(R.id.proceed_button).performClick();
		host.settle();
		// labCoat is the server's own object, so after settle it holds the status and reason the
		// cancel stored.
		assertEquals("cancelled", labCoat.status);
		assertEquals("Wrong size", labCoat.message);
		assertTrue(host.visibleTexts().contains("CANCELLED"));
	}

	@Test
	public void myEventsAndWorkshopsListWhatIAttendedAndOpenIt() {
		logIn(EMAIL, "campus123");
		openFromMenu("All Events");
		host.clickText("Campus Music Night");
		host.click(R.id.rightButtonLayout);
		host.confirmAlert();
		relaunch();
		openFromMenu("Workshops & Internships");
		host.clickText("Android App Workshop");
		host.click(R.id.rightButtonLayout);
		host.confirmAlert();

		relaunch();
		openProfile();
		host.clickText("My Events");
		host.clickText("Campus Music Night");
		assertTrue(host.current() instanceof EventDetailsActivity);
		assertTrue(host.visibleTexts().contains("Campus Music Night"));
		// Opened from My Events, the details screen hides the right button used above to join.
		assertEquals(View.GONE, host.current().findViewById(R.id.rightButtonLayout).getVisibility());

		relaunch();
		openProfile();
		host.clickText("My Workshops");
		host.clickText("Android App Workshop");
		assertTrue(host.current() instanceof WorkshopInternshipDetailsActivity);
		assertTrue(host.visibleTexts().contains("Android App Workshop"));
		assertEquals(View.GONE, host.current().findViewById(R.id.rightButtonLayout).getVisibility());
	}

	@Test
	public void myLikesListTheLikedOfferAndOpenIt() {
		logIn(EMAIL, "campus123");
		openFromMenu("Offers");
		host.clickText("Buy one, get one coffee");
		host.click(R.id.centerButtonLayout);

		relaunch();
		openProfile();
		host.clickText("My Likes");
		host.clickText("Buy one, get one coffee");
		assertTrue(host.current() instanceof OfferDetailsActivity);
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("Buy one, get one coffee", "Brew House Cafe")));
	}

	@Test
	public void aPhotoFromAStreamThatCountsNoBytesAheadIsUploadedWhole() throws Throwable {
		logIn(EMAIL, "campus123");
		byte[] photo = new byte[5000];
		for (int i = 0; i < photo.length; i++) {
			// i % 251 repeats every 251 bytes, a period no power-of-two buffer size divides, so a
			// dropped, doubled or reordered block changes the bytes compared below.
			photo[i] = (byte) (i % 251);
		}
		// A stream fed through a channel, as a pipe from a content provider: available() says 0.
		String image = ServiceController.getInstance().uploadImage(LoginInfoModel.getInstance().getLoginInfo(),
				Channels.newInputStream(Channels.newChannel(new ByteArrayInputStream(photo))));

		// All 5000 bytes must arrive even though available() never reports any ahead.
		assertArrayEquals(photo, server.images().get(image.substring(image.indexOf("img/") + 4)));
	}

	@Test
	public void myLikesUnlikedElsewhereShowNoLikesAndNoStaleRow() {
		logIn(EMAIL, "campus123");
		openFromMenu("Offers");
		host.clickText("Buy one, get one coffee");
		host.click(R.id.centerButtonLayout);
		relaunch();
		Activity profile = openProfile();
		host.clickText("My Likes");
		assertTrue(host.visibleTexts().contains("Buy one, get one coffee"));

		server.tasks().removeIf(task -> "Like".equals(task.type)); // unliked on the web
		// a quick swipe to My Workshops and on to My Profile, before the workshops arrive
		ViewPager pages = (ViewPager) profile.findViewById(R.id.vpPager);
		pages.setCurrentItem(4);
		pages.setCurrentItem(0);
		host.settle();
		host.clickText("My Likes");
		// The reloaded likes list must show no_likes and drop the offer row it showed before.
		assertTrue(host.visibleTexts().contains(profile.getString(R.string.no_likes)));
		assertFalse(host.visibleTexts().contains("Buy one, get one coffee"));
	}

	@Test
	public void myEventsCancelledElsewhereShowNoEventsAndNoStaleRow() {
		logIn(EMAIL, "campus123");
		openFromMenu("All Events");
		host.clickText("Campus Music Night");
		host.click(R.id.rightButtonLayout);
		host.confirmAlert();
		relaunch();
		Activity profile = openProfile();
		host.clickText("My Events");
		assertTrue(host.visibleTexts().contains("Campus Music Night"));

		server.tasks().removeIf(task -> "Event".equals(task.type)); // cancelled on the web
		// Going to My Likes and back shows the events list again, which must now follow the
		// server's cancellation.
		host.clickText("My Likes");
		host.clickText("My Events");
		assertTrue(host.visibleTexts().contains(profile.getString(R.string.no_events)));
		assertFalse(host.visibleTexts().contains("Campus Music Night"));
	}
}
