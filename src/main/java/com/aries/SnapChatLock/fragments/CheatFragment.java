/*
 * Lets the user pick one of three exclusive cheat-screen modes: none, force close or fingerprint,
 * saved as 0, 1 or 2 under IsOpenCheatWhitch. onCreateView restores the saved mode, and viewShow
 * makes the chosen box the only checked and visible one. Tapping the force-close or fingerprint
 * row opens that mode's activity with the current state. onActivityResult applies the boolean it
 * returns and falls back to none when neither mode is left on. onPause writes the checked mode
 * back, and a title card can be dismissed with an animation, which PrefUtils records.
 */
package com.aries.SnapChatLock.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aries.SnapChatLock.R;
import com.aries.SnapChatLock.activities.FingerActivity;
import com.aries.SnapChatLock.activities.FocescloseActivity;
import com.aries.SnapChatLock.activities.MainActivity;
import com.aries.SnapChatLock.utils.PrefUtils;

public class CheatFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request codes that onActivityResult uses to tell the two settings activities apart.
     */
    public static final int REQUEST_FORCE_CLOSE = 1;
    public static final int REQUEST_FINGERPRINT = 2;
    private LinearLayout unfortunately_lay;
    private RelativeLayout nothing_lay;
    private RelativeLayout fingerprint_lay;
    private SharedPreferences mISOpenShare;
    private CheckBox focusClose_box;
    private CheckBox fingerPrint_box;
    private CheckBox nothing_box;
    private SharedPreferences msharePreference;
    /**
     * Saved mode: 0 selects nothing_box, 1 focusClose_box and 2 fingerPrint_box; a missing value
     * defaults to 0.
     */
    private int IsOpenCheatWhitch;
    private LinearLayout cheat_ll;
    private LinearLayout mcheat_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.cheat_fram_setting, null);

        // MODE_MULTI_PROCESS makes Android reread the file on each getSharedPreferences call, so
        // another process can see the mode saved in onPause.
        msharePreference = getActivity().getSharedPreferences("IsOpenCheatWhitch", Context.MODE_MULTI_PROCESS);
        IsOpenCheatWhitch = msharePreference.getInt("IsOpenCheatWhitch", 0);

        //防窃界面
        unfortunately_lay = v.findViewById(R.id.unfortunately_lay);
        fingerprint_lay = v.findViewById(R.id.fingerprint_lay);
        nothing_lay = v.findViewById(R.id.nothing_lay);
        mcheat_title = v.findViewById(R.id.cheat_title);
        focusClose_box = v.findViewById(R.id.focuseClose_box);
        fingerPrint_box = v.findViewById(R.id.fingerPrint_box);
        nothing_box = v.findViewById(R.id.nothing_box);
        cheat_ll = v.findViewById(R.id.cheat_ll);
        mcheat_title.setOnClickListener(this);
        // Listeners are attached before the saved mode is applied below, so viewShow's
        // setChecked(true) calls also pass through onCheckedChanged; nothing_box has no such
        // listener.
        focusClose_box.setOnCheckedChangeListener(this);
        fingerPrint_box.setOnCheckedChangeListener(this);
        // The title card's visibility follows PrefUtils.isFirstCheat, which the title's click
        // handler sets to true.
        if (PrefUtils.isFirstCheat(getActivity())) {
            mcheat_title.setVisibility(View.GONE);

        } else {
            mcheat_title.setVisibility(View.VISIBLE);
        }


        // A saved value other than 0, 1 or 2 matches no branch, so no box is selected.
        if (IsOpenCheatWhitch == 0) {
            viewShow(nothing_box);
        }

        if (IsOpenCheatWhitch == 1) {
            viewShow(focusClose_box);
        }

        if (IsOpenCheatWhitch == 2) {
            viewShow(fingerPrint_box);
        }


        unfortunately_lay.setOnClickListener(this);
        fingerprint_lay.setOnClickListener(this);
        nothing_lay.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.unfortunately_lay:
                MainActivity.mIsStartActivity=true;
                // The current force-close state is sent as "STATE"; the reply comes back with
                // REQUEST_FORCE_CLOSE under "FOCUSCLOSE_CODE".
                boolean state = focusClose_box.isChecked();
                Intent focusIntent = new Intent(getActivity(), FocescloseActivity.class);
                focusIntent.putExtra("STATE", state);
                startActivityForResult(focusIntent, REQUEST_FORCE_CLOSE);
                break;
            case R.id.fingerprint_lay:
                MainActivity.mIsStartActivity=true;
                // The fingerprint state is sent as "STATES"; the reply comes back with
                // REQUEST_FINGERPRINT under "FINGERPRINT_CODE".
                boolean states = fingerPrint_box.isChecked();
                Intent fingerIntent = new Intent(getActivity(), FingerActivity.class);
                fingerIntent.putExtra("STATES", states);
                startActivityForResult(fingerIntent, REQUEST_FINGERPRINT);
                break;
            case R.id.nothing_lay:

                // The none mode has no settings screen, so tapping its row applies it directly.
                if (!nothing_box.isChecked()) {
                    viewShow(nothing_box);
                }
                break;
            case R.id.cheat_title:

                // The dismissal is recorded before the animations start, so the title's visibility
                // on the next onCreateView follows it.
                PrefUtils.setFirstCheat(getActivity(), true);
                final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.card_out);
                // Distance for cheat_ll to move. With a title top of 40 and a cheat_ll top of 160,
                // y is -120, so the list slides up 120 pixels over 500 ms.
                float y = mcheat_title.getTop() - cheat_ll.getTop();
                final Animation animTop = new TranslateAnimation(0, 0, 0, y);
                animTop.setDuration(500);
                // setFillAfter holds the list at its translated position after the slide, until
                // the end listener lays it out again and clears the animation.
                animTop.setFillAfter(true);
                mcheat_title.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                        cheat_ll.startAnimation(animTop);
                        // INVISIBLE keeps the title's space during the slide, so the list does not
                        // reflow while it moves; GONE follows when the slide ends.
                        mcheat_title.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                animTop.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        mcheat_title.setVisibility(View.GONE);

                        // Example: v.top 40, height 120, bottom 160 gives cheat_ll top 160 and
                        // bottom 280.
                        int left = v.getLeft();
                        int top = v.getTop();
                        int width = v.getWidth();
                        int height = v.getHeight();
                        int bottom = v.getBottom();
                        int right = v.getRight();
                        cheat_ll.layout(left, top + height, right, bottom + height);
                        // Clearing the animation removes the held translation, which would
                        // otherwise be added on top of the new layout position.
                        cheat_ll.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_FORCE_CLOSE:
                // data is null when the activity finishes without setting a result, and the boxes
                // then stay as they were; resultCode is not checked.
                if (data != null) {
                    boolean forceClose = data.getBooleanExtra("FOCUSCLOSE_CODE", false);
                    // setChecked(true) fires onCheckedChanged, which clears the other boxes
                    // through viewShow. When false leaves no box checked, nothing_box is chosen.
                    focusClose_box.setChecked(forceClose);
                    if (!forceClose && !fingerPrint_box.isChecked()) {
                        viewShow(nothing_box);
                    }
                }
                break;
            case REQUEST_FINGERPRINT:
                if (data != null) {
                    boolean fingerprint = data.getBooleanExtra("FINGERPRINT_CODE", false);
                    // Same handling as the force-close case, with the roles of the two boxes
                    // swapped.
                    fingerPrint_box.setChecked(fingerprint);
                    if (!fingerprint && !focusClose_box.isChecked()) {
                        viewShow(nothing_box);
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {

        // The checks run in order, so if several boxes were checked the last write wins; viewShow
        // normally leaves only one checked.
        if (focusClose_box.isChecked()) {
            msharePreference.edit().putInt("IsOpenCheatWhitch", 1).commit();
        }
        if (fingerPrint_box.isChecked()) {
            msharePreference.edit().putInt("IsOpenCheatWhitch", 2).commit();
        }
        if (nothing_box.isChecked()) {
            msharePreference.edit().putInt("IsOpenCheatWhitch", 0).commit();
        }
        super.onPause();

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a box turning on changes the selection; the false events caused by viewShow
        // unchecking the other boxes fall through.
        switch (buttonView.getId()) {
            case R.id.focuseClose_box:
                if (isChecked) {
                    viewShow(focusClose_box);
                }
                break;
            case R.id.fingerPrint_box:
                if (isChecked) {
                    viewShow(fingerPrint_box);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        MenuItem searchItem = menu.findItem(R.id.ab_search);

        // Search is hidden on this screen; AppsListFragment makes the same item visible again.
        searchItem.setVisible(false);
    }

    /**
     * setChecked(true) on a box that was off fires onCheckedChanged, which calls viewShow again
     * for the same box. That inner call finds the box already checked, so it fires no further
     * event and completes the update. The outer call then repeats the same writes.
     */
    private void viewShow(CheckBox mbox) {
        if (mbox.equals(focusClose_box)) {
            focusClose_box.setVisibility(View.VISIBLE);
            focusClose_box.setChecked(true);
            fingerPrint_box.setChecked(false);
            nothing_box.setChecked(false);
            fingerPrint_box.setVisibility(View.GONE);
            nothing_box.setVisibility(View.GONE);
        } else if (mbox.equals(fingerPrint_box)) {
            fingerPrint_box.setVisibility(View.VISIBLE);
            fingerPrint_box.setChecked(true);
            focusClose_box.setChecked(false);
            nothing_box.setChecked(false);
            focusClose_box.setVisibility(View.GONE);
            nothing_box.setVisibility(View.GONE);
        } else if (mbox.equals(nothing_box)) {
            nothing_box.setVisibility(View.VISIBLE);
            nothing_box.setChecked(true);
            focusClose_box.setChecked(false);
            fingerPrint_box.setChecked(false);
            fingerPrint_box.setVisibility(View.GONE);
            focusClose_box.setVisibility(View.GONE);
        }
    }


}
