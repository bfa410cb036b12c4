/*
 * Shows a first-run guide of four full-screen images in an ImageIndicatorView, and the user can
 * leave only from the last image. onPosition shows the next button only on the last page and hides
 * it elsewhere. Pressing the button stores isFirst as false through SPUtils and replaces this
 * screen with LoginActivity.
 */
package com.alritro.mmhelper.common.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.util.SPUtils;
import com.alritro.mmhelper.other.indicatorview.ImageIndicatorView;

public class GuideActivity extends BaseActivity implements View.OnClickListener,
        ImageIndicatorView.OnItemChangeListener {

    private ImageIndicatorView indicatorView;
    private Button nextButton;

    private Context context;

    @Override
    protected int bindView() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        context = this;
        indicatorView = (ImageIndicatorView) findViewById(R.id.indicator_view);
        nextButton = (Button) findViewById(R.id.btn_next);

        indicatorView.setOnItemChangeListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void doBusiness() {
        // The order of this array is the page order. The last entry is the page where the next
        // button appears.
        Integer[] imgs = new Integer[]{
                R.drawable.guide_welcome_thirdparty,
                R.drawable.guide_welcome_chat,
                R.drawable.guide_welcome_emotion,
                R.drawable.guide_welcome_sensation,
        };
        indicatorView.setupLayoutByDrawable(imgs);
        indicatorView.setIndicateStyle(1);
        indicatorView.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                goToLogin();
                break;
        }
    }

    private void goToLogin(){
        // Stored before LoginActivity starts. The finish call that follows removes the guide from
        // the back stack.
        SPUtils.setParams("isFirst", false);
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPosition(int position, int count) {
        // With four images the last position is 3. For example, onPosition(3, 4) shows the button
        // and onPosition(2, 4) hides it.
        if(position == count -1){
            nextButton.setVisibility(View.VISIBLE);
        }else{
            nextButton.setVisibility(View.GONE);
        }
    }
}
