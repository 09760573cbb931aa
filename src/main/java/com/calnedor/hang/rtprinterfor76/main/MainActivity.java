/*
 * Shows the launcher layout, whose entry is wired in XML to onClick, sets the shared mode and
 * opens the dot-array settings screen.
 */
package com.calnedor.hang.rtprinterfor76.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnedor.hang.rtprinterfor76.R;
import com.calnedor.hang.rtprinterfor76.setting.DotArraySettingActivity;

/**
 * The launcher. Its one entry opens the dot-array settings screen.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * Bound by android:onClick in activity_main.
     */
    public void onClick(View view) {
        // The settings screen ignores every update while mode is not 2.
        RTApplication.mode = 2;
        // The view is not checked, so every view bound to onClick opens this same screen.
        startActivity(new Intent(this, DotArraySettingActivity.class));
    }
}
