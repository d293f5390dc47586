// Stand-in for the app wall SDK's gift screen: a plain list of the wall's entries.
package com.ijoysoft.appwall;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GiftActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("Gifts: " + AppWallManager.getInstance().gifts);
        setContentView(view);
    }
}
