/*
 * Stand-in for the remote service that ipc.RemoteProxy talks to, which is another program: a local
 * Binder that checks the interface token, keeps the listener binders registered with transaction 3
 * and answers transaction 2 with whether it is active. A wrong token is written back as an
 * exception.
 */
package remoteservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteServiceBinder extends Binder {
    public final List<IBinder> listeners = new CopyOnWriteArrayList<>();
    public volatile boolean active;
    private final String descriptor;

    public RemoteServiceBinder(String descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 2 && code != 3) {
            return super.onTransact(code, data, reply, flags);
        }
        try {
            data.enforceInterface(descriptor);
        } catch (SecurityException e) {
            reply.writeException(e);
            return true;
        }
        boolean answer = code == 3 ? listeners.add(data.readStrongBinder()) : active;
        reply.writeNoException();
        reply.writeInt(answer ? 1 : 0);
        return true;
    }
}
