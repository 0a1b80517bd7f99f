/*
 * Splits a channel tracking status word, supplied by subclasses through cts(), into bit fields;
 * each accessor shifts the word right and masks to the field's width, and no accessor reads bits
 * 19 or 29.
 */
package decoder.novatel.messages;

import decoder.MsgStruct;

public abstract class NovatelObsStruct extends MsgStruct {

	/**
	 * A five-bit field spans 0 to 31: for 0x2A4 the tracking state is 0x2A4 & 0x1F = 4 and the
	 * channel number is (0x2A4 >> 5) & 0x1F = 21.
	 */
	public int ctsTrackingState()       {return (int)((cts() >> 0) & 0x1F);}
	public int ctsSvChannelNumber()     {return (int)((cts() >> 5) & 0x1F);}	
	public int ctsPhaseLockFlag()       {return (int)((cts() >> 10)& 0x1);}	
	public int ctsParityKnownFlag()     {return (int)((cts() >> 11)& 0x1);}	
	public int ctsCodeLockedFlag()      {return (int)((cts() >> 12)& 0x1);}	
	public int ctsCorrelatorType()      {return (int)((cts() >> 13)& 0x7);}	
	public int ctsSatelliteSystem()     {return (int)((cts() >> 16)& 0x7);}
	public int ctsGrouping()            {return (int)((cts() >> 20)& 0x1);}	
	public int ctsSignalType()        	{return (int)((cts() >> 21)& 0x1F);}
	public int ctsFEC()                 {return (int)((cts() >> 26)& 0x1);}	
	public int ctsPrimaryL1Channel()    {return (int)((cts() >> 27)& 0x1);}	
	public int ctsHalfCycleAdded()   	{return (int)((cts() >> 28)& 0x1);} 
	public int ctsPRNLockFlag()   	    {return (int)((cts() >> 30)& 0x1);} 	
	public int ctsChannelAssignment()   {return (int)((cts() >> 31)& 0x1);}
	
	// Channel tracking status word of the observation
	abstract long cts();

}
