/*
 * A listener the remote side calls back through its binder.
 */
package listener;

import android.os.IInterface;

public interface RemoteListener extends IInterface {
}
