package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ijoysoft.adv.AdvManager;
import com.ijoysoft.adv.base.traffic.RandomTrafficStrategy;

/**
 * Dialog over the game with the rect ad of ADMOB_RECT_MAIN and a button that closes it. Style 1 is
 * the pause style, whose button reads "Resume".
 */
public class advDialog extends Dialog {
    public static final int STYLE_PAUSE = 1;

    public advDialog(Activity activity, int style, boolean cancelable) {
        super(activity);
        setCancelable(cancelable);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(AdvManager.with(new RandomTrafficStrategy()
                .setMainAdSite(AdvertisementFactory.ADMOB_RECT_MAIN))
                .getRectAdvView(activity));
        Button button = new Button(activity);
        button.setText(style == STYLE_PAUSE ? "Resume" : "Close");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(button);
        setContentView(layout);
    }
}
