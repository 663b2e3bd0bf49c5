/*
 * Stand-in for the Facebook SDK 3 GraphUser: one account's id, name and email.
 */
package com.facebook.model;

public class GraphUser {
	private final String id;
	private final String name;
	private final String email;

	public GraphUser(String id, String name, String email) {
		this.id = id;
		this.name = name;
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Object getProperty(String propertyName) {
		if (propertyName.equals("id")) {
			return id;
		} else if (propertyName.equals("name")) {
			return name;
		} else if (propertyName.equals("email")) {
			return email;
		}
		return null;
	}
}
