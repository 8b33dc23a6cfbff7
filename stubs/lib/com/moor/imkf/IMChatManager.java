// Stand-in for the customer-service chat SDK's manager: the chat service is not available here,
// so init reports onInitFailed and getPeers reports onFailed, both on the main thread.
package com.moor.imkf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IMChatManager {

    private static final IMChatManager INSTANCE = new IMChatManager();

    private InitListener initListener;

    public static IMChatManager getInstance() {
        return INSTANCE;
    }

    public void setOnInitListener(InitListener listener) {
        this.initListener = listener;
    }

    public void init(Context context, String receiverAction, String accessId, String userName, String userId) {
        final InitListener listener = initListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFailed();
            }
        });
    }

    public void getPeers(final GetPeersListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed();
            }
        });
    }
}
