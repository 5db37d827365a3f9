/*
 * Launch screen that first checks a stored privacy-agreement flag. Without the flag it shows a
 * consent page; with it, it shows a splash built from SplashManager's cached campaign image, or a
 * plain layout when no image is available. One four-second CountDownTimer drives both splash
 * layouts: its ticks update the skip button's label, and when it finishes it opens MainActivity
 * and closes this screen. Tapping the image or the skip button cancels the timer first. Agreeing
 * to the privacy terms stores the flag, runs the application's module init callbacks, then opens
 * the main screen.
 */
package com.tencent.appstore.splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sony.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.activity.MainActivity;
import com.tencent.appstore.application.AstApp;
import com.tencent.appstore.link.LinkUtil;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.init.ModuleInitCallback;
import com.tencent.basemodule.st.wsd.listener.ReportedClickListener;
import com.tencent.basemodule.st.wsd.listener.ViewClickListener;
import com.tencent.basemodule.st.wsd.model.STInfoClick;
import com.tencent.protocol.jce.OpenScreenInfo;

public class LogoActivity extends BaseActivity {

    /**
     * Counts 4000 ms in 1000 ms steps. Every path that leaves the splash cancels it first, so
     * onFinish cannot start MainActivity a second time after the user has already moved on.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(4000, 1000){

        @Override
        public void onTick(long millisUntilFinished) {
            // skipButton is only assigned in the image-splash path; in the plain layout it stays
            // null, so the ticks leave the screen unchanged.
            if (skipButton != null && skipButton.getVisibility() == View.VISIBLE) {
                // Integer division turns the remaining milliseconds into whole seconds, for
                // example 2999 / 1000 gives "2".
                skipButton.setText(getString(R.string.ud, String.valueOf(millisUntilFinished / 1000)));
            }
        }

        @Override
        public void onFinish() {
            countDownTimer.cancel();
            goToMain();
            finish();
        }
    };

    private TextView declineView;
    private TextView agreeView;
    private ImageView splashImage;
    private Button skipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Because the default is false, a first launch or cleared preferences always leads to the
        // privacy page rather than the splash.
        boolean isPrivacyAgreed = sharedPreferences.getBoolean(getString(R.string.bd), false);
        if (isPrivacyAgreed) {
            showSplash();
        } else {
            showPrivacyPage();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending onFinish from launching MainActivity after this activity
        // has been destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void goToMain() {
            startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public int getSceneId() {
        return 6012;
    }

    private void showSplash(){
        final Pair<OpenScreenInfo, String> splashInfo = SplashManager.getInstance().getSplashInfo();
        // A null pair or a null part means no eligible campaign has a saved image. The plain
        // layout is still timed by the same countdown, so the main screen opens after four seconds
        // either way.
        if (splashInfo == null || splashInfo.first == null || splashInfo.second == null) {
            setContentView(R.layout.ae);
            countDownTimer.start();
            return;
        }
        setContentView(R.layout.af);
        splashImage = findViewById(R.id.gx);
        skipButton = findViewById(R.id.gy);
        // The second value is the local file the image was saved to, derived from the image URL.
        Glide.with(this).load(splashInfo.second).into(splashImage);
        splashImage.setOnClickListener(new ReportedClickListener() {
            @Override
            public void onViewClick(View v) {
                countDownTimer.cancel();
                OpenScreenInfo openScreenInfo = splashInfo.first;
                Bundle extras = new Bundle();
                extras.putBoolean("need_goto_main", true);
                // The normalized link is written back into the OpenScreenInfo held by
                // SplashManager's in-memory pair, so later reads of that pair in the same process
                // see the normalized form.
                if(!TextUtils.isEmpty(openScreenInfo.jumpLink)){
                    openScreenInfo.jumpLink = LinkUtil.normalizeLink(openScreenInfo.jumpLink);
                }
                // The extras carry "need_goto_main" set to true into LinkUtil.jump. This screen
                // finishes right after the jump instead of opening MainActivity itself.
                LinkUtil.jump(LogoActivity.this, openScreenInfo.jumpLink, extras);
                finish();
            }

            @Override
            public STInfoClick getClickInfo() {
                STInfoClick stInfoClick = new STInfoClick();
                stInfoClick.sourceScene = 6000;
                stInfoClick.sourceSlot = 0;
                stInfoClick.subPosition = 0;
                stInfoClick.scene = getSceneId();
                stInfoClick.actionId = 1;
                stInfoClick.slotId = 200;
                return stInfoClick;
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownTimer.cancel();
                goToMain();
                finish();
            }
        });
        countDownTimer.start();
    }

    private void showPrivacyPage() {
        setContentView(R.layout.a_);
        declineView = findViewById(R.id.gj);
        agreeView = findViewById(R.id.gk);

        // Declining only closes the screen and stores nothing, so the privacy page appears again
        // on the next launch.
        declineView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
        agreeView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LogoActivity.this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(getString(R.string.bd), true);
                editor.apply();
                // Module init callbacks run synchronously on the UI thread here, right after
                // consent and before MainActivity starts. The agreed path in onCreate goes to
                // showSplash and does not call them.
                for(ModuleInitCallback callback : ((AstApp) Global.getApp()).getModuleInitCallbacks()){
                    callback.init();
                }
                goToMain();
                finish();
            }
        });

    }

    /**
     * URLSpan created with a null URL. It keeps the base link drawing but turns the underline off
     * after super has set it.
     */
    public class NoLineClickableSpan extends URLSpan {

        protected NoLineClickableSpan() {
            super((String) null);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);  //去除超链接的下划线
        }
    }
}
