/*
 * Receives ImageCache results for a bank logo. A cache hit is set straight on the given image
 * view. A finished load is applied to whichever view in the adapter's ListView has this listener
 * as its tag.
 */
package com.baidu.wallet.banklist;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.baidu.android.pay.util.ImageCache;

class BankLogoLoadListener implements ImageCache.OnIconLoadCompleteListener {
    final BankListAdapter adapter;

    BankLogoLoadListener(BankListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onLoadComplete(String url, boolean isCache, Drawable newDr) {
        Log.w("xl", "onLoadComplete | NEW DRAWABLE ....");
        // If no view carries this listener as its tag, the loaded drawable is dropped.
        ImageView view = (ImageView) this.adapter.listView.findViewWithTag(this);
        if (view != null) {
            view.setImageDrawable(newDr);
        }
    }

    public void onImageCachehit(ImageView imgView, Drawable newDr) {
        Log.i("xl", "onImageCachehit | Cache DRAWABLE ....");
        if (imgView != null) {
            imgView.setImageDrawable(newDr);
        }
    }
}
