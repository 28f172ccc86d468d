/*
 * Opens a URL in a browser on the looper's thread after putting the hall id into the URL's
 * placeholder; CommonUtil.openUrl posts to it on the main looper.
 */
package com.tencent.qqgame.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqgame.ui.widget.ScreenManager;

final class BrowserLaunchHandler extends Handler {

    final String url;

    final String hallGid;

    BrowserLaunchHandler(Looper looper, String gurl, String gid) {
        super(looper);
        url = gurl;
        hallGid = gid;
    }

    @Override
    public void handleMessage(Message message) {
        String realUrl = url;
        // Every occurrence is replaced; with a null hallGid the placeholder stays in the URL.
        if (realUrl.indexOf("@{MGHALLGID}") >= 0 && hallGid != null) {
            realUrl = realUrl.replace("@{MGHALLGID}", hallGid);
        }
        Logger.logDebugChecked("", "url-->" + realUrl);

        Intent openURL = new Intent();
        openURL.setAction("android.intent.action.VIEW");
        openURL.setData(Uri.parse(realUrl));
        // The explicit class targets the com.android.browser activity. Without it, any browser
        // opens the link.
        openURL.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        try {
            ScreenManager.getInstance().getContext().startActivity(openURL);
        } catch (ActivityNotFoundException e) {
            // Clearing the explicit target lets the system pick any app that handles the view
            // intent.
            openURL.setComponent(null);
            ScreenManager.getInstance().getContext().startActivity(openURL);
        }
    }
}
