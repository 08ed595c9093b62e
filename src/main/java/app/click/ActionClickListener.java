/*
 * Runs one of several click actions, chosen by the integer kind given at construction, so one
 * listener class serves several dialogs and fragments. Each kind casts target to the type it
 * expects, so a caller must pair each kind with a matching target object or the cast throws
 * ClassCastException.
 */
package app.click;

import android.app.Dialog;
import android.view.View;

import app.dialog.CustomerServiceDialog;
import app.dialog.PhoneViewDialog;
import app.home2.LoginErrorFragment;
import app.home2.VoiceResultFragment;


public final class ActionClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                return;
            case 1:  // DIALOG_DISMISS
                ((Dialog)this.target).dismiss();
                return;
            case 2:
                ((LoginErrorFragment)this.target).requireActivity().getSupportFragmentManager().popBackStack();
                return;
            case 3:
                final VoiceResultFragment voiceResultFragment = (VoiceResultFragment)this.target;
                // indexOfChild returns -1 when the clicked view is not a direct child of
                // filterLayout, and that case is ignored.
                final int index = voiceResultFragment.filterLayout.indexOfChild(view);
                if (index < 0) {
                    return;
                }
                voiceResultFragment.selectKindFilter(index);
                return;
            case 4:  // CUSTOMER_SERVICE_OK
                ((CustomerServiceDialog)this.target).dismiss();
                return;
            // Any kind outside 0 to 4, such as the 5 that PhoneViewDialog passes, casts the target
            // to PhoneViewDialog and dismisses it.
            default:
                ((PhoneViewDialog)this.target).dismiss();
        }
    }

    public ActionClickListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }
}
