package com.belveto.entity.product;

import java.util.List;

/**
 * Reply of the contract pictures of a subject; data is null when the reply has none.
 */
public class ResultPactList {
    private List<ResultPactItem> data;

    public List<ResultPactItem> getData() {
        // May be null; check it before use.
        return data;
    }
}
