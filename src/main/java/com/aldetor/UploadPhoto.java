/*
 * Changes the user's profile photo. It shows the current photo from the session and lets the user
 * pick an image through a content chooser. The picked Uri is resolved to a file path and
 * previewed. On Save it posts the user id, role and that file to upload_photo. A status_code of
 * "1" stores the returned message as the new photo name in MySession and opens AccountActivity;
 * any other status shows the message in an error dialog.
 */
package com.aldetor;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldetor.spitech.Config;
import com.aldetor.spitech.MySession;
import com.aldetor.spitech.SpiTechImageLoader;
import com.aldetor.spitech.SpitechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONObject;

public class UploadPhoto extends AppBaseActivity {
    String Tag = "UploadPhoto";
    /**
     * Set only from a resolved picture path. It stays null until a pick succeeds, and an earlier
     * pick is kept when a later one yields no path.
     */
    File finalFile;
    /**
     * Request code that ties onActivityResult back to the chooser started in
     * selectImageFromGallery.
     */
    private static final int PICK_IMAGE = 1;
    Button btnBrowse, btnSave;
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_photo);
        init(this);
        appInit();
    }

    void appInit() {
        setTitle("Change Profile Photo");
        context = this;
        btnBrowse = (Button) findViewById(R.id.btnBrowse);
        btnSave = (Button) findViewById(R.id.btnSave);
        image = (ImageView) findViewById(R.id.image);
        SpiTechImageLoader spiTechImageLoader = new SpiTechImageLoader(this);
        // The current photo URL is Config.FileLocation plus the photo name held by MySession.
        spiTechImageLoader.DisplayImage(Config.FileLocation + MySession.getPhoto(this), image);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        btnBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageFromGallery();
            }
        });
    }


    void save() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("user_id", MySession.getLoggedInId(context));
        params.put("role", MySession.getRole(context));



        try {
            // Without a picked file the request is still sent, just with no photo part. If adding
            // the file throws, for example because it no longer exists, the error is logged and
            // the post goes out without it.
            if (finalFile!=null)params.put("photo", finalFile);
        } catch (Exception ex) {
            Log.d(Tag, ex.toString());

        }

        httpClient.post(Config.CommonAPI + "upload_photo", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(UploadPhoto.this, "Uploading.....");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // message is read before the status check because it carries the stored photo
                    // name on success and the error text otherwise.
                    String msg = jsonObject.getString("message").trim();
                    if (jsonObject.getString("status_code").trim().equalsIgnoreCase("1")) {
                        // Stored without the FileLocation prefix, matching how appInit builds the
                        // URL from the session value.
                        MySession.setPhoto(UploadPhoto.this,msg);

                        Intent intent = new Intent(context,AccountActivity.class);
                        startActivity(intent);
                    } else {
                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(Config.MessageHeader)
                                .setContentText(msg)
                                .show();

                    }


                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(Tag, error.toString());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
            }
        });
    }

    public void selectImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The result comes back in onActivityResult under PICK_IMAGE.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing result Intent leaves finalFile as it
        // was.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri tempUri = data.getData();
            String path = getPath(tempUri);
            if (path != null) {
                finalFile = new File(path);
            }
        }
    }

    /**
     * Turns a Uri into a file path by querying its MediaStore DATA column, and as a side effect
     * previews the picture in image. When the resolver returns no cursor, it falls back to the
     * path part of the Uri itself. A null Uri gives null.
     */
    public String getPath(Uri uri) {
        String s=null;
        if (uri != null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            if(cursor!=null)
            {
                // Only the first row is read. No row, no DATA column or a null DATA value leaves
                // finalFile unchanged. The cursor is closed whatever happens.
                try {
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (cursor.moveToFirst() && column_index >= 0) {
                        String picturePath = cursor.getString(column_index);
                        image.setImageBitmap(BitmapFactory.decodeFile(picturePath));
                        // Reads the same column again for the return value, so s ends up equal to
                        // picturePath.
                        s = cursor.getString(column_index);
                    }
                } finally {
                    cursor.close();
                }
            }
            else{
                s= uri.getPath();
            }
        }
        return s;
    }





}
