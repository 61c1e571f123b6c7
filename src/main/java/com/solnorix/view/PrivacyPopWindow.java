/*
 * Shows a centered consent dialog with two text blocks and two buttons. Each text block embeds a
 * red, tappable privacy title that opens WebActivity. The agree and disagree buttons forward to
 * the PopClickListen given in the constructor. The base class inflates pop_privacy (from
 * getImplLayoutId) during super.onCreate, and only then does initView look up the views. Neither
 * button dismisses the popup here, so the listener decides what happens next.
 */
package com.solnorix.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.solnorix.R;
import com.solnorix.SplashActivity;
import com.solnorix.WebActivity;
import com.solnorix.utils.LogUtils;

public class PrivacyPopWindow extends CenterPopupView {
    /**
     * Must not be null: both button handlers call it without a check, so a null listener throws on
     * the first tap.
     */
    private PopClickListen popClickListen;
    private TextView title, privacy_top, privacy_bottom, iv_disagree, iv_agreement;
    private LinearLayout line;


    public PrivacyPopWindow(@NonNull Context context, PopClickListen popClickListen) {
        super(context);
        this.popClickListen = popClickListen;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Must follow super.onCreate, which inflates the layout; before that, findViewById finds
        // none of the ids.
        initView();
    }


    private void initView() {
        privacy_top = findViewById(R.id.privacy_top);
        // Styles the top text as soon as it is found; running this twice would append the whole
        // sentence a second time.
        setTopTextStyle(privacy_top);
        privacy_bottom = findViewById(R.id.privacy_bottom);
        setBottomTextStyle(privacy_bottom);
        iv_disagree = findViewById(R.id.iv_disagree);
        iv_disagree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popClickListen.disagreeClick();
            }
        });
        iv_agreement = findViewById(R.id.iv_agreement);
        iv_agreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popClickListen.agreementClick();
            }
        });
    }
    /**
     * Builds prefix + clickable title + suffix. For example, with strings A, T and B the view
     * reads "A T B", and only the T part reacts to taps. The span covers 0 to T's length inside
     * its own SpannableString and moves with it when it is appended.
     */
    private void setTopTextStyle(TextView textView) {
        SpannableString str_privacy = new SpannableString(getResources().getString(R.string.private_title));
        str_privacy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LogUtils.i("点击widget");
                // The cast on the next line requires the popup's context to be a SplashActivity;
                // from any other context the tap throws ClassCastException.
                Intent intent = new Intent(getContext(), WebActivity.class);
                ((SplashActivity) getContext()).startActivity(intent);            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // super applies link styling (link color and underline); setting red afterwards
                // replaces only the color and keeps the underline.
                ds.setColor(Color.RED);
            }
        }, 0, str_privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append adds after any text the layout already gives the view, rather than replacing it.
        textView.append(getResources().getString(R.string.private_string_top));
        textView.append(str_privacy);
        textView.append(new SpannableString(getResources().getString(R.string.private_string_top1)));
        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Same pattern as the top text, using the bottom prefix and suffix strings; its span opens the
     * same WebActivity and has the same SplashActivity requirement.
     */
    private void setBottomTextStyle(TextView textView) {
        SpannableString str_privacy = new SpannableString(getResources().getString(R.string.private_title));
        str_privacy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LogUtils.i("点击widget");
                Intent intent = new Intent(getContext(), WebActivity.class);
                ((SplashActivity) getContext()).startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
            }
        }, 0, str_privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(getResources().getString(R.string.private_string_bottom));
        textView.append(str_privacy);
        textView.append(new SpannableString(getResources().getString(R.string.private_string_bottom1)));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_privacy;
    }

    /**
     * Returns 0 instead of a fixed size, so the size comes from the base popup's handling of 0.
     */
    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    /**
     * Callbacks for the two buttons; each is invoked once per tap, with no dismissal before it.
     */
    public interface PopClickListen {
        void agreementClick();

        void disagreeClick();
    }

}
