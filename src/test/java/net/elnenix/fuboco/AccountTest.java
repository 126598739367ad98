package net.elnenix.fuboco;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import net.elnenix.SJC.activity.R;
import net.elnenix.fuboco.activities.ForgotPasswordActivity;
import net.elnenix.fuboco.activities.LoginActivity;
import net.elnenix.fuboco.activities.MainActivity;
import net.elnenix.fuboco.dao.LoginInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static final String EMAIL = "asha.rao@example.com";
	private StubServer server;
	private AppHost host;

	@Before
	public void setUp() {
		server = AppHost.startServer();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("GuideShow", false).commit();
		host = new AppHost();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Activity logIn(String email, String password) {
		Activity login = host.launch();
		assertTrue(login instanceof LoginActivity);
		host.type(R.id.email, email);
		host.type(R.id.password, password);
		host.click(R.id.login);
		return host.settle();
	}

	@Test
	public void logInWithEmailAndPasswordAndStayLoggedInAtTheNextStart() {
		Activity login = logIn(EMAIL, "wrong-password");
		TextView error = (TextView) login.findViewById(R.id.passwordError);
		assertEquals(login.getString(R.string.invalid_credentials), error.getText().toString());

		host.type(R.id.password, "campus123");
		host.click(R.id.login);
		assertTrue(host.settle() instanceof MainActivity);
		assertNotNull(LoginInfoModel.getInstance().getLoginInfo().getSessionId());

		assertTrue(new AppHost().launch() instanceof MainActivity);
	}

	@Test
	public void forgotPasswordSetsANewPasswordWithTheSentCode() {
		host.launch();
		host.click(R.id.forgotPassword);
		Activity forgot = host.settle();
		assertTrue(forgot instanceof ForgotPasswordActivity);
		host.click(R.id.send);
		assertEquals(forgot.getString(R.string.send_password_email_not_entered), host.text(R.id.emailError));

		host.type(R.id.email, EMAIL);
		host.click(R.id.send);
		assertEquals(forgot.getString(R.string.setpassword_verification_success), host.confirmAlert());
		host.type(R.id.verification, server.verificationCodes().get(EMAIL));
		host.type(R.id.password, "newpass1");
		host.type(R.id.confirmPassword, "newpass1");
		host.click(R.id.submit);
		assertEquals(forgot.getString(R.string.setpassword_success), host.confirmAlert());
		Activity login = host.current();

		assertTrue(login instanceof LoginActivity);
		assertEquals("newpass1", server.member(EMAIL).password);
	}
}
