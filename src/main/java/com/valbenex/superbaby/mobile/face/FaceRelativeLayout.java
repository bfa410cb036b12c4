/*
 * Builds its content in code: a tappable face label and, below it, a 7-column grid of the FACES
 * emoji followed by a delete cell, hidden at first. Tapping the label closes an open grid;
 * otherwise it hides the soft keyboard and opens the grid. The grid reports taps only by
 * broadcast, so this layout holds no reference to the text box being filled.
 */
package com.valbenex.superbaby.mobile.face;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbenex.superbaby.mobile.constant.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji bar of the writing screens: a button that opens a panel of faces. A face tapped is
 * broadcast as SET_SMILE (extra smileText, its code); the last cell, delete, as DETELE_SMILE
 * (extra delete "1"). The screen's receiver puts them in its text box.
 */
public class FaceRelativeLayout extends RelativeLayout {

	private static final String DELETE = "\u232B";
	private GridView faces;

	public FaceRelativeLayout(Context context) {
		this(context, null);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TextView toggle = new TextView(context);
		// A generated id lets the grid be placed BELOW this label in the relative layout.
		toggle.setId(View.generateViewId());
		toggle.setText("\uD83D\uDE42");
		toggle.setTextSize(24);
		// This padding is in raw pixels, not dp.
		toggle.setPadding(16, 8, 16, 8);
		toggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!hideFaceView()) {
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindowToken(), 0);
					faces.setVisibility(VISIBLE);
				}
			}
		});
		addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		List<String> cells = new ArrayList<String>();
		for (String[] face : FaceConversionUtil.FACES) {
			cells.add(face[1]);
		}
		// The delete cell comes after all the faces, at index FACES.length, which the click
		// handler checks for.
		cells.add(DELETE);
		faces = new GridView(context);
		faces.setNumColumns(7);
		faces.setGravity(Gravity.CENTER);
		faces.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, cells));
		faces.setVisibility(GONE);
		faces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// Example: with 20 faces, positions 0 to 19 send a face code and position 20 sends
				// delete.
				if (position == FaceConversionUtil.FACES.length) {
					intent = new Intent(Constant.DETELE_SMILE);
					intent.putExtra("delete", "1");
				} else {
					intent = new Intent(Constant.SET_SMILE);
					// code(position) gives the right face because the grid cells are in FACES
					// order.
					intent.putExtra("smileText", FaceConversionUtil.code(position));
				}
				getContext().sendBroadcast(intent);
			}
		});
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(BELOW, toggle.getId());
		addView(faces, lp);
	}

	/**
	 * Closes the face panel; true if it was open.
	 */
	public boolean hideFaceView() {
		if (faces.getVisibility() == VISIBLE) {
			faces.setVisibility(GONE);
			return true;
		}
		return false;
	}
}
