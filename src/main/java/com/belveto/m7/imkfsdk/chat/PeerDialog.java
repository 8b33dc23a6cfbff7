package com.belveto.m7.imkfsdk.chat;

import android.app.DialogFragment;

/**
 * Stand-in for the customer-service peer picker (arguments "Peers" and "type"). The chat service
 * can't be had, so there is nothing to pick; nothing in the app shows it today.
 */
public class PeerDialog extends DialogFragment {
}
