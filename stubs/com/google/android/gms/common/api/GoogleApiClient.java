/*
 * Stand-in for Google Play services' GoogleApiClient. connect() signs in with the account that a
 * run or a test has put on the stand-in with setAccount: later, on the main thread, it reports
 * onConnected, or onConnectionFailed when there is no account; never inside connect().
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	private static Person account = null;
	private static String accountName = null;

	private final List<ConnectionCallbacks> connectionCallbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private boolean connecting = false;
	private boolean connected = false;
	private int attempt = 0;
	private Person person = null;
	private String personAccountName = null;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
		}

		public Builder addApi(Object api) {
			return this;
		}

		public Builder addScope(String scope) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			connectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(connectionCallbacks, failedListeners);
		}
	}

	private GoogleApiClient(List<ConnectionCallbacks> connectionCallbacks,
			List<OnConnectionFailedListener> failedListeners) {
		this.connectionCallbacks = connectionCallbacks;
		this.failedListeners = failedListeners;
	}

	/** The account the next connect signs in with; a null person makes it fail. */
	public static void setAccount(Person person, String name) {
		account = person;
		accountName = name;
	}

	/** The signed-in person while connected, else null. */
	public Person getSignedInPerson() {
		return connected ? person : null;
	}

	/** The signed-in account's name while connected, else null. */
	public String getSignedInAccountName() {
		return connected ? personAccountName : null;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		final int thisAttempt = ++attempt;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!connecting || thisAttempt != attempt) {
					return;
				}
				connecting = false;
				if (account != null) {
					connected = true;
					person = account;
					personAccountName = accountName;
					for (ConnectionCallbacks callbacks : connectionCallbacks) {
						callbacks.onConnected(null);
					}
				} else {
					ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_FAILED);
					for (OnConnectionFailedListener listener : failedListeners) {
						listener.onConnectionFailed(result);
					}
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
		person = null;
		personAccountName = null;
	}

	public void clearDefaultAccountAndReconnect() {
		disconnect();
		connect();
	}
}
