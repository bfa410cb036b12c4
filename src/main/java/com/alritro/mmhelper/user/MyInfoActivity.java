/*
 * Profile screen for the signed-in member. doBusiness registers refreshReceiver and calls
 * loadMyInfo. The profile answer comes back as a broadcast; the receiver stores it in member,
 * binds it to the views and then loads the top-contributor avatars. Nickname, slogan and
 * baby-state edits come back from sub-screens through onActivityResult, and sex is picked in a
 * popup. Each edit sets a flag, and saveProfile sends only the flagged fields in one request.
 * Avatar and album photos go through camera, gallery and crop requests, with pickSource deciding
 * which; upload, delete and avatar broadcasts reload the profile. member stays null until the
 * first profile broadcast, so code that reads it needs the profile loaded.
 */
package com.alritro.mmhelper.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.model.Photo;
import com.alritro.mmhelper.common.util.DataUtil;
import com.alritro.mmhelper.common.util.FileUtils;
import com.alritro.mmhelper.common.util.PicGridViewAdapter;
import de.hdodenhof.circleimageview.CircleImageView;
import com.alritro.mmhelper.common.widget.InformationDialog;
import com.alritro.mmhelper.common.widget.InnerGridView;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.common.widget.SelectPopup;
import com.alritro.mmhelper.common.widget.SlidingCallBackScrollView;
import com.alritro.mmhelper.http.UpPhotoByNet;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.live.activity.LiveContributionListActivity;
import com.valbenex.superbaby.mobile.Photo.Bimp;
import com.valbenex.superbaby.mobile.Photo.PublicWay;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.provider.MediaStore;
import android.widget.AdapterView;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.http.response.eneity.ContributeListItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout headerLayout, babyStateRow, sloganRow, sexRow, nicknameRow;
	private ImageView backButton,vipBadge;
	ImageView firstRankBadge,secondRankBadge,thirdRankBadge;
	private TextView nameText,areaText,fansCountText,concernCountText,goldCountText,salaryCountText,profilePercentText;
	private TextView memCardText,areaDetailText;
	private TextView nicknameText,babyStateText,sloganText,saveButton;
	private final int thumbSize = 45;
	private final int avatarSize = 70;
	private SlidingCallBackScrollView scrollView;
	private InnerGridView albumGrid;
	CircleImageView firstRankAvatar,secondRankAvatar,thirdRankAvatar;
	ImageView avatarImage;
	TextView sexText;
	Context context;
	Member member;
	List<Photo> albumPics = new ArrayList<Photo>();
	LoadingDialog loadingDialog;
	/**
	 * "0" for male and "1" for female, set by the sex popup; it is sent only when sexEdited is set
	 * and it is not empty.
	 */
	String selectedSex;
	
	int photoIndex;
	/**
	 * Each flag is set when its edit is made and chooses whether saveProfile sends that field; a
	 * successful save clears all four.
	 */
	private boolean nicknameEdited = false, sexEdited = false;
	private boolean babyStateEdited = false, sloganEdited = false;

	/**
	 * Request codes that onActivityResult switches on; the source popup also uses requestCamera
	 * and requestGallery.
	 */
	private final int requestNickName = 1;
	private final int requestSlogan = 2;
	private final int requestBabyState = 3;
	private final int requestCamera = 4;
	private final int requestCrop = 5;
	private final int requestGallery = 6;
	
	/**
	 * 0 means the picture is for the avatar, 1 means it is for the album; it is set before the
	 * source popup shows and read again when the picture comes back.
	 */
	int pickSource = 0;
	
	private final int normalPhotoLimit = 4;
	private final int vipPhotoLimit = 20;
	/**
	 * Stays 0 until resetPhotoLimit runs after the first profile is bound.
	 */
	private int photoLimit = 0;
	/**
	 * Works out how many album slots are left for the picker. Example: a non-VIP with 3 photos
	 * gets PublicWay.num = 4 - 3 = 1; a VIP with 20 gets 0. Any leftover selection in
	 * Bimp.tempSelectBitmap is also cleared.
	 */
	private void resetPhotoLimit() {
		if (member.isVIP()) {
			photoLimit = vipPhotoLimit;
		} else {
			photoLimit = normalPhotoLimit;
		}
		PublicWay.num = photoLimit - albumPics.size();
		if (Bimp.tempSelectBitmap.size() > 0)
			Bimp.tempSelectBitmap.clear();
	}
	
	/**
	 * Registered in doBusiness and unregistered in onDestroy, so the two calls must stay paired.
	 */
	private BroadcastReceiver refreshReceiver = new MyInfoRefreshReceiver(this);
	
	@Override
	protected void initData() {
		super.initData();
		context = this;
		loadingDialog = new LoadingDialog(context, "");
	}
	
	@Override
	protected int bindView(){
		return R.layout.activity_my_info;
	}
	
	/**
	 * The profile answer and the three change notices all arrive on this one receiver.
	 */
	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("qryUserInfoBroadcast");
		filter.addAction("uploadAlbumBroadcast");
		filter.addAction("deletePhotoBroadcast");
		filter.addAction("uploadHeadBroadcast");
		registerReceiver(refreshReceiver, filter);
	}
	
	/**
	 * Returns no result itself; the profile arrives as a broadcast, and the receiver dismisses the
	 * dialog then.
	 */
	private void loadMyInfo() {
		loadingDialog.show();
		UserByNet.qryMyInfo();
	}
	
	@Override
	protected void initView(){
		scrollView   = (SlidingCallBackScrollView) findViewById(R.id.scroll_view);
		profilePercentText=(TextView) findViewById(R.id.profile_percent_text);
		
		headerLayout = (RelativeLayout)findViewById(R.id.header_layout);	
		backButton = (ImageView)findViewById(R.id.back_button);	
		saveButton= (TextView)findViewById(R.id.save_button);
		
		avatarImage = (ImageView)findViewById(R.id.avatar);
		nameText = (TextView)findViewById(R.id.name_text);
		areaText = (TextView)findViewById(R.id.area_text);
		vipBadge = (ImageView)findViewById(R.id.vip_badge);

		fansCountText = (TextView)findViewById(R.id.funs_count_text);
		concernCountText = (TextView)findViewById(R.id.concern_count_text);
		goldCountText = (TextView)findViewById(R.id.gold_count_text);
		salaryCountText = (TextView)findViewById(R.id.salary_count_text);
		
		firstRankAvatar = (CircleImageView)findViewById(R.id.first_rank_avatar);
		firstRankBadge = (ImageView)findViewById(R.id.first_rank_badge);
		
		secondRankAvatar = (CircleImageView)findViewById(R.id.second_rank_avatar);
		secondRankBadge = (ImageView)findViewById(R.id.second_rank_badge);
		
		thirdRankAvatar = (CircleImageView)findViewById(R.id.third_rank_avatar);
		thirdRankBadge = (ImageView)findViewById(R.id.third_rank_badge);
		
		albumGrid = (InnerGridView)findViewById(R.id.album_grid);
		// This runs before any profile exists: albumPics is empty and photoLimit is 0, so
		// PublicWay.num starts at 0.
		refreshAlbumGrid();
		
		memCardText = (TextView)findViewById(R.id.mem_card_text);
		areaDetailText = (TextView)findViewById(R.id.area_detail_text);
		
		sexText = (TextView)findViewById(R.id.sex_text2);	
		sexRow = (RelativeLayout)findViewById(R.id.sex_row);
		
		nicknameRow = (RelativeLayout)findViewById(R.id.nickname);
		nicknameText = (TextView)findViewById(R.id.nickname_text2);
		
		babyStateRow = (RelativeLayout)findViewById(R.id.baby_state);
		babyStateText = (TextView)findViewById(R.id.baby_state_text2);

		sloganRow = (RelativeLayout)findViewById(R.id.slogan);
		sloganText = (TextView)findViewById(R.id.slogan_text2);
		
	}
	
	/**
	 * Replaces albumPics with the member's list, so the grid listeners index into the new list. It
	 * ends by recounting the free album slots.
	 */
	final void bindMemberInfo() {
		
		ImageLoader.getInstance().displayImage(member.getAvatarPath(), avatarImage, BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);
		nameText.setText(member.getNickname());
		areaText.setText(member.getAreaname());
		// The official badge takes priority over the VIP badge.
		if (member.isOfficial()) {
			vipBadge.setVisibility(View.VISIBLE);
			vipBadge.setImageResource(R.drawable.special_icon);
		} else if (member.isVIP()) {
			vipBadge.setVisibility(View.VISIBLE);
			vipBadge.setImageResource(R.drawable.vip_icon);
		} else {
			vipBadge.setVisibility(View.GONE);
		}
		
		concernCountText.setText(DataUtil.numberUnitBy1w(member.getConcern()));
		fansCountText.setText(DataUtil.numberUnitBy1w(member.getFans()));
		goldCountText.setText(DataUtil.numberUnitBy1w(member.getPoint()));
		salaryCountText.setText(DataUtil.numberUnitBy1w(member.getScholarShip()));
		
		albumPics = member.getAlbumPics();
		albumGrid.setAdapter(new PicGridViewAdapter(context,albumPics,1));
		
		memCardText.setText( member.getMemCard() );
		areaDetailText.setText(member.getAreaname());
		
		// Sex "0" shows male and any other non-empty value shows female; the row only becomes
		// clickable while sex is still empty.
		String sex = getString(R.string.no_sex);
		if (!TextUtils.isEmpty(member.getSex())) {
			sex = getString("0".equals(member.getSex()) ? R.string.male : R.string.female);
		} else {
			sexRow.setOnClickListener(this);
		}
		sexText.setText(sex);
		nicknameText.setText(member.getNickname()==null?getString(R.string.nickname_des):member.getNickname());
		
		// 设置胎宝状况
		if(member.getBabyState() != null && !member.getBabyState().equals("null")){
			babyStateText.setText(member.getStateDes());
		}
		
		if(member.getSlogan() != null && !member.getSlogan().equals("null")){
			sloganText.setText(member.getSlogan() );
		}else{
			sloganText.setText( R.string.slogan_des );
		}
		
		// Example: a percent of "80" shows the completion label followed by "80%".
		if(member.getProfilePercent() != null){
			profilePercentText.setText(getString(R.string.profile_completion_des)+member.getProfilePercent()+"%");
		}
		
		resetPhotoLimit();
		
	}

	@Override
	protected void initEvent(){
		findViewById(R.id.fans_row).setOnClickListener(this);
		findViewById(R.id.concern_row).setOnClickListener(this);
		findViewById(R.id.gold_row).setOnClickListener(this);
		findViewById(R.id.salary_row).setOnClickListener(this);
		firstRankAvatar.setOnClickListener(this);
		secondRankAvatar.setOnClickListener(this);
		thirdRankAvatar.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		nicknameRow.setOnClickListener(this);
		babyStateRow.setOnClickListener(this);
		sloganRow.setOnClickListener(this);
		albumGrid.setOnItemClickListener(new MyInfoPhotoItemClickListener(this));
		albumGrid.setOnItemLongClickListener(new MyInfoPhotoItemLongClickListener(this));
		backButton.setOnClickListener(this);
		scrollView.setOnScrollChangedListener(new MyInfoScrollChangedListener(this));
	}

	@Override
	protected void doBusiness() {
		super.doBusiness();
		registerRefreshReceiver();
		loadMyInfo();
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.back_button:
			finish();
			break;
		case R.id.avatar:
			// Tag 0 makes the chosen picture go to the avatar.
			showAvatarSourceDialog(0);
			break;
		case R.id.gold_row:
			Intent goldIntent = new Intent(context, MyGoldActivity.class);
			goldIntent.putExtra(MyGoldActivity.IS_MYSELF, true);
			startActivity(goldIntent);
			break;
		case R.id.salary_row:
			Intent salaryIntent = new Intent(context, MySalaryActivity.class);
			salaryIntent.putExtra(MySalaryActivity.IS_MYSELF, true);
			startActivity(salaryIntent);
			break;
		case R.id.nickname:
			startActivityForResult(new Intent(context, MyNickNameActivity.class), requestNickName);
			break;
		case R.id.sex_row:
			showSexPopup();
			break;
		case R.id.baby_state:
			Intent babyStateIntent = new Intent(context, BabyStateActivity.class);
			startActivityForResult(babyStateIntent, requestBabyState);
			break;
		case R.id.slogan:
			Intent sloganIntent = new Intent(context, MySloganActivity.class);
			startActivityForResult(sloganIntent, requestSlogan);
			break;
		case R.id.save_button:
			saveProfile();
			break;
		case R.id.concern_row:
			Intent concernIntent = new Intent(context, MyConcernActivity.class);
			concernIntent.putExtra("passId", MemberInfo.getSharedInstance().getMember().getMemCard());
			startActivity(concernIntent);
			break;
		case R.id.fans_row:
			Intent fansIntent = new Intent(context, MyFansActivity.class);
			fansIntent.putExtra("passId", MemberInfo.getSharedInstance().getMember().getMemCard());
			startActivity(fansIntent);
			break;
		case R.id.first_rank_avatar:
		case R.id.second_rank_avatar:
		case R.id.third_rank_avatar:
			// Only anchors open the contribution list; everyone else gets an information dialog.
			if (MemberInfo.getSharedInstance().getMember().isAnchor()) {
				Intent i = new Intent(context, LiveContributionListActivity.class);
				i.putExtra("memberCard", MemberInfo.getSharedInstance().getMember().getMemCard());
				startActivity(i);
			} else {
				new InformationDialog(context, context.getString(R.string.live_message1), context
						.getString(R.string.dialog_consume_charge_ok)).show();
			}
			break;
		}
	}

	/**
	 * position must index into the current albumPics.
	 */
	private void setAlbumAvatar(int position) {
		
		UserByNet.setAvatarByAlbum(albumPics.get(position).getId(), new MyInfoSetAlbumAvatarCallback(this, position));
		
	}
	
	/**
	 * Needs member, so it is called only after a profile has been bound.
	 */
	final void loadContributeTopList() {
		UserByNet.getContributeTopList(member.getMemCard(), new MyInfoContributeTopCallback(this));
	}
	
	private void showSexPopup() {
		// The flag is set when the popup opens, but saveProfile skips sex while selectedSex is
		// empty, so closing the popup without a pick sends nothing.
		sexEdited = true;
		SelectPopup popup = new SelectPopup(this, getString(R.string.male), getString(R.string.female));
		popup.setOnSelectListener(new MyInfoSexSelectListener(this));
		popup.showAtLocation((View) findViewById(R.id.scroll_view), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Recounts free slots from the current photoLimit and list, then rebuilds the grid adapter.
	 */
	final void refreshAlbumGrid() {
		PublicWay.num = photoLimit - albumPics.size();
		albumGrid.setAdapter(new PicGridViewAdapter(context,albumPics,1));
	}
	
	/**
	 * Builds the request only from edited fields, so an untouched screen sends an empty map.
	 * Baby-state values are read from the shared MemberInfo member, not from the member field.
	 * State "1" adds the pregnancy week, state "2" adds the baby's sex, birthday and name, and any
	 * other state sends only the state.
	 */
	private void saveProfile() {
		
		Map<String, String> params = new HashMap<String, String>();
		
		if (nicknameEdited)
			params.put("nickname", nicknameText.getText().toString());
		
		if (sexEdited && !TextUtils.isEmpty(selectedSex))
			params.put("sex", selectedSex);
		
		if (sloganEdited)
			params.put("slogan", sloganText.getText().toString());
		
		if (babyStateEdited) {
			Member member = MemberInfo.getSharedInstance().getMember();
			if (member.getState() != null) {
				params.put("state", member.getState());
				switch (member.getState()) {
				case "1":
					params.put("pregnantWeek", String.valueOf(member.getPregnantWeek()));
					break;
				case "2":
					params.put("babysex", String.valueOf(member.getBabysex()));
					params.put("birthday", member.getBirthday());
					params.put("babyName", member.getBabyName());
					break;
				}
			}
		}
		
		UserByNet.saveUserInfo(params, new MyInfoSaveProfileCallback(this));
		
	}
	
	/**
	 * A transparent header gets a shade background with white text and icons; otherwise it is
	 * white with black text and icons.
	 */
	private void setHeaderStyle(boolean isTransparent) {
		if (isTransparent) {
			headerLayout.setBackground(getResources().getDrawable(R.drawable.header_shade));
			saveButton.setTextColor(Color.WHITE);
			backButton.setImageResource(R.drawable.my_info_save_white);
			nameText.setTextColor(Color.WHITE);
		} else {
			headerLayout.setBackgroundColor(Color.WHITE);
			saveButton.setTextColor(Color.BLACK);
			nameText.setTextColor(Color.BLACK);
			backButton.setImageResource(R.drawable.my_info_save_black);
		}
	}
	
	/**
	 * Always the same file, headImageCut.jpg. The requestCrop branch uploads from that same path.
	 * A failed createNewFile is printed and ignored.
	 */
	private Uri cropOutputUri() {
		FileUtils.createRootDir();
		File path = new File(FileUtils.SDPATH, "headImageCut.jpg");
		if (!path.exists()) {
			try {
				path.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return Uri.fromFile(path);
	}
	
	/**
	 * With isNew, an empty headImage.jpg is created for the camera to fill. Without it, null comes
	 * back when the file is missing or zero-length, so a capture that wrote nothing is not
	 * cropped.
	 */
	private Uri prepareAvatarUri(boolean isNew) {
		if (isNew) recreateHeadImageFile();
		File file = findHeadImageFile();
		return isNew ? Uri.fromFile(file) : (file == null || file.length() <= 0) ? null : Uri.fromFile(file);
	}
	
	private void recreateHeadImageFile() {
		FileUtils.createRootDir();
		File file = new File(FileUtils.SDPATH, "headImage.jpg");
		if (file.exists())
			file.delete();
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private File findHeadImageFile() {
		FileUtils.createRootDir();
		File file = new File(FileUtils.SDPATH, "headImage.jpg");
		return file.exists() ? file : null;
	}
	
	/**
	 * Asks a crop activity for a square 600x600 JPEG. It is written to cropOutputUri instead of
	 * returned inline, and the result comes back under requestCrop.
	 */
	public void resizeImage(Uri uri){ 
		Intent resizeintent = new Intent("com.android.camera.action.CROP");
		resizeintent.setDataAndType(uri, "image/*");

		// crop表示该图像要进行剪裁，设置为true即可以对其进行剪裁 
		resizeintent.putExtra("crop", "true"); 
		// aspectX和aspectY是宽高的比例，这里设置的是正方形，所以是1：1 
		resizeintent.putExtra("aspectX", 1); 
		resizeintent.putExtra("aspectY", 1); 
		// outputX和outputY是设置保存图像的宽高 
		resizeintent.putExtra("outputX", 600); 
		resizeintent.putExtra("outputY", 600);
		resizeintent.putExtra("return-data", false); 
		resizeintent.putExtra("output", cropOutputUri());
		resizeintent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(resizeintent, requestCrop); 
	} 
	
	/**
	 * Only album picks (tag 1) check the free slots. Example: a VIP with 20 photos has
	 * PublicWay.num 0 and gets the limit toast instead of the popup.
	 */
	private void showAvatarSourceDialog(int tag) {
		if (tag == 1 && PublicWay.num <= 0) {
			showPhotoLimitToast();
		} else {
			pickSource = tag;
			SelectPopup popup = new SelectPopup(context, getString(R.string.picker_camera), getString(R.string.picker_gallery));
			popup.setOnSelectListener(new MyInfoAvatarSourceSelectListener(this));
			popup.showAtLocation((View) findViewById(R.id.sex_row), Gravity.BOTTOM, 0, 0);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case requestNickName:
			if (resultCode == RESULT_OK) {
				String name = data.getStringExtra(MyNickNameActivity.NICKNAME);
				nicknameEdited = true;
				nicknameText.setText(name);
			}
			break;
		case requestSlogan:
			if (resultCode == RESULT_OK) {
				String slogan = data.getStringExtra("slogan");
				sloganEdited = true;
				sloganText.setText(slogan);
			}
			break;
		case requestBabyState:
			if (resultCode == RESULT_OK) {
				babyStateEdited = true;
				Member member = MemberInfo.getSharedInstance().getMember();
				String state = member.getState();
				if (state != null) {
					switch (state) {
					case "0":
						babyStateText.setText(R.string.ready_baby);
						break;
					case "1":
						babyStateText.setText(R.string.pregnancy);
						break;
					case "2":
						babyStateText.setText(R.string.already_baby);
						break;
					}
				}
			}
			break;
		case requestCamera:
			// resultCode is not checked here. For the avatar, an empty headImage.jpg is what marks
			// a cancelled capture; for the album, the small bitmap in the "data" extra is used,
			// since no output file was given.
			if (pickSource == 0) {
				Uri uri = prepareAvatarUri(false);
				if (uri != null) {
					resizeImage(uri);
				}
			} else {
				String bm = String.valueOf(System.currentTimeMillis());
				if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					FileUtils.saveBitmap(bitmap, bm);
					List<File> files = new ArrayList<File>();
					// This path must match the name FileUtils.saveBitmap writes for the timestamp
					// name.
					String fn = FileUtils.SDPATH + bm + ".jpg";
					files.add(new File(fn));
					UpPhotoByNet.uploadAlbum(files);
				}
			}
			break;
		case requestCrop:
			if (resultCode == RESULT_OK) {
				// The cropped picture is read back from the fixed file that cropOutputUri handed
				// to the crop intent.
				String fn = FileUtils.SDPATH + "headImageCut.jpg";
				UpPhotoByNet.upHead(new File(fn));
			}
			break;
		case requestGallery:
			// Avatar picks are cropped; album picks are saved and uploaded. The crop output is
			// written under FileUtils.SDPATH, so external storage must be mounted.
			if (pickSource == 0 && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				if (data != null && data.getData() != null) {
					resizeImage(data.getData());
				}
			} else if (pickSource == 1 && data != null && data.getData() != null) {
				// Album gallery picks are decoded at full size and saved under a timestamp name
				// before upload; a read error is printed and nothing is uploaded.
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
					String bm = String.valueOf(System.currentTimeMillis());
					FileUtils.saveBitmap(bitmap, bm);
					List<File> files = new ArrayList<File>();
					files.add(new File(FileUtils.SDPATH + bm + ".jpg"));
					UpPhotoByNet.uploadAlbum(files);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * VIP and normal members get different limit messages.
	 */
	private void showPhotoLimitToast() {
		if (member.isVIP()) {
			showToastShort(R.string.album_limit_des2);
		} else {
			showToastShort(R.string.album_limit_des1);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}
	

	/**
	 * A profile answer rebinds the screen; an album, avatar or delete result loads the profile
	 * again.
	 */
	static final class MyInfoRefreshReceiver extends BroadcastReceiver {
		private final MyInfoActivity activity;

		MyInfoRefreshReceiver(MyInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any action other than the profile answer just reloads the profile. The dialog is
			// dismissed only when the answer arrives, and a null member leaves the screen as it
			// was.
			if (!UserByNet.QRY_MYINFO_BROADCAST.equals(intent.getAction())) {
				activity.loadMyInfo();
				return;
			}
			activity.loadingDialog.dismiss();
			Member member = (Member) intent.getSerializableExtra(UserByNet.QRY_MYINFO_BROADCAST_USERINFO);
			if (member != null) {
				activity.member = member;
				activity.bindMemberInfo();
				activity.loadContributeTopList();
			}
		}
	}

	/**
	 * The cell past the last photo adds one; a photo becomes the avatar.
	 */
	static final class MyInfoPhotoItemClickListener implements AdapterView.OnItemClickListener {
		private final MyInfoActivity activity;

		MyInfoPhotoItemClickListener(MyInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions past the photo list start a pick for the album; photo positions set that
			// photo as the avatar.
			if (position >= activity.albumPics.size()) {
				activity.showAvatarSourceDialog(1);
			} else {
				activity.setAlbumAvatar(position);
			}
		}
	}

	static final class MyInfoPhotoItemLongClickListener implements AdapterView.OnItemLongClickListener {
		private final MyInfoActivity activity;

		MyInfoPhotoItemLongClickListener(MyInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Long-pressing past the photo list is not consumed. On a photo it deletes at once
			// with no confirmation, and it returns true so no click follows.
			if (position >= activity.albumPics.size()) {
				return false;
			}
			UserByNet.deletePhoto(activity.albumPics.get(position).getId());
			return true;
		}
	}

	/**
	 * 0 takes a picture, 1 picks one from the gallery. An avatar picture is written to
	 * headImage.jpg, which the requestCamera branch crops.
	 */
	static final class MyInfoAvatarSourceSelectListener implements SelectPopup.OnSelectListener {
		private final MyInfoActivity activity;

		MyInfoAvatarSourceSelectListener(MyInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void OnSelect(int which) {
			// Only avatar captures get EXTRA_OUTPUT; album captures fall back to the small bitmap
			// in the result extras.
			if (which == 0) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (activity.pickSource == 0) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.prepareAvatarUri(true));
				}
				activity.startActivityForResult(intent, activity.requestCamera);
			} else {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				activity.startActivityForResult(intent, activity.requestGallery);
			}
		}
	}

	static final class MyInfoSexSelectListener implements SelectPopup.OnSelectListener {
		private final MyInfoActivity activity;

		MyInfoSexSelectListener(MyInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void OnSelect(int which) {
			// Choice 0 maps to "0" for male; any other choice maps to "1" for female.
			activity.selectedSex = which == 0 ? "0" : "1";
			activity.sexText.setText(which == 0 ? R.string.male : R.string.female);
		}
	}

	/**
	 * The header is transparent while it lies over the top of the page.
	 */
	static final class MyInfoScrollChangedListener implements SlidingCallBackScrollView.OnScrollChangedListener {
		private final MyInfoActivity activity;

		MyInfoScrollChangedListener(MyInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
			// Example: with a header 120 px tall, top 80 keeps the header transparent and top 200
			// turns it white.
			activity.setHeaderStyle(top <= activity.headerLayout.getHeight());
		}
	}

	/**
	 * Once saved, the edits are no longer pending and the profile is loaded again.
	 */
	static final class MyInfoSaveProfileCallback implements RequestListener {
		private final MyInfoActivity activity;

		MyInfoSaveProfileCallback(MyInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject object) {
			// The server message is shown for any code, but the flags are cleared only on 200, so
			// a refused save keeps the edits pending for another try.
			activity.showToastShort(object.optString("message"));
			if (object.optInt("code") == 200) {
				activity.nicknameEdited = activity.sexEdited = false;
				activity.babyStateEdited = activity.sloganEdited = false;
				activity.loadMyInfo();
			}
		}

		@Override
		public void onFail(String error) {
			activity.showToastShort(R.string.network_error);
		}
	}

	/**
	 * The photo at position becomes the avatar; the avatar broadcast tells the other screens.
	 */
	static final class MyInfoSetAlbumAvatarCallback implements RequestListener {
		private final MyInfoActivity activity;
		private final int position;

		MyInfoSetAlbumAvatarCallback(MyInfoActivity activity, int position) {
			this.activity = activity;
			this.position = position;
		}

		@Override
		public void onSuccess(JSONObject object) {
			activity.showToastShort(object.optString("message"));
			if (object.optInt("code") == 200) {
				// The shared member takes the photo's big image URL as its avatar before the
				// broadcast goes out.
				MemberInfo.getSharedInstance().getMember().setAvatarPath(activity.albumPics.get(position).getBigImageUrl());
				Intent intent = new Intent(UpPhotoByNet.UPLOAD_HEAD_BROADCAST);
				intent.putExtra(UpPhotoByNet.UPLOAD_HEAD_BROADCAST_ACTIONFLAG, true);
				activity.sendBroadcast(intent);
			}
		}

		@Override
		public void onFail(String error) {
			activity.showToastShort(R.string.network_error);
		}
	}

	/**
	 * Shows the avatars of the three biggest contributors.
	 */
	static final class MyInfoContributeTopCallback implements RequestListener {
		private final MyInfoActivity activity;

		MyInfoContributeTopCallback(MyInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject object) {
			// A missing "data" array parses to null, which hides all three badges. Example: with
			// two entries, the first two badges show and the third is hidden; an avatar with no
			// entry keeps whatever image it had.
			List<ContributeListItem> top = new Gson().fromJson(String.valueOf(object.optJSONArray("data")),
					new TypeToken<List<ContributeListItem>>() {
					}.getType());
			ImageView[] avatars = {activity.firstRankAvatar, activity.secondRankAvatar, activity.thirdRankAvatar};
			ImageView[] badges = {activity.firstRankBadge, activity.secondRankBadge, activity.thirdRankBadge};
			for (int i = 0; i < avatars.length; i++) {
				boolean shown = top != null && i < top.size();
				if (shown) {
					ImageLoader.getInstance().displayImage(top.get(i).avatarPath, avatars[i], BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);
				}
				badges[i].setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
			}
		}

		/**
		 * On failure the rank views are left unchanged.
		 */
		@Override
		public void onFail(String error) {
		}
	}
}
