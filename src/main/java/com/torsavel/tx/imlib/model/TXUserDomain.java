package com.torsavel.tx.imlib.model;

import java.io.Serializable;

public class TXUserDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public transient String id = "";
    public String appId = "";
    public String accountType = "";
    public String userSig = "";

    public TXUserDomain(String id, String appId, String accountType, String userSig) {
        this.id = id;
        this.appId = appId;
        this.accountType = accountType;
        this.userSig = userSig;
    }
}
