/*
 * Robolectric tests of the account flows: email login, password reset, email and social signup,
 * college requests, and login on a database from an older schema. Each test drives the real
 * activities through AppHost against the StubServer that AppTestBase starts. It types and taps by
 * view id or by visible text, and confirms alerts. It then checks both the screen now showing and
 * what the server recorded. A second AppHost acts as a new process, so only what the app saved
 * carries over; tests with NATIVE graphics draw the window into bitmaps to compare what is
 * actually visible.
 */
package net.elnenix.fuboco;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.activities.ForgotPasswordActivity;
import net.elnenix.fuboco.activities.LoginActivity;
import net.elnenix.fuboco.activities.MainActivity;
import net.elnenix.fuboco.activities.SignupActivity;
import net.elnenix.fuboco.dao.LoginInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

	@Test
	public void logInWithEmailAndPasswordAndStayLoggedInAtTheNextStart() {
		// A wrong password first: the login screen stays and shows the invalid-credentials text
		// under the password field.
		Activity login = logIn(EMAIL, "wrong-password");
		TextView error = (TextView) login.findViewById(R.id.passwordError);
		assertEquals(login.getString(R.string.invalid_credentials), error.getText().toString());

		// The keyboard's trailing space goes with what was typed
		host.type(R.id.email, EMAIL + " ");
		host.type(R.id.password, "campus123");
		host.click(R.id.login);
		// settle follows the MainActivity start that login triggers and returns it as the current
		// screen.
		assertTrue(host.settle() instanceof MainActivity);
		// A session id in the login model shows the successful response was stored.
		assertNotNull(LoginInfoModel.getInstance().getLoginInfo().getSessionId());

		// A new AppHost clears the singletons as a new process would, so landing on MainActivity
		// proves the login was persisted, not just held in memory.
		assertTrue(new AppHost().launch() instanceof MainActivity);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void forgotPasswordSetsANewPasswordWithTheSentCode() {
		host.launch();
		host.click(R.id.forgotPassword);
		Activity forgot = host.settle();
		assertTrue(forgot instanceof ForgotPasswordActivity);
		host.click(R.id.send);
		// An empty email is refused with its message under the email field.
		assertEquals(forgot.getString(R.string.send_password_email_not_entered), host.text(R.id.emailError));

		host.type(R.id.email, EMAIL);
		host.click(R.id.send);
		// After its alert is confirmed, the code-entry screen must fully cover what is left in
		// content_frame.
		assertEquals(forgot.getString(R.string.setpassword_verification_success), host.confirmAlert());
		assertHidesTheScreenBelow();
		// The verification code the server generated for this email is read back from it, as a
		// user would read it from the mail.
		host.type(R.id.verification, server.verificationCodes().get(EMAIL));
		host.type(R.id.password, "newpass1");
		host.type(R.id.confirmPassword, "newpass1");
		host.click(R.id.submit);
		// Confirming the success alert leads back to login, and the server must now hold the new
		// password.
		assertEquals(forgot.getString(R.string.setpassword_success), host.confirmAlert());
		Activity login = host.current();

		assertTrue(login instanceof LoginActivity);
		assertEquals("newpass1", server.member(EMAIL).password);
	}

	/**
	 * The signup link's start runs inside click's settle, so current is already SignupActivity
	 * when checked.
	 */
	private Activity openSignup() {
		host.launch();
		host.click(R.id.signup_link);
		assertTrue(host.current() instanceof SignupActivity);
		return host.current();
	}

	private void signUp(String email, String password) {
		host.type(R.id.email, email);
		host.type(R.id.password, password);
		host.click(R.id.signup_with_email);
	}

	/**
	 * Fills the personal-info step and taps finish; the date goes through the picker that tapping
	 * dob opens, and the settle after its positive button lets the date reach the form before
	 * gender and finish.
	 */
	private void enterPersonalInfo(String name) {
		host.type(R.id.name, name);
		host.type(R.id.department, "History");
		host.click(R.id.dob);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 4 is the fifth month, which the server later
		// records as 05.
		picker.updateDate(2000, 4, 9);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		host.settle();
		host.click(R.id.male_layout);
		host.click(R.id.finish);
	}

	/** The screen put over the whole content hides the one still in content_frame: the window draws the same without it. */
	private void assertHidesTheScreenBelow() {
		View window = host.current().getWindow().getDecorView();
		View below = host.current().findViewById(R.id.content_frame);
		Bitmap shown = draw(window);
		// A college icon still fading in draws differently each time: first let the window come to rest
		for (int i = 0; i < 20 && !shown.sameAs(draw(window)); i++) {
			// Settles up to 20 times until two drawings in a row match; if they never do, the last
			// drawing is compared anyway.
			host.settle();
			shown = draw(window);
		}
		// Drawing with content_frame invisible shows the window without the lower screen; it is
		// made visible again so later steps find the layout unchanged.
		below.setVisibility(View.INVISIBLE);
		Bitmap without = draw(window);
		below.setVisibility(View.VISIBLE);
		assertTrue(shown.sameAs(without));
	}

	/**
	 * Renders a view at its laid-out size into a new bitmap; the view must already be laid out, as
	 * createBitmap rejects a zero width or height.
	 */
	private static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void signUpWithEmailThroughCollegeAndPersonalInfo() {
		Activity signup = openSignup();
		// With both fields empty the signup screen stays and shows its not-entered message under
		// the password field.
		signUp("", "");
		assertEquals(signup.getString(R.string.email_and_password_not_Entered_signup_page), host.text(R.id.passwordError));

		// The email carries a trailing space, yet the member is looked up below without it.
		signUp("ravi.k@example.com ", "secret12");
		assertHidesTheScreenBelow();
		// The college list must cover the screen below, and then the personal-info step must cover
		// the list in turn.
		host.clickText("Lakeside Institute of Technology");
		assertHidesTheScreenBelow();
		enterPersonalInfo("Ravi K");
		assertEquals(signup.getString(R.string.successful_signup), host.confirmAlert());

		assertTrue(host.current() instanceof MainActivity);
		StubServer.Member member = server.member("ravi.k@example.com");
		// The server stores the college by its code, not by the name tapped.
		assertEquals("LAKESIDE", member.college);
		assertEquals("09/05/2000 ", member.birthday);
	}

	@Test
	public void requestACollegeThatIsNotListed() {
		openSignup();
		signUp("mina.d@example.com", "secret12");
		// Sending a request with no college typed shows college_err.
		host.click(R.id.sendRequest);
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.college_err).getVisibility());

		host.type(R.id.enter_college, "Lakeside");
		// A name that matches a listed college gets the found-matching heading instead of a
		// request; Back then restores the select-your-college heading.
		host.click(R.id.sendRequest);
		assertEquals(host.current().getString(R.string.found_matching_text), host.text(R.id.selectCollegeText));
		host.back();
		assertEquals(host.current().getString(R.string.select_your_college), host.text(R.id.selectCollegeText));

		host.type(R.id.enter_college, "Riverbend College");
		// An unlisted name is sent: the server's first college request carries it in its title,
		// and the flow goes on to the finish step.
		host.click(R.id.sendRequest);

		assertTrue(server.collegeRequests().get(0).title.contains("Riverbend College"));
		assertNotNull(host.current().findViewById(R.id.finish));
	}

	@Test
	public void signUpWhenTheMemberExistsLeadsToLogin() {
		Activity signup = openSignup();
		// The seed member's email signs up again; the refusal comes only after personal info is
		// sent, and its alert leads to login.
		signUp(EMAIL, "secret12");
		host.clickText("Maple Commerce College");
		enterPersonalInfo("Asha R");

		assertEquals(signup.getString(R.string.membership_exists), host.confirmAlert());
		assertTrue(host.current() instanceof LoginActivity);
	}

	@Test
	public void signUpWithGoogleThenLogInWithIt() {
		// The account and its token are put on the device and made known to the server before the
		// app asks for them.
		deviceAccount("leela.p@example.com", "com.google", "oauth2:email", "google-token-1");

		Activity signup = openSignup();
		host.click(R.id.login_google_button);
		chooseAccount(host, signup, "leela.p@example.com");
		host.clickText("Hillview College of Arts");
		enterPersonalInfo("Leela P");
		assertEquals(signup.getString(R.string.social_signup_successful_message), host.confirmAlert());
		assertTrue(host.current() instanceof MainActivity);

		// Deleting the stored login makes the next launch, in a new AppHost, start at the login
		// screen rather than the main one.
		LoginInfoModel.getInstance().deleteLoginInfo();
		AppHost next = new AppHost();
		Activity login = next.launch();
		next.click(R.id.login_google_button);
		chooseAccount(next, login, "leela.p@example.com");
		assertTrue(next.settle() instanceof MainActivity);
	}

	/** An account on the device with its sign-in token, which the provider knows as the account's. */
	private void deviceAccount(String email, String type, String tokenType, String token) {
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		Account account = new Account(email, type);
		shadowOf(accounts).addAccount(account);
		accounts.setAuthToken(account, tokenType, token);
		// The server's token table maps the token back to the email, so it can tell which account
		// the app presents.
		server.oauthTokens().put(token, email);
	}

	private static void chooseAccount(AppHost host, Activity activity, String name) {
		// The app started an account picker for a result; answering it with RESULT_OK and the
		// account name acts as the user's choice.
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name));
		host.settle();
	}

	@Test
	public void logInWithFacebookNeedsASignupFirst() {
		deviceAccount("omar.s@example.com", "com.facebook.auth.login", "email", "facebook-token-1");

		Activity login = host.launch();
		host.click(R.id.login_facebook_button);
		// A social login with no member yet is refused, and confirming the alert opens signup,
		// where the same button then signs up with that account.
		assertEquals(login.getString(R.string.social_signin_invalid_credentials), host.confirmAlert());

		Activity signup = host.current();
		assertTrue(signup instanceof SignupActivity);
		host.click(R.id.login_facebook_button);
		host.clickText("Hillview College of Arts");
		enterPersonalInfo("Omar S");
		assertEquals(signup.getString(R.string.social_signup_successful_message), host.confirmAlert());
		assertTrue(host.current() instanceof MainActivity);
	}

	@Test
	public void logInAfterAnUpgradeFromSchemaVersion9() {
		// The database of an older install: schema version 9, its login table before the address columns.
		File path = RuntimeEnvironment.getApplication().getDatabasePath("fuboco");
		// The database directory may not exist yet in a fresh test environment.
		path.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("CREATE TABLE 'LOGIN_INFO' ('LOCAL_ID' INTEGER PRIMARY KEY AUTOINCREMENT ,'SERVER_ID' TEXT UNIQUE ,"
				+ "'IS_LOCAL' INTEGER,'CREATED_AT' INTEGER,'SESSION_ID' TEXT,'NAME' TEXT,'AFFILIATE_NAME' TEXT,'AFFILIATE_ICON' TEXT,"
				+ "'IMAGE' TEXT,'EMAIL_ADDRESS' TEXT,'PASSWORD' TEXT,'AFFILIATE_CODE' TEXT,'SOURCE' TEXT,'MEMBERSHIP_CODE' TEXT,"
				+ "'IS_OAUTH' INTEGER,'IS_ACTIVE' INTEGER,'GENDER' TEXT,'BIRTHDAY' TEXT,'DEPARTMENT' TEXT,'NEW_AFFILIATE' TEXT);");
		// The stored user version is what the app's open helper compares with its own; the login
		// below must then succeed on this file and store the email.
		old.setVersion(9);
		old.close();

		assertTrue(logIn(EMAIL, "campus123") instanceof MainActivity);
		assertEquals(EMAIL, LoginInfoModel.getInstance().getLoginInfo().getEmailAddress());
	}
}
