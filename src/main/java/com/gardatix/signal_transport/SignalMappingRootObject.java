package com.gardatix.signal_transport;

/**
 * Internal class used to load JSON data: the root of the mapping file.
 */
public class SignalMappingRootObject
{
	public int version;
	public SignalMappingValueObject[] signalMapping;
}
