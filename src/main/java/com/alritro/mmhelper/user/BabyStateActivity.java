/*
 * Lets the user pick one of three stages (not pregnant, pregnant, or with a baby) with three check
 * boxes that act as a single choice, plus the details each stage needs. restoreState fills the
 * screen from the shared member. The box listeners route every change through checkState and
 * uncheckState, which keep the state field, the boxes and the visible detail rows in step. Pickers
 * and a popup write the pregnancy week, baby sex and birthday into fields, and the nickname comes
 * back from MyNickNameActivity. saveState checks those fields, writes them into the shared member
 * and finishes with RESULT_OK.
 */
package com.alritro.mmhelper.user;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.widget.SelectPopup;

import java.util.ArrayList;
import java.util.Calendar;
import android.widget.CompoundButton;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BabyStateActivity extends BaseActivity implements View.OnClickListener {
    public static final String BABYSTATE = "babyState";
    public static final String PREGWEEK = "pregWeek";
    public static final String BABYSEX = "babySex";
    public static final String BABYBIRTHDAY = "babyBirthday";
    public static final String BABYNICKNAME = "babyNickName";

    /**
     * Request code for the nickname screen, matched in onActivityResult.
     */
    private final int nickNameRequestCode = 2;

    CheckBox notPregnantBox;
    CheckBox pregnantBox;
    CheckBox babyBox;

    RelativeLayout pregWeekLayout;
    RelativeLayout babySexLayout;
    RelativeLayout birthdayLayout;
    private RelativeLayout babyNameLayout;

    TextView pregWeekText;
    TextView babySexText;
    TextView birthdayText;
    private TextView babyNameText;

    LinearLayout babyInfoLayout;

    private OptionsPickerView<String> weekPicker;
    private TimePickerView birthdayPicker;
    private SelectPopup sexPopup;

    /**
     * -1 means no state is chosen.
     */
    int state = -1;// 0:孕前，1：孕中，2：宝宝
    /**
     * pregWeek -1, babySex -1 and a null birthday mark values not chosen yet. saveState refuses to
     * save a stage while any of its values is still at these markers.
     */
    int pregWeek = -1;
    String birthday = null;
    int babySex = -1;
    private String babyName = null;

    @Override
    protected int bindView() {
        return R.layout.aty_baby_state;
    }

    @Override
    protected void initView() {
        notPregnantBox = (CheckBox) findViewById(R.id.aty_not_pregnant);
        pregnantBox = (CheckBox) findViewById(R.id.aty_pregnant);
        pregWeekLayout = (RelativeLayout) findViewById(R.id.aty_preg_week_layout);
        pregWeekText = (TextView) findViewById(R.id.aty_preg_week);
        babyBox = (CheckBox) findViewById(R.id.aty_baby);
        babyInfoLayout = (LinearLayout) findViewById(R.id.aty_baby_info_layout);
        babySexLayout = (RelativeLayout) findViewById(R.id.aty_baby_sex_layout);
        babySexText = (TextView) findViewById(R.id.aty_baby_sex);
        birthdayLayout = (RelativeLayout) findViewById(R.id.aty_birthday_layout);
        birthdayText = (TextView) findViewById(R.id.aty_birthday);
        babyNameLayout = (RelativeLayout) findViewById(R.id.aty_baby_name);
        babyNameText = (TextView) findViewById(R.id.aty_baby_name_text);
        restoreState();
    }

    private void restoreState() {
        Member userInfo = MemberInfo.getSharedInstance().getMember();
        // A null or unrecognised state string leaves state at -1 and every box unchecked.
        if (userInfo.getState() == null) {
            state = -1;
        } else {
            switch (userInfo.getState()) {
                case "0":
                    state = 0;
                    break;
                case "1":
                    state = 1;
                    break;
                case "2":
                    state = 2;
                    break;
                default:
                    state = -1;
                    break;
            }
            switch (state) {
                case 0:
                    notPregnantBox.setChecked(true);
                    state = 0;
                    break;
                case 1:
                    pregnantBox.setChecked(true);
                    // The week is also copied into pregWeek, so saving without reopening the
                    // picker keeps it.
                    pregWeek = userInfo.getPregnantWeek();
                    pregWeekText.setText(String.valueOf(userInfo.getPregnantWeek()));
                    pregWeekLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.aty_preg_week_line).setVisibility(View.VISIBLE);
                    state = 1;
                    break;
                case 2:
                    babyBox.setChecked(true);
                    birthday = userInfo.getBirthday();
                    birthdayText.setText(userInfo.getBirthday());
                    babyName = userInfo.getBabyName();
                    babyNameText.setText(userInfo.getBabyName());
                    babySex = userInfo.getBabysex();
                    // Sex 0 shows female and any other value shows male, matching
                    // BabySexSelectListener, where female is index 0.
                    int resSex = userInfo.getBabysex() == 0 ? R.string.female : R.string.male;
                    babySexText.setText(resSex);
                    babyInfoLayout.setVisibility(View.VISIBLE);
                    state = 2;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initEvent() {
        notPregnantBox.setOnCheckedChangeListener(new NotPregnantCheckedListener(this));

        pregnantBox.setOnCheckedChangeListener(new PregnantCheckedListener(this));

        babyBox.setOnCheckedChangeListener(new BabyCheckedListener(this));

        pregWeekLayout.setOnClickListener(this);

        babyNameLayout.setOnClickListener(this);

        birthdayLayout.setOnClickListener(this);

        babySexLayout.setOnClickListener(this);

        findViewById(R.id.aty_save).setOnClickListener(this);

        findViewById(R.id.aty_baby_state_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the back and save buttons and the four detail rows, told apart by
        // view id.
        int resId = v.getId();
        switch (resId) {
            case R.id.aty_baby_state_back:
                finish();
                break;

            case R.id.aty_save:
                saveState();
                break;

            case R.id.aty_preg_week_layout:
                if (weekPicker == null) {
                    ArrayList<String> weeks = new ArrayList<>();
                    // Weeks 1 to 40. A picker index is one less than its week, and
                    // PregWeekSelectListener adds the one back.
                    for (int i = 1; i <= 40; i++) {
                        weeks.add(String.valueOf(i));
                    }
                    weekPicker = new OptionsPickerView<>(this, 30);
                    weekPicker.setPicker(weeks);
                    weekPicker.setOnoptionsSelectListener(new PregWeekSelectListener(this));
                }
                weekPicker.show();
                break;

            case R.id.aty_baby_sex_layout:
                if (sexPopup == null) {
                    // Female is passed first, so index 0 means female; this order is what makes
                    // babySex 0 stand for female.
                    sexPopup = new SelectPopup(this, getString(R.string.female), getString(R.string.male));
                    sexPopup.setOnSelectListener(new BabySexSelectListener(this));
                }
                sexPopup.showAtLocation(babySexLayout, Gravity.BOTTOM, 0, 0);
                break;

            case R.id.aty_birthday_layout:
                if (birthdayPicker == null) {
                    birthdayPicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
                    // The years offered run from 2010 to the current year.
                    birthdayPicker.setRange(2010, Calendar.getInstance().get(Calendar.YEAR));
                    birthdayPicker.setOnTimeSelectListener(new BirthdaySelectListener(this));
                }
                birthdayPicker.show();
                break;
            case R.id.aty_baby_name:
                // The title is passed as an extra, and the chosen name comes back in
                // onActivityResult under "nickName".
                Intent intent = new Intent(this, MyNickNameActivity.class);
                intent.putExtra("myNickNameActivityTitle", getString(R.string.baby_nickname));
                startActivityForResult(intent, nickNameRequestCode);
            default:
                break;
        }
    }

    private void saveState() {
        Member member = MemberInfo.getSharedInstance().getMember();
        switch (state) {
            case -1:
                // No chosen stage clears the member's state to null.
                member.setState(null);
                break;
            case 0:
                member.setState("0");
                break;
            case 1:
                // The pregnant stage needs a week. While pregWeek is still -1 the tip is toasted
                // and the screen stays open.
                if (pregWeek == -1) {
                    showToastShort(R.string.shortly_born_tip);
                    return;
                } else {
                    member.setState("1");
                    member.setPregnantWeek(pregWeek);
                }
                break;
            case 2:
                // The baby stage is checked in the order sex, birthday, name. The first missing
                // value is toasted and nothing is written to the member.
                if (babySex == -1) {
                    showToastShort(R.string.select_baby_sex_tip);
                    return;
                } else {
                    if (birthday == null) {
                        showToastShort(R.string.select_birthday_tip);
                        return;
                    } else {
                        if (babyName == null) {
                            showToastShort(R.string.input_baby_nickName);
                            return;
                        } else {
                            // Only the fields of the chosen stage are written, and values left
                            // from other stages stay on the member as they were.
                            member.setState("2");
                            member.setBabysex(babySex);
                            member.setBirthday(birthday);
                            member.setBabyName(babyName);
                        }
                    }

                }
                break;
        }

        // An empty intent is returned with RESULT_OK; the data itself is on the shared member
        // object.
        setResult(RESULT_OK, new Intent());
        finish();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case nickNameRequestCode:
				// A cancelled nickname screen leaves the earlier babyName as it was.
				if (resultCode == RESULT_OK) {
					babyName = data.getStringExtra("nickName");
					babyNameText.setText(babyName);
				}
				break;
            default:
				break;
        }
	}

    /**
     * Checking one state box unchecks the other two and shows only that state's rows.
     */
    final void checkState(int newState) {
        // state is assigned before any setChecked call. Unchecking the old box fires its listener,
        // which calls uncheckState with the old state, and because state already differs, that
        // call does nothing. For example, going from 1 to 2 unchecks pregnantBox, and
        // uncheckState(1) sees state 2 and returns.
        state = newState;
        // setChecked notifies the listener only when the value changes, so setting the box just
        // tapped to checked again triggers nothing.
        notPregnantBox.setChecked(newState == 0);
        pregnantBox.setChecked(newState == 1);
        babyBox.setChecked(newState == 2);
        pregWeekLayout.setVisibility(newState == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.aty_preg_week_line).setVisibility(newState == 1 ? View.VISIBLE : View.GONE);
        babyInfoLayout.setVisibility(newState == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Unchecking the current state's box leaves no state chosen.
     */
    final void uncheckState(int oldState) {
        // The unchecks that checkState causes itself pass through untouched; only unchecking the
        // box of the current state clears the state to -1.
        if (state == oldState) {
            checkState(-1);
        }
    }

    static final class NotPregnantCheckedListener implements CompoundButton.OnCheckedChangeListener {
        private final BabyStateActivity activity;

        NotPregnantCheckedListener(BabyStateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) activity.checkState(0); else activity.uncheckState(0);
        }
    }

    static final class PregnantCheckedListener implements CompoundButton.OnCheckedChangeListener {
        private final BabyStateActivity activity;

        PregnantCheckedListener(BabyStateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) activity.checkState(1); else activity.uncheckState(1);
        }
    }

    static final class BabyCheckedListener implements CompoundButton.OnCheckedChangeListener {
        private final BabyStateActivity activity;

        BabyCheckedListener(BabyStateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) activity.checkState(2); else activity.uncheckState(2);
        }
    }

    /**
     * Option i is week i + 1.
     */
    static final class PregWeekSelectListener implements OptionsPickerView.OnOptionsSelectListener {
        private final BabyStateActivity activity;

        PregWeekSelectListener(BabyStateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onOptionsSelect(int options1, int option2, int options3) {
            // For example, options1 0 gives week 1 and 39 gives week 40.
            activity.pregWeek = options1 + 1;
            activity.pregWeekText.setText(String.valueOf(activity.pregWeek));
        }
    }

    /**
     * The popup offers female (sex 0) first, then male (sex 1).
     */
    static final class BabySexSelectListener implements SelectPopup.OnSelectListener {
        private final BabyStateActivity activity;

        BabySexSelectListener(BabyStateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void OnSelect(int which) {
            // which is stored as it is, so 0 means female and 1 means male.
            activity.babySex = which;
            activity.babySexText.setText(which == 0 ? R.string.female : R.string.male);
        }
    }

    static final class BirthdaySelectListener implements TimePickerView.OnTimeSelectListener {
        private final BabyStateActivity activity;

        BirthdaySelectListener(BabyStateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onTimeSelect(Date date) {
            // The date is formatted as a four-digit year, two-digit month and two-digit day,
            // separated by dashes.
            activity.birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
            activity.birthdayText.setText(activity.birthday);
        }
    }
}
