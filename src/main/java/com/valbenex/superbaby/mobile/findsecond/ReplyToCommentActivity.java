/*
 * Screen for writing a text reply to a comment on a post, optionally with up to five photos from
 * the camera or album, and uploading it to the server. setView registers UpBroadCast for emoji
 * insert and delete broadcasts and empties the shared static selection Bimp.tempSelectBitmap.
 * initDatas attaches GridAdapter, whose background loading thread raises Bimp.max toward the
 * selection size and asks a Handler to refresh the grid. The confirm button packs token, post id,
 * text and comment id into a list for sendFindsecondPhoto, which posts a multipart request; on
 * code 200 it broadcasts the post and comment ids and finishes. onDestroy unregisters the receiver
 * and resets the static selection state.
 */
package com.valbenex.superbaby.mobile.findsecond;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.valbenex.superbaby.mobile.face.FaceConversionUtil;
import com.valbenex.superbaby.mobile.face.FaceRelativeLayout;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.FileUtils;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontEditText;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 回复评论界面
 */
public class ReplyToCommentActivity extends RootActivity implements
		AdapterView.OnItemClickListener,View.OnClickListener {

	@ViewInject(R.id.et_reply_content) private CustomFontEditText etReplyContent;
	@ViewInject(R.id.rlTitle) private RelativeLayout rl_title;
	@ViewInject(R.id.tv_content) private CustomFontTextView tv_content;
	private GridAdapter custom_adapter;
	@ViewInject(R.id.FaceRelativeLayout) private FaceRelativeLayout layout;
	private PopupWindow ppCamera;
	@ViewInject(R.id.btn_addPhotos) private GridView btn_addPhotos;
	private int pageNum = 1;
	/**
	 * The thread started by the latest loading() call; onDestroy interrupts it to cut short its
	 * 200 ms sleep.
	 */
	private Thread imgThread;
	/**
	 * Loop flag read by the loading thread; it is cleared after a successful post and in onDestroy
	 * so the loop stops.
	 */
	private boolean isImgthread = true;
	private LoadingDialog mDialog = null;		
	/**
	 * Registered in setView and unregistered in onDestroy, so every created screen must reach
	 * onDestroy exactly once.
	 */
	private UpBroadCast broad = new UpBroadCast();
	@Override
	public void setView() {
		setContentView(R.layout.findsecond_reply_title);
		
		// Shared static set to 5, the same cap that getCount and the camera path in
		// onActivityResult enforce here.
		PublicWay.num = 5;
		
		// Bimp.tempSelectBitmap is static, so photos left by an earlier screen would otherwise
		// show up in this reply.
		if(Bimp.tempSelectBitmap.size()>0){
			Bimp.tempSelectBitmap.clear();
		}
		
		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.valbenex.broadcastreceiverregister.setsmile");
		finlter.addAction("com.valbenex.broadcastreceiverregister.smile");
		
		registerReceiver(broad, finlter);
	}

	@Override
	public void initDatas() {
		tv_content.setText("回复评论");
		btn_addPhotos.setSelector(new ColorDrawable(Color.TRANSPARENT));
		custom_adapter = new GridAdapter(this);
		custom_adapter.update();
		btn_addPhotos.setAdapter(custom_adapter);
		btn_addPhotos.setOnItemClickListener(this);
	}

	@Override
	public void OnHttpNetWork(String msg) {
	}

	@Override
	public void OnHttpFailure(String msg) {
	}

	@Override
	public void OnHttpTaskComplete(String msg, int tagId) {
		// Code 200 shows a success toast, finishes and broadcasts the tid and prid taken from the
		// launching intent; any other code only toasts, and unparsable JSON is only logged.
		switch (tagId) {
		case 0:
		try {
			if(new JSONObject(msg).getInt("code")==200){
				ToastUtil.show(this, "回复评论成功！");
				finish();
				Intent intent = new Intent("com.valbenex.broadcastreceiverregister.replypostsucceed");
				intent.putExtra("tid", getIntent().getStringExtra("tid"));
				intent.putExtra("prid", getIntent().getStringExtra("prid"));
				sendBroadcast(intent);
			}else{
				ToastUtil.show(this, "回复失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
			break;
		default:
			break;
		}
	}

	@Override
	@OnClick({R.id.rlTitle,R.id.tv_comfirm})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;
		//发布按钮
		case R.id.tv_comfirm:	
			// Only a reply whose trimmed text is non-empty is sent; the list order token, tid,
			// content, prid matches the indexes 0 to 3 read in sendFindsecondPhoto.
			if(etReplyContent.getText().toString().trim()!= null && !etReplyContent.getText().toString().trim().equals("")){
			MemberInfo member=RootApp.getMemberInfo(ReplyToCommentActivity.this);
			String tokenid=member.getTokenid();
			ArrayList<String> list=new ArrayList<>();
			list.add(tokenid);
			list.add(getIntent().getStringExtra("tid"));
			list.add(etReplyContent.getText().toString().trim());
			list.add(getIntent().getStringExtra("prid"));
			sendFindsecondPhoto(list);
			}else{
				ToastUtil.show(this, "内容不为空");
			}
			break;
		// These three ids get this listener only inside showCameraDialog, so ppCamera already
		// exists when they are clicked; every branch dismisses it.
		case R.id.tv_show_dialog_camera://拍照
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)){
				Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			// Request code 1 is the only case onActivityResult handles.
			startActivityForResult(getImageByCamera, 1);		
			}else {
				ToastUtil.show(this, "请确认已经插入SD卡");
			}
			ppCamera.dismiss();
			break;
		case R.id.tv_show_dialog_picture://相册
			Intent intent = new Intent(ReplyToCommentActivity.this, AlbumActivity.class);
			startActivity(intent);
			ppCamera.dismiss();
			break;
		case R.id.tv_show_dialog_cancel://取消
			ppCamera.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String fileName = null;
		Bitmap bm = null;
		ImageItem takePhoto = null;
		switch (requestCode) {
		case 1:
			// A camera shot is kept only while fewer than five photos are selected, and only on
			// RESULT_OK. The bitmap from the "data" extra is saved under a millisecond timestamp
			// name, and the recorded image path is the one sendFindsecondPhoto later uploads.
			if (Bimp.tempSelectBitmap.size() < 5 && resultCode == RESULT_OK) {
				fileName = String.valueOf(System.currentTimeMillis());
				bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);
				takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".JPEG");
				Bimp.tempSelectBitmap.add(takePhoto);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * A fresh menu view is inflated and wired to this activity's onClick on each call, while the
	 * popup itself is built only on the first call and reused afterward. The window is dimmed to
	 * 0.7 alpha while the popup shows, and poponDismissListener restores 1.0 on dismissal. The
	 * background drawable together with outside touch lets a tap outside the popup close it.
	 */
	private void showCameraDialog() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		View view = LayoutInflater.from(this).inflate(R.layout.picture_dialog_layout,null);
		CustomFontTextView tv_showCamera = (CustomFontTextView)view.findViewById(R.id.tv_show_dialog_camera);
		tv_showCamera.setOnClickListener(this);
		CustomFontTextView tv_showPicture = (CustomFontTextView)view.findViewById(R.id.tv_show_dialog_picture);
		tv_showPicture.setOnClickListener(this);
		CustomFontTextView tv_showCancel = (CustomFontTextView)view.findViewById(R.id.tv_show_dialog_cancel);
		tv_showCancel.setOnClickListener(this);
		// 创建popupWindow
		if (ppCamera == null) {
			ppCamera = new PopupWindow(this);
			ppCamera.setBackgroundDrawable(new BitmapDrawable());
			ppCamera.setTouchable(true);
			ppCamera.setOutsideTouchable(true);
			ppCamera.setContentView(view);
			ppCamera.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			ppCamera.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			ppCamera.setAnimationStyle(R.style.popuStyle);
		}
		// 设置屏幕透明
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		ppCamera.setOnDismissListener(new poponDismissListener());
		// 显示popupWindow
		ppCamera.showAtLocation(btn_addPhotos, Gravity.BOTTOM, 0, 0);
		ppCamera.update();
	}
	
	@Override
	protected void onRestart() {
		// Refreshes the grid after another screen covered this one, such as the album picker
		// adding photos to the shared selection; each call starts a new loading thread.
		custom_adapter.update();
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broad);
		// Static selection state is reset so the next screen that uses Bimp starts with no photos
		// and a counter of 0.
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
		imgThread.interrupt();
		isImgthread = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// With n photos the extra cell at index n is the add button and opens the source menu. Any
		// other cell opens GalleryActivity with "position" "1" and the cell index as "ID".
		if (position == Bimp.tempSelectBitmap.size()) {
			showCameraDialog();
		} else {
			Intent intent = new Intent(ReplyToCommentActivity.this, GalleryActivity.class);
			intent.putExtra("position", "1");
			intent.putExtra("ID", position);
			startActivity(intent);
		}
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private boolean shape;
		private int selectedPosition = -1;
		public GridAdapter(Context context) {
			
			this.inflater = LayoutInflater.from(context);
		}
		
		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update() {
			loading();
		}

		@Override
		public int getCount() {
			// One cell per photo plus the add cell, except at the cap. For example, 2 photos give
			// 3 cells, with index 2 as the add cell, while 5 photos give exactly 5 photo cells and
			// no add cell.
			if (Bimp.tempSelectBitmap.size() == 5) {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null) {
				
				convertView = inflater.inflate(R.layout.item_published_grida,parent, false);
				holder = new ViewHolder();
				
				holder.image = (ImageView)convertView.findViewById(R.id.item_grida_image);
				holder.tvDel = (TextView)convertView.findViewById(R.id.tv_del);
				convertView.setTag(holder);
				
			} else {

				holder = (ViewHolder)convertView.getTag();
			}
			
			// The add cell shows the placeholder icon and hides its delete label.
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused));
				holder.tvDel.setVisibility(View.INVISIBLE);
				if (position == 5) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
				holder.tvDel.setVisibility(View.VISIBLE);
			}
			
			// The listener captures this call's position, so deleting removes the photo at the
			// index the cell was last bound to.
			holder.tvDel.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					Bimp.tempSelectBitmap.remove(position);
					// The loading loop stops only when Bimp.max equals the selection size. If max
					// were left above the size after a removal, that equality would never hold and
					// the loop would keep incrementing.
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
		 * Runs on the main thread, so the background loading thread can trigger
		 * notifyDataSetChanged safely through message 1.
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

		/**
		 * Each step raises Bimp.max by one, posts a refresh and sleeps 200 ms, and a final refresh
		 * is posted once max equals the size. For example, with max 0 and 3 photos, max reaches 3
		 * after three steps (about 600 ms) and the fourth pass posts a last refresh and exits,
		 * giving 4 refreshes in all. An interrupt during the sleep is only logged, and the loop
		 * goes on until isImgthread is false or the counts match.
		 */
		public void loading() {
			imgThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while(isImgthread) {
						if(Bimp.max == Bimp.tempSelectBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						}else {
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
						
							}
						}
					}
				}
			});
			imgThread.start();
		}
	}
	
	public void sendFindsecondPhoto(ArrayList<String> type) {
		// The dialog stays up until one of the response callbacks dismisses it.
		mDialog = new LoadingDialog(this, "正在回复...");
		mDialog.show();
		//创建要发送的json对象
		JSONObject jb_content = new JSONObject();
		try {
			// The server reads all business fields from a single JSON string in the "param" form
			// field.
			jb_content.put("fromChannel", "100010");//客户端编号
			jb_content.put("tokenid", type.get(0));
			jb_content.put("tid", type.get(1));//贴子id
			jb_content.put("content", type.get(2));//发布内容
			jb_content.put("prid", type.get(3));//评论id
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params=new RequestParams();
		//业务字段
		params.put("param", jb_content.toString());
		//文件字段
				try {
				// The cases deliberately fall through, so n photos add the fields fileN down to
				// file1. For example, 3 photos add file3, file2 and file1. A size of zero adds no
				// file field, and a missing file only logs the exception and sends without that
				// file.
				switch(Bimp.tempSelectBitmap.size())
				{
				case 5:
					String imagePath5 = Bimp.tempSelectBitmap.get(4).imagePath;
					params.put("file5", new File(imagePath5));//文件路径
				case 4:
					String imagePath4 = Bimp.tempSelectBitmap.get(3).imagePath;
					params.put("file4", new File(imagePath4));//文件路径
				case 3:
					String imagePath3 = Bimp.tempSelectBitmap.get(2).imagePath;
					params.put("file3", new File(imagePath3));//文件路径
				case 2:
					String imagePath2 = Bimp.tempSelectBitmap.get(1).imagePath;
					params.put("file2", new File(imagePath2));//文件路径
				case 1:
					String imagePath1 = Bimp.tempSelectBitmap.get(0).imagePath;
					params.put("file1", new File(imagePath1));//文件路径
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		AsyncHttpClient myClient=new AsyncHttpClient();
		//修改客户端标识
		WebSettings webSettings = new WebView(this).getSettings();
		String ua = webSettings.getUserAgentString();
		myClient.setUserAgent(ua);
		//超时设置
		myClient.setTimeout(1500 * 10);
		String url = Constant.HTTP_URL_HEAD+"reply.addReply.action?";
		myClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				ReplyToCommentActivity.this.mDialog.dismiss();
				ToastUtil.show(ReplyToCommentActivity.this, "发布失败");
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String result) {
				// The dialog is dismissed before parsing, so a JSON error leaves the screen open
				// with no message.
				ReplyToCommentActivity.this.mDialog.dismiss();
				try {
					JSONObject jb_result=new JSONObject(result);
					if (jb_result.getInt("code") == 200) {
						
						Intent intent = new Intent("com.valbenex.broadcastreceiverregister.replypostsucceed");
						intent.putExtra("tid", getIntent().getStringExtra("tid"));
						intent.putExtra("prid", getIntent().getStringExtra("prid"));
						// This broadcast adds secondPostTip = true, unlike the one sent from
						// OnHttpTaskComplete.
						intent.putExtra("secondPostTip", true);
						sendBroadcast(intent);
						
						// The loader is stopped and the shared selection emptied before finishing,
						// so the photos do not carry over to the next reply.
						isImgthread = false;
						Bimp.tempSelectBitmap.clear();
						ReplyToCommentActivity.this.finish();
					}else{
						// On a non-200 code the server's "message" text is shown as is.
						Toast.makeText(getApplicationContext(),
								jb_result.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				
				
			}
		});
	}

	class poponDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			 WindowManager.LayoutParams lp=getWindow().getAttributes();
			 lp.alpha=1f;
			 getWindow().setAttributes(lp);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When layout.hideFaceView() returns true, Back is consumed and the activity stays
			// open; otherwise default Back handling applies.
			if (layout.hideFaceView()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class UpBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The expression SpannableString for smileText is appended at the end of the text, not
			// at the cursor.
			if (intent.getAction().equals("com.valbenex.broadcastreceiverregister.setsmile")) {
				String smileText = intent.getStringExtra("smileText");
				SpannableString smile = FaceConversionUtil
						.getInstace().getExpressionString(context,smileText);
				etReplyContent.append(smile);
				
			} else if (intent.getAction().equals("com.valbenex.broadcastreceiverregister.smile")) {
				// A delete request removes one character before the cursor. If that character is a
				// final "]", it removes from the last "[" up to the cursor instead, so a whole
				// bracketed code goes at once. For example, with "hi[x]" and the cursor at 5,
				// substring(4) is "]" and the last "[" is at 2, so delete(2, 5) leaves "hi".
				if (intent.getStringExtra("delete").equals("1")) {
					int selection = etReplyContent.getSelectionStart();
					String text = etReplyContent.getText().toString();
					if (selection > 0) {
						String text2 = text.substring(selection - 1);
						// substring runs to the end of the text, so this test matches only when
						// the cursor sits at the very end; mid-text deletes always take a single
						// character.
						if ("]".equals(text2) && text.lastIndexOf("[") >= 0) {
							int start = text.lastIndexOf("[");
							int end = selection;
							etReplyContent.getText().delete(start, end);
							return;
						}
						etReplyContent.getText().delete(selection - 1,selection);
					}
				}
			}
		}

	}

}
