/*
 * Applies the list filter again after every edit of the search field. The two callbacks that fire
 * before the edit is finished are left empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalvora.fluxtv.MainActivity;

/** Filters the list again on every change of the search text. */
public class SearchTextWatcher implements TextWatcher {
    public final MainActivity activity;

    public SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        // The filter reads the search field itself, so the edited text is not passed along.
        activity.applyFilter();
    }
}
