package com.belveto.entity.product;

/**
 * One contract picture of a subject; path is the image URL.
 */
public class ResultPactItem {
    private String path;

    public String getPath() {
        // May be null or empty; the adapter loads only a non-empty path.
        return path;
    }
}
