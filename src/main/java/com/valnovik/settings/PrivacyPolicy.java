/*
 * Shows the bundled privacy.html asset in a WebView, with a back button that closes the screen.
 */
package com.valnovik.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.valnovik.files.AppHelper;
import com.reelmessenger.R;

public class PrivacyPolicy extends Activity implements OnClickListener{

	/**
	 * ImageView
	 */
	private ImageView backButton;
	
	/**
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		switch(v.getId()){
		case R.id.backImageViewId:{
			this.finish();
			break;
		}
	}
		
	}
	/*(non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_privacy_policy);
		/**
		 * Back Icon Button Click Button
		 */
		this.backButton = (ImageView)findViewById(R.id.backImageViewId);
		// The back button is wired before the try, so it still works if reading or loading the
		// asset fails.
		this.backButton.setOnClickListener(this);
		try{
			WebView privacyWebView = (WebView) findViewById(R.id.privacyWebViewId);
			// 0x00000000 is fully transparent, so the layout's background shows behind the page.
			privacyWebView.setBackgroundColor(0x00000000);
			String privacyPolicyContent = AppHelper.readAssetFile("privacy.html", this);
			// A null encoding means the data is not treated as base64. The charset is taken from
			// the MIME type string.
			privacyWebView.loadData(privacyPolicyContent, "text/html; charset=UTF-8", null );
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
