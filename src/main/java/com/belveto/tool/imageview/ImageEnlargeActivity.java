/*
 * Full-screen image pager. The activity reads a list of image paths and a start index from its
 * intent, feeds them to a fragment-state pager adapter, and keeps a "current / total" page counter
 * in step as the user swipes. Each page is a fragment that loads its image into a zoomable view
 * through TileBitmapDrawableByImageLoader. The fragment shows a progress bar while the image loads
 * and finishes the whole activity when the image is tapped.
 */
package com.belveto.tool.imageview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belveto.base.BaseActivity;
import com.belveto.maimailc.R;

import java.util.ArrayList;
import java.util.List;

public class ImageEnlargeActivity extends BaseActivity {

    ArrayList<String> images;
    private TextView nowPage;
    private TextView allPage;
    private int currentPosition = 0;
    private String line, service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_gallery_view_pager_sample);

        // Expects an ArrayList<String> under the "images" extra. A missing extra is replaced by an
        // empty list below, which gives a pager with zero pages and a total of 0.
        ArrayList<String> images = (ArrayList<String>) getIntent().getSerializableExtra("images");

        nowPage = (TextView) findViewById(R.id.nowPage);
        allPage = (TextView) findViewById(R.id.allPage);

        // getExtras() must be non-null here. Bundle.getInt yields 0 when "current" is absent, so
        // the pager then opens at the first image.
        Bundle bundle = getIntent().getExtras();
        currentPosition = bundle.getInt("current");
        line = bundle.getString("line");
        service = bundle.getString("service");

        if (line == null && service != null) {
        }
        if (null == images) {
            images = new ArrayList<String>();
        }

        GalleryAdapter adapter = new GalleryAdapter();
        adapter.setImages(images);
        GalleryViewPager gallery = (GalleryViewPager) findViewById(R.id.gallery_view_pager_sample_gallery);
        System.out.println("gallery" + gallery + "adapter=" + adapter + "currentPosition=" + currentPosition);
        gallery.setAdapter(adapter);
        gallery.setCurrentItem(currentPosition);
        // Page numbers shown to the user are 1-based, so index 0 displays as 1.
        nowPage.setText("" + (currentPosition + 1));
        allPage.setText("" + images.size());
        // Keeps one page on each side alive so neighbouring images are ready when swiping.
        gallery.setOffscreenPageLimit(1);
        gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                nowPage.setText("" + (position + 1));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public static final class GalleryFragment extends Fragment {

        /**
         * The path travels in fragment arguments rather than a field. That way it survives when
         * FragmentStatePagerAdapter destroys a fragment and recreates it from saved state.
         */
        public static GalleryFragment getInstance(String imagePath) {
            GalleryFragment instance = new GalleryFragment();
            Bundle params = new Bundle();
            params.putString("imagePath", imagePath);
            instance.setArguments(params);
            return instance;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View v = inflater.inflate(R.layout.common_gallery_view_pager_sample_item, null);

            final TouchImageView image = (TouchImageView) v.findViewById(R.id.gallery_view_pager_sample_item_image);
            String imagepath = getArguments().getString("imagePath");

            // 单击图片关闭当前页面
            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().finish();
                    System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
                }
            });

            final ProgressBar progress = (ProgressBar) v.findViewById(R.id.gallery_view_pager_sample_item_progress);

            // The listener shows the progress bar when image initialization starts and hides it
            // when it ends.
            TileBitmapDrawableByImageLoader.attachTileBitmapDrawable(this, image, imagepath, null, new TileBitmapDrawableByImageLoader.OnInitializeListener() {

                @Override
                public void onStartInitialization() {
                    progress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEndInitialization() {
                    progress.setVisibility(View.GONE);
                }

            });

            return v;
        }
    }

    /**
     * Non-static inner class so the constructor can reach the activity's support fragment manager;
     * fragments that leave the offscreen window are saved and destroyed.
     */
    private final class GalleryAdapter extends FragmentStatePagerAdapter {
        private List<String> images;

        GalleryAdapter() {
            super(ImageEnlargeActivity.this.getSupportFragmentManager());
        }

        /**
         * Null becomes an empty list so getCount never dereferences null; a non-null list is
         * stored by reference.
         */
        public void setImages(List<String> images) {
            if (null == images) {
                this.images = new ArrayList<String>();
            } else {
                this.images = images;
            }
        }

        /**
         * After swapping the list, notifyDataSetChanged makes the pager recount its pages.
         */
        public void change(List<String> images) {
            System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
            this.setImages(images);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.images.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for each requested position, which must lie in
            // 0..getCount()-1.
            return GalleryFragment.getInstance(this.images.get(position));
        }
    }

}
