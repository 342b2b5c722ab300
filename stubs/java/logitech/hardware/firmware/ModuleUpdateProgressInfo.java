/*
 * Stand-in for the Logitech device SDK (it exists only on the device): one device, with no newer
 * firmware unless a test offers some. Only the members that this app calls.
 */
package logitech.hardware.firmware;

/** Progress of one module of an update; this device reports none. */
public class ModuleUpdateProgressInfo {
}
