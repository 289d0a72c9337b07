package com.baidu.components.uploadpic.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 照片编辑页中显示一张本地照片，可旋转
 */
public class ImageDisplayFragment extends Fragment {

    private static final String ARG_PATH = "path";

    private ImageView imageView;

    public static ImageDisplayFragment newInstance(String path) {
        ImageDisplayFragment fragment = new ImageDisplayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ImageView(getActivity());
        updateImage(getArguments().getString(ARG_PATH));
        return imageView;
    }

    public void updateImage(String path) {
        getArguments().putString(ARG_PATH, path);
        if (imageView != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    /**
     * 顺时针旋转90度
     */
    public void rotate() {
        if (imageView != null) {
            imageView.setRotation((imageView.getRotation() + 90) % 360);
        }
    }
}
