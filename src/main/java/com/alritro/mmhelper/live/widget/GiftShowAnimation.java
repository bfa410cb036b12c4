/*
 * Shows one gift notification. The constructor inflates the layout and fills in the sender's
 * avatar and name, the gift text and the count, drawn as up to three digit images. beginAnimation
 * slides the container in from the left. SlideAnimationListener then waits 2 s, hides the
 * container and calls the completion listener. The listener that is set when that delay ends is
 * the one notified.
 */
package com.alritro.mmhelper.live.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.ChatRoomInfo;
import com.alritro.mmhelper.common.model.GiftInfo;
import de.hdodenhof.circleimageview.CircleImageView;
import com.alritro.mmhelper.live.util.GiftUtil;

/**
 * 赠送礼物 动画
 */
public class GiftShowAnimation extends RelativeLayout {

    RelativeLayout container;

    private Context context;
    private ChatRoomInfo roomInfo;
    private CircleImageView avatarView;
    private TextView userNameView;
    private TextView giftTextView;
    private ImageView leftDigit, middleDigit, rightDigit;
    LinearLayout countLayout;

    ImageView giftIcon;
    GiftInfo gift;
    private String userName;
    private String avatarUrl;
    private int count;

    GiftShowAnimation.OnCompeleteListener completeListener;

    /**
     * giftId is passed to get on GiftUtil's gift list; the gift's unit and name then fill the text
     * in initViews.
     */
    public GiftShowAnimation(Context context, String userName, String avatarUrl, int giftId, int count) {
        super(context);
        this.context = context;
        this.count = count;
        this.gift = GiftUtil.getGiftList().get(giftId);
        this.userName = userName;
        this.avatarUrl = avatarUrl;

        // Attaches the notification layout to this view, so the findViewById calls in initViews
        // must run after it.
        inflate(context, R.layout.layout_gift_notification, this);
        initViews();
    }

    public ChatRoomInfo getChatRoomInfo() {
        return roomInfo;
    }

    public void setChatRoomInfo(ChatRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    private void initViews() {
        container = (RelativeLayout) findViewById(R.id.container);
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        userNameView = (TextView) findViewById(R.id.user_name);
        giftTextView = (TextView) findViewById(R.id.gift_name);
        giftIcon = (ImageView) findViewById(R.id.gift_icon);

        countLayout = (LinearLayout) findViewById(R.id.count);
        leftDigit = (ImageView) findViewById(R.id.leftNum);
        middleDigit = (ImageView) findViewById(R.id.middleNum);
        rightDigit = (ImageView) findViewById(R.id.rightNum);

        // Formats the send_gift2 string with the gift's unit first and then its name.
        String giftText = String.format(context.getString(R.string.send_gift2), gift.getGiftUnit(), gift.getGiftName());

        // Digits fill the image views from the left. One digit uses only leftDigit. Two digits,
        // such as 47, give 4 to leftDigit and 7 to middleDigit. Three digits, such as 305, give 3,
        // 0 and 5. A count of 1000 or more matches no branch and leaves the digit views as
        // inflated.
        if (count < 10) {
            middleDigit.setVisibility(View.GONE);
            rightDigit.setVisibility(View.GONE);
            GiftUtil.setSendGiftAnimation(count, leftDigit);
        } else if (count >= 10 && count < 100) {
            middleDigit.setVisibility(View.VISIBLE);
            rightDigit.setVisibility(View.GONE);

            int right = count % 10;
            int middle = (count / 10) % 10;
            GiftUtil.setSendGiftAnimation(middle, leftDigit);
            GiftUtil.setSendGiftAnimation(right, middleDigit);
        } else if (count >= 100 && count < 1000) {
            middleDigit.setVisibility(View.VISIBLE);
            rightDigit.setVisibility(View.VISIBLE);
            int right = count % 10;
            int middle = (count / 10) % 10;
            int left = (count / 100) % 10;

            GiftUtil.setSendGiftAnimation(left, leftDigit);
            GiftUtil.setSendGiftAnimation(middle, middleDigit);
            GiftUtil.setSendGiftAnimation(right, rightDigit);
        }

        // Visible at the start; SlideAnimationListener.run hides it again when the show ends.
        container.setVisibility(View.VISIBLE);
        userNameView.setText(userName);
        // Loads the avatar asynchronously with the app's square-image options.
        ImageLoader.getInstance().displayImage(avatarUrl, avatarView, BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);
        giftTextView.setText(giftText);
    }

    public void beginAnimation() {
        // Starts 350 px left of its final place and slides right to it over 800 ms; fill-after
        // keeps it at the end position.
        TranslateAnimation animation = new TranslateAnimation(-350, 0, 0, 0);
        animation.setDuration(800);
        animation.setFillAfter(true);
        animation.setAnimationListener(new SlideAnimationListener(this));
        container.startAnimation(animation);
    }

    public void setOnCompeleteListener(GiftShowAnimation.OnCompeleteListener listener) {
        this.completeListener = listener;
    }

    /**
     * Called once the notification has been shown and hidden again.
     */
    public interface OnCompeleteListener {
        void onComplete();
    }

    /** After the slide-in, the gift stays 2 s, then hides and reports completion. */
    static final class SlideAnimationListener implements Animation.AnimationListener, Runnable {
        final GiftShowAnimation view;

        SlideAnimationListener(GiftShowAnimation view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The listener is also the Runnable, so the same object runs 2 s after the slide ends.
            view.postDelayed(this, 2000);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void run() {
            // Drops the animation kept by fill-after before hiding the container and notifying the
            // listener.
            view.container.clearAnimation();
            view.container.setVisibility(View.GONE);
            if (view.completeListener != null) {
                view.completeListener.onComplete();
            }
        }
    }
}
