// Stand-in for Google's ad library (com.google.android.gms.ads), which is not served here.
// It holds only what the app calls: an ad request, made by AdRequest.Builder().build().
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
