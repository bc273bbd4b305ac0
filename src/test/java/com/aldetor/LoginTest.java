/*
 * Checks login behaviour in five cases. Each role picked on the welcome screen must reach its own
 * home with the session filled from the user's record. Empty fields are refused one at a time
 * before any request. A wrong password shows the reply's message. An outdated app is sent to the
 * market page, and a missing connection leads to NoNetwork. Dialogs are counted from
 * ShadowDialog's list of every dialog shown, which proves how many requests started and how many
 * alerts appeared.
 */
package com.aldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldetor.spitech.MySession;
import com.aldetor.stub.TestData;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class LoginTest extends AppTest {

    @Test
    public void eachRoleChosenOnWelcomeLogsInToItsHome() {
        // Each row holds the welcome button id, the credentials, the expected home screen and the
        // session values expected after login. The employee has no retailer code, so an empty one
        // is expected.
        String[][] cases = {
                // button, user, password, home, id, name, address, retailer code
                {"btn_customer", "9000000003", "cust123", MainActivity.class.getName(), "3", "Anita Sharma",
                        "45 Lake View,Pune,411004,Maharashtra\n9000000003", "RT001"},
                {"btn_retailer", "9000000002", "ret123", MainActivity.class.getName(), "2", "Suresh Patel",
                        "12 Market Street,Pune,411002,Maharashtra\n9000000002", "RT001"},
                {"btn_employee", "9000000001", "emp123", DashboardEmployee.class.getName(), "1", "Ravi Kumar",
                        "1 Main Road,Pune,411001,Maharashtra\n9000000001", ""},
        };
        for (String[] c : cases) {
            // The session is cleared first so a value left by the previous role cannot pass the
            // checks.
            MySession.clearMySession(RuntimeEnvironment.getApplication());
            Welcome welcome = start(Welcome.class);
            // The role is the button id without its btn_ prefix, so btn_retailer gives retailer,
            // which is also the role the session must hold.
            String role = c[0].substring(4);
            // getIdentifier turns the id name into its resource id at run time, since the table
            // holds names rather than R constants.
            click(welcome, welcome.getResources().getIdentifier(c[0], "id", welcome.getPackageName()));
            LoginActivity login = start(LoginActivity.class, next(welcome));
            // only retailers may register
            assertEquals(role, role.equals("retailer") ? View.VISIBLE : View.GONE,
                    login.findViewById(R.id.lnk_register).getVisibility());
            type(login, R.id.uname, c[1]);
            type(login, R.id.pass, c[2]);
            click(login, R.id.btnSave);
            waitFor(() -> !MySession.getLoggedInId(login).isEmpty());
            assertEquals(role, c[3], target(next(login)));
            assertEquals(role, MySession.getRole(login));
            assertEquals(role, c[4], MySession.getLoggedInId(login));
            assertEquals(role, c[5], MySession.getLoggedInName(login));
            assertEquals(role, c[6], MySession.getAddress(login));
            assertEquals(role, c[7], MySession.getRetailerCode(login));
        }
    }

    @Test
    public void emptyFieldsAreRefusedInOrderAndWrongPasswordShowsServersMessage() {
        LoginActivity login = start(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("role", "retailer"));
        EditText uname = login.findViewById(R.id.uname);
        EditText pass = login.findViewById(R.id.pass);

        click(login, R.id.btnSave);
        // Only the first empty field gets an error; the password error appears only once the
        // username is filled.
        assertEquals("Username is required.", String.valueOf(uname.getError()));
        assertNull(pass.getError());

        // The earlier error is cleared by hand so the next assertNull checks the second attempt
        // alone.
        uname.setError(null);
        type(login, R.id.uname, "9000000002");
        click(login, R.id.btnSave);
        assertNull(uname.getError());
        assertEquals("Password is required", String.valueOf(pass.getError()));

        type(login, R.id.pass, "wrong-pass");
        click(login, R.id.btnSave);
        waitFor(() -> !sweetDialogs().isEmpty());
        assertEquals("Invalid username or password", sweetDialogs().get(0).getContentText());
        assertEquals("", MySession.getLoggedInId(login));
        assertNull(next(login));
        // only the filled-in form went to the server
        assertEquals(1, progressDialogs());
        // Exactly one alert appears, the one for the wrong password.
        assertEquals(1, sweetDialogs().size());
    }

    @Test
    public void outOfDateAppGetsTheUpdateDialogThatOpensTheMarket() {
        // The minimum version is raised above the installed one so the check fails. finally
        // restores it, so later tests are not stopped by the update dialog.
        TestData.exec("UPDATE settings SET value = ? WHERE name = 'min_app_version'", "99.0");
        try {
            LoginActivity login = start(LoginActivity.class);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("A new version of the app is available. Please update to continue.",
                    shadowOf(dialog).getMessage().toString());
            // The positive button launches a VIEW intent for the app's market page.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent market = waitForNext(login);
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=com.aldetor", market.getDataString());
        } finally {
            TestData.exec("UPDATE settings SET value = ? WHERE name = 'min_app_version'", "1.0");
        }
    }

    @Test
    public void withoutConnectionLoginAndForgotPasswordOpenNoNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network becomes the active one, so the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        LoginActivity login = start(LoginActivity.class);
        // an empty field is reported before the connection is looked at
        click(login, R.id.btnSave);
        assertEquals("Username is required.", String.valueOf(error(login, R.id.uname)));
        assertNull(next(login));
        type(login, R.id.uname, "9000000003");
        type(login, R.id.pass, "cust123");
        click(login, R.id.btnSave);
        // With both fields filled, the connection check runs and NoNetwork is started in place of
        // a request.
        Intent toNoNetwork = next(login);
        assertEquals(NoNetwork.class.getName(), target(toNoNetwork));

        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class,
                new Intent(login, ForgotPasswordActivity.class).putExtra("role", "customer"));
        click(forgot, R.id.btnSave);
        assertEquals("Username is required.", String.valueOf(error(forgot, R.id.mobile)));
        assertNull(next(forgot));
        type(forgot, R.id.mobile, "9000000003");
        click(forgot, R.id.btnSave);
        assertEquals(NoNetwork.class.getName(), target(next(forgot)));
        // Neither screen showed a progress dialog, so no request started without a connection.
        assertEquals(0, progressDialogs());

        NoNetwork noNetwork = start(NoNetwork.class, toNoNetwork);
        click(noNetwork, R.id.btnRetry);
        // Retry finishes NoNetwork.
        assertTrue(noNetwork.isFinishing());
    }

    static List<SweetAlertDialog> sweetDialogs() {
        // Filters every dialog shown during the test, not only the latest, so earlier alerts are
        // counted too.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SweetAlertDialog)
                .map(d -> (SweetAlertDialog) d).collect(Collectors.toList());
    }

    /** Each request of these screens shows the progress dialog when it starts. */
    static long progressDialogs() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.stream().filter(d -> d instanceof ProgressDialog).count();
    }
}
