/*
 * Drives the login, registration, forgotten-password, OTP, password-reset and change-password
 * screens end to end against the stub server. Each test starts one screen, acts on it, then starts
 * the next screen from the Intent the previous one launched, waiting for the server's reply before
 * asserting. Results are checked through field errors, dialog and toast texts, the target of the
 * next Intent, session values and database rows read through TestData. The local submit helper
 * turns field errors into a map, and otpFromLog reads the OTP the server logged after a recorded
 * offset.
 */
package com.aldetor;

import static com.aldetor.LoginTest.progressDialogs;
import static com.aldetor.LoginTest.sweetDialogs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.aldetor.spitech.MySession;
import com.aldetor.stub.TestData;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AuthTest extends AppTest {

    /**
     * The system property stub.log overrides the path; otherwise it is aldetor-stub.log in the
     * temp directory. otpFromLog reads this file, so it must be the file the stub server logs to.
     */
    private static final Path STUB_LOG = Paths.get(System.getProperty("stub.log",
            System.getProperty("java.io.tmpdir") + "/aldetor-stub.log"));

    @Test
    public void retailerRegistersFromLoginThenLogsIn() {
        // Builds a ten-digit mobile from the clock so each run registers a number not already
        // taken: a remainder of 1234567 is padded to 001234567, giving 8001234567.
        String mobile = "8" + String.format("%09d", System.currentTimeMillis() % 1000000000L);
        Welcome welcome = start(Welcome.class);
        click(welcome, R.id.btn_retailer);
        // Starting each screen from the Intent its predecessor fired carries extras such as the
        // role, as the app itself would pass them.
        LoginActivity login = start(LoginActivity.class, next(welcome));
        click(login, R.id.lnk_register);
        RegisterActivity register = start(RegisterActivity.class, next(login));
        fill(register, new int[] {R.id.first_name, R.id.last_name, R.id.company, R.id.email, R.id.mobile,
                R.id.address, R.id.city, R.id.zip, R.id.state, R.id.password},
                "Neha", "Joshi", "Joshi Electronics", mobile + "@example.com", mobile, "3 Hill Road", "Nashik",
                "422001", "Maharashtra", "shop789");
        click(register, R.id.btnRegister);
        // Registration only moves on after the server replies, so this waits for the Intent rather
        // than reading it at once.
        Intent toLogin = waitForNext(register);
        assertEquals(LoginActivity.class.getName(), target(toLogin));
        assertEquals("retailer", toLogin.getStringExtra("role"));
        assertEquals("Registration successful. Please login.", ShadowToast.getTextOfLatestToast());

        LoginActivity again = start(LoginActivity.class, toLogin);
        type(again, R.id.uname, mobile);
        type(again, R.id.pass, "shop789");
        click(again, R.id.btnSave);
        // A successful login is detected by the session id becoming non-empty; only then is the
        // next screen read.
        waitFor(() -> !MySession.getLoggedInId(again).isEmpty());
        assertEquals(MainActivity.class.getName(), target(next(again)));
        // The expected id is looked up by mobile, so the check does not depend on which id the
        // database assigned.
        assertEquals(String.valueOf(TestData.value("SELECT user_id FROM users WHERE mobile = ?", mobile)),
                MySession.getLoggedInId(again));
        assertEquals("Neha Joshi", MySession.getLoggedInName(again));
        // The session address is address, city, zip and state joined by commas, then a newline and
        // the mobile.
        assertEquals("3 Hill Road,Nashik,422001,Maharashtra\n" + mobile, MySession.getAddress(again));
    }

    @Test
    public void forgottenPasswordIsResetWithTheOtpAndWorksForLogin() throws Exception {
        // Index 1 of a TestData user is the mobile used as the username; index 0 is the user id.
        String mobile = TestData.user("customer", 2)[1];
        LoginActivity login = start(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("role", "customer"));
        click(login, R.id.lnk_forgot_pass);
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, next(login));
        // Records the log's size before the OTP is requested, so otpFromLog scans only text
        // written afterwards and skips OTPs that earlier tests on the shared server logged; a
        // missing log counts as size 0.
        long logSize = Files.exists(STUB_LOG) ? Files.size(STUB_LOG) : 0;
        type(forgot, R.id.mobile, mobile);
        click(forgot, R.id.btnSave);
        waitFor(() -> !sweetDialogs().isEmpty());
        assertEquals("OTP has been sent to your mobile number " + mobile, sweetDialogs().get(0).getContentText());
        // The OTP screen is only launched once the dialog is confirmed, so the next Intent is read
        // after this click.
        sweetDialogs().get(0).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent toOtp = next(forgot);
        assertEquals(OTPActivity.class.getName(), target(toOtp));

        OTPActivity otp = start(OTPActivity.class, toOtp);
        type(otp, R.id.otp, otpFromLog(mobile, logSize));
        click(otp, R.id.btnVerify);
        Intent toReset = waitForNext(otp);
        assertEquals(PasswordResetActivity.class.getName(), target(toReset));

        PasswordResetActivity reset = start(PasswordResetActivity.class, toReset);
        type(reset, R.id.new_pass, "fresh456");
        type(reset, R.id.re_pass, "fresh456");
        click(reset, R.id.btnSave);
        Intent toLogin = waitForNext(reset);
        assertEquals(LoginActivity.class.getName(), target(toLogin));
        assertEquals("customer", toLogin.getStringExtra("role"));
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());

        LoginActivity again = start(LoginActivity.class, toLogin);
        type(again, R.id.uname, mobile);
        type(again, R.id.pass, "fresh456");
        click(again, R.id.btnSave);
        waitFor(() -> !MySession.getLoggedInId(again).isEmpty());
        assertEquals(MainActivity.class.getName(), target(next(again)));
    }

    @Test
    public void passwordChangedFromMyAccountReplacesTheOldOne() {
        String[] user = TestData.user("retailer", 1);
        session(user[0], "retailer");
        AccountActivity account = start(AccountActivity.class);
        click(account, R.id.box_change_password);
        ChangePassword change = start(ChangePassword.class, next(account));
        // pass123 is the seeded password, which the last test also reads back from the users row.
        type(change, R.id.old_pass, "pass123");
        type(change, R.id.new_pass, "renewed1");
        type(change, R.id.re_pass, "renewed1");
        click(change, R.id.btnSave);
        Intent toLogin = waitForNext(change);
        assertEquals(LoginActivity.class.getName(), target(toLogin));
        assertEquals("retailer", toLogin.getStringExtra("role"));
        // Changing the password also logs out and closes the screen, so the session id is empty
        // here.
        assertEquals("", MySession.getLoggedInId(change));
        assertTrue(change.isFinishing());

        LoginActivity oldPass = start(LoginActivity.class, toLogin);
        type(oldPass, R.id.uname, user[1]);
        type(oldPass, R.id.pass, "pass123");
        click(oldPass, R.id.btnSave);
        // The old password must now be refused by the server, which shows a dialog and leaves the
        // session empty.
        waitFor(() -> !sweetDialogs().isEmpty());
        assertEquals("Invalid username or password", sweetDialogs().get(0).getContentText());
        assertEquals("", MySession.getLoggedInId(oldPass));

        // The new password then logs in, and the session holds this user's id.
        login("retailer", user[1], "renewed1");
        assertEquals(user[0], MySession.getLoggedInId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void registerChecksItsFieldsInOrderAndSendsNothingUntilAllPass() {
        RegisterActivity register = start(RegisterActivity.class);
        // Every form field is collected on each submit, so a map with a single entry also proves
        // no other field shows an error.
        int[] ids = {R.id.first_name, R.id.last_name, R.id.company, R.id.email, R.id.mobile, R.id.city, R.id.zip,
                R.id.address, R.id.state, R.id.password};
        // field that must get the error, its message, the text then typed into it
        Object[][] steps = {
                {R.id.first_name, "Please enter your First Name.", "Neha"},
                {R.id.last_name, "Please enter your Last Name.", "Joshi"},
                {R.id.company, "Please enter your Company Name.", "Joshi Electronics"},
                {R.id.email, "Invalid Email id.", "neha@example"},
                {R.id.email, "Invalid Email id.", "neha.dup@example.com"},
                {R.id.mobile, "Invalid mobile Number.", "98765 4321"},
                {R.id.mobile, "Invalid mobile Number.", "9000000002"},
                {R.id.city, "City is required.", "Nashik"},
                {R.id.zip, "Zip is required.", "422001"},
                {R.id.address, "Address is required.", "3 Hill Road"},
                {R.id.state, "State is required.", "Maharashtra"},
                {R.id.password, "Password is required.", "shop789"},
        };
        // Each submit must flag exactly the step's field with its message, showing the checks run
        // in order and stop at the first failure; typing the step's text then fixes or replaces
        // that field for the next round.
        for (Object[] step : steps) {
            assertEquals(Map.of((Integer) step[0], step[1]), submit(register, R.id.btnRegister, ids));
            type(register, (Integer) step[0], (String) step[2]);
        }
        // No progress dialog yet means none of the refused submits sent a request.
        assertEquals(0, progressDialogs());
        // the mobile of an existing retailer: the server's message, and the form stays
        assertEquals(Map.of(), submit(register, R.id.btnRegister, ids));
        waitFor(() -> !sweetDialogs().isEmpty());
        assertEquals("Mobile number 9000000002 is already registered", sweetDialogs().get(0).getContentText());
        assertNull(next(register));
        // Exactly one request was sent, the last one.
        assertEquals(1, progressDialogs());
    }

    @Test
    public void forgotPasswordNeedsAMobileAndTellsAnUnknownOne() {
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class)
                        .putExtra("role", "customer"));
        // Both the empty and the all-blank field are refused, so blank input counts as missing.
        assertEquals(Map.of(R.id.mobile, "Username is required."), submit(forgot, R.id.btnSave, R.id.mobile));
        type(forgot, R.id.mobile, "   ");
        assertEquals(Map.of(R.id.mobile, "Username is required."), submit(forgot, R.id.btnSave, R.id.mobile));
        type(forgot, R.id.mobile, "9000000002"); // a retailer's mobile, asked for as a customer
        submit(forgot, R.id.btnSave, R.id.mobile);
        // An unknown mobile is reported as a toast, not a dialog, and the screen does not move on.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Mobile number is not registered", ShadowToast.getTextOfLatestToast());
        assertNull(next(forgot));
        assertEquals(1, progressDialogs());
    }

    @Test
    public void otpIsRequiredAndAWrongOneIsRefused() {
        String mobile = TestData.user("customer", 2)[1];
        // Seeds the OTP row directly, so this test does not need the forgot-password flow or the
        // log.
        TestData.insert("INSERT INTO otps (mobile, role, otp) VALUES (?, ?, ?)", mobile, "customer", "4321");
        OTPActivity otp = start(OTPActivity.class, new Intent(RuntimeEnvironment.getApplication(), OTPActivity.class)
                .putExtra("mobile", mobile).putExtra("role", "customer"));
        assertEquals(Map.of(R.id.otp, "OTP is required."), submit(otp, R.id.btnVerify, R.id.otp));
        type(otp, R.id.otp, "1234");
        submit(otp, R.id.btnVerify, R.id.otp);
        waitFor(() -> !sweetDialogs().isEmpty());
        assertEquals("Invalid OTP", sweetDialogs().get(0).getContentText());
        // A wrong OTP leaves the screen in place; the right one typed next is then accepted.
        assertNull(next(otp));

        type(otp, R.id.otp, "4321");
        submit(otp, R.id.btnVerify, R.id.otp);
        Intent toReset = waitForNext(otp);
        assertEquals(PasswordResetActivity.class.getName(), target(toReset));
        assertEquals(mobile, toReset.getStringExtra("mobile"));
        assertEquals("customer", toReset.getStringExtra("role"));
        // Two requests went out: the refused OTP and the accepted one; the empty-field submit sent
        // none.
        assertEquals(2, progressDialogs());
    }

    @Test
    public void passwordResetChecksBothFieldsInOrderAndNeedsAVerifiedOtp() {
        String[] user = TestData.user("retailer", 1);
        PasswordResetActivity reset = start(PasswordResetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PasswordResetActivity.class)
                        .putExtra("mobile", user[1]).putExtra("role", "retailer"));
        int[] ids = {R.id.new_pass, R.id.re_pass};
        // The checks run in order: new password first, then re-entered password, then that the two
        // match.
        assertEquals(Map.of(R.id.new_pass, "Enter New Password."), submit(reset, R.id.btnSave, ids));
        type(reset, R.id.new_pass, "fresh456");
        assertEquals(Map.of(R.id.re_pass, "Enter Re-Password."), submit(reset, R.id.btnSave, ids));
        type(reset, R.id.re_pass, "fresh457");
        assertEquals(Map.of(R.id.re_pass, "New password and Re-Password doesn't matched."),
                submit(reset, R.id.btnSave, ids));
        type(reset, R.id.re_pass, "fresh456");
        // no verified OTP yet: the server's message
        submit(reset, R.id.btnSave, ids);
        waitFor(() -> !sweetDialogs().isEmpty());
        assertEquals("Please verify the OTP first", sweetDialogs().get(0).getContentText());
        assertNull(next(reset));

        // A verified OTP row for this mobile and role is what lets the same form succeed on
        // resubmission.
        TestData.insert("INSERT INTO otps (mobile, role, otp, verified) VALUES (?, ?, ?, 1)",
                user[1], "retailer", "5555");
        submit(reset, R.id.btnSave, ids);
        assertEquals("retailer", waitForNext(reset).getStringExtra("role"));
        // The users row now holds the new password.
        assertEquals("fresh456", TestData.value("SELECT password FROM users WHERE user_id = ?", user[0]));
        assertEquals(2, progressDialogs());
    }

    @Test
    public void changePasswordChecksItsFieldsInOrderAndAWrongOldPassword() {
        String[] user = TestData.user("customer", 2);
        session(user[0], "customer");
        ChangePassword change = start(ChangePassword.class);
        int[] ids = {R.id.old_pass, R.id.new_pass, R.id.re_pass};
        assertEquals(Map.of(R.id.old_pass, "Old password is empty."), submit(change, R.id.btnSave, ids));
        type(change, R.id.old_pass, "pass123");
        assertEquals(Map.of(R.id.new_pass, "Enter New Password."), submit(change, R.id.btnSave, ids));
        type(change, R.id.new_pass, "renewed1");
        assertEquals(Map.of(R.id.re_pass, "Enter Re-Password."), submit(change, R.id.btnSave, ids));
        type(change, R.id.re_pass, "renewed2");
        assertEquals(Map.of(R.id.re_pass, "New password and Re-Password doesn't matched."),
                submit(change, R.id.btnSave, ids));
        type(change, R.id.re_pass, "renewed1");
        // The fields now pass every local check, so only the server can refuse the wrong old
        // password.
        type(change, R.id.old_pass, "not-mine");
        submit(change, R.id.btnSave, ids);
        waitFor(() -> !sweetDialogs().isEmpty());
        assertEquals("Old password is incorrect", sweetDialogs().get(0).getContentText());
        assertNull(next(change));
        // A refused change keeps the user logged in.
        assertEquals(user[0], MySession.getLoggedInId(change));
        // nothing of the refused tries reached the server
        assertEquals("pass123", TestData.value("SELECT password FROM users WHERE user_id = ?", user[0]));
        assertEquals(1, progressDialogs());
    }

    /** Fills the fields with the texts, in order. */
    private static void fill(Activity activity, int[] ids, String... texts) {
        // texts must have at least as many entries as ids, or the loop throws; extra texts are
        // ignored.
        for (int i = 0; i < ids.length; i++) {
            type(activity, ids[i], texts[i]);
        }
    }

    /** Clears the fields' errors, clicks the button and returns the errors the fields then show. */
    private static Map<Integer, String> submit(Activity activity, int button, int... fields) {
        // Clears errors left by an earlier submit, so only errors set by this click are reported.
        for (int id : fields) {
            ((EditText) activity.findViewById(id)).setError(null);
        }
        click(activity, button);
        // Only fields showing an error get an entry, so an empty map means every field passed the
        // screen's checks.
        Map<Integer, String> errors = new HashMap<>();
        for (int id : fields) {
            CharSequence error = ((EditText) activity.findViewById(id)).getError();
            if (error != null) {
                errors.put(id, error.toString());
            }
        }
        return errors;
    }

    /** The OTP that the server's log (its SMS gateway) holds for the mobile, written after the given offset. */
    private static String otpFromLog(String mobile, long offset) throws Exception {
        // Reads the whole log but decodes only the bytes after the offset, the part written during
        // this test.
        byte[] log = Files.readAllBytes(STUB_LOG);
        String added = new String(log, (int) offset, log.length - (int) offset, StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("OTP for " + mobile + ": (\\d+)").matcher(added);
        String otp = null;
        // Keeps the last match, so if several OTPs were sent for the mobile the newest wins.
        while (m.find()) {
            otp = m.group(1);
        }
        // Fails the test with this message when no OTP for the mobile was logged after the offset.
        assertNotNull("no OTP in the server's log for " + mobile, otp);
        return otp;
    }
}
