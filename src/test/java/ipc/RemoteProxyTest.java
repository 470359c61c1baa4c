/*
 * Robolectric tests of RemoteProxy talking to a RemoteServiceBinder in the same process.
 * Registering passes the listener's binder to the service, isActive reads the service's flag, and
 * a service built with a different descriptor makes the call throw SecurityException.
 */
package ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;

import listener.RemoteListener;
import remoteservice.RemoteServiceBinder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteProxyTest {
    private static RemoteProxy proxyTo(RemoteServiceBinder service) {
        RemoteProxy proxy = new RemoteProxy();
        // The binder field is set directly, with no service binding involved.
        proxy.binder = service;
        return proxy;
    }

    @Test
    public void registersListenerAndReadsActiveState() throws Exception {
        RemoteServiceBinder service = new RemoteServiceBinder(RemoteInterface.DESCRIPTOR);
        RemoteProxy proxy = proxyTo(service);
        IBinder listenerBinder = new Binder();
        RemoteListener listener = () -> listenerBinder;
        assertTrue(proxy.registerListener(listener));
        assertEquals(List.of(listenerBinder), service.listeners);
        assertFalse(proxy.isActive());
        // Flipping the service's field changes the next isActive answer, so the proxy does not
        // cache it.
        service.active = true;
        assertTrue(proxy.isActive());
    }

    @Test
    public void remoteExceptionIsRethrown() {
        RemoteProxy proxy = proxyTo(new RemoteServiceBinder("other.Interface"));
        assertThrows(SecurityException.class, proxy::isActive);
    }
}
