// Stand-in for the banner library's click listener: position is the index into the page list.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
