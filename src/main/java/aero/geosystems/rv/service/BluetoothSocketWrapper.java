/*
 * Opens an RFCOMM client socket to a device address through the default Bluetooth adapter and
 * exposes its streams. connect reports a missing adapter, a disabled adapter and any socket
 * failure as distinct SurveyException codes. The stream getters need a prior successful connect.
 */
package aero.geosystems.rv.service;

import aero.geosystems.rv.shared.service.SurveyException;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class BluetoothSocketWrapper {

    public static final String LOGTAG = "survey";

    private BluetoothAdapter adapter;
    private BluetoothSocket socket;

    public BluetoothSocketWrapper() {
    }

    public void connect(String address) throws SurveyException {
        // The default adapter is looked up on first use and cached for later connects.
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                throw new SurveyException(SurveyException.E_BLUETOOTH_NOT_SUPPORTED, "Bluetooth not supported");
            }
        }
        if (!adapter.isEnabled()) {
            throw new SurveyException(SurveyException.E_BLUETOOTH_NOT_ENABLED, "Bluetooth not enabled");            
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        try {
            // createRfcommSocket is reached by reflection because it is not in the public
            // BluetoothDevice API. It connects straight to RFCOMM channel 1 instead of resolving a
            // service UUID.
            Method method = device.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
            socket = (BluetoothSocket) method.invoke(device, Integer.valueOf(1));
            socket.connect();
        } catch (Exception e) {
            throw new SurveyException(SurveyException.E_BLUETOOTH_CONNECT_FAILED, e);
        }
    }

    public BluetoothSocket getSocket() {
        return socket;
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    public void close() throws IOException {
        Log.d(LOGTAG, "BluetoothSocketWrapper.close");
        // Before any connect, socket is null and close does nothing.
        if (socket != null) {
            socket.close();
        }
    }
}
