/*
 * Robolectric tests of the settings popups: personal details, address, password, default location
 * and logout. openSetting logs in, goes through the home feed's navigation list to
 * SettingsActivity and clicks the row labelled with the given string, returning the latest dialog.
 * type fills fields by id, and ok presses OK, settles and reads an error field, so bad input can
 * be tried and corrected in the same popup. Each test then checks the alert's success message and
 * the member's record on the stub server.
 */
package net.elnenix.fuboco;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.activities.LoginActivity;
import net.elnenix.fuboco.activities.MainActivity;
import net.elnenix.fuboco.activities.SettingsActivity;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

	/** Logs in and opens a settings row through the navigation list; returns its popup. */
	private Dialog openSetting(int row) {
		assertTrue(logIn(EMAIL, "campus123") instanceof MainActivity);
		// The label must match exactly, trailing spaces included.
		host.clickText("Home Feed  ");
		host.clickText("Settings");
		assertTrue(host.current() instanceof SettingsActivity);
		host.clickText(host.current().getString(row));
		// A row that opens no popup, such as logout, still returns whatever dialog was shown last,
		// or null.
		return ShadowDialog.getLatestDialog();
	}

	private static void type(Dialog popup, int id, String text) {
		((TextView) popup.findViewById(id)).setText(text);
	}

	private String ok(Dialog popup, int errorId) {
		popup.findViewById(R.id.ok).performClick();
		host.settle();
		// The popup must stay open when input is refused, so its error field can be read after OK.
		return ((TextView) popup.findViewById(errorId)).getText().toString();
	}

	@Test
	public void changeNameAndDepartment() {
		Dialog popup = openSetting(R.string.personal_info);
		type(popup, net.elnenix.apk.widget.R.id.name, "Asha Menon");
		type(popup, R.id.department, "Chemistry");
		popup.findViewById(R.id.ok).performClick();
		host.settle();
		assertEquals(host.current().getString(R.string.update_membership_success_message), host.confirmAlert());

		assertEquals("Asha Menon", server.member(EMAIL).name);
		assertEquals("Chemistry", server.member(EMAIL).department);
	}

	@Test
	public void changeAddress() {
		Dialog popup = openSetting(R.string.change_address);
		type(popup, R.id.address2, "MG Road");
		AutoCompleteTextView city = (AutoCompleteTextView) popup.findViewById(R.id.cityStateCountry);
		city.setText("Beng");
		// Typing "Beng" starts the city lookup; up to 50 settles wait for the adapter to hold
		// suggestions.
		for (int i = 0; i < 50 && city.getAdapter().getCount() == 0; i++) {
			host.settle();
		}
		// The suggestions' drop-down, which the popup's window (never focused here) does not open itself
		city.showDropDown();
		host.settle();
		city.setListSelection(0);
		// The first suggestion must fill city and state as Bengaluru and Karnataka, checked below.
		city.performCompletion();
		host.settle();
		type(popup, R.id.zipcode, "560001");
		// OK is first pressed with address1 empty, which must be refused with no_address1.
		assertEquals(host.current().getString(R.string.no_address1), ok(popup, R.id.address1Err));

		type(popup, R.id.address1, "12 Lake View");
		popup.findViewById(R.id.ok).performClick();
		host.settle();
		assertEquals(host.current().getString(R.string.address_save_success), host.confirmAlert());

		assertEquals("12 Lake View", server.member(EMAIL).address.get("address").asText());
		assertEquals("Bengaluru", server.member(EMAIL).address.get("city").asText());
		assertEquals("Karnataka", server.member(EMAIL).address.get("state").asText());
		assertEquals("560001", server.member(EMAIL).address.get("postalCode").asText());
	}

	@Test
	public void changePasswordThenLogInWithTheNewOne() {
		Dialog popup = openSetting(R.string.change_password);
		type(popup, R.id.oldPassword, "wrong-pass");
		type(popup, R.id.newPassword, "newpass1");
		type(popup, R.id.confirmPassword, "newpass1");
		// Both the wrong old password and the mismatch show in confirmPasswordtErr; new and
		// confirm differ only in case, so the comparison must be case-sensitive.
		assertEquals(host.current().getString(R.string.incorrect_old_password), ok(popup, R.id.confirmPasswordtErr));

		type(popup, R.id.oldPassword, "campus123");
		type(popup, R.id.confirmPassword, "NEWPASS1");
		assertEquals(host.current().getString(R.string.password_missmatch), ok(popup, R.id.confirmPasswordtErr));

		type(popup, R.id.confirmPassword, "newpass1");
		popup.findViewById(R.id.ok).performClick();
		host.settle();
		assertEquals(host.current().getString(R.string.success_change_password_message), host.confirmAlert());
		// A changed password leads back to the login screen, where the new password must log in.
		assertTrue(host.current() instanceof LoginActivity);

		host.type(R.id.email, EMAIL);
		host.type(R.id.password, "newpass1");
		host.click(R.id.login);
		assertTrue(host.settle() instanceof MainActivity);
	}

	@Test
	public void setTheDefaultLocationByAPlaceName() {
		// With the device's location off the feed goes by the default location.
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLocationEnabled(false);
		Dialog popup = openSetting(R.string.default_location);
		type(popup, R.id.location, "Atlantis");
		// A name that resolves to no place is refused in the same field that later shows success.
		assertEquals(host.current().getString(R.string.invalid_default_location), ok(popup, R.id.locationSuccessOrError));

		type(popup, R.id.location, "Mumbai");
		assertEquals(host.current().getString(R.string.default_location_success_message), ok(popup, R.id.locationSuccessOrError));
		popup.findViewById(R.id.cancel).performClick();

		host.clickText("Settings");
		host.clickText("Home Feed");
		assertTrue(host.current() instanceof MainActivity);
		// The feed, now going by Mumbai, must list Beach Clean-up Drive and not Campus Music
		// Night.
		assertTrue(host.visibleTexts().contains("Beach Clean-up Drive"));
		assertFalse(host.visibleTexts().contains("Campus Music Night"));
	}

	@Test
	public void logOutToTheLoginScreen() {
		openSetting(R.string.logout);

		assertTrue(host.current() instanceof LoginActivity);
		// A fresh launch still opens the login screen, so the logout outlasts the running app.
		assertTrue(new AppHost().launch() instanceof LoginActivity);
	}

	@Test
	public void aNameWithAQuoteIsSavedAsTyped() {
		Dialog popup = openSetting(R.string.personal_info);
		type(popup, net.elnenix.apk.widget.R.id.name, "Asha \"Ash\" Rao");
		popup.findViewById(R.id.ok).performClick();
		host.settle();
		assertEquals(host.current().getString(R.string.update_membership_success_message), host.confirmAlert());

		// The double quotes must reach the server unchanged.
		assertEquals("Asha \"Ash\" Rao", server.member(EMAIL).name);
	}

	@Test
	public void fillInADepartmentNotGivenBefore() {
		// With no department stored, the popup must still accept one.
		server.member(EMAIL).department = null;
		Dialog popup = openSetting(R.string.personal_info);
		type(popup, R.id.department, "Chemistry");
		popup.findViewById(R.id.ok).performClick();
		host.settle();
		assertEquals(host.current().getString(R.string.update_membership_success_message), host.confirmAlert());

		assertEquals("Chemistry", server.member(EMAIL).department);
	}

	@Test
	public void fillInAPincodeNotGivenBefore() {
		// Every address field but postalCode is set, so only the pincode is filled in.
		server.member(EMAIL).address = JsonNodeFactory.instance.objectNode().put("address", "12 Lake View").put("address2", "MG Road")
				.put("city", "Bengaluru").put("state", "Karnataka").put("country", "India");
		Dialog popup = openSetting(R.string.change_address);
		type(popup, R.id.zipcode, "560001");
		popup.findViewById(R.id.ok).performClick();
		host.settle();
		assertEquals(host.current().getString(R.string.address_save_success), host.confirmAlert());

		assertEquals("560001", server.member(EMAIL).address.get("postalCode").asText());
	}
}
