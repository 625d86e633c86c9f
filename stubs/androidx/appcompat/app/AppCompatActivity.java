// Stand-in for androidx.appcompat's AppCompatActivity (an AAR, not served here): a FragmentActivity whose
// support action bar is the framework's action bar over the given Toolbar.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
