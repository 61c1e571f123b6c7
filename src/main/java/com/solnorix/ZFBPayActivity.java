package com.solnorix;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.vondear.rxtool.view.RxToast;

import java.util.Map;

/**
 * Pays a recharge order with Alipay: the order string comes in the extra "orderInfo"; the answer
 * is shown and the screen closes.
 */
public class ZFBPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zfb_pay);
        final String orderInfo = getIntent().getStringExtra("orderInfo");
        // payV2 blocks until Alipay answers, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(ZFBPayActivity.this).payV2(orderInfo, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // resultStatus 9000 is a completed payment; anything else carries a memo.
                        if ("9000".equals(result.get("resultStatus"))) {
                            RxToast.showToast("支付成功");
                        } else {
                            RxToast.showToast("支付失败：" + result.get("memo"));
                        }
                        finish();
                    }
                });
            }
        }).start();
    }
}
