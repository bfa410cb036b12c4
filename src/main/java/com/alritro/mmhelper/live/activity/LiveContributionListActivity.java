/*
 * Shows an anchor's contribution ranking: the member card comes from the intent, one request
 * fetches the list, and its callback refills contributeItems and redraws. The first three entries
 * fill the three top cards and entries four to ten go into a list through ContributionListAdapter;
 * an empty result shows the empty text instead. Tapping a list row opens that contributor's
 * profile, and the back image finishes the screen.
 */
package com.alritro.mmhelper.live.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.widget.InnerListView;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.http.response.eneity.ContributeListItem;
import com.alritro.mmhelper.live.widget.ContributionTopView;
import com.alritro.mmhelper.user.OtherInfoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 贡献列表界面
 */
public class LiveContributionListActivity extends BaseActivity {
    /**
     * 主播memberCard
     */
    public static final String MEMBERCARD = "memberCard";
    Context context;

    private ImageView backButton;

    /**
     * Replaced in initData by the intent extra, which is null when the extra is missing.
     */
    private String memberCard = "";//主播memberCard

    private ContributionTopView firstView;//排名第一用户
    private ContributionTopView secondView;//排名第二用户
    private ContributionTopView thirdView;//排名第三用户

    private InnerListView contributionList;//贡献列表

    private TextView emptyView;


    /**
     * Shared between the callback, which clears and refills it, and refreshTopViews, which reads
     * it; the adapter receives a view over part of it.
     */
    List<ContributeListItem> contributeItems;

    @Override
    protected int bindView() {
        return R.layout.activity_live_contribution_list;
    }

    @Override
    protected void initData() {
        super.initData();
        memberCard = getIntent().getStringExtra(MEMBERCARD);
        contributeItems = new ArrayList<>();
        context = this;
    }

    @Override
    protected void initView() {
        super.initView();
        backButton = (ImageView) findViewById(R.id.back_img);

        firstView = (ContributionTopView) findViewById(R.id.live_contribution_top1);
        secondView = (ContributionTopView) findViewById(R.id.live_contribution_top2);
        thirdView = (ContributionTopView) findViewById(R.id.live_contribution_top3);

        contributionList = (InnerListView) findViewById(R.id.contribution_list);

        emptyView = (TextView) findViewById(R.id.empty_text);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        backButton.setOnClickListener( new BackClickListener2(this));
        contributionList.setOnItemClickListener(new ContributionItemClickListener(this));
    }

    @Override
    protected void doBusiness() {
        super.doBusiness();
        // One request per doBusiness call; the views are drawn only when it answers.
        loadContributionList();
    }

    private void loadContributionList() {
        UserByNet.getContributeTopList(memberCard, new ContributeTopListCallback(this));
    }

    final void refreshTopViews() {

        // Example: 7 entries fill all three cards and list ranks 4 to 7 (subList 3..7); 15 entries
        // list ranks 4 to 10, since lastIndex is capped at 10; 2 entries fill two cards and set no
        // adapter.
        if (contributeItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);

            if (contributeItems.size() >= 1) {
                firstView.setViewByData(contributeItems.get(0));
            }
            if (contributeItems.size() >= 2) {
                secondView.setViewByData(contributeItems.get(1));
            }
            if (contributeItems.size() >= 3) {
                thirdView.setViewByData(contributeItems.get(2));
            }

            int lastIndex = 0;
            if (contributeItems.size() >= 4) {

                if (contributeItems.size() >= 10) {
                    lastIndex = 10;
                } else {
                    lastIndex = contributeItems.size();
                }

                // subList returns a view backed by contributeItems, not a copy.
                List<ContributeListItem> dataSet = contributeItems.subList(3, lastIndex);
                ListAdapter adapter = new ContributionListAdapter(this, dataSet);
                contributionList.setAdapter(adapter);

            }
        }
    }

    static final class BackClickListener2 implements View.OnClickListener {
        final LiveContributionListActivity activity;

        BackClickListener2(LiveContributionListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** A contributor row opens the contributor's profile. */
    static final class ContributionItemClickListener implements AdapterView.OnItemClickListener {
        final LiveContributionListActivity activity;

        ContributionItemClickListener(LiveContributionListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list resolves the position itself, so this yields the adapter item of the tapped
            // row.
            ContributeListItem item = (ContributeListItem) parent.getItemAtPosition(position);
            OtherInfoActivity.start(activity, item.memCard);
        }
    }

    /** The anchor's top contributors (504), best first. */
    static final class ContributeTopListCallback implements RequestListener {
        final LiveContributionListActivity activity;

        ContributeTopListCallback(LiveContributionListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject object) {
            // A code other than 200 shows the server message and leaves the current data and views
            // as they are.
            if (object.optInt("code") != 200) {
                activity.showToastShort(object.optString("message"));
                return;
            }
            // A missing data field parses as an empty array; Gson returns null for a JSON null,
            // which the check below handles.
            ContributeListItem[] items = new Gson().fromJson(object.optString("data", "[]"), ContributeListItem[].class);
            activity.contributeItems.clear();
            if (items != null) {
                activity.contributeItems.addAll(Arrays.asList(items));
            }
            activity.refreshTopViews();
        }

        @Override
        public void onFail(String error) {
            // A failed request still redraws from the current list, so a failure on first load
            // shows the empty text.
            activity.showToastShort(error);
            activity.refreshTopViews();
        }
    }

    /** Rows for ranks 4 to 10 in the top card's layout, the rank before the nickname. */
    static final class ContributionListAdapter extends BaseAdapter {
        final Context context;
        final List<ContributeListItem> items;

        ContributionListAdapter(Context context, List<ContributeListItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ContributeListItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The rank badge is hidden once at inflation; recycled rows come from this adapter, so
            // theirs is already hidden.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_live_contribution_top, parent, false);
                convertView.findViewById(R.id.iv_rank).setVisibility(View.GONE);
            }
            // Position 0 is the fourth contributor, so its label reads "4. " followed by the
            // nickname.
            ContributeListItem item = items.get(position);
            ((TextView) convertView.findViewById(R.id.tv_nick_name)).setText((position + 4) + ". " + item.nickname);
            ((TextView) convertView.findViewById(R.id.tv_points)).setText(item.totalsPoint);
            // Avatar loads asynchronously with the app's shared circle-image options.
            ImageLoader.getInstance().displayImage(item.avatarPath,
                    (ImageView) convertView.findViewById(R.id.civ_avatar), BaseApplication.OPTIONS_FOR_CIRCLE_IMAGE);
            return convertView;
        }
    }
}
