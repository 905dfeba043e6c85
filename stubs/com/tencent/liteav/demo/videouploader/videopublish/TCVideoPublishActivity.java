// Stand-in for the video maker's demo screen (not used here): a plain Activity.
package com.tencent.liteav.demo.videouploader.videopublish;

import android.app.Activity;

public class TCVideoPublishActivity extends Activity {
}
