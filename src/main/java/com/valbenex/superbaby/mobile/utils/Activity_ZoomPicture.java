/*
 * Full-screen activity that shows one picture in a zoomable TouchImageView. The picture comes from
 * the "url" extra, loaded through BitmapUtil, or else from a "bitmap" byte-array extra that is
 * decoded locally. Tapping the picture or the title bar's return area closes the activity.
 */
package com.valbenex.superbaby.mobile.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

/**
 * 图片缩放
 */
public class Activity_ZoomPicture extends Activity implements OnClickListener {
	
	private Bitmap bitmap;
	private TouchImageView iv_image;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException.
		HideStatusBar();
		setContentView(R.layout.message_zoom_picture);
		// Read before initViews, which uses it to choose the picture source.
		url = getIntent().getStringExtra("url");
		initViews();
	}
	
	private void HideStatusBar() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window myWindow = this.getWindow();
		myWindow.setFlags(flag, flag);
	}
	
	/**
	 * Runs only when no "url" extra was given. decodeByteArray returns null for bytes it cannot
	 * decode, and then the view stays empty.
	 */
	public void getintent() {
		byte[] bis = getIntent().getByteArrayExtra("bitmap");
		bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
		if (bitmap != null) {
			iv_image.setImageBitmap(bitmap);
		}
	}
	

	
	
	private void initViews() {
		View v = findViewById(R.id.ic_title);
		RelativeLayout rl_return=(RelativeLayout) v.findViewById(R.id.rlTitle);
		rl_return.setOnClickListener(this);
		CustomFontTextView tv_content=(CustomFontTextView) v.findViewById(R.id.tv_content);
		tv_content.setText("图片展示");
		iv_image = (TouchImageView) findViewById(R.id.iv_record_picture_show_image);
		if (url != null) {
			BitmapUtil.getIntance(this).display(iv_image,url);
		} else {
			getintent();
		}

		iv_image.setMaxZoom(4f);
		// Any tap on the picture closes the screen, so zoom gestures rely on TouchImageView's own
		// touch handling.
		iv_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Only the return area is routed here, because the picture has its own listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;

		default:
			break;
		}
	}

}
