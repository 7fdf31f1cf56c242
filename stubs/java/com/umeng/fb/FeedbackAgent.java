// Stand-in for the Umeng feedback SDK (outside service, not rebuilt here): it has no feedback screen,
// so starting it only logs.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
		// Umeng's agent opens its feedback screen here.
		Log.i("FeedbackAgent", "feedback");
	}
}
