/*
 * Lets the user pick up to six photos from the device's media store in two steps: a folder list,
 * then a photo grid for the chosen folder. loadImages queries image paths on a background task,
 * newest first. Depending on mode, it either groups the paths into folders with a cover image and
 * a count, or hands one folder's paths to the photo grid. Picks go into PhotoAdapter.checkedPaths,
 * which is the shared UploadState.picUrls list when that exists, while selectedPaths records only
 * the current visit so leaving the grid can undo it.
 */
package com.baidu.components.uploadpic.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.components.uploadpic.util.AppUtil;
import com.baidu.components.uploadpic.util.UploadState;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.navisdk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 手机相册层
 */
@RegisterPage(taskName = ("com.baidu.baidumaps.MapsActivity"))
public class AlbumFragment extends BasePage implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView confirmButton;
    private GridView photoGrid;
    private PhotoAdapter photoAdapter;
    /**
     * Paths picked since the photo grid was last opened, a subset of checkedPaths, used only to
     * roll back this visit's picks when the user leaves the grid.
     */
    private Set<String> selectedPaths = new HashSet<String>();
    /**
     * Absolute path of the folder tapped in the folder list; in grid mode the query keeps only
     * paths that contain it.
     */
    private String selectedFolder;
    private ListView folderList;
    private FolderAdapter folderAdapter;

    /**
     * Distinct parent directories of all scanned images; showResult copies new ones into folders.
     */
    private Set<File> folderSet= new HashSet<File>();
    /**
     * Display order of the folder list; FolderAdapter indexes this list by position.
     */
    private List<File> folders = new ArrayList<File>();
    /**
     * Maps each folder to the first path seen in it, which is its newest image because the query
     * sorts newest first.
     */
    private HashMap<File, String> folderCovers = new HashMap<File, String>();
    /**
     * Number of scanned images per folder, shown in brackets next to the folder name.
     */
    private HashMap<File,Integer> folderCounts = new HashMap<File,Integer>();
    /**
     * Paths already counted, so running loadImages again does not raise the folder totals.
     */
    private HashSet<String> scannedPaths = new HashSet<String>();
    /**
     * Read both when the background query runs and when its result arrives, so it must be set
     * before loadImages is called for the grid.
     */
    private int mode = 1; //[1:相册列表 0:图片列表]

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.nsdk_layout_common_progress_dialog_animation, container, false);

        photoGrid = (GridView) contentView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_progress);
        photoAdapter = new PhotoAdapter();
        photoGrid.setAdapter(photoAdapter);


        backButton = (ImageView)contentView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set);
        backButton.setOnClickListener(this);
        titleView = (TextView)contentView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_location);


        folderList = (ListView) contentView.findViewById(com.baidu.walknavi.R.id.bnav_rg_map_scale_layout);

        folderAdapter = new FolderAdapter();
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mode must be 0 before loadImages so that the query filters to this folder and
                // the result goes to the photo grid, not the folder list.
                selectedFolder = folders.get(position).getAbsolutePath();
                mode = 0;
                loadImages();
                showPhotoGrid();
            }
        });

        contentView.findViewById(com.baidu.walknavi.R.id.bnav_rg_btn_speed_set).setOnClickListener(this);
        confirmButton = (TextView)contentView.findViewById(com.baidu.walknavi.R.id.bnav_rg_location_layout);
        // Starts enabled only if photos are already checked from an earlier visit, since
        // checkedPaths may be the shared upload list.
        confirmButton.setEnabled(photoAdapter.checkedPaths.size()>0);
        confirmButton.setOnClickListener(this);
        // Hidden because the page opens on the folder list; showPhotoGrid reveals it.
        confirmButton.setVisibility(View.INVISIBLE);
        return contentView;
    }

    /**
     * The two show methods swap which list is visible and set the title, the confirm button's
     * visibility and mode together, so onBackPressed and onClick choose the right branch.
     */
    private void showPhotoGrid(){
        mode=0;
        titleView.setText("选择相片");
        confirmButton.setVisibility(View.VISIBLE);
        photoGrid.setVisibility(View.VISIBLE);
        folderList.setVisibility(View.INVISIBLE);
    }
    private void showFolderList(){
        mode=1;
        titleView.setText("相册");
        confirmButton.setVisibility(View.INVISIBLE);
        photoGrid.setVisibility(View.INVISIBLE);
        folderList.setVisibility(View.VISIBLE);
    }

    private void loadImages(){
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object... params) {
                return this.loadPaths((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                this.showResult((List<String>) result);
            }

            // Queries the DATA column (the file path) of external images, newest first. In mode 0
            // it keeps paths whose absolute path contains selectedFolder as a substring, so
            // choosing /sdcard/DCIM also keeps /sdcard/DCIM/Camera/a.jpg. In mode 1 it returns
            // every path, or null when the cursor is null.
            protected List<String> loadPaths(Void... params) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                Cursor cursor = AlbumFragment.this.getActivity().managedQuery(intent.getData(),
                        new String[] { MediaStore.Images.Media.DATA }, null, null, "date_added DESC");

                List<String> result = new ArrayList<String>();
                if (mode==0){
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        if (new File(path).getAbsolutePath().contains(selectedFolder)) {
                            result.add(new File(path).getAbsolutePath());
                        }
                    }
                    return result;
                }
                if(cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        result.add(new File(path).getAbsolutePath());
                    }
                    return result;
                } else {
                    return null;
                }
            }

            protected void showResult(List<String> result) {
                // Skips all UI updates when the fragment is being removed by the time the query
                // finishes.
                if (!AlbumFragment.this.isRemoving()) {
                    if (result == null) {

                        Toast.makeText(AlbumFragment.this.getActivity(), "没有找到相册！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mode==0){
                            // In grid mode the new list replaces the adapter's paths outright.
                            photoAdapter.paths = result;
                            photoAdapter.notifyDataSetChanged();
                        } else {
                            for (int i=0;i<result.size();i++)  {
                                // Each path is counted once across repeated loads. The first path
                                // seen in a folder becomes its cover with a count of 1, and each
                                // later path adds one. For /a/x.jpg, /a/y.jpg, /b/z.jpg this gives
                                // /a with cover x.jpg and count 2, and /b with cover z.jpg and
                                // count 1.
                                File file = new File(result.get(i));


                                //相册规划：{相册目录:[相册，相册图片张数]}
                                if (scannedPaths.contains(result.get(i))){ continue;}
                                scannedPaths.add(result.get(i));
                                // A file at the filesystem root has no parent folder to group
                                // under, so it is left out.
                                if (file.getParentFile() == null) {
                                    continue;
                                }
                                if (folderCovers.containsKey(file.getParentFile())) {
                                    int size = folderCounts.get(file.getParentFile());
                                    folderCounts.put(file.getParentFile(), size+1);
                                }
                                if (!folderCovers.containsKey(file.getParentFile())) {
                                    folderCovers.put(file.getParentFile(), result.get(i));
                                    folderCounts.put(file.getParentFile(), 1);
                                }
                                folderSet.add(file.getParentFile());
                            }
                            // Appends folders not yet listed, so earlier folders keep their
                            // positions; new ones arrive in HashSet iteration order, which is
                            // unspecified.
                            Iterator<File> setIterator = folderSet.iterator();
                            while (setIterator.hasNext()) {
                                File folderPath = setIterator.next();
                                if (folderPath == null){
                                    break;
                                }
                                if (!folders.contains(folderPath)) {
                                    folders.add(folderPath);
                                }
                            }
                            folderAdapter.folderPaths = result;
                            folderAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }.execute(new Void[0]);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The first load runs with mode still 1, so the page opens on the folder list.
        loadImages();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true in both cases so the framework never handles back itself: from the folder
        // list the page closes, and from the grid it returns to the folder list.
        if (mode==1){
            getTask().goBack();
        } else {
            showFolderList();
        }
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.baidu.walknavi.R.id.bnav_rg_btn_speed_set: {
                // Leaving the grid undoes this visit's picks by removing each path in
                // selectedPaths from UploadState.picUrls. Picks made on earlier visits stay
                // selected.
                if (mode==0){

                    if (selectedPaths!=null && selectedPaths.size()>0){
                        Iterator<String> i = selectedPaths.iterator();
                        while (i.hasNext()){
                            String path = i.next();
                            if (UploadState.picUrls.contains(path)){
                                UploadState.picUrls.remove(path);
                            }
                        }
                        selectedPaths.clear();
                    }
                    // Reruns the folder query; scannedPaths keeps the counts of already seen paths
                    // from doubling.
                    loadImages();
                    showFolderList();
                } else {
                    getTask().goBack();
                }
                break;
            }
            case com.baidu.walknavi.R.id.bnav_rg_location_layout: {
                // The picks stay in UploadState.picUrls; the bundle only carries
                // choosephoto_or_uploadpic set to 0 back to the previous page.
                Bundle bundle = new Bundle();
                bundle.putInt("choosephoto_or_uploadpic", 0);
                getTask().goBack(bundle);
                break;
            }
        }
    }

    private class FolderAdapter extends BaseAdapter {

        private List<String> folderPaths;
        private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        @Override
        public Object getItem(int i) {
            return getFolder(i);
        }

        @Override
        public int getCount() {
            // Counts come from the fragment's folders list, which showResult fills, not from this
            // adapter's own fields.
            return folders!=null ? folders.size() : 0;
        }

        public File getFolder(int pos) {
            return folders.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            FolderViewHolder folderHolder;
            if (view == null) {
                view = LayoutInflater.from(AlbumFragment.this.getActivity()).inflate(
                        com.baidu.BaiduMap.customGear.R.layout.select_album_folder, parent, false);
                folderHolder = new FolderViewHolder();
                folderHolder.nameView = ((TextView) view.findViewById(
                        com.baidu.BaiduMap.customGear.R.id.album_folder_name));
                folderHolder.coverView = ((AsyncImageView) view.findViewById(
                        com.baidu.BaiduMap.customGear.R.id.album_folder_icon));
                folderHolder.countView = ((TextView) view.findViewById(
                        com.baidu.BaiduMap.customGear.R.id.album_folder_size));
                folderHolder.countView.setTag(folders.get(position));
                view.setTag(folderHolder);
            } else {
                folderHolder = (FolderViewHolder) view.getTag();
            }

            // Shows the last path segment as the folder name, e.g. /sdcard/DCIM/Camera shows
            // Camera, and the image count in brackets, e.g. (12).
            String[] picPathNames=folders.get(position).getAbsolutePath().split("/");

            folderHolder.nameView.setText(picPathNames[picPathNames.length-1]);
            folderHolder.coverView.setLocalImageUrl(folderCovers.get(folders.get(position)));

            folderHolder.countView.setText("(" + String.valueOf(folderCounts.get(folders.get(position)))+")");
            return view;
        }

        private class FolderViewHolder {

            private TextView nameView;
            private AsyncImageView coverView;
            private TextView countView;
        }
    }

    private class PhotoAdapter extends BaseAdapter implements View.OnClickListener{

        private List<String> paths;
        /**
         * When UploadState.picUrls is non-null at creation, this is that same list object, so
         * toggling a photo edits the shared upload selection directly; otherwise it is a private
         * list.
         */
        private final  ArrayList<String> checkedPaths = UploadState.picUrls!=null ? UploadState.picUrls : new ArrayList<String>();

        @Override
        public Object getItem(int i) {
            return getItemPath(i);
        }

        @Override
        public int getCount() {
            return paths != null ? paths.size() : 0;
        }

        public String getItemPath(int pos) {
            return paths.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            PhotoViewHolder photoHolder;
            if (view == null) {
                view = LayoutInflater.from(AlbumFragment.this.getActivity()).inflate(
                        com.baidu.BaiduMap.customGear.R.layout.select_imageview, parent, false);
                photoHolder = new PhotoViewHolder();
                photoHolder.imageView = ((AsyncImageView) view.findViewById(
                        com.baidu.BaiduMap.customGear.R.id.image_view));
                photoHolder.checkView = ((ImageView) view.findViewById(com.baidu.BaiduMap.customGear.R.id.check));
                photoHolder.checkView.setVisibility(View.GONE);
                // getView stores the photo's path as the image view's tag, and onClick reads it
                // back to know which photo was tapped.
                photoHolder.imageView.setOnClickListener(this);
                view.setTag(photoHolder);
            } else {
                photoHolder = (PhotoViewHolder) view.getTag();
            }

            String path = this.paths.get(position);
            photoHolder.imageView.setLocalImageUrl(path);
            photoHolder.imageView.setTag(path);
            // Check marks come from checkedPaths, so photos picked on earlier visits or in other
            // folders also show as checked.
            if (this.checkedPaths.contains(path)) {
                photoHolder.checkView.setVisibility(View.VISIBLE);
            } else {
                photoHolder.checkView.setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case com.baidu.BaiduMap.customGear.R.id.image_view:
                    this.togglePhoto((String) view.getTag());
                    break;
            }
        }

        private void togglePhoto(String tag) {
            // Validation runs before either branch, so the file is decoded even when deselecting;
            // a file that fails validation leaves the selection unchanged.
            if (isValidImage(tag)) {
                if (this.checkedPaths.contains(tag)) {
                    this.checkedPaths.remove(tag);
                    selectedPaths.remove(tag);
                } else {
                    // The limit of six counts every entry in checkedPaths, including picks from
                    // earlier visits and other folders.
                    if (this.checkedPaths.size() < 6) {
                        this.checkedPaths.add(tag);
                        selectedPaths.add(tag);
                    } else {

                        Toast.makeText(AlbumFragment.this.getActivity(), "最多同时上传6张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                this.notifyDataSetChanged();
                // Kept in step with the selection, so confirm is usable only while at least one
                // photo is checked.
                confirmButton.setEnabled( this.checkedPaths.size()>0 ? true : false);
            }
        }

        /**
         * Returns true only when the file exists, decodes as a bitmap, and, after optional
         * scaling, has each side at least half the other. Any exception yields false without a
         * message.
         */
        private boolean isValidImage(String path) {
            boolean canBeUploaded = false;

            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    InputStream is = null;
                    try {
                        is = new FileInputStream(file);

                        // available() on a freshly opened file stream gives its byte size here,
                        // which is then cut to whole kilobytes.
                        int imageSize = is.available();
                        imageSize = imageSize / 1024;

                        is.close();

                        Bitmap bitmap = null;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        if (imageSize >= 50) {
                            // Downsamples larger files by the integer square root of size/50 KB.
                            // For example, 800 KB gives 16 and a sample size of 4, while 120 KB
                            // gives 2 and a sample size of 1, which decodes at full size.
                            options.inSampleSize = (int) Math.sqrt((int) (imageSize / 50));
                        }
                        bitmap = BitmapFactory.decodeFile(path, options);
                        if (bitmap == null) {

                            Toast.makeText(AlbumFragment.this.getActivity(),
                                    com.baidu.BaiduMap.customGear.R.string.please_modify_picture, Toast.LENGTH_SHORT).show();
                            return canBeUploaded;
                        }
                        if (imageSize >= 50) {
                            bitmap = AppUtil.scaleBitmap(bitmap, 600);
                        }

                        // Both sides must be at least half the other: 1000×2000 passes, while
                        // 1000×2100 fails because 2000 < 2100.
                        if (bitmap != null && bitmap.getWidth() * 2 >= bitmap.getHeight()
                                && bitmap.getHeight() * 2 >= bitmap.getWidth()) {
                            canBeUploaded = true;
                        } else {

                            Toast.makeText(AlbumFragment.this.getActivity(),
                                    com.baidu.BaiduMap.customGear.R.string.please_modify_picture, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            return canBeUploaded;
        }

        private class PhotoViewHolder {

            private AsyncImageView imageView;
            private ImageView checkView;
        }
    }
}
