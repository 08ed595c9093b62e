/*
 * D-pad key handler shared by two kinds of target, chosen by mode. Mode 0 casts the target to
 * VoiceResultFragment: on key down, left and right move the kind-filter selection and focus across
 * filterLayout's children, and down hands focus to the video grid. Any other mode casts the target
 * to HomePopupMenu.Menu, whose down key hides the home page popup. Returning true consumes the
 * key; false leaves it to the view's default focus search.
 */
package app.home2;

import android.view.KeyEvent;
import android.view.View;

import app.search.HomePopupMenu;

import java.util.Objects;

public final class KeyNavListener implements View.OnKeyListener {
    public final int mode;
    public final Object target;

    public KeyNavListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
        switch (mode) {
            case 0: {
                VoiceResultFragment fragment = (VoiceResultFragment) target;
                Objects.requireNonNull(fragment);
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    int next;
                    // indexOfChild gives -1 when v is not a child of filterLayout. Then left gives
                    // -2 and is ignored, while right gives 0 and selects the first filter.
                    int currentIndex = fragment.filterLayout.indexOfChild(v);
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            next = currentIndex - 1;
                            if (next >= 0) {
                                fragment.selectKindFilter(next);
                                fragment.filterLayout.getChildAt(next).requestFocus();
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (fragment.videoGrid.getChildCount() > 0) {
                                // Focus moves later, in a posted VoiceFocusRunnable with mode 1,
                                // which focuses the grid's first child. The child-count check
                                // stops an empty grid from taking the key.
                                fragment.videoGrid.post(new VoiceFocusRunnable(fragment, 1));
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            next = currentIndex + 1;
                            if (next < fragment.filterLayout.getChildCount()) {
                                fragment.selectKindFilter(next);
                                fragment.filterLayout.getChildAt(next).requestFocus();
                                return true;
                            }
                            break;
                    }
                }
                // Key-up events and any other keys also fall through to here, so the default
                // handling still sees them.
                return false;
            }
            default:
                HomePopupMenu.Menu menu = (HomePopupMenu.Menu) target;
                Objects.requireNonNull(menu);
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

                    HomePopupMenu.Item item = menu.item;
                    if (item != null) {
                        // The menu item must be an ItemHolderCallback; its page is the HomePageEx
                        // that owns the popup being hidden.
                        HomePageEx page = ((ItemHolderCallback) item).page;
                        page.hidePopup();
                        return true;
                    }
                }
                return false;
        }
    }
}
