/*
 * Parses one semicolon-separated STR line of an NTRIP source table, keeping the mountpoint,
 * identifier, format and the position from fields 9 and 10; malformed lines throw
 * IllegalArgumentException.
 */
package aero.geosystems.rv.service;

public class SourcetableStream {
    public String mountpoint;
    public String identifier;
    public String format;
    public double latitude;
    public double longitude;

    public SourcetableStream(String line) throws IllegalArgumentException {
        // String.split drops trailing empty fields, so a line ending in empty fields can fall
        // below 11 parts and be rejected.
        String[] decoded = line.split(";");
        if (decoded.length < 11 || !decoded[0].equals("STR")) {
            throw new IllegalArgumentException("Bad Stream record");
        }
        try {
            this.mountpoint = decoded[1];
            this.identifier = decoded[2];
            this.format = decoded[3];
            this.latitude = Double.parseDouble(decoded[9]);
            this.longitude = Double.parseDouble(decoded[10]);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Bad number format in Stream record", e);
        }
    }
}
