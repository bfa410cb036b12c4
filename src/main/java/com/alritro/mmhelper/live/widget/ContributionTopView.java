/*
 * Shows one of the top three contributors. A rank attribute from XML picks the badge and
 * placeholder avatar at construction. setViewByData later fills in the name, points and avatar,
 * and tapping the avatar then opens that contributor's profile.
 */
package com.alritro.mmhelper.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alritro.mmhelper.base.BaseApplication;
import de.hdodenhof.circleimageview.CircleImageView;
import com.alritro.mmhelper.http.response.eneity.ContributeListItem;
import com.alritro.mmhelper.user.OtherInfoActivity;
import com.valbenex.superbaby.mobile.R;

public class ContributionTopView extends RelativeLayout {

	private CircleImageView avatarView;
	private TextView nicknameText;
	private TextView pointsText;
	private ImageView rankIcon;
	/**
	 * Used when the XML sets no rank, so the view falls back to first-place styling.
	 */
	private int rankStyle = 1;

	ContributeListItem contributeItem;
	Context context;

	public ContributionTopView(Context context) {
		this(context, null);
	}

	public ContributionTopView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ContributionTopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;

		inflate(this.context, R.layout.view_live_contribution_top, this);

		TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.LiveContributionTopView);
		final int N = typedArray.getIndexCount();
		for (int i = 0; i < N; i++) {
			int attr = typedArray.getIndex(i);

			// 第一个属性为排名样式
			if (attr == 0) {
				this.rankStyle = typedArray.getInteger(attr, 1);
			}
		}
		// The rank is copied into rankStyle before the TypedArray is recycled, so bindViews can
		// still use it.
		typedArray.recycle();

		this.bindViews();
		this.bindListeners();
	}

	private void bindViews() {
		rankIcon = (ImageView) this.findViewById(R.id.iv_rank);
		avatarView = (CircleImageView) this.findViewById(R.id.civ_avatar);
		nicknameText = (TextView) this.findViewById(R.id.tv_nick_name);
		pointsText = (TextView) this.findViewById(R.id.tv_points);

		// Ranks 1 to 3 choose the badge and the large, medium or small crowned placeholder. Any
		// other value keeps the layout's own images.
		switch (rankStyle) {
		case 1:
			rankIcon.setImageResource(R.drawable.icon_contribution_rank_1);
			avatarView.setImageResource(R.drawable.ic_mine_noavatar_crown_l);
			break;
		case 2:
			rankIcon.setImageResource(R.drawable.icon_contribution_rank_2);
			avatarView.setImageResource(R.drawable.ic_mine_noavatar_crown_m);
			break;
		case 3:
			rankIcon.setImageResource(R.drawable.icon_contribution_rank_3);
			avatarView.setImageResource(R.drawable.ic_mine_noavatar_crown_s);
			break;
		default:
			break;
		}
	}

	private void bindListeners() {
		avatarView.setOnClickListener(new AvatarClickListener2(this));
	}

	/**
	 * Storing the item is what enables the avatar click. Before this call, taps do nothing.
	 */
	public void setViewByData(ContributeListItem contributeItem) {
		this.contributeItem = contributeItem;
		nicknameText.setText(contributeItem.nickname);
		pointsText.setText(contributeItem.totalsPoint);
		ImageLoader.getInstance().displayImage(contributeItem.avatarPath, avatarView,
				BaseApplication.OPTIONS_FOR_CIRCLE_IMAGE);
	}

	/** The avatar opens the contributor's profile once data is shown. */
	static final class AvatarClickListener2 implements OnClickListener {
		final ContributionTopView view;

		AvatarClickListener2(ContributionTopView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			if (view.contributeItem != null) {
				OtherInfoActivity.start(view.context, view.contributeItem.memCard);
			}
		}
	}
}
