/*
 * Runs the screen where a user writes a text reply to the thread named by the "tid" intent extra
 * and attaches up to five photos. The photos live in the static Bimp.tempSelectBitmap list, which
 * is shared with the album and gallery screens. GridAdapter draws that list and runs a background
 * thread that steps Bimp.max toward the list size, refreshing the grid through a Handler at each
 * step. On confirm, the token, tid and text go as one JSON "param" field and the photo files go as
 * file1..file5 in a multipart POST. Success sends a broadcast carrying the tid, and emoji input
 * arrives as broadcasts handled by UpBroadCast.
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
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.FileUtils;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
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

public class ReplyPostActivity extends RootActivity implements AdapterView.OnItemClickListener ,View.OnClickListener
{
	/**
	 * Built on the first showCameraDialog call and reused afterwards; each of the three dialog
	 * buttons dismisses it in onClick.
	 */
	private PopupWindow ppCamera;
	
	@ViewInject(R.id.et_reply_content)
	private CustomFontEditText etReplyContent;
	@ViewInject(R.id.btn_addPhotos)
	private GridView btn_addPhotos;
	@ViewInject(R.id.FaceRelativeLayout)
	private FaceRelativeLayout layout;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tv_content;
	@ViewInject(R.id.rlTitle)
	private RelativeLayout rl_title;
	private GridAdapter custom_adapter;
	
	/**
	 * Used as the reply target in the upload, and echoed back in every success broadcast.
	 */
	private String tid;
	private int pageNum = 1;
	
	/**
	 * A new thread is stored here by each GridAdapter.loading call; onDestroy interrupts only the
	 * latest one.
	 */
	private Thread imgThread;
	/**
	 * Loop flag for the counting thread; it is cleared on destroy and after a successful upload.
	 */
	private boolean isImgthread = true;
	
	private LoadingDialog mDialog = null;
	/**
	 * Registered in setView and unregistered in onDestroy, so it receives emoji broadcasts only
	 * while this screen exists.
	 */
	private UpBroadCast broad = new UpBroadCast();

	/**
	 * Null means no logged-in member; confirming then sends the user to LoginActivity instead of
	 * uploading.
	 */
	MemberInfo info;

	@Override
	public void setView()
	{
		setContentView(R.layout.findsecond_reply_title);
		tid = getIntent().getStringExtra("tid");
		info = RootApp.getMemberInfo(this);
		
		// The shared selection list is emptied here so photos left from an earlier screen are
		// neither shown nor uploaded with this reply.
		PublicWay.num = 5;
		/*** 清空集合方法  这里可以记住*/
		if(Bimp.tempSelectBitmap.size() > 0){
			Bimp.tempSelectBitmap.clear();
		}
		
		// Covers two actions: "setsmile" inserts an emoji and "smile" carries a delete request.
		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.valbenex.broadcastreceiverregister.setsmile");
		finlter.addAction("com.valbenex.broadcastreceiverregister.smile");
		registerReceiver(broad, finlter);
	}

	@Override
	public void initDatas()
	{
		tv_content.setText("回复");
    	
		btn_addPhotos.setSelector(new ColorDrawable(Color.TRANSPARENT));
		custom_adapter = new GridAdapter(this);
		// update starts the counting thread, which fills the grid as Bimp.max catches up with the
		// list size.
		custom_adapter.update();
		btn_addPhotos.setAdapter(custom_adapter);
		btn_addPhotos.setOnItemClickListener(this);
	}

	/**
	 * Only result type 0 is handled. Unlike the upload callback, its success broadcast has no
	 * "secondPostTip" extra, and finish() does not stop the broadcast from being sent.
	 */
	@Override
	public void OnHttpTaskComplete (String result, int type)
	{
		switch (type)
		{
			case 0:
				try
				{
					JSONObject jb = new JSONObject(result);
					if(jb.getInt("code")==200){
						ToastUtil.show(ReplyPostActivity.this, "回复成功");
						this.finish();

                        Intent intent = new Intent("com.valbenex.broadcastreceiverregister.replypostsucceed");
                        intent.putExtra("tid", tid);
                        sendBroadcast(intent);
					} else {
						ToastUtil.show(ReplyPostActivity.this, "回复失败");
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void OnHttpNetWork(String msg)
	{
		
	}

	@Override
	public void OnHttpFailure(String msg)
	{
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the emoji panel when hideFaceView reports it was open; a second press
		// leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && layout.hideFaceView()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The annotation binds only the title bar and confirm button; the three popup ids reach this
	 * method through setOnClickListener in showCameraDialog.
	 */
	@OnClick({R.id.rlTitle,R.id.tv_comfirm})
	public void onClick(View v){
		switch(v.getId()){
			case R.id.rlTitle:
				this.finish();
				break;
			case R.id.tv_comfirm:
				// trim() never returns null, so the empty-string test does the real work. For
				// example, "   " trims to "" and shows the "content empty" toast.
				if (etReplyContent.getText().toString().trim() != null && !etReplyContent.getText().toString().trim().equals("")) {
					if(info==null){
						IntentUtil.jump(this, LoginActivity.class);
						this.finish();
					}else{
						// The order is fixed: sendFindsecondPhoto reads index 0 as the token, 1 as
						// the tid and 2 as the text.
						ArrayList<String> list=new ArrayList<String>();
						list.add(info.getTokenid());
						list.add(tid);
						list.add(etReplyContent.getText().toString().trim());
						sendFindsecondPhoto(list);
					}
				}else{
					ToastUtil.show(ReplyPostActivity.this, "内容不为空");
				}
				
				break;
			case R.id.tv_show_dialog_camera:
				/**
				 * 利用系统自带的相机应用:拍照
				 */
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
					// Request code 1 is the case handled in onActivityResult.
					startActivityForResult(getImageByCamera,1);
				}else{
					ToastUtil.show(ReplyPostActivity.this, "请确认已经插入SD卡");
				}
				
				ppCamera.dismiss();
				break;
			case R.id.tv_show_dialog_picture:
				Intent intent = new Intent(this,AlbumActivity.class);
				startActivity(intent);
				ppCamera.dismiss();
				break;
			case R.id.tv_show_dialog_cancel:
				ppCamera.dismiss();
				break;
		}
	}
	/**
	 * A camera result is kept only when RESULT_OK and fewer than five photos are held. The "data"
	 * extra is the camera's bitmap, saved under a millisecond timestamp name. The recorded path,
	 * SDPATH + name + ".JPEG", is what the upload later sends as a file.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		switch(requestCode){
			case 1:
				if(Bimp.tempSelectBitmap.size()<5 && resultCode == RESULT_OK){
		    		String fileName = String.valueOf(System.currentTimeMillis());
		    		Bitmap bm = (Bitmap) data.getExtras().get("data");
		    		FileUtils.saveBitmap(bm, fileName);
		    		
		    		ImageItem takePhoto = new ImageItem();
		    		takePhoto.setBitmap(bm);
		    		takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".JPEG");
		    		Bimp.tempSelectBitmap.add(takePhoto);
		    	}
				break;
		}
	}
	
	/**
	 * The popup is configured only once, so it keeps the first inflated content view. The window
	 * is dimmed to 0.7 alpha while the popup shows, and poponDismissListener restores it. The
	 * empty BitmapDrawable background together with outside-touchable is what lets a tap outside
	 * dismiss the popup.
	 */
	@SuppressWarnings("deprecation")
	private void showCameraDialog(){
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		
		View view = LayoutInflater.from(this).inflate(R.layout.picture_dialog_layout, null);
		CustomFontTextView tv_showCamera = (CustomFontTextView) view.findViewById(R.id.tv_show_dialog_camera);
		tv_showCamera.setOnClickListener(this);
		CustomFontTextView tv_showPicture = (CustomFontTextView)view.findViewById(R.id.tv_show_dialog_picture);
		tv_showPicture.setOnClickListener(this);
		CustomFontTextView tv_showCancel = (CustomFontTextView) view.findViewById(R.id.tv_show_dialog_cancel);
		tv_showCancel.setOnClickListener(this);
		if(ppCamera==null){
			ppCamera = new PopupWindow(this);
			ppCamera.setBackgroundDrawable(new BitmapDrawable());
			ppCamera.setTouchable(true);
			ppCamera.setOutsideTouchable(true);
			ppCamera.setContentView(view);
			ppCamera.setWidth(WindowManager.LayoutParams.FILL_PARENT);
			ppCamera.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			ppCamera.setAnimationStyle(R.style.popuStyle);
		}
		
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		
		ppCamera.setOnDismissListener(new poponDismissListener());
		ppCamera.showAtLocation(btn_addPhotos, Gravity.BOTTOM, 0, 0);
		ppCamera.update();
	}
	
	/**
	 * Restores full window opacity however the popup is closed, whether by a button or an outside
	 * tap.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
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
		
		public int getCount() {			
			//动态计算展示的图片数目
			if(Bimp.tempSelectBitmap.size() == 5){
				return 5;
			}
			return (Bimp.tempSelectBitmap.size() + 1);
		}
		
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);	
				holder.tvDel = (TextView) convertView.findViewById(R.id.tv_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			//动态显示拍照或者拍照后的图片
			if (position ==Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
				holder.tvDel.setVisibility(View.INVISIBLE);
				
				if (position == 5) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
				holder.tvDel.setVisibility(View.VISIBLE);
			}
			
			// The captured position picks which photo to remove. Lowering Bimp.max to the new size
			// keeps max at or below the size, which the counting loop needs in order to reach
			// equality and stop.
			holder.tvDel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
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
		 * Constructed with the looper of the thread that creates the adapter (the UI thread in
		 * initDatas), so notifyDataSetChanged runs where views may be touched.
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
		 * Each call starts a fresh thread that raises Bimp.max by one every 200 ms, requesting a
		 * refresh each time, until max equals the list size. It then sends one last refresh and
		 * exits. For example, with max 0 and 3 photos, it refreshes at max 1, 2 and 3, then once
		 * more on equality: four refreshes over about 600 ms.
		 */
		public void loading() {
			imgThread = new Thread(new Runnable() {
				@Override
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
	
	@Override
	protected void onRestart() {
		// Reruns the counting thread on return from the camera, album or gallery, so any photos
		// added there appear in the grid.
		custom_adapter.update();
		super.onRestart();
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on the add cell opens the source popup; any other cell opens GalleryActivity with
		// "position" set to "1" and the tapped index as "ID".
		if (position == Bimp.tempSelectBitmap.size()) {
			showCameraDialog();
		}else {
			Intent intent = new Intent(this,GalleryActivity.class);
			intent.putExtra("position", "1");
			intent.putExtra("ID", position);
			startActivity(intent);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broad);
		// The shared list and Bimp.max are reset so the next screen using them starts empty.
		// interrupt wakes the thread from its sleep, and the flag ends its loop.
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
		imgThread.interrupt();
		isImgthread=false;
	}

	/**
	 * Despite its name, the argument holds [token, tid, text] in the order built by onClick.
	 */
	public void sendFindsecondPhoto(ArrayList<String> type) {
		mDialog = new LoadingDialog(ReplyPostActivity.this, "正在回复...");
		mDialog.show();
		
	    JSONObject jb_content = new JSONObject();
	    try{
	    	
	    	jb_content.put("fromChannel", "100010");
	    	jb_content.put("tokenid", type.get(0));  
	    	jb_content.put("tid", type.get(1));
	    	jb_content.put("content", type.get(2)); 
	    	
	    } catch (JSONException e) {
			e.printStackTrace();
		}
	    
	    RequestParams params = new RequestParams();  
	    params.put("param", jb_content.toString());  
	    try {  
	    	// The cases fall through on purpose. With 3 photos, the switch enters case 3 and adds
	    	// file3, file2 and file1 in that order. A size of 0 adds no file. A missing file
	    	// throws and skips the files that would follow it.
	    	switch(Bimp.tempSelectBitmap.size()){
		    	case 5:
		    		String imagePath5 = Bimp.tempSelectBitmap.get(4).imagePath;//得到图片的保存路径  
		    		params.put("file5", new File(imagePath5));
		    	case 4:
		    		String imagePath4 = Bimp.tempSelectBitmap.get(3).imagePath;//得到图片的保存路径  
		    		params.put("file4", new File(imagePath4));
		    	case 3:
		    		String imagePath3 = Bimp.tempSelectBitmap.get(2).imagePath;//得到图片的保存路径  
		    		params.put("file3", new File(imagePath3));
		    	case 2:
		    		String imagePath2 = Bimp.tempSelectBitmap.get(1).imagePath;//得到图片的保存路径  
		    		params.put("file2", new File(imagePath2));
		    	case 1:
		    		String imagePath = Bimp.tempSelectBitmap.get(0).imagePath;//得到图片的保存路径  
		    		params.put("file1", new File(imagePath));
		    	break;
		    }
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	    
		AsyncHttpClient myClient = new AsyncHttpClient();
		// A throwaway WebView supplies the device's browser user-agent string for the request;
		// this has to run on the UI thread, as it does from onClick.
		WebSettings settings = new WebView(this).getSettings();
		String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		myClient.setTimeout(1000 * 15);
		String url = Constant.HTTP_URL_HEAD+"reply.addReply.action?";
		myClient.post(url, params, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String result) {
						mDialog.dismiss();
						try {
							JSONObject jb_result = new JSONObject(result);
							if (jb_result.getInt("code") == 200) {
								Intent intent = new Intent("com.valbenex.broadcastreceiverregister.replypostsucceed");
								intent.putExtra("tid", tid);
								intent.putExtra("secondPostTip", true);
								sendBroadcast(intent);
								
								isImgthread=false;
								Bimp.tempSelectBitmap.clear();
								ReplyPostActivity.this.finish();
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
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						mDialog.dismiss();
						ToastUtil.show(ReplyPostActivity.this, "发布失败");
					}
				});
	}
	
	/**
	 * Lives as long as the activity registration and edits etReplyContent directly.
	 */
	class UpBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.valbenex.broadcastreceiverregister.setsmile")){
				String smileText = intent.getStringExtra("smileText");
				SpannableString smile = FaceConversionUtil.getInstace().getExpressionString(context, smileText);
				// The emoji text is appended at the end of the field, not at the cursor.
				etReplyContent.append(smile);
			}else if(intent.getAction().equals("com.valbenex.broadcastreceiverregister.smile")){
				// A delete request acts as backspace; an emoji written as "[...]" is removed
				// whole.
				if(intent.getStringExtra("delete").equals("1")){
					int selection = etReplyContent.getSelectionStart();
					String text = etReplyContent.getText().toString();
					if (selection > 0) {
						// character right before the cursor
						String text2 = text.substring(selection - 1, selection);
						// For example, in "hi[ab]" with the cursor at 6, the character before the
						// cursor is "]" and start is 2, so indices 2..6 are deleted, leaving "hi".
						int start = text.lastIndexOf("[", selection - 1);
						if ("]".equals(text2) && start >= 0) {
							int end = selection;
							etReplyContent.getText().delete(start, end);
							return;
						}
						etReplyContent.getText().delete(selection - 1, selection);
					}
				}
			}
		}
	}
}
