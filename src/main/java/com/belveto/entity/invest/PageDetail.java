package com.belveto.entity.invest;

import java.io.Serializable;

/**
 * Paging info of a list reply; totalPages is 0 when the reply leaves it out.
 */
public class PageDetail implements Serializable {
    /**
     * A plain int, so a missing key leaves 0 and never null.
     */
    private int totalPages;

    public int getTotalPages() {
        return totalPages;
    }
}
