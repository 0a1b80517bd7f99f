/*
 * Exposes a Bluetooth RFCOMM link to one remote address as an IConnection, tracked by a
 * three-state machine guarded by lock. connect() moves DISCONNECTED to CONNECTING under the lock,
 * then runs the blocking socket connect outside it so disconnect() can close the socket meanwhile.
 * It re-checks afterwards that the same socket is still current before marking the link CONNECTED.
 * read and write require CONNECTED; on an I/O error they call disconnect() before rethrowing as
 * SurveyException.
 */
package aero.geosystems.rv.service;

import aero.geosystems.rv.R;
import aero.geosystems.rv.shared.service.AbstractSurveyService;
import aero.geosystems.rv.shared.service.IConnection;
import aero.geosystems.rv.shared.service.SurveyException;

import android.util.Log;

import java.io.IOException;

public class BluetoothConnection extends IConnection {

    private enum State {
        DISCONNECTED,
        CONNECTING,
        CONNECTED
    }
    
    private String remoteAddress;
    private BluetoothSocketWrapper socket;
    /**
     * Guards state and socket together. isConnected() reads state without taking the lock.
     */
    private final Object lock = new Object();
    private State state = State.DISCONNECTED;
    
    public BluetoothConnection(AbstractSurveyService receiver, String remoteAddress) {
        super(receiver);
        this.remoteAddress = remoteAddress;
    }

    @Override
    public void connect() throws SurveyException {
        // A fresh wrapper per attempt lets the identity check socket == s tell whether this
        // attempt is still the current one.
        BluetoothSocketWrapper s = new BluetoothSocketWrapper();
        synchronized (lock) {
            Log.d(BluetoothSocketWrapper.LOGTAG, "BluetoothConnection.connect " + state);
            if (state != State.DISCONNECTED) {
                throw new SurveyException(SurveyException.E_ILLEGAL_STATE, "Cannot connect while " + state);
            }
            state = State.CONNECTING;
            socket = s;
        }
        service.log(R.string.log_bluetooth_connecting, remoteAddress);
        try {
            // Blocks outside the lock, so a concurrent disconnect() can close s and interrupt the
            // attempt.
            s.connect(remoteAddress);
        } catch (SurveyException e) {
            synchronized (lock) {
                // Resets the state only if no disconnect or newer attempt has replaced this socket
                // meanwhile.
                if (socket == s) {
                    state = State.DISCONNECTED;
                    socket = null;
                }
            }
            try {
                s.close();
            } catch (IOException e1) {
                Log.e(BluetoothSocketWrapper.LOGTAG, "Socket closing error", e1);
            }
            throw e;
        }
        synchronized (lock) {
            // If disconnect() ran during the blocking connect, state is no longer CONNECTING, and
            // the caller gets "Connection aborted" even though the socket connected.
            if (state == State.CONNECTING && socket == s) {
                state = State.CONNECTED;
                return;
            }
        }
        throw new SurveyException(SurveyException.E_ILLEGAL_STATE, "Connection aborted");
    }

    @Override
    public void disconnect() {
        synchronized (lock) {
            Log.d(BluetoothSocketWrapper.LOGTAG, "BluetoothConnection.disconnect " + state);
            // In DISCONNECTED nothing happens, so repeated calls are no-ops.
            switch (state) {
            case CONNECTING:
            case CONNECTED:
                try {
                    socket.close();
                } catch (IOException e) {
                    Log.e(BluetoothSocketWrapper.LOGTAG, "Socket closing error", e);
                }
                state = State.DISCONNECTED;
                break;
            default:
                break;
            }
        }
    }

    @Override
    public boolean isConnected() {
        return state == State.CONNECTED;
    }
    
    @Override
    public int available() {
        // Returns -1 when not connected or when the stream cannot be obtained.
        int ret = -1;
        if (isConnected()) {
            try {
                ret = socket.getInputStream().available();
            } catch (IOException e) {
                Log.e(BluetoothSocketWrapper.LOGTAG, "BluetoothSocket.getInputStream() error", e);
            }
        }
        return ret;
    }

    @Override
    public int read(byte[] buff, int offset, int length) throws SurveyException {
        if (!isConnected()) {
            throw new SurveyException(SurveyException.E_ILLEGAL_STATE, "Cannot read while " + state);
        }
        try {
            // Returns the stream's byte count, which is -1 at end of stream.
            return socket.getInputStream().read(buff, offset, length);
        } catch (IOException e) {
            disconnect();
            throw new SurveyException(SurveyException.E_BLUETOOTH_READ_FAILED, e);
        }
    }
    
    @Override
    public void write(byte[] buff, int offset, int length) throws SurveyException {
        if (!isConnected()) {
            throw new SurveyException(SurveyException.E_ILLEGAL_STATE, "Cannot write while " + state);
        }
        try {
            socket.getOutputStream().write(buff, offset, length);
            socket.getOutputStream().flush();
        } catch (IOException e) {
            disconnect();
            throw new SurveyException(SurveyException.E_BLUETOOTH_WRITE_FAILED, e);
        }
    }
}
