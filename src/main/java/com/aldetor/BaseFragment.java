/*
 * Fetches the banner of one product type from the get_banner endpoint and shows it in the
 * R.id.banner image of this fragment's view. The request runs asynchronously, so the reply can
 * arrive after the view is gone. A good reply must be JSON whose status_code is "1" and whose
 * message is itself JSON text carrying a "banner" path. That path is appended to
 * Config.FileLocation and passed to SpiTechImageLoader.
 */
package com.aldetor;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.aldetor.spitech.Config;
import com.aldetor.spitech.SpiTechImageLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Base of the home screen's fragments. loadBanner shows a product type's banner in the
 * ImageView R.id.banner of the fragment's view.
 */
public class BaseFragment extends Fragment {

    private static final String TAG = "BaseFragment";

    public void loadBanner(String typeId) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("api_key", Config.api_key);
        params.put("type_id", typeId);

        client.post(Config.CommonAPI + "get_banner", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(result);
                    // Any status other than "1" leaves the banner as the layout drew it and logs
                    // nothing.
                    if (object.getString("status_code").equalsIgnoreCase("1")) {
                        // The message field is JSON text nested inside the outer object, so it is
                        // parsed a second time.
                        JSONObject data = new JSONObject(object.getString("message"));
                        // The answer may come after the fragment's view is gone.
                        View root = getView();
                        if (root != null) {
                            ImageView banner = (ImageView) root.findViewById(R.id.banner);
                            new SpiTechImageLoader(root.getContext())
                                    .DisplayImage(Config.FileLocation + data.getString("banner"), banner);
                        }
                    }
                } catch (Exception ex) {
                    // A body that is not JSON or lacks status_code, message or banner ends up here
                    // and is only logged, so the banner is left unchanged.
                    Log.d(TAG, ex.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network or HTTP error is only logged; nothing on screen changes.
                Log.d(TAG, error.toString());
            }
        });
    }
}
