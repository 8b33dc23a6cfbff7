// Stand-in for the customer-service chat SDK's peer (a service group the user can talk to).
package com.moor.imkf.model.entity;

import java.io.Serializable;

public class Peer implements Serializable {

    private String id;

    public String getId() {
        return id;
    }
}
