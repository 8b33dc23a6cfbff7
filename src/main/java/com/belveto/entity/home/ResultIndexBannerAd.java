package com.belveto.entity.home;

/**
 * One banner, intro tile, notice or Find item. type is "0", "1" or "2" as a String.
 */
public class ResultIndexBannerAd {
    private String imagePath;
    private String name;
    private String link;
    /**
     * Kept as text, so compare it with "0" rather than 0.
     */
    private String type;
    private String createTime;

    public String getImagePath() {
        return imagePath;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }

    public String getCreateTime() {
        return createTime;
    }
}
