/*
 * Connection states of the link, each carrying its own single-bit constant value.
 */
package aero.geosystems.rv.shared.service;

public enum ConnectionStatus {
    DISCONNECTED(0x20),
    CONNECTING(0x40),
    CONNECTED(0x80);

    public final long constantValue;
    private ConnectionStatus(long V) {
        this.constantValue = V;
    }
}
