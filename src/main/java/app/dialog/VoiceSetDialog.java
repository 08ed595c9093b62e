/*
 * Lets the user pick a voice language value from up to four rows, filled from two parallel string
 * arrays of titles and values. onCreate tags each row with its value, marks the row whose value
 * equals the stored one, or the first row when none matches, and posts a UiTask to it. A click
 * saves the clicked row's tag under the voice_extra_language key and dismisses. onStop detaches
 * the listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kimi.tv.s702.R;
import com.linklib.utils.AppAdapter;

import app.ui.UiTask;

public final class VoiceSetDialog extends Dialog {
    public int selectedIndex;
    public RelativeLayout[] optionLayouts;
    public VoiceClickListener clickListener;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.personnal_center_voice_set_layout);
        final Resources resources = this.getContext().getResources();
        final String[] titles = resources.getStringArray(R.array.voice_set_title_arr);
        final String[] values = resources.getStringArray(R.array.voice_set_val_arr);
        // There are exactly four rows, so titles may hold at most four entries and values at least
        // as many as titles, or the loop goes out of bounds.
        this.optionLayouts = new RelativeLayout[] { this.findViewById(R.id.personal_center_voice_set_op1_v), this.findViewById(R.id.personal_center_voice_set_op2_v), this.findViewById(R.id.personal_center_voice_set_op3_v), this.findViewById(R.id.personal_center_voice_set_op4_v) };
        this.clickListener = new VoiceClickListener(this);
        final int length = titles.length;
        final String languageKey = resources.getString(R.string.voice_extra_language);
        final String storedValue = AppAdapter.getInstance().getStr(languageKey);
        // -1 means no match yet; the check in the loop keeps the first matching row if values
        // repeat.
        this.selectedIndex = -1;
        for (int i = 0; i < length; ++i) {
            final String value = values[i];
            final RelativeLayout option = this.optionLayouts[i];
            option.setTag(value);
            option.setOnClickListener(this.clickListener);
            ((TextView)option.getChildAt(0)).setText(titles[i]);
            // When storedValue is null, equals returns false for every row, so the fallback below
            // picks the first row.
            if (this.selectedIndex < 0 && value.equals(storedValue)) {
                this.selectedIndex = i;
            }
        }
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
        }
        final RelativeLayout selected = this.optionLayouts[this.selectedIndex];
        // Child 0 of each row holds the title; child 1 is made visible here only for the selected
        // row.
        selected.getChildAt(1).setVisibility(View.VISIBLE);
        // The UiTask is posted with kind 25, so it runs after onCreate returns.
        selected.post(new UiTask(selected, 25));
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (this.clickListener != null) {
            this.clickListener.dialog = null;
            this.clickListener = null;
        }
    }

    public VoiceSetDialog(final Context context) {
        super(context, R.style.Dialog);
    }

    public static final class VoiceClickListener implements View.OnClickListener
    {
        public VoiceSetDialog dialog;

        @Override
        public final void onClick(final View v) {
            if (this.dialog == null) {
                return;
            }
            // onCreate set each row's tag to its value, so the cast holds; the value is saved even
            // when it equals the stored one.
            final String value = (String)v.getTag();
            final Resources resources = v.getResources();
            final String languageKey = resources.getString(R.string.voice_extra_language);
            AppAdapter.getInstance().saveStr(languageKey, value);
            this.dialog.dismiss();
        }

        public VoiceClickListener(final VoiceSetDialog dialog) {
            this.dialog = dialog;
        }
    }
}
