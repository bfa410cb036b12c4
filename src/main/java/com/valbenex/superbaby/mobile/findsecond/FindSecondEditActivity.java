/*
 * Runs a form for publishing a second-hand listing: an area picked through UpdatePlaceDataUtil,
 * address, title and content fields, and up to PublicWay.num photos from the camera or
 * AlbumActivity. The photos live in the static list Bimp.tempSelectBitmap, which this activity
 * shares with the album and gallery screens and which GridAdapter draws as thumbnails plus a
 * trailing add tile. On confirm the inputs are checked in order, packed into a list and sent by
 * sendFindsecondPhoto as one multipart POST holding a JSON "param" field and the image files.
 * setView clears the shared list and onDestroy clears it again and resets Bimp.max, so each visit
 * starts with no photos.
 */
package com.valbenex.superbaby.mobile.findsecond;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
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
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.FileUtils;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UpdatePlaceDataUtil;
import com.valbenex.superbaby.mobile.utils.UpdatePlaceDataUtil.OnItemAreaListener;
import com.valbenex.superbaby.mobile.widget.CustomFontEditText;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;
import com.valbenex.superbaby.mobile.widget.LineEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindSecondEditActivity extends RootActivity implements
		OnClickListener,OnItemClickListener {
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tvContent;
	@ViewInject(R.id.rlTitle)
	private RelativeLayout rlTitle;
	// 省市区地区
	@ViewInject(R.id.tv_selectArea)
	private CustomFontTextView tvArea;
	/**
	 * Area cascade picker; its updateArea callback writes Id and the visible area text.
	 */
	private UpdatePlaceDataUtil mAreaUtil = null;
	/**
	 * Comma-separated province, city and county ids from the picker; confirm splits it and reads
	 * three parts, so it must hold at least three.
	 */
	private String Id;

	// 相关赋值
	private String address;
	private String content;
	private String title;
	private String[] codes;
	/**
	 * Last "code" parsed from a server reply; 200 is the only value treated as success, and a
	 * failed parse leaves the previous value in place.
	 */
	private int code;

	@ViewInject(R.id.et_Addrss)
	private LineEditText etAddress;
	@ViewInject(R.id.et_title)
	private LineEditText etTitle;
	@ViewInject(R.id.et_content)
	private CustomFontEditText etContent;

	@ViewInject(R.id.btn_takephoto)
	private Button btn_photo;

	// 确定发布
	@ViewInject(R.id.tv_comfirm)
	private CustomFontTextView tvComfirm;

	// 使用的用户对象
	private MemberInfo member;
	private LoadingDialog mDialog = null;

	/**
	 * Request code passed to startActivityForResult in photo() and matched in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 1;

	/**
	 * Built on the first showCameraDialog call and reused for later calls.
	 */
	private PopupWindow ppCamera;
	@ViewInject(R.id.btn_add_findsecond_topic)
	private GridView btn_addPhotos;
	private GridAdapter custom_adapter;
	/**
	 * Loop flag for the thread started by GridAdapter.loading; success sets it false so the thread
	 * exits at its next check.
	 */
	private boolean isImgThread = true;// 默认开启图片处理线程
	
	
	
	@Override
	public void setView() {
		setContentView(R.layout.findsecond_edit_activity);
		member = RootApp.getMemberInfo(this);
		// Caps the photo count; getCount, getView and onActivityResult all read this shared
		// static.
		PublicWay.num = 5;
		if (Bimp.tempSelectBitmap.size() > 0) {
			// Drops any selection left in the shared list, so the grid starts with only the add
			// tile.
			Bimp.tempSelectBitmap.clear();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initDatas() {
		btn_addPhotos.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tvContent.setText("二手发布");

		// 地区级联对象实例化
		mAreaUtil = new UpdatePlaceDataUtil(this, "", "", "");
		mAreaUtil.setOnItemListeners(new OnItemAreaListener() {

			@Override
			public void updateArea(String id, String area) {
				Id = id;
				tvArea.setText(area);
			}
		});
		custom_adapter = new GridAdapter(this);
		// Starts the background refresh loop before the adapter is attached; its messages redraw
		// the grid once it is set.
		custom_adapter.update();
		btn_addPhotos.setAdapter(custom_adapter);
		btn_addPhotos.setOnItemClickListener(this);
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			try {
				// On a parse failure the exception is only printed and the check below uses
				// whatever code already held.
				code = new JSONObject(result).getInt("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (code == 200) {
				Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
				isImgThread = false;
				finish();
				Intent it = new Intent(
						"com.valbenex.broadcastreceiverregister.secondpost");
				// Reads codes, which is set only by the confirm branch of onClick.
				it.putExtra("provinceId", codes[0]);
				sendBroadcast(it);
			}
			break;

		}

	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}

	@OnClick({ R.id.ll_selectArea, R.id.tv_comfirm, R.id.rlTitle,
			R.id.btn_takephoto, R.id.ivClearAddres })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivClearAddres:
			etAddress.setText("");
			break;
		case R.id.rlTitle:
			finish();
			break;
		case R.id.tv_comfirm:// 点击发布二手详情
			ArrayList<String> list = new ArrayList<String>();
			// 未登录跳转登录页
			if (member == null) {
				// Without a logged-in member the form is closed and the login screen opened
				// instead of posting.
				IntentUtil.jump(this, LoginActivity.class);
				finish();
				break;
			}
			address = etAddress.getText().toString().trim();
			title = etTitle.getText().toString().trim();
			content = etContent.getText().toString().trim();
			// Checks run in the order area, address, title, content, and only the first empty one
			// shows a toast.
			if (Id != null && !Id.equals("")) {
				if (address != null && !address.equals("")) {
					if (title != null && !title.equals("")) {
						if (content != null && !content.equals("")) {
							// For example "11, 1101, 110101" splits into three parts, which become
							// " 1101" style strings that the trim calls below clean to "11",
							// "1101", "110101".
							codes = Id.split(",");
							// The order of this list is a contract: sendFindsecondPhoto reads the
							// token, the three area ids, address, title and content by indexes 0
							// to 6.
							list.add(member.getTokenid());
							list.add(codes[0].trim());
							list.add(codes[1].trim());
							list.add(codes[2].trim());
							list.add(address);
							list.add(title);
							list.add(content);
							// 应用httpclient一起上传内容和图片
							sendFindsecondPhoto(list);
						} else {
							ToastUtil.show(this, "内容不能为空！");
						}

					} else {
						ToastUtil.show(this, "标题不能为空！");
					}
				} else {
					ToastUtil.show(this, "地址不能为空!");
				}
			} else {
				ToastUtil.show(this, "省市区不能为空!");
			}

			break;
		case R.id.ll_selectArea:
			RootApp.setCloseKeyboard(this);
			mAreaUtil.showCameraDialog(tvArea);
			break;
		case R.id.btn_takephoto:
			showCameraDialog();
			break;

		case R.id.tv_show_dialog_camera:
			// 判断SD卡是否插入
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				photo();
			} else {
				ToastUtil.show(FindSecondEditActivity.this, "请确认已经插入SD卡");
			}
			ppCamera.dismiss();
			ppCamera.dismiss();
			break;
		// 继续添加
		case R.id.tv_show_dialog_picture:
			// Picking happens in AlbumActivity through the shared list; onRestart refreshes the
			// grid when this screen returns to the front.
			Intent it = new Intent(this, AlbumActivity.class);
			startActivity(it);
			ppCamera.dismiss();
			break;
		case R.id.tv_show_dialog_cancel:
			ppCamera.dismiss();
			break;
		}

	}

	private void showCameraDialog() {
		// The window attributes are dimmed to 0.7 alpha while the popup shows, and
		// poponDismissListener sets them back to 1 on any dismissal, including an outside touch.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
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
		if (null == ppCamera) {
			ppCamera = new PopupWindow(this);
			// A background drawable is set so that outside touches can dismiss the popup.
			ppCamera.setBackgroundDrawable(new BitmapDrawable());
			ppCamera.setTouchable(true);
			ppCamera.setOutsideTouchable(true);
			ppCamera.setContentView(view);
			ppCamera.setWidth(LayoutParams.MATCH_PARENT);
			ppCamera.setHeight(LayoutParams.WRAP_CONTENT);
			ppCamera.setAnimationStyle(R.style.popuStyle);
		}
		lp.alpha = 0.7f;
		FindSecondEditActivity.this.getWindow().setAttributes(lp);
		ppCamera.setOnDismissListener(new poponDismissListener());
		ppCamera.showAtLocation(btn_photo, Gravity.BOTTOM, 0, 0);
		ppCamera.update();

	}

	/**
	 * 发帖子包含多张照片，得注意图片个数
	 * 
	 * @param lists
	 */
	public void sendFindsecondPhoto(ArrayList<String> lists) {
		// The dialog is dismissed in both onSuccess and onFailure.
		mDialog = new LoadingDialog(this, "正在发布...");
		mDialog.show();
		JSONObject jb_content = new JSONObject();
		try {
			jb_content.put("fromChannel", "100010");
			jb_content.put("tokenid", lists.get(0));
			// Long.parseLong throws NumberFormatException on a non-numeric id, and the catch below
			// handles only JSONException.
			jb_content.put("provinceId", Long.parseLong(lists.get(1)));
			jb_content.put("cityId", Long.parseLong(lists.get(2)));
			jb_content.put("countyId", Long.parseLong(lists.get(3)));
			jb_content.put("address", lists.get(4));
			jb_content.put("title", lists.get(5));
			jb_content.put("content", lists.get(6));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("param", jb_content.toString());
		try {
			// Cases fall through on purpose: with n photos it attaches index n-1 down to 0, so the
			// keys are numbered from the end; for 3 photos, file3 is index 2, file4 is index 1 and
			// file5 is index 0. A count of 0 or above 5 matches no case and no files are attached.
			switch (Bimp.tempSelectBitmap.size()) {
			case 5:
				String path5 = Bimp.tempSelectBitmap.get(4).imagePath;
				params.put("file1", new File(path5));
			case 4:
				String path4 = Bimp.tempSelectBitmap.get(3).imagePath;
				params.put("file2", new File(path4));
			case 3:
				String path3 = Bimp.tempSelectBitmap.get(2).imagePath;
				params.put("file3", new File(path3));
			case 2:
				String path2 = Bimp.tempSelectBitmap.get(1).imagePath;
				params.put("file4", new File(path2));
			case 1:
				String path1 = Bimp.tempSelectBitmap.get(0).imagePath;
				params.put("file5", new File(path1));
				break;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		AsyncHttpClient myClient = new AsyncHttpClient();
		// A throwaway WebView supplies the device browser user agent string for this request.
		WebSettings settings = new WebView(this).getSettings();
		String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		// Timeout in milliseconds, 15 seconds.
		myClient.setTimeout(15000);
		String url = Constant.HTTP_URL_HEAD+"topic.addUsedTopic.action?";
		myClient.post(url, params, new TextHttpResponseHandler() {
			
			// On code 200 it stops the loading thread, broadcasts the post event, empties the
			// shared list and closes; any other code shows the server's "message" text.
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				mDialog.dismiss();
				JSONObject jb_result;
				try {
					jb_result = new JSONObject(responseString);
					code = jb_result.getInt("code");
					if (code == 200) {
						Toast.makeText(FindSecondEditActivity.this, "发布成功",
								Toast.LENGTH_SHORT).show();
						isImgThread = false;
						Intent it = new Intent(
								"com.valbenex.broadcastreceiverregister.secondpost");
						sendBroadcast(it);
						Bimp.tempSelectBitmap.clear();
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
								jb_result.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// Transport or HTTP errors only close the dialog and show a generic failure toast; the
			// form and photos stay for another try.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				mDialog.dismiss();
				Toast.makeText(FindSecondEditActivity.this, "发布失败",
						Toast.LENGTH_SHORT).show();

			}
		});
	}

	@Override
	protected void onRestart() {
		// Each call starts a new loading thread, which redraws the grid so photos added by the
		// camera or album appear.
		custom_adapter.update();
		super.onRestart();
	}

	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * Activity.RESULT_OK is -1, so a cancelled capture adds nothing, and nothing is added once the
	 * cap is reached.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			if (Bimp.tempSelectBitmap.size() < PublicWay.num
					&& resultCode == -1) {
				String fileName = String.valueOf(System.currentTimeMillis());
				// The "data" extra holds the camera's small bitmap, which is both saved to storage
				// and kept in memory for the thumbnail.
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);

				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				takePhoto
						.setImagePath(FileUtils.SDPATH + fileName + ".JPEG");
				Bimp.tempSelectBitmap.add(takePhoto);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The index equal to the list size is the trailing add tile; other indexes open
		// GalleryActivity on that photo.
		if (position == Bimp.tempSelectBitmap.size()) {
			showCameraDialog();
		} else {
			Intent it = new Intent(FindSecondEditActivity.this,
					GalleryActivity.class);
			it.putExtra("position", "1");
			it.putExtra("ID", position);
			startActivity(it);
		}
	}

	/**
	 * Restores full window opacity after the photo popup closes, undoing the 0.7 dimming from
	 * showCameraDialog.
	 */
	class poponDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			WindowManager.LayoutParams lp = FindSecondEditActivity.this
					.getWindow().getAttributes();
			lp.alpha = 1f;
			FindSecondEditActivity.this.getWindow().setAttributes(lp);
		}
	}

	/**
	 * Draws one tile per selected photo plus an add tile, reading straight from the shared Bimp
	 * list rather than its own copy.
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private int selectedPosition = -1;
		private LayoutInflater inflater;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		@Override
		public int getCount() {
			// At the cap no add tile is shown: 3 photos give 4 tiles, 5 photos give exactly 5.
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
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.tvDel = (TextView) convertView.findViewById(R.id.tv_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The add tile shows the placeholder icon and hides the delete label.
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				holder.tvDel.setVisibility(View.INVISIBLE);
				if (position == PublicWay.num) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image
						.setImageBitmap(Bimp.tempSelectBitmap.get(position)
								.getBitmap());
				holder.tvDel.setVisibility(View.VISIBLE);
			}
			// 删除照片
			holder.tvDel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the photo at this tile's index, then lowers Bimp.max if it now
					// exceeds the list size, so the loading loop can still reach equality.
					Bimp.tempSelectBitmap.remove(position);
					if (Bimp.max > Bimp.tempSelectBitmap.size()) {
						Bimp.max = Bimp.tempSelectBitmap.size();
					}
					custom_adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			TextView tvDel;
		}

		/**
		 * Built when the adapter is constructed, so it handles messages on that thread's looper;
		 * loading posts what 1 here to redraw the grid.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					custom_adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/* 后台线程逐张计数已选图片并通知刷新列表 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true && isImgThread) {
						// Bimp.max steps up by one every 100 ms until it equals the list size,
						// with a redraw per step; from max 0 and 3 photos that is three increments
						// and four redraws. It relies on max never exceeding the size, which the
						// delete handler and onDestroy keep.
						if (Bimp.max == Bimp.tempSelectBitmap.size()) {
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
					}
				}
			}).start();
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the shared list and zeroing Bimp.max here keeps the next screen that uses Bimp
		// from seeing this form's photos.
		super.onDestroy();
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
	};
}
