package decoder.igsraw;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.channels.FileChannel;
import java.util.EnumSet;

/**
 * Class for writing IGS RAW files
 *
 */
public class IgsRawWriter {

    /**
     * Null until writeInitialHeader runs, and saveEpoch and writeFinalHeader require it.
     */
    private IgsRawHeader header;
    private FileChannel chOut;
    private IgsRawEpoch prev;

    public IgsRawWriter(FileChannel chOut) {
        this.chOut = chOut;
        this.prev = null;
    }

    /**
     * Write final header contents
     * @throws IOException
     */
    public void writeFinalHeader() throws IOException {
        ((Buffer) header.getByteBuffer()).position(0);
        // A positional write overwrites the initial header with the accumulated counts and leaves
        // the channel position unchanged.
        chOut.write(header.getByteBuffer(),0);
    }

    /**
     * Write initial header class to this writer's output file, and position it to the end of the initial header
     * @param hdr
     * @throws IOException
     */
    public void writeInitialHeader(IgsRawHeader hdr) throws IOException {
        // Construct header
        header = new IgsRawHeader(IgsRawParam.values().length);
        // One Param per IgsRawParam, with code equal to ordinal, as saveEpoch expects.
        for (int i = 0; i < IgsRawParam.values().length; i++) {
            header.params[i].param_code.set(i);
        }
        header.gpstime_hour.set(hdr.gpstime_hour.get());
        header.station_x.set(hdr.station_x.get());
        header.station_y.set(hdr.station_y.get());
        header.station_z.set(hdr.station_z.get());
        header.m.magic.set(IgsRawHeader.IGS_RAW_MAGIC);
        // The length covers all params, so readers can size the whole header.
        header.m.header_length.set(header.size());
        header.station_id.set(hdr.station_id.get());
        header.m.version.set(IgsRawHeader.IGS_RAW_VERSION);
        // Write initial header to channel
        ((Buffer) header.getByteBuffer()).position(0);
        chOut.write(header.getByteBuffer(),0);
        // Set channel write position after initial header
        chOut.position(chOut.size());
    }

    /**
     * Save an IGS Raw Epoch to the file, and update the corresponding header fields
     * @param save
     * @throws IOException
     */
    public void saveEpoch(IgsRawEpoch save)  throws IOException {
        // Update header fields
        EnumSet<IgsRawParam> params = IgsRawParam.paramsFor(save, prev);
        for (IgsRawHeader.Param param: header.params)
            if (params.contains(IgsRawParam.values()[(int)param.param_code.get()])) {
                // Zero marks an unset first epoch.
                if (param.first_epoch.get()==0)
                    param.first_epoch.set(save.gpsTime());
                param.last_epoch.set(save.gpsTime());
                param.num_epoch.set(param.num_epoch.get()+1);
            }
        // Save epoch bytes
        ((Buffer) save.getByteBuffer()).position(0);
        chOut.write(save.getByteBuffer());
        // Kept so the next epoch's interval can be classified.
        prev = save;
    }

}
