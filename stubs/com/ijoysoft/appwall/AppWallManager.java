// Stand-in for the app wall SDK's manager: a list of gift entries and a plain gift screen.
package com.ijoysoft.appwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AppWallManager {
    private static final AppWallManager INSTANCE = new AppWallManager();

    /** The wall's gift entries; empty unless a run adds some. */
    public final List<String> gifts = new ArrayList<String>();
    private int seen;

    public static AppWallManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppWallParams params) {
        gifts.clear();
        seen = 0;
    }

    /** The entries not yet seen on the gift screen. */
    public int getNewCount() {
        return gifts.size() - seen;
    }

    public void skipGiftActivity(Activity activity) {
        seen = gifts.size();
        activity.startActivity(new Intent(activity, GiftActivity.class));
    }
}
