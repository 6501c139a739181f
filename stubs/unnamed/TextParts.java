// Stand-ins for the emoji2 text-editing pieces the merged classes name: members they call only.
package unnamed;

import android.widget.EditText;
import android.widget.TextView;

class EditorBatchHost {
    public void beginBatchEdit() {
    }

    public void endBatchEdit() {
    }
}

class SpanMarker {
}

class CompositeHelper {
    public CompositeHelper(EditText editText, int mode) {
    }

    public CompositeHelper(int mode, byte marker) {
    }
}

class TextViewHelper {
    public TextViewHelper(TextView textView) {
    }
}
