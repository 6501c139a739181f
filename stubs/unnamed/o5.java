// Stand-in for the AppCompat activity base (obfuscated name kept): a plain Activity.
package unnamed;

import android.app.Activity;

public class o5 extends Activity {
}
