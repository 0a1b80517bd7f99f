/*
 * Receiver states, each tagged with a single-bit constant distinct from the ConnectionStatus bits.
 */
package aero.geosystems.rv.shared.service;

public enum ReceiverStatus {
    DISCONNECTED(0x2),
    CONNECTING(0x4),
    CONNECTED(0x8),
    INVALID(0x10);

    public final long constantValue;
    private ReceiverStatus(long V) {
        this.constantValue = V;
    }
}
