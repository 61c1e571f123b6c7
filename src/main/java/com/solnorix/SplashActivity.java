package com.solnorix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lxj.xpopup.XPopup;
import com.solnorix.utils.SharedPreUtils;
import com.solnorix.utils.StatusTextColoUtil;
import com.solnorix.view.PrivacyPopWindow;

/**
 * The launcher. Until the user has agreed to the privacy terms it shows PrivacyPopWindow:
 * agreeing records the consent and opens MainActivity, disagreeing leaves the app.
 */
public class SplashActivity extends Activity {
    private PrivacyPopWindow privacyPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("agree".equals(SharedPreUtils.getString(this, "privacy", ""))) {
            startMain();
            return;
        }
        setContentView(R.layout.activity_splash);
        StatusTextColoUtil.setStatusTextColor(true, this);
        // The popup's links cast its context to this activity to open WebActivity.
        privacyPopWindow = new PrivacyPopWindow(this, new PrivacyPopWindow.PopClickListen() {
            @Override
            public void agreementClick() {
                privacyPopWindow.dismiss();
                SharedPreUtils.putString(SplashActivity.this, "privacy", "agree");
                startMain();
            }

            @Override
            public void disagreeClick() {
                finish();
            }
        });
        new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asCustom(privacyPopWindow)
                .show();
    }

    private void startMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
