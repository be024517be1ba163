/*
 * Lets the user turn spoken announcements on or off and pick one of four voices, storing both
 * choices in AppConfig. The on/off state is stored under KEY_SWITCH_SPEAK_VOICE as the current
 * account name plus "_1" or "_0", so it reads as on only for the account that saved it. The chosen
 * voice is stored under KEY_SWITCH_SPEAK_VOICE_SPEEKERID. initViews finds the widgets and restores
 * the switch, initData restores the checked voice, and initListeners makes the four checkboxes act
 * as one choice. The play buttons preview a voice through VoiceUtils without changing the stored
 * choice.
 */
package com.midario.nocardpay.baselibrary.setting.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.midario.nocardpay.baselibrary.R;
import com.midario.nocardpay.baselibrary.commbase.view.fragment.BaseFragment;
import com.midario.nocardpay.baselibrary.utils.AccountUtils;

import app.util.AppConfig;
import framework.core.app.base.util.VoiceUtils;

public class SpeechSettingFragment extends BaseFragment implements View.OnClickListener {
    public Switch speechSwitch;
    public LinearLayout speechSetLayout;
    /**
     * checkBox0 to checkBox3 stand for speaker ids "0", "1", "4" and "3" in that order. The same
     * mapping is written out again in initData, in each checkbox listener and in onClick, so all
     * four places must change together.
     */
    public CheckBox checkBox0;
    public CheckBox checkBox1;
    public CheckBox checkBox2;
    public CheckBox checkBox3;

    /**
     * The Bundle stays empty; nothing in this fragment reads its arguments.
     */
    public static SpeechSettingFragment newInstance() {
        Bundle bundle = new Bundle();

        SpeechSettingFragment speechSettingFragment = new SpeechSettingFragment();
        speechSettingFragment.setArguments(bundle);
        return speechSettingFragment;
    }

    /**
     * Synchronized on the fragment, so one tap's speaker change and speak call finish before
     * another tap's pair starts. It changes only the VoiceUtils speaker, never the stored speaker
     * id, so previewing a voice does not select it.
     */
    private synchronized void playSample(String speekerId) {
        VoiceUtils.setSpeaker(speekerId);
        VoiceUtils.speak("您已成功收款100元");
    }

    @Override
    public String getTitle() {
        return supportActivity.getString(R.string.new_setting_speech_text);
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_speech_set;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing setting counts as "0". An id other than the four known ones leaves every box
        // unchecked, and onStop then stores "0". The checkboxes must already have been found in
        // initViews before this runs.
        String speakerId = AppConfig.getInstance().getString("KEY_SWITCH_SPEAK_VOICE_SPEEKERID");
        if (speakerId != null) {
            speakerId = String.valueOf(speakerId);
        } else {
            speakerId = "0";
        }
        if ("0".equals(speakerId)) {
            checkBox0.setChecked(true);
        } else if ("1".equals(speakerId)) {
            checkBox1.setChecked(true);
        } else if ("4".equals(speakerId)) {
            checkBox2.setChecked(true);
        } else if("3".equals(speakerId)){
            checkBox3.setChecked(true);
        }
    }

    @Override
    public void initListeners() {
        speechSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on only shows the voice list and records account + "_1"; the
                // stored voice id is left as it was.
                if (isChecked) {
                    //语音设置
                    speechSetLayout.setVisibility(View.VISIBLE);
                    //用户名+_+1 or 用户名+_+0
                    AppConfig.getInstance().putString("KEY_SWITCH_SPEAK_VOICE",
                            AccountUtils.getAccount(supportActivity)+"_1");
                } else {
                    speechSetLayout.setVisibility(View.GONE);
                    AppConfig.getInstance().putString("KEY_SWITCH_SPEAK_VOICE",
                            AccountUtils.getAccount(supportActivity)+"_0");
                    //关闭语音后，把选中语音设置为0
                    AppConfig.getInstance().putString("KEY_SWITCH_SPEAK_VOICE_SPEEKERID", "0");
                    // Turning off also resets the stored voice to "0" and checks the first box, so
                    // the list shows that default when it is shown again. If box 0 was unchecked,
                    // its own listener fires and writes the same "0" once more.
                    checkBox0.setChecked(true);
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                }
            }
        });

        // Each checkbox listener acts only when its box becomes checked: it stores its id and
        // unchecks the others. CompoundButton calls a listener only when the state really changes,
        // so unchecking the others calls their listeners with false, which they ignore, and
        // re-checking itself calls nothing; this keeps the calls from looping. Tapping a checked
        // box unchecks it and stores nothing, which can leave no box checked.
        checkBox0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppConfig.getInstance().putString("KEY_SWITCH_SPEAK_VOICE_SPEEKERID", "0");
                    checkBox0.setChecked(true);
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                }
            }
        });

        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppConfig.getInstance().putString("KEY_SWITCH_SPEAK_VOICE_SPEEKERID", "1");
                    checkBox0.setChecked(false);
                    checkBox1.setChecked(true);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                }
            }
        });

        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppConfig.getInstance().putString("KEY_SWITCH_SPEAK_VOICE_SPEEKERID", "4");
                    checkBox0.setChecked(false);
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(true);
                    checkBox3.setChecked(false);
                }
            }
        });

        checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppConfig.getInstance().putString("KEY_SWITCH_SPEAK_VOICE_SPEEKERID", "3");
                    checkBox0.setChecked(false);
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(true);
                }
            }
        });
    }
    @Override
    public void initViews(View rootView) {

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        setupToolbarWithBack(toolbar, true);

        //加载语音库
        VoiceUtils.init(supportActivity);


        speechSwitch = rootView.findViewById(R.id.speech_switch);

        speechSetLayout = rootView.findViewById(R.id.linear_speech_set);

        checkBox0 = rootView.findViewById(R.id.ck_0);
        // Each play button reports to onClick; the checkbox beside it is wired separately in
        // initListeners.
        rootView.findViewById(R.id.btn_play0).setOnClickListener(this);

        checkBox1 = rootView.findViewById(R.id.ck_1);
        rootView.findViewById(R.id.btn_play1).setOnClickListener(this);

        checkBox2 = rootView.findViewById(R.id.ck_2);
        rootView.findViewById(R.id.btn_play2).setOnClickListener(this);

        checkBox3 = rootView.findViewById(R.id.ck_3);
        rootView.findViewById(R.id.btn_play3).setOnClickListener(this);



        //获取当前用户名
        String currentAccount = AccountUtils.getAccount(supportActivity);
        //若用户未变更，则使用缓存中数据
        //用户名+_+1 or 用户名+_+0
        if ((currentAccount+"_1").equals(AppConfig.getInstance().getString("KEY_SWITCH_SPEAK_VOICE"))) {
            // Only an exact match of the current account + "_1" turns the switch on. A value saved
            // by another account, such as "user1_1" while the current account is "user2", leaves
            // it off. A null account makes the compared string "null_1".
            speechSwitch.setChecked(true);
        }
        // The voice list is visible only while the switch is on; this sets it for the restored
        // state.
        if (speechSwitch.isChecked()) {
            //语音设置
            speechSetLayout.setVisibility(View.VISIBLE);
        } else {
            speechSetLayout.setVisibility(View.GONE);
        }


        speechSetLayout.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        String speekerId = "0";
        // Maps each play button to the same id its checkbox stores. Any other view routed here,
        // such as speechSetLayout, matches no branch and plays nothing.
        if (v.getId() == R.id.btn_play0) {
            speekerId = "0";
            playSample(speekerId);
        } else if (v.getId() == R.id.btn_play1) {
            speekerId = "1";
            playSample(speekerId);
        } else if (v.getId() == R.id.btn_play2) {
            speekerId = "4";
            playSample(speekerId);
        } else if (v.getId() == R.id.btn_play3) {
            speekerId = "3";
            playSample(speekerId);
        }
    }

    @Override
    public void onStop() {
        // Leaving the screen with no box checked, for example after the user unchecked the
        // selected one, stores the default "0".
        if (!checkBox0.isChecked() && !checkBox1.isChecked()
                && !checkBox2.isChecked()  && !checkBox3.isChecked()){
            AppConfig.getInstance().putString("KEY_SWITCH_SPEAK_VOICE_SPEEKERID", "0");
        }
        super.onStop();
    }
}
