/*
 * Fetches one prize by the id passed in the launching Intent and shows its title, date range and
 * HTML description. onCreate binds the views and immediately calls loadData, which posts the id to
 * the get_prize_details endpoint; the success handler fills the views from the reply.
 */
package com.aldetor;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldetor.spitech.Config;
import com.aldetor.spitech.SpiTechImageLoader;
import com.aldetor.spitech.SpitechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class PrizeDetails extends BaseActivity {
    String Tag = "PrizeDetails";
    Context context;
    /**
     * Stays 0 until loadData reads the Intent; getInt also yields 0 if the extra is absent, and
     * that 0 is then sent as the id.
     */
    int prize_id = 0;
    TextView title,from_date,to_date;
    WebView description;
    SpiTechImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prize_details);
		initMainContent();
	}
	@Override
	protected void onResume() {
		super.onResume();		
	}
	void initMainContent(){
		setTitle("Prize Details");
		context = this;
        imageLoader = new SpiTechImageLoader(context);
		title = (TextView) findViewById(R.id.title);
		from_date = (TextView) findViewById(R.id.from_date);
		to_date = (TextView) findViewById(R.id.to_date);
		description = (WebView)findViewById(R.id.description);
		loadData();
	}
	void loadData(){
		prize_id = getIntent().getExtras().getInt("prize_id");
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("api_key", Config.api_key);
		params.put("prize_id", prize_id);
		httpClient.post(Config.CommonAPI + "get_prize_details",params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject object = new JSONObject(result);
					// Any status other than "1" leaves the views empty with no message shown.
					if(object.getString("status_code").equalsIgnoreCase("1")) {
						// The message field holds the prize as a JSON string, so it is parsed a
						// second time rather than read as a nested object.
						JSONObject mainObject = new JSONObject(object.getString("message"));
						title.setText(mainObject.getString("title"));
						// The raw date strings are passed with the "dd-MMM-yyyy" pattern to
						// SpitechUtility.getMyDate, whose result is shown as-is.
						from_date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy",mainObject.getString("from_date")));
						to_date.setText(SpitechUtility.getMyDate("dd-MMM-yyyy",mainObject.getString("to_date")));
						// The description is rendered as HTML with no base URL, so it is treated
						// as a standalone page.
						description.loadDataWithBaseURL(null,mainObject.getString("description"),"text/html","utf-8",null);
					}
				}catch (Exception ex){
					// Parsing or missing-key errors show the same generic message as a network
					// failure.
					Log.d(Tag,ex.toString());
					Toast.makeText(context,Config.ErrorMessage,Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								  Throwable error) {
				Log.d(Tag,error.toString());
				Toast.makeText(context,Config.ErrorMessage,Toast.LENGTH_LONG).show();
			}
		});
	}
}
