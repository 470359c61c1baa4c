/*
 * The remote service interface that RemoteProxy speaks; DESCRIPTOR is its interface token.
 */
package ipc;

import android.os.IInterface;

public interface RemoteInterface extends IInterface {
    String DESCRIPTOR = "ipc.RemoteInterface";
}
