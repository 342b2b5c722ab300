/*
 * Stand-in for the Logitech device SDK (it exists only on the device): one device, with no newer
 * firmware unless a test offers some. Only the members that this app calls.
 */
package logitech;

import logitech.hardware.firmware.LogitechFirmwareManager;

public class LogitechPlatform {
    public static final String FIRMWARE_MANAGER_SERVICE = "firmware_manager_service";
    private static final LogitechFirmwareManager FIRMWARE_MANAGER = new LogitechFirmwareManager();

    /** The device's manager for the given service name, or null for a service it lacks. */
    public Object getManager(String serviceName) {
        return FIRMWARE_MANAGER_SERVICE.equals(serviceName) ? FIRMWARE_MANAGER : null;
    }
}
