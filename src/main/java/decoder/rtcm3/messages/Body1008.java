package decoder.rtcm3.messages;

import decoder.BitStruct;

/**
 * Antenna Descriptor and Serial Number: the fields of 1007 followed by the serial number, whose
 * length follows serial_number_counter.
 */
public class Body1008 extends Body1007
{
    public int message_number()
    {
        return 1008;
    }

    public void loaded()
    {
        super.loaded();
        // The counter is laid out first, so it can be read before the string is sized from it.
        serial_number_counter = new BitStruct.Uint(8);
        antenna_serial_number = new BitStruct.Utf8String((int)serial_number_counter.get());
    }

    /**
     * must be called before load() for creating internal structures.
     */
    public void reserve(int nDescr, int nSerial)
    {
        reserve(nDescr);
        serial_number_counter = new BitStruct.Uint(8);
        antenna_serial_number = new BitStruct.Utf8String(nSerial);
    }

    public String toString()
    {
        return super.toString() + printf(",%d,%s", serial_number_counter.get(), antenna_serial_number);
    }

    public BitStruct.Uint               serial_number_counter;
    public BitStruct.Utf8String         antenna_serial_number;
}
