/*
 * Covers a caller's content view with a status panel inflated from R.layout.wrong_empty. The panel
 * shows either a progress area or a message with a retry button. Callers pass their content view
 * to failure, noDatas and complete, which swap visibility between that view and this layout.
 * Pressing retry switches the panel to progress and then notifies the RefleshListener, if one is
 * set, so the caller can reload and later call complete or failure.
 */
package com.valbenex.superbaby.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbenex.superbaby.mobile.R;

/**
 * 无网络与无数据布局控件
 *
 */
public class EmptyRelativeLayout extends RelativeLayout {
	
	/**
	 * This stays null until setRefleshListener is called. The retry button still switches to
	 * progress without a listener.
	 */
	private RefleshListener mRefleshListener = null;
	
	private ImageView ivType;
	private Button btnReflesh;
	private TextView tvType;
	private LinearLayout llProgress;
	private LinearLayout llNoWorkNet;
	
	public EmptyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public EmptyRelativeLayout(Context context){
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		// The panel is inflated without a parent and then added with match-parent params. The four
		// align rules pin it to every edge so it fills this layout.
		View v = LayoutInflater.from(context).inflate(R.layout.wrong_empty,
				null);
		this.ivType = (ImageView) v.findViewById(R.id.ivType);
		btnReflesh = (Button) v.findViewById(R.id.btnReflesh);
		btnReflesh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// reflesh runs before the listener, so progress is already showing while the
				// caller starts reloading.
				reflesh();
				if (mRefleshListener != null) {
					mRefleshListener.onClick();
				}
			}
		});
		tvType = (TextView) v.findViewById(R.id.tvType);
		llProgress = (LinearLayout) v.findViewById(R.id.llProgress);
		llNoWorkNet = (LinearLayout) v.findViewById(R.id.llNoWorkNet);
		LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT); 
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(v,params);
	}
	
	public void setRefleshListener(RefleshListener mRefleshListener){
		this.mRefleshListener=mRefleshListener;
	}
	
	private void reflesh() {
		llNoWorkNet.setVisibility(View.GONE);
		llProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * 没有找到数据时
	 */
	public void noDatas(View list,String msg) {
		// This reuses failure's layout, with the content hidden and the message shown.
		failure(list,msg);
		// The retry button stays hidden until a later failure() call shows it again.
		btnReflesh.setVisibility(View.GONE);
	}
	
	/**
	 * 设置ImageView图片
	 * @param reId
	 */
	public void setImageView(int reId){
		ivType.setImageResource(reId);
	}
	
	/**
	 * 网络访问失败时
	 */
	public void failure(View list,String msg) {
		// This hides the caller's view and shows this layout. It replaces progress with the
		// message area and retry button, undoing any earlier reflesh or noDatas.
		list.setVisibility(View.GONE);
		setVisibility(View.VISIBLE);
		llProgress.setVisibility(View.GONE);
		llNoWorkNet.setVisibility(View.VISIBLE);
		btnReflesh.setVisibility(View.VISIBLE);
		tvType.setText(msg);
	}

	/**
	 * 网络访问成功时
	 */
	public void complete(View list) {
		// Only the two outer visibilities change. Inner panels keep their state until the next
		// failure or noDatas call resets them.
		list.setVisibility(View.VISIBLE);
		setVisibility(View.GONE);
	}
	
	/**
	 * This is called after the panel has already switched to progress.
	 */
	public interface RefleshListener {
		void onClick();
	}
}
