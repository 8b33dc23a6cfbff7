package com.belveto.tool.imageview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the full-screen picture viewer.
 */
public class GalleryViewPager extends ViewPager {

    /**
     * There is only the layout constructor, so this pager is inflated from XML.
     */
    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
