/*
 * Lets a signed-in member compose a forum post with a title, body text, emoticons and up to five
 * pictures, then sends it as one multipart POST. Pictures live in the shared static list
 * Bimp.tempSelectBitmap, which the camera callback here or AlbumActivity fills. GridAdapter draws
 * that list plus an add tile, and its background thread steps Bimp.max toward the list size.
 * Emoticon broadcasts edit the body through UpBroadCast. A successful post broadcasts the topic
 * action with sid, clears the list and finishes, and onDestroy also clears the list and resets
 * Bimp.max.
 */
package com.valbenex.superbaby.mobile.momalliance;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.valbenex.superbaby.mobile.face.FaceConversionUtil;
import com.valbenex.superbaby.mobile.face.FaceRelativeLayout;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.FileUtils;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建帖子
 */
public class Activity_Add_Topic extends RootActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.tv_content)
	private CustomFontTextView tv_content;// topTitle

	@ViewInject(R.id.et_add_topic_title)
	private EditText ed_topic_title;// 贴子标题

	@ViewInject(R.id.et_add_topic_content)
	private EditText ed_topic_content;// 帖子内容

	/**
	 * Taken from the launching intent's "sid" extra; sent with the post and echoed in the success
	 * broadcast.
	 */
	private String sid;

	private Bitmap bm;

	private GridAdapter custom_adapter;

	/**
	 * Created anew for each submission and dismissed in both the success and failure callbacks.
	 */
	private LoadingDialog mDialog = null;

	/**
	 * Null when no member is stored, in which case setView sends the user to login.
	 */
	private MemberInfo info;

	// 相机回调参数标记
	private static final int TAKE_PICTURE = 1;

	/**
	 * 拍照或者从图库获取里面
	 */
	private PopupWindow ppCamera;

	@ViewInject(R.id.FaceRelativeLayout)
	private FaceRelativeLayout layout;// 表情转换类

	/**
	 * 是否开启获取图片的子线程
	 */
	private boolean isImgthread = true;

	/**
	 * Grid of chosen pictures followed by an add tile; it reads Bimp.tempSelectBitmap directly, so
	 * getItem and getItemId carry no data.
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;  

		/**
		 * -1 means nothing selected; only stored and returned here.
		 */
		private int selectedPosition = -1;

		private boolean shape;

		@SuppressLint("InflateParams")
		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		/**
		 * A Handler built without a Looper binds to the thread that creates the adapter (the UI
		 * thread, via initDatas), so messages from the loading thread redraw the grid there
		 * instead of on the worker.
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

		/**
		 * Called from initDatas and onRestart, so pictures added by the camera or album screen
		 * show up on return.
		 */
		public void update() {
			loading();
		}

		@Override
		public int getCount() {
			
			// With five pictures there is no add tile; otherwise one extra cell is added, e.g. 3
			// pictures give 4 cells, the last being the add tile.
			if(Bimp.tempSelectBitmap.size() == 5){
				return 5;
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

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.tvDel = (TextView) convertView.findViewById(R.id.tv_del);					
				convertView.setTag(holder);			
			}else {
				holder = (ViewHolder)convertView.getTag();
			}

			/**
			 * 最后一个
			 */
			if (position == Bimp.tempSelectBitmap.size()) {
				// The cell at index equal to the list size is the add tile, which has no delete
				// button.
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				holder.tvDel.setVisibility(View.INVISIBLE);
				if (position == 5) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position)
						.getBitmap());
				holder.tvDel.setVisibility(View.VISIBLE);  
			}
			
			// The listener is re-set on every bind, so a recycled view always deletes the position
			// it currently shows.
			holder.tvDel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						Bimp.tempSelectBitmap.remove(position);
						// Lowers Bimp.max to the new size so the loading loop's counter does not
						// stay above the list size after a removal.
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
		 * Worker loop raising Bimp.max by one every 100 ms and posting a redraw each step until it
		 * equals the list size, e.g. max 0 with 3 pictures gives three steps then a final message;
		 * it also stops once isImgthread is false.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (isImgthread) {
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
	public void setView() {
		setContentView(R.layout.activity_add_topic_view);

		// Board id this topic is posted to.
		sid = this.getIntent().getStringExtra("sid");

		info = RootApp.getMemberInfo(this);// 获取tokenid

		// Without a stored member, opens the login screen and finishes this one.
		if (info == null) {
			IntentUtil.jump(this, LoginActivity.class);
			finish();
		}

		// 最多选择笔记图片数
		PublicWay.num = 5;

		// Both emoticon actions are handled by broad, which onDestroy unregisters.
		IntentFilter finlter = new IntentFilter();

		finlter.addAction("com.valbenex.broadcastreceiverregister.setsmile");

		finlter.addAction("com.valbenex.broadcastreceiverregister.smile");

		registerReceiver(broad, finlter);// 注册广播

	}

	@Override
	public void initDatas() {
		tv_content.setText("新建帖子");

		custom_adapter = new GridAdapter(this);
		
		// Starts the refresh thread before the grid gets the adapter.
		custom_adapter.update();
		
		btn_addPhotos.setAdapter(custom_adapter);
		
		btn_addPhotos.setOnItemClickListener(this);
		
	}

	@Override
	public void OnHttpTaskComplete(String result, int reqType) {

	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}

	/**
	 * Title, confirm and take-photo clicks come through the annotation; the three popup rows are
	 * wired to this method in showCameraDialog.
	 */
	@Override
	@OnClick({ R.id.rlTitle, R.id.tv_comfirm, R.id.btn_takephoto })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;

		case R.id.tv_comfirm:// 确认按钮的动作

			ArrayList<String> topic_params = new ArrayList<String>();// 需要传递的参数

			// A title of only whitespace counts as empty and stops submission with a toast.
			if (ed_topic_title.getText().toString().trim() == null
					|| ed_topic_title.getText().toString().trim().equals("")) {
				ToastUtil.show(this, "帖子标题不为空");
				return;
			}

			if (ed_topic_content.getText().toString().trim() == null
					|| ed_topic_content.getText().toString().trim().equals("")) {
				ToastUtil.show(this, "帖子内容不为空");
				return;
			}

			// Order matters: sendFindsecondPhoto reads indexes 0 to 3 as title, content, sid and
			// tokenid.
			topic_params.add(ed_topic_title.getText().toString().trim());
			topic_params.add(ed_topic_content.getText().toString().trim());
			topic_params.add(sid);
			topic_params.add(info.getTokenid());

			// 上传图片
			sendFindsecondPhoto(topic_params);
			break;

		case R.id.btn_takephoto:
			showCameraDialog();
			break;

		// Requires mounted external storage because the captured bitmap is saved under
		// FileUtils.SDPATH.
		case R.id.tv_show_dialog_camera:// 拍照

			/* 先验证手机是否有sdcard */
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				photo();
			} else {
				ToastUtil.show(this, "请确认已经插入SD卡");
			}

			ppCamera.dismiss();
			break;

		case R.id.tv_show_dialog_picture:// 从图库获取图片

			// The album screen fills Bimp.tempSelectBitmap, and onRestart refreshes the grid
			// afterwards.
			Intent intent = new Intent(this, AlbumActivity.class);
			startActivity(intent);
			ppCamera.dismiss();
			break;

		case R.id.tv_show_dialog_cancel:// cancel
			ppCamera.dismiss();
			break;

		default:
			break;
		}
	}

	@ViewInject(R.id.btn_add_topic)
	private GridView btn_addPhotos;

	/**
	 * 显示相机Dialog,从图库或摄像头获取图片
	 * 
	 */
	private void showCameraDialog() {

		// Dims the window to 0.7 alpha while the popup is shown; poponDismissListener restores it
		// to 1.
		final WindowManager.LayoutParams lp = getWindow().getAttributes();

		View view = LayoutInflater.from(this).inflate(
				R.layout.picture_dialog_layout, null);

		// 拍照
		CustomFontTextView tv_showCamera = (CustomFontTextView) view
				.findViewById(R.id.tv_show_dialog_camera);
		tv_showCamera.setOnClickListener(this);

		// 从图库获取图片
		CustomFontTextView tv_showPicture = (CustomFontTextView) view
				.findViewById(R.id.tv_show_dialog_picture);
		tv_showPicture.setOnClickListener(this);

		// cancel
		CustomFontTextView tv_showCancel = (CustomFontTextView) view
				.findViewById(R.id.tv_show_dialog_cancel);
		tv_showCancel.setOnClickListener(this);

		// 弹出的淡入淡出效果
		if (ppCamera == null) {
			// The popup is created once and reused on later calls.
			ppCamera = new PopupWindow(this);

			// A background drawable lets an outside touch dismiss the popup.
			ppCamera.setBackgroundDrawable(new BitmapDrawable());
			// 触摸外消失
			ppCamera.setTouchable(true);
			ppCamera.setOutsideTouchable(true);

			ppCamera.setContentView(view);
			ppCamera.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			ppCamera.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			ppCamera.setAnimationStyle(R.style.popuStyle);
		}

		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);

		ppCamera.setOnDismissListener(new poponDismissListener());

		// Shown along the bottom of the screen.
		ppCamera.showAtLocation(btn_addPhotos, Gravity.BOTTOM, 0, 0);

		ppCamera.update();
	}

	@Override
	protected void onRestart() {
		// Refreshes the grid after returning from the camera, album or gallery screens.
		if (custom_adapter != null) {
			custom_adapter.update();
		} else {
			ToastUtil.show(this, "为空");
		}
		super.onRestart();
	}

	/**
	 * 发帖子
	 * 
	 * @param type
	 */
	public void sendFindsecondPhoto(ArrayList<String> type) {
		// Builds a JSON "param" field from the four values, attaches the picture files, and posts
		// to the topic endpoint.
		mDialog = new LoadingDialog(Activity_Add_Topic.this, "正在发布...");
		mDialog.show();

		JSONObject jb_content = new JSONObject();

		try {
			jb_content.put("fromChannel", "100010");// 渠道
			jb_content.put("title", type.get(0));// 标题
			jb_content.put("content", type.get(1));// 内容
			jb_content.put("sid", type.get(2));
			jb_content.put("tokenid", type.get(3));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();

		params.put("param", jb_content.toString());

		// 相册
		try {
			// Cases fall through on purpose: 3 pictures attach file3, file2 and file1. Any size
			// outside 1 to 5 attaches nothing.
			switch (Bimp.tempSelectBitmap.size()) {
			case 5:
				String path5 = Bimp.tempSelectBitmap.get(4).imagePath;
				params.put("file5", new File(path5));
			case 4:
				String path4 = Bimp.tempSelectBitmap.get(3).imagePath;
				params.put("file4", new File(path4));
			case 3:
				String path3 = Bimp.tempSelectBitmap.get(2).imagePath;
				params.put("file3", new File(path3));
			case 2:
				String path2 = Bimp.tempSelectBitmap.get(1).imagePath;
				params.put("file2", new File(path2));
			case 1:
				String path1 = Bimp.tempSelectBitmap.get(0).imagePath;
				params.put("file1", new File(path1));
			}
		} catch (FileNotFoundException e) {
			// A missing file skips the remaining lower-numbered attachments, but the post is still
			// sent.
			e.printStackTrace();
		}

		AsyncHttpClient myClient = new AsyncHttpClient();

		// 使用WebView的User-Agent
		WebSettings settings = new WebView(Activity_Add_Topic.this).getSettings();
		String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		
		// Timeout is 15000 ms.
		myClient.setTimeout(15000);
		
		String url = Constant.HTTP_URL_HEAD+"topic.addMamTopic.action?";

		myClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String result) {
				mDialog.dismiss();

				try {
					JSONObject jb_result = new JSONObject(result);

					// Success is judged by the "code" field in the JSON body, not by the HTTP
					// status; any other code shows the server's "message".
					if (jb_result.getInt("code") == 200) {
						Intent intent = new Intent(
								"com.valbenex.broadcastreceiverregister.topic");
						intent.putExtra("sid", sid);
						sendBroadcast(intent);

						// Ends the loading thread's loop before finishing.
						isImgthread = false;

						// Clears the shared list so the next compose screen starts empty.
						Bimp.tempSelectBitmap.clear();// 清空选择的图片记录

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

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				mDialog.dismiss();
				ToastUtil.show(Activity_Add_Topic.this, "发布失败");
			}
		});
	}

	/**
	 * pupupwindow消失监听事件
	 * 
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		/**
		 * Restores full window opacity after the popup dims it.
		 */
		public void onDismiss() {
			WindowManager.LayoutParams lp = getWindow().getAttributes();

			lp.alpha = 1f;

			getWindow().setAttributes(lp);
		}
	}

	/**
	 * @describe 拍照
	 */
	public void photo() {
		// No output URI is given, so the camera returns only a small bitmap in the "data" extra.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * 拍照回调方法
	 */
	@Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         switch (requestCode) {
		case TAKE_PICTURE:
			if (Bimp.tempSelectBitmap.size() < 5) {// 最多放5张图
				// -1 is RESULT_OK. The bitmap is saved under a timestamp name, and SDPATH + name +
				// ".JPEG" is recorded as the upload path; the grid picks it up in onRestart.
				if (resultCode == -1) {
					String fileName = String.valueOf(System.currentTimeMillis());// 获取时戳
					Bitmap bm = (Bitmap) data.getExtras().get("data");
					FileUtils.saveBitmap(bm, fileName);
					ImageItem takePhoto = new ImageItem();
					takePhoto.setBitmap(bm);
					takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".JPEG");
					Bimp.tempSelectBitmap.add(takePhoto);
				}
			}
		}
	}

	/**
	 * GridView的Item点击监听事件
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The index equal to the list size is the add tile.
		if (position == Bimp.tempSelectBitmap.size()) {// 点击的图标是加号两侧弹出浮窗，点击其他图片跳转图片详情页
			showCameraDialog();// 点击加号
		} else {// 点击相应的不是加号的图片
			Intent intent = new Intent(Activity_Add_Topic.this,
					GalleryActivity.class);
			// GalleryActivity receives the string "1" as "position" and the picture index as "ID".
			intent.putExtra("position", "1");
			intent.putExtra("ID", position);
			startActivity(intent);
		}
	}

	/**
	 * 广播接受者接受回来的信息,添加到帖子内容中
	 * 
	 */
	class UpBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// setsmile appends the converted emoticon to the body; smile with "delete" equal to
			// "1" deletes backwards from the cursor.
			if (intent.getAction().equals(
					"com.valbenex.broadcastreceiverregister.setsmile")) {

				String smileText = intent.getStringExtra("smileText");

				SpannableString smile = FaceConversionUtil.getInstace()
						.getExpressionString(context, smileText);

				ed_topic_content.append(smile);

			} else if (intent
					.getAction()
					.equals("com.valbenex.broadcastreceiverregister.smile")) {

				if (intent.getStringExtra("delete").equals("1")) {

					int selection = ed_topic_content.getSelectionStart();

					String text = ed_topic_content.getText().toString();

					if (selection > 0) {

						// If the character before the cursor is "]", the text back to the nearest
						// "[" is removed as one emoticon code, e.g. "hi[ab]" with the cursor at 6
						// removes "[ab]". Otherwise one character is removed.
						String text2 = text.substring(selection - 1, selection);

						if ("]".equals(text2)) {

							int start = text.lastIndexOf("[", selection - 1);

							int end = selection;

							if (start >= 0) {
								ed_topic_content.getText().delete(start, end);

								return;
							}

						}

						ed_topic_content.getText().delete(selection - 1, selection);
					}
				}
			}
		}
	}

	/**
	 * Registered in setView and unregistered in onDestroy.
	 */
	private UpBroadCast broad = new UpBroadCast();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open emoticon panel and consumes the key; otherwise it finishes the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && layout.hideFaceView()) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broad);
		// Clears the shared picture list and resets Bimp.max so the next screen starts from
		// nothing.
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
	}
}
