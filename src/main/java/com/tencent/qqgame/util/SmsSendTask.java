/*
 * Timer task that sends one text message to the number through the default SmsManager; with null
 * intents, no sent or delivery status comes back.
 */
package com.tencent.qqgame.util;

import android.telephony.gsm.SmsManager;

import java.util.TimerTask;

final class SmsSendTask extends TimerTask {

    final String phoneNumber;

    final String message;

    SmsSendTask(String number, String contents) {
        super();
        phoneNumber = number;
        message = contents;
    }

    @Override
    public void run() {
        SmsManager smsMan = SmsManager.getDefault();
        smsMan.sendTextMessage(phoneNumber, null, message, null, null);
    }
}
