package com.belveto.m7.imkfsdk.chat;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the customer-service chat screen. The chat service can't be had, so the screen
 * closes at once; nothing in the app starts it today (extra "PeerId" is not read).
 */
public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes straight away without setting a layout, so nothing is shown.
        finish();
    }
}
