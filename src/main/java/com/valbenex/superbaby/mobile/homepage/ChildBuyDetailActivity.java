/*
 * Static detail screen: sets the title, gives the setting view a share image and closes when the
 * title bar is tapped. It sends no requests, so its HTTP callbacks are empty.
 */
package com.valbenex.superbaby.mobile.homepage;

import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

public class ChildBuyDetailActivity extends RootActivity {
    @ViewInject(R.id.tv_content)
    private CustomFontTextView tvTitle;
    @ViewInject(R.id.setting_layout)
    private TextView tvShare;

    @Override
    public void setView() {
        setContentView(R.layout.child_rearing_detail_view);
    }

    @Override
    public void initDatas() {
        tvTitle.setText("育儿必买");
        // The setting view is used as a share button by replacing its background image.
        tvShare.setBackgroundResource(R.drawable.share_pic);
    }

    @Override
    public void OnHttpTaskComplete(String result, int requestCode) {
    }

    @Override
    public void OnHttpNetWork(String result) {
    }

    @Override
    public void OnHttpFailure(String url) {
    }

    @OnClick(R.id.rlTitle)
    public void onClick(View view) {
        // Only the title bar is bound, and tapping it closes the screen.
        switch (view.getId()) {
            case R.id.rlTitle:
                finish();
                break;
        }
    }
}
