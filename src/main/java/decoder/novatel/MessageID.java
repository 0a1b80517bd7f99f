/*
 * Maps the numeric message_id from a header to an enum constant, each paired with the NovatelBody
 * subclass the decoder creates for that message's body. A static block loads every constant into a
 * lookup map when the enum initialises, and fromID reads from that map. An ID missing from the
 * table gives null. The decoder then wraps the body in UnknownBody, and it does the same for
 * RTCMDATA1819, whose class is null.
 */
package decoder.novatel;

import decoder.novatel.messages.BestposBody;
import decoder.novatel.messages.BestxyzBody;
import decoder.novatel.messages.BslnxyzBody;
import decoder.novatel.messages.GloclockBody;
import decoder.novatel.messages.GloephemerisBody;
import decoder.novatel.messages.GpsephemBody;
import decoder.novatel.messages.IonutcBody;
import decoder.novatel.messages.PassAuxBody;
import decoder.novatel.messages.PassCom1Body;
import decoder.novatel.messages.PassCom2Body;
import decoder.novatel.messages.PassCom3Body;
import decoder.novatel.messages.PassUsb1Body;
import decoder.novatel.messages.PassUsb2Body;
import decoder.novatel.messages.PassUsb3Body;
import decoder.novatel.messages.PassXcom1Body;
import decoder.novatel.messages.PassXcom2Body;
import decoder.novatel.messages.PassXcom3Body;
import decoder.novatel.messages.PsrdopBody;
import decoder.novatel.messages.RangeBody;
import decoder.novatel.messages.RangecmpBody;
import decoder.novatel.messages.Rtcm1004Body;
import decoder.novatel.messages.Rtcm1005Body;
import decoder.novatel.messages.Rtcm1006Body;
import decoder.novatel.messages.Rtcm1008Body;
import decoder.novatel.messages.Rtcm1012Body;
import decoder.novatel.messages.Rtcm18Body;
import decoder.novatel.messages.Rtcm19Body;
import decoder.novatel.messages.Rtcm1Body;
import decoder.novatel.messages.Rtcm22Body;
import decoder.novatel.messages.Rtcm31Body;
import decoder.novatel.messages.Rtcm32Body;
import decoder.novatel.messages.Rtcm3Body;
import decoder.novatel.messages.SatvisBody;
import decoder.novatel.messages.TrackstatBody;
import decoder.novatel.messages.VersionBody;

import java.util.HashMap;
import java.util.Map;

public enum MessageID {
	GPSEPHEM(7, GpsephemBody.class),
	IONUTC(8, IonutcBody.class),
	VERSION(37, VersionBody.class),
	BESTPOS(42, BestposBody.class),
	RANGE(43, RangeBody.class),
	SATVIS(48, SatvisBody.class),
	TRACKSTAT(83, TrackstatBody.class),
	RTCM1(107, Rtcm1Body.class),
	RTCM18(108, Rtcm18Body.class),
	RTCM19(109, Rtcm19Body.class),
	RTCM3(117, Rtcm3Body.class),
	RTCM22(118, Rtcm22Body.class),
	RANGECMP(140, RangecmpBody.class),
	PSRDOP(174, PsrdopBody.class),
	PASSCOM1(233, PassCom1Body.class),
	PASSCOM2(234, PassCom2Body.class),
	PASSCOM3(235, PassCom3Body.class),
	BESTXYZ(241, BestxyzBody.class),
	/**
	 * Listed so the ID resolves to a name in header printouts, while its body still decodes as
	 * UnknownBody.
	 */
	RTCMDATA1819(399, null),
	PASSXCOM1(405, PassXcom1Body.class),
	PASSXCOM2(406, PassXcom2Body.class),
	PASSUSB1(607, PassUsb1Body.class),
	PASSUSB2(608, PassUsb2Body.class),
	PASSUSB3(609, PassUsb3Body.class),
	BSLNXYZ(686, BslnxyzBody.class),
	PASSAUX(690, PassAuxBody.class),
	GLOCLOCK(719, GloclockBody.class),
	GLOEPHEMERIS(723, GloephemerisBody.class),
	RTCM1005(765, Rtcm1005Body.class),
	RTCM1006(768, Rtcm1006Body.class),
	RTCM1004(770, Rtcm1004Body.class),
	PASSXCOM3(795, PassXcom3Body.class),
	RTCM1008(854, Rtcm1008Body.class),
	RTCM31(864, Rtcm31Body.class),
	RTCM32(873, Rtcm32Body.class),
	RTCM1012(891, Rtcm1012Body.class);

	/**
	 * Filled once in the static block; if two constants shared an ID, put would keep only the
	 * later one.
	 */
	private static Map<Integer, MessageID> id2mid = new HashMap<>();
	public final int mid;
	/**
	 * The decoder builds bodies with newInstance, so each class here needs an accessible
	 * no-argument constructor.
	 */
	public final Class<? extends NovatelBody> clazz;

	static {
		for (MessageID mid : values()) {
			id2mid.put(mid.mid, mid);
		}
	}

	/**
	 * Returns null for any ID not in the table; the int is boxed and looked up by value.
	 */
	public static MessageID fromID(int id) {
		return id2mid.get(id);
	}

	MessageID(int mid, Class<? extends NovatelBody> clazz) {
		this.mid = mid;
		this.clazz = clazz;
	}
}
