package com.belveto.entity.my;

/**
 * Reply of the user detail call; data is null when the reply has none.
 */
public class ResultUserDetail {
    private ResultUserDetail1 data;

    public ResultUserDetail1 getData() {
        // May be null; check it before use.
        return data;
    }
}
