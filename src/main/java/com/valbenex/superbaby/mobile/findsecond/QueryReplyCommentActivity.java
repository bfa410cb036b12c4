/*
 * Shows the replies made to one reply, whose id comes in the "prid" extra. initDatas sends a
 * single request of type 0, and OnHttpTaskComplete shows its list with FindSecondItemAdapter,
 * giving it no post detail. There is no paging or refresh: pageNum stays 1, and the title bar
 * click closes the screen.
 */
package com.valbenex.superbaby.mobile.findsecond;

import android.view.View;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.FindSecondItemAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.SecondPostCommentInfo;
import com.valbenex.superbaby.mobile.entity.SecondPostCommentResult;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

public class QueryReplyCommentActivity extends RootActivity {
	
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListView;
	@ViewInject(R.id.rlTitle)
	private RelativeLayout rl_title;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tv_content;
	@ViewInject(R.id.tv_zhuce)
	private CustomFontTextView tv_zhuce;
	/**
	 * Replaced by the list from the response rather than filled in place.
	 */
	private List<SecondPostCommentInfo> postCommentList;
	private FindSecondItemAdapter adapter;
	private int pageNum = 1;
	
	@Override
	public void setView() {
		setContentView(R.layout.query_reply_comment);
	}

	@Override
	public void initDatas() {
		tv_content.setText("查看回复评论");
		// The token-based parameters carry the reply id from the intent; the result comes back as
		// request type 0.
		doRequest(NetGetAddress.getTokenIdParams(pageNum, getIntent().getStringExtra("prid"), 56), Constant.HTTP_URL_HEAD+"reply.qryToReply.action?", "加载中...", 0, true);
	}

	@Override
	public void OnHttpTaskComplete(String result, int requestType) {
		switch (requestType) {
		case 0:
			SecondPostCommentResult postComment = JsonUtils.parseObjectJSON(result,
					SecondPostCommentResult.class);
			if (postComment.code == 200) {
				postCommentList = postComment.data.datas;
				// Passes null for the post detail, since this screen never loads one.
				adapter = new FindSecondItemAdapter(this, postCommentList, null);
				ptrListView.setAdapter(adapter);
			} else {
				ToastUtil.show(this, postComment.message);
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

	/**
	 * Bound by the annotation rather than by a listener interface.
	 */
	@OnClick({R.id.rlTitle})
	public void Onclick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;

		default:
			break;
		}
	}
}
