/*
 * Shared setup for screens that expose their toolbar.
 */
package com.aries.SnapChatLock.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.aries.SnapChatLock.R;

/**
 * Base of the drawer screens: keeps the activity as {@code context} and finds the layout's toolbar.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only here, so it is null until onCreate has run.
        context = this;
    }

    public Toolbar getToolbar() {
        // The content view must be set first; this returns null when the layout has no view with
        // that id.
        return findViewById(R.id.toolbar);
    }
}
