/*
 * Names the two receiver connection kinds: Bluetooth or a serial COM port.
 */
package aero.geosystems.rv.shared.project_manager.wrappers;

public enum ReceiverConnectionType {
    BLUETOOTH, COM_PORT
}
