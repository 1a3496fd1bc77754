/*
 * Runs the secret entry screen: buildPad fills the grid, key taps grow or shrink mEntry, and the
 * OK button calls submit. With a package, submit compares mEntry to savedSecret and reports
 * success to LockGuardService. Without one, it saves mEntry as the new secret. Subclasses replace
 * the title, pad, texts and stored secret through the protected hooks.
 */
package com.aries.SnapChatLock.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.aries.SnapChatLock.R;
import com.aries.SnapChatLock.fragments.SecurityFragment;
import com.aries.SnapChatLock.services.LockGuardService;
import com.aries.SnapChatLock.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Sets the PIN, or, started by the guard with a locked app's package, asks for it to unlock that
 * app. PatternActivity is the same screen with a pattern grid in place of the number pad.
 */
public class SetNumberPIN extends AppCompatActivity implements View.OnClickListener {
    private static final String DELETE = "\u2190";
    /** Request code of the new-secret screen that the forgot link leads to. */
    private static final int REQUEST_NEW_SECRET = 400;

    /**
     * Shared with PatternActivity, whose onClick appends cell indices here.
     */
    protected final StringBuilder mEntry = new StringBuilder();
    /** The locked app being unlocked; null while setting a new secret. */
    protected String mPackage;
    private TextView mDots;
    private TextView mError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret);
        mPackage = getIntent().getStringExtra(LockGuardService.EXTRA_PACKAGE);
        mDots = findViewById(R.id.secret_dots);
        mError = findViewById(R.id.secret_error);
        ((TextView) findViewById(R.id.secret_title)).setText(mPackage == null ? getString(titleId())
                : getString(R.string.unlock_app, LockGuardService.appLabel(this, mPackage)));
        buildPad(findViewById(R.id.secret_pad));
        findViewById(R.id.secret_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        final int resetType = PrefUtils.getResetType(this);
        // The forgot link appears only when unlocking and a reset way is saved; a reset type of 0
        // leaves it hidden.
        if (mPackage != null && resetType != 0) {
            View forgot = findViewById(R.id.secret_forgot);
            forgot.setVisibility(View.VISIBLE);
            forgot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens the new-secret screen for a result under this request code.
                    SecurityFragment.newInstance(resetType, true, REQUEST_NEW_SECRET)
                            .show(getSupportFragmentManager(), null);
                }
            });
        }
    }

    protected int titleId() {
        return R.string.set_pin;
    }

    protected int tooShortId() {
        return R.string.pin_too_short;
    }

    protected String savedSecret() {
        return PrefUtils.getPin(this);
    }

    protected void saveSecret(String secret) {
        PrefUtils.setPin(this, secret);
    }

    /** Digits 0-9 (shuffled while the random panel setting is on), with delete before the last one. */
    protected void buildPad(GridLayout pad) {
        List<String> keys = new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0"));
        if (PrefUtils.isRandomPanel(this)) {
            Collections.shuffle(keys);
        }
        // Index 9 puts delete before the tenth key: unshuffled, the pad reads 1 to 9, delete, 0,
        // eleven buttons in all.
        keys.add(9, DELETE);
        for (String key : keys) {
            Button button = new Button(this);
            button.setText(key);
            button.setTag(key);
            button.setOnClickListener(this);
            pad.addView(button);
        }
    }

    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        if (!DELETE.equals(key)) {
            mEntry.append(key);
        } else if (mEntry.length() > 0) {
            mEntry.deleteCharAt(mEntry.length() - 1);
        }
        // One mark per entered character, so "123" shows three marks; any key also clears the last
        // error.
        mDots.setText(new String(new char[mEntry.length()]).replace('\0', '\u25CF'));
        mError.setText(null);
    }

    protected void clearEntry() {
        mEntry.setLength(0);
        // Only the entry and the dots are reset; an error just set by submit stays visible.
        mDots.setText(null);
    }

    private void submit() {
        String entry = mEntry.toString();
        if (mPackage != null) {
            // A stored secret that is null never matches, because String.equals(null) is false.
            if (entry.equals(savedSecret())) {
                LockGuardService.unlocked(this, mPackage);
                finish();
                return;
            }
            mError.setText(R.string.wrong_secret);
        } else if (entry.length() >= 4) {
            saveSecret(entry);
            setResult(RESULT_OK);
            finish();
            return;
        } else {
            mError.setText(tooShortId());
        }
        clearEntry();
    }

    @Override
    public void onBackPressed() {
        if (mPackage != null) {
            // While unlocking, Back sends the user home instead of finishing back onto the screen
            // beneath.
            LockGuardService.goHome(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
