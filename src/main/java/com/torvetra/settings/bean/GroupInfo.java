/*
 * Holds a group's number and key as strings, plus an int type, through plain getters and setters
 * and a toString dump.
 */
package com.torvetra.settings.bean;

public class GroupInfo {
	private String group_number;
	private String group_key;

	public String getGroup_key() {
		return group_key;
	}

	public String getGroup_number() {
		return group_number;
	}

	public int getType() {
		return type;
	}

	public void setGroup_key(String group_key) {
		this.group_key = group_key;
	}

	public void setGroup_number(String group_number) {
		this.group_number = group_number;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Although it is declared after the accessors, it is an ordinary instance field that stays 0
	 * until setType is called.
	 */
	private int type;

	@Override
	public String toString() {
		return "GroupInfo{" +
				"group_key='" + group_key + '\'' +
				", group_number='" + group_number + '\'' +
				", type=" + type +
				'}';
	}
}
