// Stand-in for the customer-service chat SDK's init listener.
package com.moor.imkf;

public interface InitListener {

    void oninitSuccess();

    void onInitFailed();
}
