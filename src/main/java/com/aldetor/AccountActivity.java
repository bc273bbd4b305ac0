/*
 * Shows the logged-in user's account screen: the name with its code, the email and the photo, all
 * read from MySession, plus four tappable boxes that each open another screen. onCreate sets the
 * layout before appInit, so appInit can find the views. appInit stores the activity in context,
 * and the click listeners use it to build their intents. Each navigation is wrapped in a try/catch
 * that only logs, so a launch that throws leaves the user on this screen.
 */
package com.aldetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpiTechImageLoader;

public class AccountActivity extends AppBaseActivity {


    TextView lbl_name, lbl_email;

    LinearLayout upload_photo, box_edit_profile, box_change_password, box_my_wallet;

    Context context;

    /**
     * Log tag shared by the four click handlers' catch blocks.
     */
    String Tag = "MyAccount";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account);
        setTitle("My Account");
        // appInit must run after setContentView, since it looks up views in R.layout.account; any
        // earlier and every findViewById would return null.
        init(this);
        appInit();
    }

    void appInit() {
        context = this;

        lbl_name = (TextView) findViewById(R.id.lbl_name);
        lbl_email = (TextView) findViewById(R.id.lbl_email);
        box_change_password = (LinearLayout) findViewById(R.id.box_change_password);
        box_edit_profile = (LinearLayout) findViewById(R.id.box_edit_profile);

        box_my_wallet = (LinearLayout) findViewById(R.id.box_my_wallet);
        upload_photo = (LinearLayout) findViewById(R.id.upload_photo);

        // The name and code share one label, with the code on a second line in parentheses: a name
        // N and code C show as "N", a line break, then "(C)".
        String str_name = MySession.getLoggedInName(context) + "\n(" + MySession.getCode(context) + ")";
        lbl_name.setText(str_name);

        lbl_email.setText(MySession.getLoggedInEmail(context));


        ImageView image = (ImageView) findViewById(R.id.photo);
        SpiTechImageLoader spiTechImageLoader = new SpiTechImageLoader(this);
        // The photo URL is Config.FileLocation with the stored photo value appended directly, with
        // no separator added here.
        spiTechImageLoader.DisplayImage((Config.FileLocation + MySession.getPhoto(this)), image);


        // Opens the password change screen; an exception from startActivity is logged and
        // otherwise ignored.
        box_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, ChangePassword.class);
                    startActivity(intent);
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
            }
        });


        upload_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(context, UploadPhoto.class);
                    startActivity(intent);
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
            }
        });


        box_edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(context, ProfileEditActivity.class);
                    startActivity(intent);
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
            }
        });


        box_my_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(context, AccountBalance.class);
                    startActivity(intent);
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
            }
        });


    }


}
