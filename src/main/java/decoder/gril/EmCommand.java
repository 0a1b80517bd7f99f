/*
 * Builds receiver command text from static factories em, out and dm, which fix the command name.
 * Fluent calls then add a label, a target and groups of messages, and toString joins them into one
 * string. EmGroup and EmMessage are inner classes tied to the command that created them, so cmd()
 * and gr() lead back up a chain of calls. Scheduling options from EmOptions can sit on the
 * command, on a group or on a message, and each is written right after the part it belongs to.
 */
package decoder.gril;

import java.util.LinkedList;

/**
 * 
 * Can be converted to String
 */
public class EmCommand extends EmOptions<EmCommand> {
	/**
	 * Bit values that EmOptions.flags(SchedulingFlag...) ORs together; F_OUT with F_CHANGE gives
	 * 0x3.
	 */
	public static enum SchedulingFlag {
		F_OUT(0x0001),
		F_CHANGE(0x0002),
		F_OUT_ON_ADD(0x0004),
		F_NOTENA(0x0008),
		F_FIX_PER(0x0010),
		F_FIX_PH(0x0020),
		F_FIX_CNT(0x0040),
		F_FIX_FL(0x0080),
		F_RESERVED_0X0100(0x0100),
		F_RESERVED_0X0200(0x0200),
		F_RESERVED_0X0400(0x0400),
		F_DISABLE(0x0800); 
		
		public final int value;
		private SchedulingFlag(int value) {
			this.value = value;
		}		
	}
	
	public String label;
	public String target;
	/**
	 * Groups in order of creation; toString writes each one after its own comma.
	 */
	private LinkedList<EmGroup> groups = new LinkedList<EmCommand.EmGroup>();
	public final String commandName;
	
	private EmCommand(String commandName) {
		this.commandName = commandName;
	}
	
	public EmCommand label(String label) {
		this.label = label;
		return this;
	}
	
	public static EmCommand em() {
		return new EmCommand("em");
	}
	
	public static EmCommand out() {
		return new EmCommand("out");
	}
	
	public static EmCommand dm() {
		return new EmCommand("dm");
	}
	
	/**
	 * Each call opens a new prefix-less group, so two msg calls give two comma-separated entries
	 * rather than one shared group.
	 */
	public EmMessage msg(String name) {
		return group(null).msg(name);
	}
	public EmMessage msg(GrilMessageId mid) {
		return msg(mid.getPath());
	}
	public EmGroup msgs(String... names) {
		EmGroup group = group(null);
		for(String name:names)
			group.msg(name);
		return group;
	}
	public EmGroup msgs(GrilMessageId... mids) {
		EmGroup group = group(null);
		for(GrilMessageId mid:mids)
			group.msg(mid);
		return group;
	}
	
	public EmGroup group(String prefix) {
		EmGroup group = new EmGroup(prefix);
		groups.add(group);
		return group;
	}
	
	public EmCommand target(String target) {
		this.target = target;
		return this;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (label != null)
			sb.append("%").append(label).append("%");
		sb.append(commandName).append(",");
		if(target != null) sb.append(target);
		
		for(EmGroup g: groups) { 
			sb.append(","); 
			sb.append(g.toString());
		}
		sb.append(getOptionsString());
		return sb.toString();
	}
	
	/**
	 * Messages that share one optional prefix and one set of options. A single message with no
	 * prefix is written bare. Otherwise braces wrap the list when a prefix or options exist, as in
	 * pre{a,b}:1.0.
	 */
	public class EmGroup extends EmOptions<EmGroup> {
		private final LinkedList<EmMessage> messages = new LinkedList<EmCommand.EmMessage>();
		private final String prefix;
		public EmGroup(String prefix) {
			this.prefix = prefix;
		}
		public EmMessage msg(String name) {
			EmMessage msg = new EmMessage(this, name);
			messages.add(msg);
			return msg;
		}
		public EmGroup msgs(String... names) {
			for(String name:names) 
				msg(name);
			return this; 
		}
		public EmMessage msg(GrilMessageId mid) {
			return msg(mid.getPath());
		}
		public EmCommand cmd() {
			return EmCommand.this;
		}
		@Override
		public String toString() {
			if(messages.size() == 0) return "";
			String optionsString = getOptionsString();
			StringBuilder sb = new StringBuilder();
			if (messages.size() == 1 && prefix == null) {
				sb.append(messages.getFirst());
			} else {
				if (prefix!= null) 
					sb.append(prefix);
				if (!optionsString.isEmpty() || prefix!=null) 
					sb.append("{");
				boolean first=true;
				for(EmMessage msg:messages) {
					if(!first) sb.append(",");
					sb.append(msg);
					first=false;
				}
				if (!optionsString.isEmpty() || prefix!=null) 
					sb.append("}");
			}
			sb.append(optionsString);
			return sb.toString();
		}
	}
	
	public class EmMessage extends EmOptions<EmMessage> {
		private EmGroup group;
		public final String name;
		/**
		 * Rejects a null name; messages are created through msg, which also adds them to their
		 * group.
		 */
		private EmMessage(EmGroup group, String name) throws IllegalArgumentException{
			this.group = group;
			if(name==null) throw new IllegalArgumentException("Null name");
			this.name = name;
		}
		public EmCommand cmd() {
			return EmCommand.this;
		}
		public EmGroup gr() {
			return group;
		}
		@Override
		public String toString() {
			return name+getOptionsString();
		}
	}
}
