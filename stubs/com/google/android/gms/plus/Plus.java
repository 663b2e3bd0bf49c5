/*
 * Stand-in for Google Play services' Plus entry point: the person and account name are those of
 * the client's signed-in account (see GoogleApiClient).
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
	public static final Object API = new Object();
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	public static final class People {
		public Person getCurrentPerson(GoogleApiClient client) {
			return client.getSignedInPerson();
		}
	}

	public static final class Account {
		public String getAccountName(GoogleApiClient client) {
			return client.getSignedInAccountName();
		}
	}
}
