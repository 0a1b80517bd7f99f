package aero.geosystems.rv.project_manager.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the release note of the update server:
 * <pre>
 * &lt;releasenote versionCode="1008" versionName="1.1.8"&gt;
 *     &lt;summary&gt;...&lt;/summary&gt;
 *     &lt;enhancement&gt;...&lt;/enhancement&gt; (any number)
 * &lt;/releasenote&gt;
 * </pre>
 */
public class ReleaseNoteParser {

    public static class ReleaseNote {
        public int versionCode;
        public String versionName;
        public String summary;
        public ArrayList<String> enhancements = new ArrayList<>();
    }

    public static ReleaseNote parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            ReleaseNote note = null;
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("releasenote")) {
                    note = new ReleaseNote();
                    try {
                        note.versionCode = Integer.parseInt(parser.getAttributeValue(null, "versionCode"));
                    } catch (NumberFormatException e) {
                        throw new XmlPullParserException("bad versionCode", parser, e);
                    }
                    note.versionName = parser.getAttributeValue(null, "versionName");
                } else if (note != null && parser.getName().equals("summary")) {
                    note.summary = parser.nextText();
                } else if (note != null && parser.getName().equals("enhancement")) {
                    note.enhancements.add(parser.nextText());
                }
            }
            if (note == null) {
                throw new XmlPullParserException("no releasenote element");
            }
            return note;
        } finally {
            in.close();
        }
    }
}
