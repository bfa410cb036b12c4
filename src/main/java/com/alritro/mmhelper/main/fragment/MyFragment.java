package com.alritro.mmhelper.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.util.DataUtil;
import de.hdodenhof.circleimageview.CircleImageView;
import com.alritro.mmhelper.common.widget.InnerListView;
import com.alritro.mmhelper.http.UserByNet;
import com.valbenex.superbaby.mobile.R;

/**
 * Profile tab: shows the signed-in member's header, counters and a menu, and asks the server for
 * fresh data on every resume and whenever the tab is shown again.
 */
public class MyFragment extends Fragment {

    private View rootView;

    private CircleImageView avatarView;
    private ImageView vipIcon;
    private TextView nicknameView;
    private TextView idView;
    private InnerListView listView;

    /**
     * Registered with the activity in onCreateView and unregistered in onDestroy, so those two
     * calls must stay paired.
     */
    private BroadcastReceiver userInfoReceiver = new UserInfoReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my, container, false);
        context = getActivity();
        // initViews must run before initListeners, because initListeners uses listView, which
        // initViews assigns.
        initViews();
        initListeners();

        // The shared member info can be null before the profile has been loaded, and
        // updateUserInfo dereferences it without a check.
        if (MemberInfo.getSharedInstance() != null) {
            updateUserInfo();
        }

        // Registered after the first fill, so later broadcasts redraw a view that is already
        // populated.
        registerUserInfoReceiver();
        return rootView;
    }

    private void registerUserInfoReceiver() {
        IntentFilter filter = new IntentFilter();
        // This action string must match the one used by whoever sends the profile broadcast.
        filter.addAction("qryUserInfoBroadcast");
        getActivity().registerReceiver(userInfoReceiver, filter);
    }

    Context context;

    private void initViews() {
        avatarView = ((CircleImageView) rootView.findViewById(R.id.img_avatar));
        vipIcon = ((ImageView) rootView.findViewById(R.id.img_vip));
        nicknameView = ((TextView) rootView.findViewById(R.id.tv_nickname));
        idView = ((TextView) rootView.findViewById(R.id.tv_schooler_number));
        listView = ((InnerListView) rootView.findViewById(R.id.list_view));
        listView.setAdapter(new UserMenuAdapter(this));
    }

    private void initListeners() {
        rootView.findViewById(R.id.layout_avatar).setOnClickListener(new AvatarClickListener(this));
        rootView.findViewById(R.id.layout_fans).setOnClickListener(new FansClickListener(this));
        rootView.findViewById(R.id.layout_concern).setOnClickListener(new ConcernClickListener(this));
        rootView.findViewById(R.id.layout_point).setOnClickListener(new PointClickListener(this));
        rootView.findViewById(R.id.layout_scholarship).setOnClickListener(new ScholarshipClickListener(this));

        listView.setOnItemClickListener(new MenuItemClickListener(this));
    }

    /**
     * Needs a non-null MemberInfo shared instance and initialised views. The official badge takes
     * precedence over the VIP badge. INVISIBLE keeps the icon's space, so the header does not
     * shift.
     */
    final void updateUserInfo() {
        Member member = MemberInfo.getSharedInstance().getMember();
        if (member.isOfficial()) {
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setImageResource(R.mipmap.icon_user_level_official);
        } else if (member.isVIP()) {
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setImageResource(R.mipmap.icon_user_level_v);
        } else {
            vipIcon.setVisibility(View.INVISIBLE);
        }
        // Only null falls back to the default name; an empty nickname is shown as empty.
        nicknameView.setText(member.getNickname() == null ? getString(R.string.default_username) : member.getNickname());
        idView.setText("ID:" + member.getMemCard());
        // The avatar loads asynchronously; the counters below are filled without waiting for it.
        ImageLoader.getInstance().displayImage(member.getAvatarPath(),
                avatarView, BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);

        ((TextView) rootView.findViewById(R.id.tv_fans)).setText(DataUtil.numberUnitBy1w(member.getFans()));
        ((TextView) rootView.findViewById(R.id.tv_concern)).setText(DataUtil.numberUnitBy1w(member.getConcern()));
        ((TextView) rootView.findViewById(R.id.tv_point)).setText(DataUtil.numberUnitBy1w(member.getPoint()));
        ((TextView) rootView.findViewById(R.id.tv_scholarship)).setText(DataUtil.numberUnitBy1w(member.getScholarShip()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(userInfoReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onResume does not run when a fragment is re-shown through show/hide, so the profile is
        // also re-queried here.
        if (!hidden) {
            UserByNet.qryMyInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries on every resume, including the first one after onCreateView.
        UserByNet.qryMyInfo();
    }
}
