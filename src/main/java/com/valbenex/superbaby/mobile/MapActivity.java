package com.valbenex.superbaby.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for a map screen (a renderer). The place on the map (extras name, lng, lat); no map SDK here: the screen shows the place's name
 * and its coordinates.
 */
public class MapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("name");
		String lng = getIntent().getStringExtra("lng");
		String lat = getIntent().getStringExtra("lat");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		TextView tvName = new TextView(this);
		tvName.setTextSize(18);
		tvName.setText(name == null ? "" : name);
		TextView tvPoint = new TextView(this);
		tvPoint.setText("经度: " + (lng == null ? "" : lng) + "\n纬度: " + (lat == null ? "" : lat));
		layout.addView(tvName);
		layout.addView(tvPoint);
		setContentView(layout);
		setTitle(name == null ? "" : name);
	}
}
