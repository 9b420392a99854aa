/*
 * Holds one channel: its channelid, two name variants and the list of Program entries attached to
 * it.
 */
package com.jalvirel.fintv.bean;

import java.util.List;

public class Channel {
	private String name_sim;
	private String name_tra;
	private String channelid;
	/**
	 * The setter stores the given list itself, and getProgram returns it unchanged, possibly null.
	 */
	private List<Program> program;

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getName_sim() {
		return name_sim;
	}

	public void setName_sim(String name_sim) {
		this.name_sim = name_sim;
	}

	public String getName_tra() {
		return name_tra;
	}

	public void setName_tra(String name_tra) {
		this.name_tra = name_tra;
	}

	public List<Program> getProgram() {
		return program;
	}

	public void setProgram(List<Program> program) {
		this.program = program;
	}

}
