/*
 * Turns the chosen spinner label back into its group name and filters the list by it.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.jalvora.fluxtv.MainActivity;

/** Mode 1: the chosen spinner label's group, without its count, becomes the group filter. */
public class SelectionListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final MainActivity activity;

    public SelectionListener(int mode, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String label = String.valueOf(parent.getItemAtPosition(position));
        // The label must contain " (", as every label from GroupLabelCollector does. The last
        // occurrence is cut, so "A (B) (2)" becomes "A (B)", and "Toate (3)" becomes "Toate".
        activity.groupFilter = label.substring(0, label.lastIndexOf(" ("));
        activity.applyFilter();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
