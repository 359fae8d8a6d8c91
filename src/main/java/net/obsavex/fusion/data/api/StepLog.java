/*
 * Records one log message with a level, an optional key, a time-of-day stamp taken at
 * construction, and a count of how often it was triggered. Two logs are equal when message and key
 * match, whatever their time, level or count, so repeats collapse into one entry in a hash set.
 */
package net.obsavex.fusion.data.api;

import com.alibaba.druid.util.StringUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

import net.obsavex.xbrl.core.MsgLevel;

import org.apache.commons.lang.time.FastDateFormat;

public class StepLog {
	/**
	 * Leaves key null, unlike the other constructors, which turn a missing key into "".
	 */
	public StepLog() {
		time = timeFormat.format(new Date());
	}

	@Override
	public int hashCode() {
		// Uses only message, which equal logs always share, so it agrees with equals.
		return message != null ? message.hashCode() : 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof StepLog))
			return false;
		StepLog log = (StepLog) obj;
		if (StringUtils.equals(message, log.message)
				&& StringUtils.equals(key, log.key))
			return true;
		else
			return false;
	}

	/**
	 * FastDateFormat can be shared across threads, so one static instance formats every timestamp.
	 */
	private static final FastDateFormat timeFormat = FastDateFormat
			.getInstance("HH:mm:ss.SSS");

	private String time;

	private MsgLevel level;

	private String message;

	private String key;

	public StepLog(MsgLevel level, String message) {
		this.time = timeFormat.format(new Date());
		this.level = level;
		this.message = message;
		this.key = "";
	}

	public StepLog(MsgLevel level, String message, String key) {
		this.time = timeFormat.format(new Date());
		this.level = level;
		this.message = message;
		this.key = key != null ? key : "";
	}

	@JsonIgnore
	public String getKey() {
		return key;
	}

	public static void main(String[] args) {
		System.out.println(timeFormat.format(new Date()));
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * @return the level
	 */
	public MsgLevel getLevel() {
		return level;
	}

	/**
	 * @param level
	 *            the level to set
	 */
	public void setLevel(MsgLevel level) {
		this.level = level;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the times
	 */
	public int getTimes() {
		return times;
	}
	
	public void incTrigger() {
		this.times ++;
	}

	/**
	 * Starts at 1 for the first occurrence; incTrigger adds one for each repeat.
	 */
	private int times = 1;

}
