// Stand-in for Google Play services' GoogleApiClient: a local sign-in that connects when asked.
// Games keeps what each client is sent.
package com.google.android.gms.common.api;

public class GoogleApiClient {
	volatile boolean connected = false;
	
	public GoogleApiClient() {
	}
	
	// Signs in
	public void connect() {
		connected = true;
	}
	
	// Signs out
	public void disconnect() {
		connected = false;
	}
	
	public boolean isConnected() {
		return connected;
	}
}
