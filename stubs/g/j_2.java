/* Stand-in for androidx's AppCompatActivity; the host here needs nothing beyond FragmentActivity. */
package g;

import androidx.fragment.app.FragmentActivity;

public class j_2 extends FragmentActivity {
}
