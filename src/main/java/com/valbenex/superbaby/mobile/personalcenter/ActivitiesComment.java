/*
 * Lets the user rate an activity, write a comment and attach up to five photos, then posts
 * everything in one multipart request. Photos live in the static list Bimp.tempSelectBitmap, which
 * the camera result here or AlbumActivity fills. The grid adapter reads that list, and a
 * background loop in GridAdapter.loading posts refresh messages to redraw it. Tapping the trailing
 * add tile opens a bottom popup whose buttons route back into onClick. On success the shared list
 * is cleared, a broadcast is sent and the screen closes.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.Photo.AlbumActivity;
import com.valbenex.superbaby.mobile.Photo.Bimp;
import com.valbenex.superbaby.mobile.Photo.GalleryActivity;
import com.valbenex.superbaby.mobile.Photo.ImageItem;
import com.valbenex.superbaby.mobile.Photo.PublicWay;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.FileUtils;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesComment extends RootActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.tv_content)
	private TextView tvTitle;// 标题栏布局
	@ViewInject(R.id.btn_add_findsecond_topic)
	private GridView btn_addPhotos;// 添加图片的控件
	@ViewInject(R.id.tv_org_name)
	private CustomFontTextView tvOrgName;// 机构名称
	@ViewInject(R.id.tv_act_name)
	private CustomFontTextView tvActName;// 活动名称
	@ViewInject(R.id.tv_act_time)
	private CustomFontTextView tvActTime;// 活动时间
	@ViewInject(R.id.iv_product_photo)
	private ImageView ivActImg;// 活动图片
	@ViewInject(R.id.rtb_comment)
	private RatingBar ratingBar;// 评分控件
	@ViewInject(R.id.tv_commit_comment)
	private TextView commitComment;// 提交评论
	@ViewInject(R.id.et_comment_content)
	private EditText etContent;// 评论内容

	private String actId;
	private String orgName;// 机构名称
	private String actName;// 活动名称
	private String actTime;// 活动时间
	private String actImgPath;// 活动图片
	private PopupWindow ppCamera;// 相机弹出窗口
	private GridAdapter custom_adapter;
	/**
	 * Keeps the adapter's loading loop alive; set to false after a successful post so the
	 * background thread stops at its next check.
	 */
	private boolean isImgThread = true;
	private LoadingDialog mDialog = null;// 进度条对话框
	/**
	 * Whole-star score from the rating bar; stays 0 if the user never touches it.
	 */
	private int ratCore = 0;
	/**
	 * Reused argument list for sendFindsecondPhoto. Its order (id, score, text, token) is fixed
	 * because that method reads it by index.
	 */
	private ArrayList<String> arr = new ArrayList<String>();

	@Override
	public void setView() {
		setContentView(R.layout.comment_item);
		// Sets the shared photo limit to five, which getCount and onActivityResult compare
		// against.
		PublicWay.num = 5;
		// The list is static, so selections left by an earlier screen would otherwise appear in
		// this grid.
		if (Bimp.tempSelectBitmap.size() > 0) {
			Bimp.tempSelectBitmap.clear();
		}

		Intent intent = getIntent();
		orgName = intent.getStringExtra("name");// 机构名称
		actName = intent.getStringExtra("project");// 活动名称
		actTime = intent.getStringExtra("time");// 活动时间
		actImgPath = intent.getStringExtra("actImg");// 活动图片
		actId = intent.getStringExtra("actId");// 活动ID
	}

	@Override
	public void initDatas() {
		tvTitle.setText("活动评价");
		tvOrgName.setText("机构名称:" + orgName);
		tvActName.setText("服务项目:" + actName);
		tvActTime.setText("服务时间:" + actTime);
		BitmapUtil.getIntance(this).display(ivActImg, actImgPath);
		btn_addPhotos.setSelector(new ColorDrawable(0));
		custom_adapter = new GridAdapter(this);
		custom_adapter.update();
		btn_addPhotos.setAdapter(custom_adapter);
		btn_addPhotos.setOnItemClickListener(this);
		// 为ratingBar条件监听
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The cast truncates, so a rating of 3.5 is stored as 3.
						ratCore = (int) rating;
					}
				});
	}

	@Override
	public void OnHttpTaskComplete(String result, int taskId) {

	}

	@Override
	public void OnHttpNetWork(String TaskId) {

	}

	@Override
	public void OnHttpFailure(String TaskId) {

	}

	@OnClick({ R.id.rlTitle, R.id.tv_show_dialog_camera,
			R.id.tv_show_dialog_picture, R.id.tv_show_dialog_cancel,
			R.id.tv_commit_comment })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;
		// 拍照
		case R.id.tv_show_dialog_camera:
			String status = Environment.getExternalStorageState();
			// The camera path saves the picture under FileUtils.SDPATH, so the camera is only
			// launched when external storage is mounted.
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				photo();
			} else {
				ToastUtil.show(this, "请确认已经插入SD卡");
			}

			ppCamera.dismiss();
			ppCamera.dismiss();
			break;
		// 从图库选取
		case R.id.tv_show_dialog_picture:
			Intent intent = new Intent(this, AlbumActivity.class);
			startActivity(intent);
			ppCamera.dismiss();
			break;
		// 取消
		case R.id.tv_show_dialog_cancel:
			ppCamera.dismiss();
			break;
		case R.id.tv_commit_comment:
			// 内容不为空时，启动进度对话框并提交评论
			if (arr.size() > 0) {
				arr.clear();
			}
			arr.add(actId);
			arr.add(String.valueOf(ratCore));
			// With empty text only the id and score have been added; the next tap clears them, so
			// no partial list is sent.
			if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
				ToastUtil.show(this, "评论内容不能为空！");
			} else {
				arr.add(etContent.getText().toString().trim());
				arr.add(RootApp.getMemberInfo(this).getTokenid());// 获取tokenid
				sendFindsecondPhoto(arr);// 发送评论和图片
			}
			break;
		}
	}

	@Override
	protected void onRestart() {
		// Returning from the album, gallery or camera may have changed the shared list, so the
		// refresh loop runs again.
		custom_adapter.update();
		super.onRestart();
	}

	/** 弹出条幅 */
	private void showCameraDialog() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		View view = LayoutInflater.from(this).inflate(
				R.layout.picture_dialog_layout, null);
		CustomFontTextView tv_showCamera = (CustomFontTextView) view
				.findViewById(R.id.tv_show_dialog_camera);
		tv_showCamera.setOnClickListener(this);
		CustomFontTextView tv_showPicture = (CustomFontTextView) view
				.findViewById(R.id.tv_show_dialog_picture);
		tv_showPicture.setOnClickListener(this);
		CustomFontTextView tv_showCancel = (CustomFontTextView) view
				.findViewById(R.id.tv_show_dialog_cancel);
		tv_showCancel.setOnClickListener(this);
		// The popup is built once and reused; later calls only dim the window and show it again.
		if (ppCamera == null) {
			ppCamera = new PopupWindow(this);
			// A background drawable is what lets the outside-touch setting dismiss the popup when
			// the user taps elsewhere.
			ppCamera.setBackgroundDrawable(new BitmapDrawable());
			ppCamera.setTouchable(true);
			ppCamera.setOutsideTouchable(true);
			ppCamera.setContentView(view);
			ppCamera.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			ppCamera.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			ppCamera.setAnimationStyle(R.style.popuStyle);
		}
		// Dims the screen behind the popup; poponDismissListener restores full opacity.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		ppCamera.setOnDismissListener(new poponDismissListener());
		ppCamera.showAtLocation(commitComment, Gravity.BOTTOM, 0, 0);
		ppCamera.update();
	}

	public void sendFindsecondPhoto(ArrayList<String> type) {
		// Both response callbacks dismiss this dialog as their first step.
		mDialog = new LoadingDialog(this, "正在发布...");
		mDialog.show();
		JSONObject jb_content = new JSONObject();
		try {
			jb_content.put("fromChannel", "100010");
			jb_content.put("prodUserId", type.get(0));
			jb_content.put("score", type.get(1));
			jb_content.put("content", type.get(2));
			jb_content.put("tokenid", type.get(3));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// All text fields travel as one JSON string in the param part; only the images are
		// separate parts.
		params.put("param", jb_content.toString());
		// 已选图片按倒序依次放入 file1..file5
		try {
			// Cases fall through on purpose. With 3 photos, case 3 puts item 2 in file3, then item
			// 1 goes in file4 and item 0 in file5, so the last slot used is file5. Sizes of 0 or
			// above 5 add no files.
			switch (Bimp.tempSelectBitmap.size()) {
			case 5:
				String imagePath5 = Bimp.tempSelectBitmap.get(4).imagePath;
				params.put("file1", new File(imagePath5));
			case 4:
				String imagePath4 = Bimp.tempSelectBitmap.get(3).imagePath;
				params.put("file2", new File(imagePath4));
			case 3:
				String imagePath3 = Bimp.tempSelectBitmap.get(2).imagePath;
				params.put("file3", new File(imagePath3));
			case 2:
				String imagePath2 = Bimp.tempSelectBitmap.get(1).imagePath;
				params.put("file4", new File(imagePath2));

			case 1:
				String imagePath1 = Bimp.tempSelectBitmap.get(0).imagePath;
				params.put("file5", new File(imagePath1));

			default:
				break;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		AsyncHttpClient myClient = new AsyncHttpClient();
		// A WebView created only for this supplies its user-agent string, so the upload carries
		// the same user-agent as a WebView on this device.
		WebView myWebView = new WebView(this);
		WebSettings settings = myWebView.getSettings();
		String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		// Timeout in milliseconds, here 15 seconds.
		myClient.setTimeout(15000);
		String url = Constant.HTTP_URL_HEAD+"shopActivityProd.commentActProd.action?";
		myClient.post(url, params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,String result) {
						mDialog.dismiss();
						JSONObject jb_result;
						try {
							jb_result = new JSONObject(result);
							if (jb_result.getInt("code") == 200) {
								// A duration of 0 is Toast.LENGTH_SHORT.
								Toast.makeText(ActivitiesComment.this, "发布成功",0).show();
								// Stops the adapter's refresh loop before the activity finishes.
								isImgThread = false;
								// Receivers registered for this action are told that a comment was
								// posted.
								Intent intent = new Intent("com.valbenex.broadcastreceiverregister.updateactstates");
								sendBroadcast(intent);
								// Cleared so the next screen that uses the shared list starts
								// empty.
								Bimp.tempSelectBitmap.clear();
								finish();
							} else {
								Toast.makeText(getApplicationContext(),jb_result.getString("message"),0).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
						mDialog.dismiss();
						Toast.makeText(ActivitiesComment.this, "发布失败", 0).show();
					}
				});
	}

	// 拍照获取图片
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The result returns to onActivityResult under the same request code.
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A cancelled capture, or a photo beyond the PublicWay.num limit, is dropped.
			if (Bimp.tempSelectBitmap.size() < PublicWay.num
					&& resultCode == RESULT_OK) {
				String fileName = String.valueOf(System.currentTimeMillis());
				// With no output location given, the camera returns only a small thumbnail bitmap
				// in the data extra, and that bitmap is saved and shown.
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				// sendFindsecondPhoto uploads from imagePath, so this path is built from the same
				// timestamp name passed to saveBitmap.
				takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".JPEG");
				Bimp.tempSelectBitmap.add(takePhoto);
			}
			break;
		}

	}

	private static final int TAKE_PICTURE = 0x000001;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The add tile sits at index equal to the list size, so tapping it opens the picker popup.
		// Any other index is an existing photo, which opens in the gallery at that position.
		if (position == Bimp.tempSelectBitmap.size()) {// 添加图片
			showCameraDialog();
		} else {
			Intent intent = new Intent(this, GalleryActivity.class);
			intent.putExtra("position", "1");
			intent.putExtra("ID", position);
			startActivity(intent);
		}
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private int selectedPosition = -1;// 选中的位置
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		/**
		 * Each what=1 message from the loading thread redraws the grid on the looper of the thread
		 * that constructed the adapter, so the worker thread never touches views.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					custom_adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		public void update() {
			loading();
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		LayoutInflater inflater;

		@Override
		public int getCount() {
			// When the list is full there is no add tile: with num 5, 3 photos give 4 cells and 5
			// photos give 5.
			if (Bimp.tempSelectBitmap.size() == PublicWay.num) {
				return PublicWay.num;
			}
			return (Bimp.tempSelectBitmap.size() + 1);
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates only when no recycled view is supplied; the holder kept in the tag avoids
			// repeating findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// An index equal to the list size is the add tile; lower indexes show the stored
			// bitmaps.
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				if (position == PublicWay.num) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position)
						.getBitmap());
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Polls until Bimp.max catches up with the list size, raising it by one every 100 ms and
		 * posting a refresh at each step. For example, max 0 with 2 photos posts at max 1 and max
		 * 2, then posts once more and exits. If isImgThread is false, the loop ends at once.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (isImgThread) {
							if (Bimp.max >= Bimp.tempSelectBitmap.size()) {
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
								break;
							} else {
								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}else{
							break;
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Restores the full window opacity that showCameraDialog lowered.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
		}
	}
}
