/*
 * Lets a user write a reply with up to five photos and send it as one multipart POST. setView
 * reads the tid and prid extras, empties the static selection list Bimp.tempSelectBitmap and
 * registers a receiver that inserts or deletes emoticon text in the reply box; initDatas binds the
 * photo grid to that same list. Grid taps open a camera/album popup or the gallery, and camera
 * results are appended to the list, while the adapter's background thread steps Bimp.max up to the
 * list size and refreshes the grid on the main thread at each step. Confirming builds a JSON
 * "param" field plus file1..file5 parts from the list and posts them; on code 200 a replysucceed
 * broadcast is sent and the screen closes. onDestroy unregisters the receiver and resets the
 * shared list and counter.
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

public class ReplyTitleActivity extends RootActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * onKeyDown uses its hideFaceView result to decide whether Back only closes the emoticon
     * panel.
     */
    @ViewInject(R.id.FaceRelativeLayout)
    private FaceRelativeLayout layout;
    @ViewInject(R.id.rlTitle)
    private RelativeLayout rl_title;
    @ViewInject(R.id.tv_content)
    private CustomFontTextView tv_content;
    private int pageNum = 1;
    /**
     * Created in initDatas; onRestart calls update() on it again, so initDatas must have run
     * first.
     */
    private GridAdapter custom_adapter;
    @ViewInject(R.id.btn_addPhotos)
    private GridView btn_addPhotos;
    /**
     * Built on the first showCameraDialog call and reused afterwards; the popup's click cases in
     * onClick call dismiss on it, so they rely on it already existing.
     */
    private PopupWindow ppCamera;
    /**
     * Loop condition for the adapter's refresh thread; it is set false in onDestroy and after a
     * successful post so the loop ends.
     */
    private boolean isImgthread = true;
    /**
     * Holds the most recently started refresh thread; onDestroy interrupts it, which wakes it from
     * its 200 ms sleep.
     */
    private Thread imgThread;
    @ViewInject(R.id.et_reply_content)
    private CustomFontEditText et_reply_content;
    private LoadingDialog mDialog = null;
    private String tid;
    /**
     * Parent reply id from the launching intent; "-1" means the prid field is left out of the
     * request, and onClick calls equals on it, so the extra must be present.
     */
    private String prid;
    /**
     * Registered in setView and unregistered in onDestroy, so both calls act on this one instance.
     */
    private UpBroadCast broad = new UpBroadCast();
    @Override
    public void setView() {
        setContentView(R.layout.findsecond_reply_title);
        Intent inte = getIntent();
        this.tid = inte.getStringExtra("tid");
        this.prid = inte.getStringExtra("prid");
        // Sets PublicWay.num to the same limit of five that getCount, onActivityResult and
        // sendFindsecondPhoto use.
        PublicWay.num = 5;
        // The list is static, so entries left over from an earlier use would otherwise show in
        // this grid and be uploaded.
        if (Bimp.tempSelectBitmap.size() > 0) {
            Bimp.tempSelectBitmap.clear();
        }
        
        // UpBroadCast handles both actions: setsmile appends an emoticon, and smile with delete
        // "1" removes text before the cursor.
        IntentFilter finlter = new IntentFilter();
        finlter.addAction("com.valbenex.broadcastreceiverregister.setsmile");
        finlter.addAction("com.valbenex.broadcastreceiverregister.smile"); 
        registerReceiver(broad, finlter);
    }

    @Override
    public void initDatas() {
        tv_content.setText("回复");
        btn_addPhotos.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // update() starts the refresh thread before the adapter is attached; its messages only
        // call notifyDataSetChanged, so they are harmless either way.
        custom_adapter = new GridAdapter(ReplyTitleActivity.this);
        custom_adapter.update();
        btn_addPhotos.setAdapter(custom_adapter);
        btn_addPhotos.setOnItemClickListener(this);
    }

    @Override
    public void OnHttpTaskComplete(String result, int type) {
        // Only type 0 is handled: code 200 shows a success toast, broadcasts replysucceed with no
        // extras and closes; any other code shows a failure toast; a parse error is only logged.
        switch (type) {
            case 0:
                try {
                    JSONObject jsons = new JSONObject(result);
                    int code = jsons.getInt("code");
                    if (code == 200) {
                        ToastUtil.show(this, "回复成功");
                        Intent intent1 = new Intent("com.valbenex.broadcastreceiverregister.replysucceed");
                        sendBroadcast(intent1);
                        finish();
                    } else {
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
    public void OnHttpNetWork(String msg) {
        
    }

    @Override
    public void OnHttpFailure(String msg) {
    }

    // ------------------点击事件--------------------------------
    @Override
    @OnClick({
            R.id.rlTitle, R.id.tv_comfirm
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlTitle:
                finish();
                break;
            case R.id.tv_comfirm:
                // Hides the soft keyboard before the input is checked and the request starts.
                RootApp.setCloseKeyboard(this);
                // Whitespace-only or empty input shows a toast and sends nothing.
                if (et_reply_content.getText().toString().trim() == null
                        || et_reply_content.getText().toString().trim().equals("")) {
                    ToastUtil.show(this, "内容不为空");
                    break;
                } else {
                    // The list order is what sendFindsecondPhoto reads: index 0 tid, 1 trimmed
                    // content, 2 token id, and 3 prid only when prid is not "-1". For example,
                    // prid "-1" gives a size of 3 and no prid field in the JSON.
                    MemberInfo memberInfo = RootApp.getMemberInfo(this);
                    ArrayList<String> arr = new ArrayList<String>();
                    arr.add(tid);
                    arr.add(et_reply_content.getText().toString().trim());
                    arr.add(memberInfo.getTokenid());
                    if (!prid.equals("-1")) {
                        arr.add(prid);
                    }
                    sendFindsecondPhoto(arr);
                }
                break;
            // Request code 1 ties this capture intent to case 1 of onActivityResult; without
            // mounted external storage the camera is not started, and the popup is dismissed in
            // both cases.
            case R.id.tv_show_dialog_camera:
                // 判断存储卡是否可以用，可用进行存储
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Intent getImageByCamera = new Intent(
                            "android.media.action.IMAGE_CAPTURE");
                    startActivityForResult(getImageByCamera, 1);
                } else {
                    ToastUtil.show(this, "请确认已经插入SD卡");
                }
                ppCamera.dismiss();
                break;
            case R.id.tv_show_dialog_picture:
                // Album picks do not come back through onActivityResult; the grid catches up in
                // onRestart, which calls update() again.
                Intent intent2 = new Intent(this, AlbumActivity.class);
                startActivity(intent2);
                ppCamera.dismiss();
                break;
            case R.id.tv_show_dialog_cancel:
                ppCamera.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // A photo is kept only when fewer than five are selected and the capture
                // succeeded. The bitmap from the "data" extra is saved under a millisecond
                // timestamp name, and the recorded path SDPATH + name + ".JPEG" is the file that
                // sendFindsecondPhoto later uploads; for a name "12345" the path ends in
                // "12345.JPEG".
                if (Bimp.tempSelectBitmap.size() < 5 && resultCode == RESULT_OK) {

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

    // 显示对话框
    @SuppressWarnings("deprecation")
    private void showCameraDialog() {
        // Dims the activity window to 0.7 alpha while the popup shows; poponDismissListener puts
        // it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The layout is inflated and its listeners wired on every call, but only the first call's
        // view becomes popup content, because ppCamera is built just once.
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
            // A background drawable is set together with outside-touchable so that touches outside
            // the popup can dismiss it.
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
        // 设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
        ppCamera.showAtLocation(btn_addPhotos, Gravity.BOTTOM, 0, 0);
        ppCamera.update();
    }

    /**
     * 给photowall添加adapter
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private boolean shape;
        private int selectedPosition = -1;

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
            // Adds the "add" cell until five images are selected. For example, 2 selected gives 3
            // cells with the last one being "add"; 5 selected gives 5 cells and no "add" cell.
            if (Bimp.tempSelectBitmap.size() != 5) {
                return (Bimp.tempSelectBitmap.size() + 1);
            } else {
                return 5;
            }
        }

        @Override
        public Object getItem(int arg0) {
            // getItem returns null and every id is 0; getView and onItemClick go by position in
            // the static list instead.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                holder.tvDel = (TextView) convertView.findViewById(R.id.tv_del);
                convertView.setTag(holder);
            } else {
                holder = ((ViewHolder) convertView.getTag());
            }

            // The cell at index equal to the list size is the "add" cell, shown with the add icon
            // and no delete label.
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
                holder.tvDel.setVisibility(View.INVISIBLE);
                if (position == 5) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
                holder.tvDel.setVisibility(View.VISIBLE);
            }
            // The listener is rebound on every bind because cells are recycled. Removing by
            // position shifts later images left, and Bimp.max is lowered to the new size so the
            // refresh counter does not stay above it.
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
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
         * Created while the adapter is built in initDatas on the main thread, so
         * notifyDataSetChanged runs there even though messages come from the refresh thread.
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
         * Each call starts a new thread. While the flag is true: if Bimp.max equals the list size
         * it posts one refresh and exits; otherwise it raises max by one, posts a refresh and
         * sleeps 200 ms. For example, with max 0 and 3 images it posts at about 0, 200 and 400 ms,
         * then a final refresh once max reaches 3: four refreshes in all.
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

    /**
     * Reruns the refresh loop when the screen returns from the album, gallery or camera, so new or
     * removed photos appear.
     */
    protected void onRestart() {
        custom_adapter.update();
        super.onRestart();
    }

    /**
     * Clears the static list and counter so the next screen that uses them starts empty, then
     * stops the refresh thread.
     */
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broad);
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
        imgThread.interrupt();
        isImgthread = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the "add" cell opens the popup; any other cell opens GalleryActivity with
        // "position" set to "1" and "ID" set to the tapped index.
        if (position == Bimp.tempSelectBitmap.size()) {
            showCameraDialog();
        } else {
            Intent intent = new Intent(this , GalleryActivity.class);
            intent.putExtra("position", "1");
            intent.putExtra("ID", position);
            startActivity(intent);
        }
    }
    
        /**
         * 提交回复内容及所选图片
         * @param type tid、内容、tokenid，可选prid
         */
        public void sendFindsecondPhoto(ArrayList<String> type){
            // Shown until either response callback dismisses it.
            mDialog = new LoadingDialog(this , "正在回复...");
            mDialog.show();
            JSONObject jb_content = new JSONObject();
            try {
                // A failed put is only logged, and the request is still sent with whatever fields
                // were set.
                jb_content.put("fromChannel", "100010");
                if(type.size() > 3){
                    jb_content.put("prid", type.get(3));
                }
                jb_content.put("tid", type.get(0));
                jb_content.put("content", type.get(1));
                jb_content.put("tokenid", type.get(2));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            
            RequestParams params = new RequestParams();
            // The whole JSON object travels as one form field named "param", next to the file
            // parts.
            params.put("param", jb_content.toString());
            
            try {
                // The cases fall through on purpose: with n images it starts at case n and adds
                // fileN down to file1. For example, 3 images give file3, file2 and file1 from
                // indexes 2, 1 and 0; 0 images add no files. If a file is missing, the exception
                // skips the lower-numbered parts, but the post still goes out.
                switch (Bimp.tempSelectBitmap.size()) {
                    case 5:
                        String spath5 = Bimp.tempSelectBitmap.get(4).imagePath;
                            params.put("file5" , new File(spath5));
                    case 4:
                        String spath4 = Bimp.tempSelectBitmap.get(3).imagePath;
                        params.put("file4" , new File(spath4));    
                    case 3:
                        String spath3 = Bimp.tempSelectBitmap.get(2).imagePath;
                        params.put("file3" , new File(spath3));    
                    case 2:
                        String spath2 = Bimp.tempSelectBitmap.get(1).imagePath;
                        params.put("file2" , new File(spath2));    
                    case 1:
                        String spath1 = Bimp.tempSelectBitmap.get(0).imagePath;
                        params.put("file1" , new File(spath1));
                        break;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            
            AsyncHttpClient myClient = new AsyncHttpClient();
            // A WebView is created only to read the platform's default user agent string, which
            // the HTTP client then sends; requests time out after 15000 ms.
            WebView wv = new WebView(this);
            WebSettings settings = wv.getSettings();
            String ua = settings.getUserAgentString();
            myClient.setUserAgent(ua);
            myClient.setTimeout(15000);
            String url = Constant.HTTP_URL_HEAD+"reply.addReply.action?";
            myClient.post(url , params , new TextHttpResponseHandler(){

                @SuppressWarnings("deprecation")
                @Override
                public void onSuccess(int statusCode , Header[] headers ,
                        String responseString) {
                    mDialog.dismiss();
                    JSONObject jb_result;
                    int code = -1;
                    try {
                        jb_result = new JSONObject(responseString);
                        code = jb_result.getInt("code");
                        // Code 200 broadcasts replysucceed with replyTip=true, stops the refresh
                        // loop, clears the selection and closes the screen. Other codes show the
                        // server's "message" text as a toast, and a parse error is only logged,
                        // after the dialog has already been dismissed.
                        if(code == 200){
                            Intent intent = new Intent("com.valbenex.broadcastreceiverregister.replysucceed");
                            intent.putExtra("replyTip" , true);
                            sendBroadcast(intent);
                            finish();
                            isImgthread = false;
                            Bimp.tempSelectBitmap.clear();
                            finish();
                        }
                        else{
                            Toast.makeText(getApplicationContext() , jb_result.getString("message") , Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode , Header[] headers ,
                        String responseString , Throwable throwable) {
                    // On a network or HTTP error the dialog is dismissed and a failure toast is
                    // shown; the screen stays open with its text and photos so the user can send
                    // again.
                    mDialog.dismiss();
                    ToastUtil.show(ReplyTitleActivity.this, "发布失败");
                }
                
            });
        }
        
        @Override
        public boolean onKeyDown(int keyCode , KeyEvent event) {
            // When hideFaceView returns true, Back is consumed after closing the emoticon panel;
            // otherwise the default handling closes the activity.
            if(keyCode == KeyEvent.KEYCODE_BACK && layout.hideFaceView()){
                return true ;
            }
            return super.onKeyDown(keyCode , event);
        }
        
        class UpBroadCast extends BroadcastReceiver {           
            @Override 
            public void onReceive(Context context , Intent intent) { 
                if(intent.getAction().equals("com.valbenex.broadcastreceiverregister.setsmile")){
                    String smileText = intent.getStringExtra("smileText");
                    SpannableString smile = FaceConversionUtil.getInstace().getExpressionString(context , smileText);
                    et_reply_content.append(smile);
                }else if(intent.getAction().equals("com.valbenex.broadcastreceiverregister.smile")){
                    // With delete "1": if the character before the cursor is "]" and a "[" comes
                    // before it, the span from that last "[" to the cursor is removed as one
                    // emoticon; otherwise only one character is removed. For example, "hi[smile]"
                    // with the cursor at 9 loses indexes 2 to 9 and leaves "hi"; with the cursor
                    // at 0 nothing is removed.
                    if(intent.getStringExtra("delete").equals("1")){
                        int selectIndex = et_reply_content.getSelectionStart();
                        String str = et_reply_content.getText().toString();
                        
                        if(selectIndex > 0){
                            // 光标前一个字符
                            String lastChar = str.substring(selectIndex - 1, selectIndex);
                            if("]".equals(lastChar) && str.lastIndexOf("[", selectIndex - 1) >= 0){
                                int startIndex = str.lastIndexOf("[", selectIndex - 1);
                                int endIndex = selectIndex;
                                et_reply_content.getText().delete(startIndex, endIndex);
                            }else{
                                et_reply_content.getText().delete(selectIndex - 1, selectIndex);
                            }
                        }
                    }
                }
            } 
            
        }
        
        /**
         * Set on the popup each time it is shown; it restores full window alpha once the popup
         * closes.
         */
        class poponDismissListener implements PopupWindow.OnDismissListener{
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        }
}
