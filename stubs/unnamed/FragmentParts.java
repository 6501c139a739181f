// Stand-ins for the fragment and lifecycle pieces the merged classes name: members they call only.
package unnamed;

import java.util.ArrayList;
import java.util.List;

interface PositionCallback {
    void onPositionSelected(int position);

    void onPositionOffset(int position, float offset);
}

interface StateCallback {
    void onStateChanged(int state);
}

class LifecycleHolder {
}

class FragmentHostRef {
    public FragmentHostManager manager;
}

class FragmentHostManager {
    public Object host;
    public boolean stateSaved;
    public boolean stopped;
    public Object nonConfig;
    public FragmentStore store;
}

class FragmentStore {
    public List getFragments() {
        return new ArrayList();
    }
}
