package com.belveto.tool.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of one page of the full-screen viewer.
 */
public class TouchImageView extends ImageView {

    /**
     * There is only the layout constructor, so this view is inflated from XML.
     */
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
