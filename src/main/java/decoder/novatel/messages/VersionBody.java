/*
 * Describes a version report: a component count and one Component record per entry. Each record
 * holds a numeric type code and fixed-width text fields (model, psn, version strings, comp_date,
 * comp_time), built with widths 16 and 12. loaded sizes comps from Ncomp. toString emits the count
 * and then each component as comma-separated values, with the text fields quoted and the type
 * shown by its ComponentType name when the code is known.
 */
package decoder.novatel.messages;

import decoder.MsgStruct;
import decoder.novatel.NovatelBody;
import decoder.novatel.NovatelHeader;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class VersionBody extends NovatelBody
{
    public Component[] comps;
    public final Signed32 Ncomp = new Signed32();

    public void loaded (NovatelHeader header)
    {
        // A negative Ncomp makes the array creation throw NegativeArraySizeException.
        comps = array (new Component [Ncomp.get()]);
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append (printf ("%d", Ncomp.get()));
        for (Component o: comps)
            sb.append (",").append (o);
        return sb.toString();
    }

    public static class Component extends MsgStruct
    {
        public final Unsigned32 type = new Unsigned32();
        public final UTF8String model = new UTF8String(16);
        public final UTF8String psn = new UTF8String(16);
        public final UTF8String hw_version = new UTF8String(16);
        public final UTF8String sw_version = new UTF8String(16);
        public final UTF8String boot_version = new UTF8String(16);
        public final UTF8String comp_date = new UTF8String(12);
        public final UTF8String comp_time = new UTF8String(12);

        @Override public String toString()
        {
            // byCode returns null for codes outside ComponentType, and then the raw number is
            // printed instead; for example, code 2 prints CONTROLLER and code 7 prints 7.
            Object o = ComponentType.byCode (type.get());
            return printf ("%s,\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\"",
                o == null ? type.get() : o,
                model.get(), psn.get(), hw_version.get(), sw_version.get(), boot_version.get(),
                comp_date.get(), comp_time.get());
        }

        public enum ComponentType {
            UNKNONWN (0x00000000),
            GPSCARD (0x00000001),
            CONTROLLER (0x00000002),
            ENCLOSURE (0x00000003),
            DB_HEIGHTMODEL (0x3A7A0000),
            DB_USERAPP (0x3A7A0001),
            DB_USERAPPAUTO (0x03A7A000);

            public final long code;

            private ComponentType (long code)
            {
                this.code = code;
            }

            /**
             * Built once when the enum class initialises, mapping each constant's code to that
             * constant; the map is wrapped as unmodifiable, so lookups cannot change it.
             */
            private static final Map<Long, ComponentType> codeTable;
            static {
                Map<Long, ComponentType> map = new TreeMap<Long, ComponentType>();
                for (ComponentType c: ComponentType.values())
                    map.put (c.code, c);
                codeTable = Collections.unmodifiableMap (map);
            }

            public static ComponentType byCode (long value)
            {
                return codeTable.get (value);
            }
        }
    }
}
