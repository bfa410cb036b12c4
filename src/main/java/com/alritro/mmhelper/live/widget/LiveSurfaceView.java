/*
 * Sizes the camera preview surface so the picture keeps the preview's aspect ratio. setPreviewSize
 * turns the given size to match the screen's orientation and keeps only the height-to-width ratio.
 * It then stores the screen size as the preview size and asks for a new layout. onMeasure fits
 * that ratio to the space offered, filling it completely and overflowing one side when the ratios
 * differ. Until setPreviewSize is called, the view measures like its parent class.
 */
package com.alritro.mmhelper.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.LSMediaCapture.lsSurfaceView;

/**
 * 自定义SurfaceView，作为视频预览窗口
 */
public class LiveSurfaceView extends lsSurfaceView {
	/**
	 * Zero until setPreviewSize runs; onMeasure takes positive sizes as the sign that a preview
	 * size was set.
	 */
	private int previewWidth;
	private int previewHeight;
	/**
	 * Preview height divided by width, in the screen's orientation.
	 */
	private float aspectRatio;

	public LiveSurfaceView(Context context) {
		super(context);
	}

	public LiveSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LiveSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 设置预览尺寸
	 * 
	 * @param width
	 * @param height
	 */
	public void setPreviewSize(int width, int height) {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		// In portrait the shorter side becomes the width and in landscape the longer one; for
		// example, 640x480 on a 1080x1920 screen gives width 480 and height 640, a ratio of about
		// 1.333.
		if (screenWidth < screenHeight) {
			previewWidth = width < height ? width : height;
			previewHeight = width < height ? height : width;
		} else {
			previewWidth = width > height ? width : height;
			previewHeight = width > height ? height : width;
		}
		// 预览高宽比
		aspectRatio = previewHeight / (float) previewWidth;
		// Once the ratio is taken, the stored size becomes the screen size, which defineWidth and
		// defineHeight use for unbounded or capped specs.
		previewWidth = screenWidth;
		previewHeight = screenHeight;
		requestLayout();
	}

	/*
	 * SurfaceView满屏时，需要压缩显示的高，以防止形变
	 * 
	 * @see android.view.SurfaceView#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int specModeWidth = View.MeasureSpec.getMode(widthMeasureSpec);
		int specSizeWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int specModeHeight = View.MeasureSpec.getMode(heightMeasureSpec);
		int specSizeHeight = View.MeasureSpec.getSize(heightMeasureSpec);

		if (previewWidth > 0 && previewHeight > 0) {
			int tempHeight = (int) (aspectRatio * defineWidth(specSizeWidth, specModeWidth));
			if (specModeHeight == View.MeasureSpec.UNSPECIFIED) {

			} else {
				if (tempHeight > specSizeHeight && false) {
					tempHeight = (int) (specSizeHeight / aspectRatio);
				}
			}
			// Example: both specs exactly 1080 by 1920 with ratio 1.333 give 1920/1080 ≈ 1.78,
			// which is larger, so the height stays 1920 and the width becomes 1920/1.333 ≈ 1440,
			// wider than the 1080 offered.
			double screenRatio = 1.0 * defineHeight(specSizeHeight, specModeHeight) / defineWidth(specSizeWidth, specModeWidth);
			int finalWidth = 0;
			int finalHeight = 0;
			if (screenRatio > aspectRatio) {
				finalHeight = defineHeight(specSizeHeight, specModeHeight);
				finalWidth = (int) (finalHeight / aspectRatio);
			} else {
				finalWidth = defineWidth(specSizeWidth, specModeWidth);
				finalHeight = (int) (finalWidth * aspectRatio);
			}
			setMeasuredDimension(finalWidth, finalHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * The preview width when the spec is unbounded, the smaller of spec and preview width when
	 * capped, and the spec size when exact.
	 */
	protected int defineWidth(int specSize, int specMode) {
		int defineValue = specSize;
		switch (specMode) {
			case View.MeasureSpec.UNSPECIFIED:
				defineValue = previewWidth;
				break;
			case View.MeasureSpec.AT_MOST:
				defineValue = Math.min(specSize, previewWidth);
				break;
			case View.MeasureSpec.EXACTLY:
				break;
		}
		return defineValue;
	}

	/**
	 * The same rule as defineWidth, applied to the height.
	 */
	protected int defineHeight(int specSize, int specMode) {
		int defineValue = specSize;
		switch (specMode) {
			case View.MeasureSpec.UNSPECIFIED:
				defineValue = previewHeight;
				break;
			case View.MeasureSpec.AT_MOST:
				defineValue = Math.min(specSize, previewHeight);
				break;
			case View.MeasureSpec.EXACTLY:
				break;
		}
		return defineValue;
	}

}
