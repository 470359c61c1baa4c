/* Stand-in for androidx's AppCompatActivity; the host here needs nothing beyond FragmentActivity. */
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
