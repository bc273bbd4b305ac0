/*
 * Base class for the app's Robolectric tests. When the class loads, its static block starts the
 * stub server and puts its URL into the system property that Config reads, unless the property is
 * already set. Each test then starts with an empty session. The helpers start activities, type
 * into and click views, and read texts, list rows, field errors and started intents. waitFor
 * drives the main looper while polling in real time, because the server's answers arrive in the
 * background.
 */
package com.aldetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.stub.StubServer;
import com.aldetor.stub.TestData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Starts the stub server once for all tests and points the app at it; helpers to drive screens. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    static {
        // Leaves an already-set property alone, so a run can point the tests at another server.
        // This must happen before Config first loads, because Config reads the property only once.
        if (System.getProperty("aldetor.server") == null) {
            try {
                // The stub server's base URL becomes the base of every endpoint Config builds.
                System.setProperty("aldetor.server", StubServer.start(0).baseUrl());
            } catch (Exception e) {
                // Fails class initialisation, so no test runs against a server that did not start.
                throw new IllegalStateException(e);
            }
        }
    }

    @Before
    public void clearSession() {
        // Clears the session before each test, so one test's login never carries over into the
        // next.
        MySession.clearMySession(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (the server's answer was handled), or fails after 30 s. */
    static void waitFor(BooleanSupplier condition) {
        // Sets a 30-second real-time deadline.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Runs every task queued on the main looper, such as posted response callbacks, before
            // checking the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that becomes true just at the deadline
            // still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the server's answer");
            }
            try {
                // Sleeps 20 ms to give background work time to finish before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the steps with every API request answered by an error status, as a failing server would. */
    static void withServerErrors(Runnable steps) {
        // Keeps the current roots so they can be restored.
        String common = Config.CommonAPI, retailer = Config.RetailerAPI, emp = Config.EmpAPI;
        // Appending "down/" changes every request path; the stub server answers these paths with
        // an error status.
        Config.CommonAPI = common + "down/";
        Config.RetailerAPI = retailer + "down/";
        Config.EmpAPI = emp + "down/";
        try {
            steps.run();
        } finally {
            Config.CommonAPI = common;
            Config.RetailerAPI = retailer;
            Config.EmpAPI = emp;
        }
    }

    /** Waits for the toast that tells the user a request failed. */
    static void waitForError() {
        // String.valueOf turns "no toast yet" (null) into "null", so the check simply stays false
        // until the error toast appears.
        waitFor(() -> Config.ErrorMessage.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Logs in through the app's own screens as the given role, leaving the session set. */
    static void login(String role, String user, String password) {
        // The role extra selects which kind of user LoginActivity logs in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("role", role);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.uname, user);
        type(login, R.id.pass, password);
        click(login, R.id.btnSave);
        // Waits until the handled login answer has stored a non-empty id.
        waitFor(() -> !MySession.getLoggedInId(login).isEmpty());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible, so its views are
        // ready to use.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick runs the click listener right away, but any request it starts finishes
        // later, hence the waitFor helpers.
        view.performClick();
    }

    /** The activity that the given one started last, or null. */
    static Intent next(Activity activity) {
        // Removes the intent from the queue, so a second call returns the next one, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Sets the session to the given user and role, as a login would. */
    static void session(String id, String role) {
        Context c = RuntimeEnvironment.getApplication();
        MySession.setLoggedInId(c, id);
        MySession.setRole(c, role);
    }

    /** A fresh user of the role (a customer under r1, anyone else under e1), logged in; returns its id. */
    static String newUser(String role) {
        // Element 0 of the returned array is the new user's id.
        String id = TestData.user(role, role.equals("customer") ? 2 : 1)[0];
        session(id, role);
        return id;
    }

    /** A fresh user of the role, logged in with the given address; returns its id. */
    static String newUser(String role, String address) {
        String id = newUser(role);
        // Set after login because a screen that reads the address reads it from the session.
        MySession.setAddress(RuntimeEnvironment.getApplication(), address);
        return id;
    }

    /** Waits for the activity to start another one (the server's answer was handled); returns its intent. */
    static Intent waitForNext(Activity activity) {
        // Peeks, so the intent stays queued for next() to take.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return next(activity);
    }

    /** The class name of the activity the intent starts. */
    static String target(Intent intent) {
        // getComponent is null for an implicit intent, so this suits only intents that name their
        // activity.
        return intent.getComponent().getClassName();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The error the field shows, or null. */
    static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The number of rows of a list of the screen; 0 while it has no adapter. */
    static int rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        // Reads the adapter's count, not the rows on screen, so rows outside the visible area are
        // included.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The row at the position of a list, as its adapter makes it. */
    static View row(AdapterView<?> list, int position) {
        // Uses a null convertView, so the adapter builds a new view rather than returning the one
        // on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static String rowText(Activity activity, int listId, int position, int id) {
        ListView list = activity.findViewById(listId);
        return text(row(list, position), id);
    }

    /** Opens the screen's date range picker, sets both dates (months 1-12) and presses OK. */
    static void pickRange(Activity activity, int y1, int m1, int d1, int y2, int m2, int d2) {
        click(activity, R.id.dateRange);
        // Runs the looper so the picker fragment is added and can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        List<DatePicker> pickers = new ArrayList<>();
        // Searches depth first; the first picker found gets the start date and the second gets the
        // end date.
        findPickers(dialog.getWindow().getDecorView(), pickers);
        // DatePicker months run 0-11, hence m1 - 1.
        pickers.get(0).updateDate(y1, m1 - 1, d1);
        pickers.get(1).updateDate(y2, m2 - 1, d2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the looper
    }

    /**
     * Collects DatePickers in depth-first order and does not descend into a picker it has already
     * found.
     */
    private static void findPickers(View view, List<DatePicker> found) {
        if (view instanceof DatePicker) {
            found.add((DatePicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findPickers(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
