package com.belveto.entity.home;

import java.util.List;

/**
 * Reply of the banner, intro, notice and Find lists; data is null when the reply has none.
 */
public class ResultDataBannerAd {
    private List<ResultIndexBannerAd> data;

    /**
     * Null when the reply has no list, so check it before iterating.
     */
    public List<ResultIndexBannerAd> getData() {
        return data;
    }
}
