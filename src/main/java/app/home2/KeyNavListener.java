package app.home2;

import android.view.KeyEvent;
import android.view.View;

import app.search.SearchResultCard;

import java.util.Objects;

/**
 * Mode 0 moves between the voice page's filter tabs. Any other mode closes the search-result popup
 * menu on DOWN.
 */
public final class KeyNavListener implements View.OnKeyListener {
    public final int mode;
    public final Object target;

    public KeyNavListener(Object o, int i) {
        mode = i;
        target = o;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
        switch (mode) {
            case 0: {
                //VoiceResultFragment fragment = (VoiceResultFragment) target; // until VoiceResultFragment joins
                //Objects.requireNonNull(fragment); // until VoiceResultFragment joins
                //// Only key-down is handled. Key-up and unhandled keys return false, so default // until VoiceResultFragment joins
                //// focus search still applies. // until VoiceResultFragment joins
                //if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) { // until VoiceResultFragment joins
                    //int a; // until VoiceResultFragment joins
                    //int currentIndex = fragment.filterLayout.indexOfChild(v); // until VoiceResultFragment joins
                    //switch (keyCode) { // until VoiceResultFragment joins
                        //case KeyEvent.KEYCODE_DPAD_LEFT: // until VoiceResultFragment joins
                            //a = currentIndex - 1; // until VoiceResultFragment joins
                            //// At the first or last tab nothing is consumed, and the key falls // until VoiceResultFragment joins
                            //// through to default handling. // until VoiceResultFragment joins
                            //if (a >= 0) { // until VoiceResultFragment joins
                                //fragment.selectKindFilter(a); // until VoiceResultFragment joins
                                //fragment.filterLayout.getChildAt(a).requestFocus(); // until VoiceResultFragment joins
                                //return true; // until VoiceResultFragment joins
                            //} // until VoiceResultFragment joins
                            //break; // until VoiceResultFragment joins
                        //case KeyEvent.KEYCODE_DPAD_DOWN: // until VoiceResultFragment joins
                            //// Jumps to the grid only when it has children, because the posted task // until VoiceResultFragment joins
                            //// focuses child 0. Posting defers the focus change until after this // until VoiceResultFragment joins
                            //// key event. // until VoiceResultFragment joins
                            //if (fragment.videoGrid.getChildCount() > 0) { // until VoiceResultFragment joins
                                //fragment.videoGrid.post(new VoiceFocusRunnable(fragment, 1)); // until VoiceResultFragment joins
                                //return true; // until VoiceResultFragment joins
                            //} // until VoiceResultFragment joins
                            //break; // until VoiceResultFragment joins
                        //case KeyEvent.KEYCODE_DPAD_RIGHT: // until VoiceResultFragment joins
                            //a = currentIndex + 1; // until VoiceResultFragment joins
                            //if (a < fragment.filterLayout.getChildCount()) { // until VoiceResultFragment joins
                                //fragment.selectKindFilter(a); // until VoiceResultFragment joins
                                //fragment.filterLayout.getChildAt(a).requestFocus(); // until VoiceResultFragment joins
                                //return true; // until VoiceResultFragment joins
                            //} // until VoiceResultFragment joins
                            //break; // until VoiceResultFragment joins
                    //} // until VoiceResultFragment joins
                //} // until VoiceResultFragment joins
                return false;
            }
            default:
                SearchResultCard.Menu farMenuFragment = (SearchResultCard.Menu) target;
                Objects.requireNonNull(farMenuFragment);
                keyEvent.getAction();
                // Consumes DOWN only when the menu has an item. The item is assumed to be an
                // ItemHolderCallback.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

                    SearchResultCard.Item item = farMenuFragment.item;
                    if (item != null) {
                        HomePageEx fr = ((ItemHolderCallback) item).holder;
                        int b = HomePageEx.DEFAULT_ZERO;
                        fr.hidePopup();
                        return true;
                    }
                }
                return false;
        }
    }
}
