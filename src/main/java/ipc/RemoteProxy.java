/*
 * Client-side binder proxy: each call writes the interface token and arguments into a pooled
 * Parcel, runs a synchronous transaction on the binder, rethrows any exception the remote side
 * wrote back, and reads an int reply as a boolean.
 */
package ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import listener.RemoteListener;

public final class RemoteProxy implements RemoteInterface {
  /**
   * Not assigned here; it must be set before any call, or transact throws NullPointerException.
   */
  public IBinder binder;

  @Override
  public final IBinder asBinder() {
    return this.binder;
  }

  public final boolean registerListener(RemoteListener listener) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeStrongInterface(listener);
      // Flag 0 makes the transaction synchronous, so the reply Parcel is filled when transact
      // returns.
      this.binder.transact(3, data, reply, 0);
      // Must come before readInt, so a remote exception is rethrown here instead of being read as
      // the result.
      reply.readException();
      return reply.readInt() != 0;
    } finally {
      // Both parcels are recycled even if transact or readException throws.
      reply.recycle();
      data.recycle();
    }
  }

  public final boolean isActive() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeLong(0);
      this.binder.transact(2, data, reply, 0);
      reply.readException();
      return reply.readInt() != 0;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }
}
