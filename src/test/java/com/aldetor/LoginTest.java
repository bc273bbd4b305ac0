package com.aldetor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.aldetor.spitech.MySession;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void retailerChosenOnWelcomeLogsInToMainActivity() {
        Welcome welcome = start(Welcome.class);
        click(welcome, R.id.btn_retailer);
        Intent toLogin = next(welcome);
        LoginActivity login = start(LoginActivity.class, toLogin);
        type(login, R.id.uname, "9000000002");
        type(login, R.id.pass, "ret123");
        click(login, R.id.btnSave);
        waitFor(() -> !MySession.getLoggedInId(login).isEmpty());
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("retailer", MySession.getRole(login));
        assertEquals("2", MySession.getLoggedInId(login));
    }
}
