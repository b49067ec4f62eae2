package unnamed;

import android.app.Activity;

// The activities' common superclass
public abstract class BaseActivity extends Activity {
}
