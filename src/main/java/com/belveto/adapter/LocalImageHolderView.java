/*
 * Supplies one banner page as a center-cropped ImageView and loads the page's URL into it with
 * Glide.
 */
package com.belveto.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

/**
 * One page of the home banner: the picture at the page's URL.
 */
public class LocalImageHolderView implements Holder<String> {

    /**
     * createView sets this view and UpdateUI fills it, so createView must run first on the same
     * holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        Glide.with(context).load(data).into(imageView);
    }
}
