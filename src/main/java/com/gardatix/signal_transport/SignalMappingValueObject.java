package com.gardatix.signal_transport;

/**
 * Internal class used to load JSON data.
 */
public class SignalMappingValueObject
{
	public String name;
	public String description;
	public String signalType;
	public String direction;
	public String signalId;
	/**
	 * Required for interlock signals only; sending false drives this join.
	 */
	public String interlockedSignalId;
}
