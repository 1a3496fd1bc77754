/*
 * Shows one dialog for both saving and checking the reset way, chosen by its arguments.
 * newInstance packs type, forgot and requestCode into the arguments so they survive recreation,
 * and onCreateView reads them back, sets the texts and wires OK. The dialog closes only after a
 * successful check or save; every error return leaves it open.
 */
package com.aries.SnapChatLock.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aries.SnapChatLock.R;
import com.aries.SnapChatLock.activities.MainActivity;
import com.aries.SnapChatLock.domain.ItemGenerator;
import com.aries.SnapChatLock.services.LockGuardService;
import com.aries.SnapChatLock.utils.PrefUtils;

/**
 * The password reset way: type 1 an e-mail address, type 2 a security question and answer. It
 * saves the way (forgot false), or checks the saved one and then opens the screen that sets a new
 * secret (forgot true).
 */
public class SecurityFragment extends DialogFragment {

    public static SecurityFragment newInstance(int type, boolean forgot, int requestCode) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putBoolean("forgot", forgot);
        args.putInt("requestCode", requestCode);
        SecurityFragment fragment = new SecurityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_security, container, false);
        final int type = getArguments().getInt("type");
        final boolean forgot = getArguments().getBoolean("forgot");
        final int requestCode = getArguments().getInt("requestCode");
        final Context context = getActivity();
        final EditText question = v.findViewById(R.id.security_question);
        final EditText answer = v.findViewById(R.id.security_answer);
        final TextView error = v.findViewById(R.id.security_error);
        TextView title = v.findViewById(R.id.security_title);
        answer.setHint(type == 1 ? R.string.email_hint : R.string.answer_hint);
        if (forgot) {
            // In forgot mode, type 2 uses the saved question itself as the title.
            title.setText(type == 1 ? getString(R.string.emial_reset) : PrefUtils.getResetQuestion(context));
        } else {
            title.setText(type == 1 ? R.string.emial_reset : R.string.paseswords_reset);
            // The question field is shown only when saving type 2.
            question.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        }
        v.findViewById(R.id.security_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String q = question.getText().toString().trim();
                String a = answer.getText().toString().trim();
                if (forgot) {
                    // The input is trimmed and compared ignoring case, and answers were trimmed
                    // when saved, so a saved "Blue" accepts " blue ".
                    if (!a.equalsIgnoreCase(PrefUtils.getResetAnswer(context))) {
                        error.setText(R.string.reset_wrong);
                        return;
                    }
                    // secretScreen gets no package here; the result comes back to the host
                    // activity under requestCode.
                    getActivity().startActivityForResult(LockGuardService.secretScreen(context, null), requestCode);
                } else {
                    // An empty answer always fails; an empty question fails only for type 2.
                    if (a.isEmpty() || (type == 2 && q.isEmpty())) {
                        error.setText(R.string.field_empty);
                        return;
                    }
                    // The question is stored only for type 2; type 1 stores null, with the address
                    // as the answer.
                    PrefUtils.setResetWay(context, type, type == 2 ? q : null, a);
                    // Saving assumes the host is MainActivity showing the SettingFragment, whose
                    // reset row then gets the new subtitle.
                    SettingFragment settings = (SettingFragment) ((MainActivity) context).getCurrentFragment();
                    settings.getAdapter().notifyResetSubTitle(context, ItemGenerator.getResetSubTitle(context));
                }
                dismiss();
            }
        });
        return v;
    }
}
