/*
 * Maps a PSRDOP message body onto a javolution struct, whose members take their byte layout from
 * declaration order: six 32-bit floats, then two unsigned 32-bit integers. toString renders them
 * as one comma-separated line.
 */
package decoder.novatel.messages;

import decoder.novatel.IsMessage;
import decoder.novatel.MessageID;
import decoder.novatel.NovatelBody;

import javolution.io.Struct;

@IsMessage(MessageID.PSRDOP)
public class PsrdopBody extends NovatelBody {

    public final Struct.Float32 gdop = new Struct.Float32();
    public final Struct.Float32 pdop = new Struct.Float32();
    public final Struct.Float32 hdop = new Struct.Float32();
    public final Struct.Float32 htdop = new Struct.Float32();
    public final Struct.Float32 tdop = new Struct.Float32();
    public final Struct.Float32 cutoff = new Struct.Float32();
    public final Struct.Unsigned32 shrp_prn = new Struct.Unsigned32();
    public final Struct.Unsigned32 prn = new Struct.Unsigned32();

    @Override
    public String toString() {
        // The floats print with five decimals. The unsigned 32-bit fields are read as long values
        // and printed with %d.
        return printf("%.5f,%.5f,%.5f,%.5f,%.5f,%.5f,%d,%d",
                gdop.get(), pdop.get(), hdop.get(), htdop.get(), tdop.get(), cutoff.get(),
                        shrp_prn.get(), prn.get());
    }

}
