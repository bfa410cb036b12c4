/*
 * Shows the signed-in member's profile header and a menu of account screens, and keeps the header
 * up to date. onCreateView inflates the layout and wires the header taps and the menu. It draws
 * the header from the MemberInfo session when one exists, then registers UserInfoReceiver for
 * qryUserInfoBroadcast. onResume, and showing the fragment again, both call UserByNet.qryMyInfo. A
 * broadcast profile that passes the receiver's checks replaces the session member and redraws the
 * header through updateUserInfo. Header taps and the live-anchor menu row return without doing
 * anything when there is no session.
 */
package com.alritro.mmhelper.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.alritro.mmhelper.live.activity.BeginAnchorActivity;
import com.alritro.mmhelper.order.MyAddressActivity;
import com.alritro.mmhelper.order.MyOrderActivity;
import com.alritro.mmhelper.user.ApplyAnchorActivity;
import com.alritro.mmhelper.user.CreditMallActivity;
import com.alritro.mmhelper.user.MyAccountActivity;
import com.alritro.mmhelper.user.MyBenefitActivityNew;
import com.alritro.mmhelper.user.MyConcernActivity;
import com.alritro.mmhelper.user.MyFansActivity;
import com.alritro.mmhelper.user.MyGoldActivity;
import com.alritro.mmhelper.user.MyInfoActivity;
import com.alritro.mmhelper.user.MySalaryActivity;
import com.alritro.mmhelper.user.OpenVIPActivity;
import com.alritro.mmhelper.user.RcmdAnchorActivity;
import com.alritro.mmhelper.user.SettingActivity;
import com.valbenex.superbaby.mobile.R;

public class MyFragment extends Fragment {

    /**
     * Inflated view kept for the fragment's life; updateUserInfo looks up views through it, and
     * the receiver skips its work while it is null.
     */
    private View rootView;

    private CircleImageView avatarView;
    private ImageView vipIcon;
    private TextView nicknameView;
    private TextView idView;
    private InnerListView listView;

    /**
     * Created with the fragment and held, so the same instance is registered in onCreateView and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver userInfoReceiver = new UserInfoReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my, container, false);
        context = getActivity();
        initViews();
        initListeners();

        // Without a session there is no member to draw, so the header keeps its layout defaults.
        if (MemberInfo.getSharedInstance() != null) {
            updateUserInfo();
        }

        // Registered only after the views exist, because the receiver writes into them through
        // updateUserInfo.
        registerUserInfoReceiver();
        return rootView;
    }

    private void registerUserInfoReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("qryUserInfoBroadcast");
        // Registered on the host activity, not on the fragment; onDestroy unregisters the same
        // instance from it.
        getActivity().registerReceiver(userInfoReceiver, filter);
    }

    Context context;

    private void initViews() {
        avatarView = ((CircleImageView) rootView.findViewById(R.id.img_avatar));
        vipIcon = ((ImageView) rootView.findViewById(R.id.img_vip));
        nicknameView = ((TextView) rootView.findViewById(R.id.tv_nickname));
        idView = ((TextView) rootView.findViewById(R.id.tv_schooler_number));
        listView = ((InnerListView) rootView.findViewById(R.id.list_view));
        // The adapter reads its titles from the activity's resources when it is built, which works
        // here because the fragment is attached during onCreateView.
        listView.setAdapter(new UserMenuAdapter(this));
    }

    private void initListeners() {
        rootView.findViewById(R.id.layout_avatar).setOnClickListener(new AvatarClickListener(this));
        rootView.findViewById(R.id.layout_fans).setOnClickListener(new FansClickListener(this));
        rootView.findViewById(R.id.layout_concern).setOnClickListener(new ConcernClickListener(this));
        rootView.findViewById(R.id.layout_point).setOnClickListener(new PointClickListener(this));
        rootView.findViewById(R.id.layout_scholarship).setOnClickListener(new ScholarshipClickListener(this));

        // Rows are routed by position, so the row order must match UserMenuAdapter.TARGETS.
        listView.setOnItemClickListener(new MenuItemClickListener(this));
    }

    /**
     * Needs a live session: both callers check MemberInfo.getSharedInstance first, and the member
     * it returns is read without a null check.
     */
    final void updateUserInfo() {
        Member member = MemberInfo.getSharedInstance().getMember();
        // Official outranks VIP, so a member flagged as both gets the official badge; with neither
        // flag the badge goes INVISIBLE, which keeps its space in the layout.
        if (member.isOfficial()) {
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setImageResource(R.mipmap.icon_user_level_official);
        } else if (member.isVIP()) {
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setImageResource(R.mipmap.icon_user_level_v);
        } else {
            vipIcon.setVisibility(View.INVISIBLE);
        }
        // A null nickname falls back to R.string.default_username; an empty one is shown as it is.
        nicknameView.setText(member.getNickname() == null ? getString(R.string.default_username) : member.getNickname());
        idView.setText("ID:" + member.getMemCard());
        // Universal Image Loader loads the avatar asynchronously, using the app's square-image
        // options.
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
        // Undoes the registration made in onCreateView, on the same activity.
        getActivity().unregisterReceiver(userInfoReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again asks for the profile again; hiding does nothing.
        if (!hidden) {
            UserByNet.qryMyInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume requests the profile again; the header changes only when UserInfoReceiver
        // accepts a broadcast.
        UserByNet.qryMyInfo();
    }

    /** A fresh profile (qryUserInfoBroadcast) becomes the session's member and redraws the header. */
    static final class UserInfoReceiver extends BroadcastReceiver {
        /**
         * Held strongly by the receiver, which stays alive until onDestroy unregisters it.
         */
        private final MyFragment fragment;

        UserInfoReceiver(MyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Deserialized profile; it is null when the extra is absent, and the check below then
            // drops the broadcast.
            Member member = (Member) intent.getSerializableExtra(UserByNet.QRY_MYINFO_BROADCAST_USERINFO);
            // The broadcast is dropped for any of four reasons: the action flag is false or
            // missing, no member came, there is no session to update, or the fragment has no view
            // to draw into.
            if (!intent.getBooleanExtra(UserByNet.QRY_MYINFO_BROADCAST_ACTIONFLAG, false) || member == null
                    || MemberInfo.getSharedInstance() == null || fragment.rootView == null) {
                return;
            }
            // The profile answer carries no IM token: the signed-in one stays.
            if (member.token == null) {
                member.token = MemberInfo.getSharedInstance().getMember().token;
            }
            // The session member is replaced as a whole, so every later reader of MemberInfo sees
            // the new profile.
            MemberInfo.getSharedInstance().setMember(member);
            fragment.updateUserInfo();
        }
    }

    /** Opens a screen of the app when its part of the header is tapped. */
    static class OpenClickListener implements View.OnClickListener {
        private final MyFragment fragment;
        private final Class<?> target;

        OpenClickListener(MyFragment fragment, Class<?> target) {
            this.fragment = fragment;
            this.target = target;
        }

        @Override
        public void onClick(View v) {
            // No session means no member card to pass, so the tap does nothing.
            if (MemberInfo.getSharedInstance() == null) {
                return;
            }
            Intent intent = new Intent(fragment.getActivity(), target);
            // The target screen receives the member card as the "passId" extra.
            intent.putExtra("passId", MemberInfo.getSharedInstance().getMember().getMemCard());
            fragment.startActivity(intent);
        }
    }

    /**
     * Each subclass below only fixes the target activity; the click handling is
     * OpenClickListener's.
     */
    static final class AvatarClickListener extends OpenClickListener {
        AvatarClickListener(MyFragment fragment) {
            super(fragment, MyInfoActivity.class);
        }
    }

    static final class FansClickListener extends OpenClickListener {
        FansClickListener(MyFragment fragment) {
            super(fragment, MyFansActivity.class);
        }
    }

    static final class ConcernClickListener extends OpenClickListener {
        ConcernClickListener(MyFragment fragment) {
            super(fragment, MyConcernActivity.class);
        }
    }

    static final class PointClickListener extends OpenClickListener {
        PointClickListener(MyFragment fragment) {
            super(fragment, MyGoldActivity.class);
        }
    }

    static final class ScholarshipClickListener extends OpenClickListener {
        ScholarshipClickListener(MyFragment fragment) {
            super(fragment, MySalaryActivity.class);
        }
    }

    /** The menu: one row a title of R.array.user_menu, opening the screen of the same index. */
    static final class UserMenuAdapter extends BaseAdapter {
        /**
         * Indexed by row position. The titles in R.array.user_menu must follow this order, and any
         * row past these nine entries has no target for MenuItemClickListener.
         */
        static final Class<?>[] TARGETS = {MyAccountActivity.class, OpenVIPActivity.class,
                MyBenefitActivityNew.class, CreditMallActivity.class, MyOrderActivity.class,
                MyAddressActivity.class, BeginAnchorActivity.class, RcmdAnchorActivity.class,
                SettingActivity.class};
        private final String[] titles;
        private final Context context;

        UserMenuAdapter(MyFragment fragment) {
            context = fragment.getActivity();
            // Titles are read once; the row count does not change while the adapter lives.
            titles = context.getResources().getStringArray(R.array.user_menu);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return titles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are TextViews made by this adapter, so the cast holds and their
            // padding, size and color are already set; only the text changes.
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(context);
                // Padding is in pixels; setTextSize(float) takes scaled pixels, so the text is
                // 16sp.
                row.setPadding(40, 36, 40, 36);
                row.setTextSize(16);
                row.setTextColor(Color.DKGRAY);
            }
            row.setText(titles[position]);
            return row;
        }
    }

    /** A menu row opens its screen; going live needs an anchor, others apply to become one first. */
    static final class MenuItemClickListener implements AdapterView.OnItemClickListener {
        private final MyFragment fragment;

        MenuItemClickListener(MyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // For example, position 6 gives BeginAnchorActivity, the only target with extra checks
            // below.
            Class<?> target = UserMenuAdapter.TARGETS[position];
            // Going live needs the member, so without a session this row does nothing; the other
            // rows open either way.
            if (target == BeginAnchorActivity.class && MemberInfo.getSharedInstance() == null) {
                return;
            }
            // A member who is not an anchor is sent to the apply screen instead.
            if (target == BeginAnchorActivity.class && !MemberInfo.getSharedInstance().getMember().isAnchor()) {
                target = ApplyAnchorActivity.class;
            }
            fragment.startActivity(new Intent(fragment.getActivity(), target));
        }
    }
}
