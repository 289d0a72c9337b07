/*
 * Shows the currently showing movies for the last located city, with an optional banner above the
 * list, and sends taps to a nearby search, a movie detail view or the banner's web page. onCreate
 * builds a MovieSearchController, makes this page its observer and gives it a MovieHandler.
 * onViewCreated wires the views and then either rebinds movies already held after a back
 * navigation or asks the controller to load them. Results come back through update, or through
 * message 113 on the handler, and both paths end in showMovies, which pulls the list and banner
 * info from the controller. Banner state is kept in Preferences under banner_url,
 * banner_update_time, banner_click_url and banner_click, so a closed banner stays hidden until a
 * banner with a new update time arrives.
 */
package com.baidu.baidumaps.poi.movie.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.baidumaps.poi.adapter.MovieListAdapter;
import com.baidu.baidumaps.poi.dispatch.PoiNavigator;
import com.baidu.baidumaps.poi.movie.model.MovieBanner;
import com.baidu.baidumaps.poi.movie.model.MovieItem;
import com.baidu.baidumaps.poi.movie.controller.MovieSearchController;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.config.Preferences;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.walknavi.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Observable;

/**
  * @Description 热映电影主页
  * 
 */
@RegisterPage(taskName="com.baidu.baidumaps.MapsActivity")
public class HotMoviePage extends BaseGPSOffPage {
    /**
     * Holds the page only through a WeakReference, so a queued message does not keep a destroyed
     * page reachable. Once the page is gone, message 113 still dismisses the progress dialog but
     * skips rendering.
     */
    static class MovieHandler extends Handler {
        WeakReference<HotMoviePage> pageRef;
        MovieHandler(HotMoviePage myview) {
            pageRef = new WeakReference<HotMoviePage>(myview);
        }
        @Override
        public void handleMessage(Message msg) {
            HotMoviePage thisPage=pageRef.get();
            switch (msg.what) {
            case 113:// 数据加载完成
                // The dismiss runs even if the page is gone, so the dialog shown by requestMovies
                // is still closed.
                MProgressDialog.dismiss();
                if(thisPage!=null){
                    thisPage.showMovies();
                }
                break;
            default:
                break;
            }
        }
    }

    private Context context;
    private View rootView;
    private TextView titleText;
    private ListView movieList;
    private View bannerContainer;
    private AsyncImageView bannerImage;

    private MovieListAdapter adapter;
    private Preferences preferences;

    private ArrayList<MovieItem> movies;
    private MovieBanner bannerInfo;

    private MovieSearchController movieModel;
    private MovieHandler handler;

    /**
     * One listener serves the back button, the cinema entry in the top bar, the banner image and
     * the banner's delete button, chosen by view id.
     */
    View.OnClickListener mainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            
                case R.id.bnav_rg_btn_speed_set:
                    getTask().goBack();
                    break;
                case com.baidu.BaiduMap.customGear.R.id.tv_topbar_right_map_layout:
                    // The cinema search and its statistics log run only when the network check
                    // passes.
                    if(checkNetwork()) {
                        searchNearbyCinemas();
                        StatisticsManager.getInstance().addLog("HotmoviePG.nearby");
                    }
                    break;
                
                case com.baidu.BaiduMap.customGear.R.id.movie_banner:
                    // The click URL is put on the view as its tag by showBanner or
                    // showCachedBanner. A missing or non-String tag makes the tap do nothing.
                    Object tag=v.getTag();
                    if(tag!=null&&tag instanceof String){
                        String bannerUrl=(String)tag;
                        PoiNavigator.openWebPage(bannerUrl, null, getActivity());
                    }
                    break;
                case com.baidu.BaiduMap.customGear.R.id.delete_banner_btn:
                    // Persisting "banner_click" keeps this banner hidden on later visits until a
                    // banner with a different update time arrives.
                    preferences.putBoolean("banner_click", true);
                    // Only the image is hidden here; bannerContainer keeps its current visibility.
                    bannerImage.setVisibility(View.GONE);
                    break;
            }
        }
    };
    
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(checkNetwork()){
                // Reads the row position from the tag stored under the bnav_rg_remain_total_dist
                // key. If that tag is absent or not an Integer, index stays 0 and the first movie
                // is opened.
                Object data = v.getTag(R.id.bnav_rg_remain_total_dist);
                int index = 0;
                if(data instanceof Integer){
                    index = ((Integer) data).intValue();
                }
                
                MovieItem movie = movies.get(index);
                // The chosen movie's name, id and wd go to the controller in a Bundle for the
                // detail view.
                Bundle bundle = new Bundle();
                bundle.putString("movie_name", movie.movieName);
                bundle.putString("movie_id", movie.movieId);
                bundle.putString("movie_wd", movie.wd);
                movieModel.showMovieDetail(bundle);
            }
        }
    };
    
    View.OnClickListener searchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(checkNetwork()){
                // The position here comes from the plain view tag, also defaulting to 0. The
                // chosen movie's wd is then the keyword for the nearby search.
                Object data = v.getTag();
                int index = 0;
                if(data instanceof Integer){
                    index = ((Integer) data).intValue();
                }

                // This dialog is closed in update when the controller reports back.
                MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", null);
                movieModel.searchNearby(movies.get(index).wd);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this.getActivity();

        handler=new MovieHandler(this);

        // The controller and preferences are created only when an Activity is attached; otherwise
        // both stay null. The controller is registered, this page is added as its observer and the
        // handler is set before onViewCreated can start a load.
        if(context!=null){
            movieModel = new MovieSearchController(context);
            movieModel.register();
            movieModel.addObserver(this);
            movieModel.setHandler(handler);
        
            preferences = Preferences.build(context);
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A new root is inflated on each call. Its child views are looked up in initViews, which
        // onViewCreated calls.
        rootView = inflater.inflate(com.baidu.BaiduMap.customGear.R.layout.fragment_hotmovie_layout, container, false);

        return rootView;
    }



    /**
     * Assigns adapter, bannerImage and bannerContainer, so it must run before any banner or list
     * update. addHeaderView is called before setAdapter, an order that older ListView versions
     * require.
     */
    private void initViews(){
        titleText = (TextView) rootView.findViewById(R.id.bnav_rg_btn_location);
        TextView right = (TextView)rootView.findViewById(R.id.bnav_rg_location_layout);

        ImageView back = (ImageView)rootView.findViewById(R.id.bnav_rg_btn_speed_set);
        
        View header = View.inflate(context, com.baidu.BaiduMap.customGear.R.layout.hotmovie_movielist_header, null);
        bannerContainer=header.findViewById(com.baidu.BaiduMap.customGear.R.id.movie_header);

        bannerImage=(AsyncImageView)header.findViewById(com.baidu.BaiduMap.customGear.R.id.movie_banner);
        View banner_delete=header.findViewById(com.baidu.BaiduMap.customGear.R.id.delete_banner_btn);
        banner_delete.setOnClickListener(mainClickListener);

        movieList=(ListView)rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.movie_list);
        titleText.setText("热映电影");
        right.setCompoundDrawablesWithIntrinsicBounds(com.baidu.BaiduMap.customGear.R.drawable.movie_detail_right, 0, 0, 0);

        right.setText("影院");
        // The text view does not take clicks, so taps reach the RelativeLayout that holds the
        // listener.
        right.setClickable(false);

        RelativeLayout layout = (RelativeLayout)rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.tv_topbar_right_map_layout);
        layout.setOnClickListener(mainClickListener);
        back.setOnClickListener(mainClickListener);
        movieList.addHeaderView(header);
        adapter=new MovieListAdapter();
        adapter.setClickListeners(searchClickListener, itemClickListener);
        movieList.setAdapter(adapter);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // On a back navigation with a non-empty list, the held movies and banner are rebound
        // without a request. Every other case, such as a first visit where isNavigateBack is
        // false, issues a fresh load. Without a network connection only the toast from
        // checkNetwork appears.
        if (checkNetwork()) {           
            if (isNavigateBack() && movies != null
                    && movies.size() != 0 ) {// 后退并存在数据，则直接显示数据
                adapter.setMovies(movies);
                updateBanner();
                adapter.notifyDataSetChanged();
            } else if (!isNavigateBack() || movies == null
                    || movies.size() == 0) {
                requestMovies();
            }
        }
        
    }

    // 请求当前城市的热映电影数据
    private void requestMovies(){
        // Uses the city code of the last known location and passes the page arguments to the
        // controller unchanged.
        int cityId = GlobalConfig.getInstance().getLastLocationCityCode();
        Bundle bundle = getArguments();
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", null);
        movieModel.loadMoviesAsync(cityId, bundle);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes this page from the controller's observers and unregisters the controller before
        // dropping it. Only onCreate builds a new one.
        if(movieModel!=null){
            movieModel.deleteObserver(this);
            movieModel.unregister();
            movieModel = null;
        }
        context = null;
    }

    @Override
    public void update(Observable observable, Object data) {
        MProgressDialog.dismiss();
        // A value of "searchmode" hands off to the controller's search result display; any other
        // value re-renders the movie list.
        if(data instanceof String && "searchmode".equals(data)){
            movieModel.showSearchResult();
        }else{
            showMovies();
        }
    }

    /**
     * Takes fresh movies and bannerInfo from the controller while it exists; otherwise it renders
     * what was held before. A null or empty list hides the ListView and shows the no-data view and
     * a toast.
     */
    private void showMovies(){
        if(movieModel!=null){
            movies=movieModel.getMovieList();
            bannerInfo=movieModel.getExtraInfo();
            updateBanner();
        }
        if(movies!=null&&movies.size()!=0){
            rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.movie_nodata_view).setVisibility(View.GONE);
            adapter.setMovies(movies);
            adapter.notifyDataSetChanged();
        }else{
            movieList.setVisibility(View.GONE);
            rootView.findViewById(com.baidu.BaiduMap.customGear.R.id.movie_nodata_view).setVisibility(View.VISIBLE);
            MToast.show(context, "未搜索到结果");
        }
        
    }


    /**
     * Decides between a fresh banner and the cached one. With no banner info or no image, the
     * image is hidden. With no stored banner_url, the new banner is shown and stored. With a
     * stored URL, equal update times reuse the cached state, including an earlier dismissal;
     * TextUtils.equals also treats two nulls as equal. For example, a stored time "A" and a new
     * time "B" go to showBanner, which clears banner_click.
     */
    private void updateBanner() {

        if (bannerInfo != null) {
            String bannerOld = preferences.getString("banner_url", null);
            if (bannerOld == null) {
                if (bannerInfo.image == null) {
                    bannerImage.setVisibility(View.GONE);
                } else {
                    showBanner();
                }
            } else {
                if (bannerInfo.image == null) {
                    bannerImage.setVisibility(View.GONE);
                } else {
                    // "banner_update_time" may be null even when "banner_url" is stored, because
                    // a banner can arrive without an update time.
                    if (TextUtils.equals(preferences.getString("banner_update_time", null),
                            bannerInfo.updateTime)) {
                        showCachedBanner();
                    } else {
                        showBanner();
                    }
                }

            }
        }else {
            bannerImage.setVisibility(View.GONE);
        }
    }


    /**
     * Caches the incoming banner and resets the closed flag to false, so a changed banner is shown
     * even if the previous one was closed. The URL tag and the click listener are set only when
     * the banner has a URL.
     */
    private void showBanner(){
        preferences.putString("banner_url", bannerInfo.image);
        preferences.putString("banner_update_time", bannerInfo.updateTime);
        preferences.putString("banner_click_url", bannerInfo.url);
        preferences.putBoolean("banner_click", false);

        bannerContainer.setVisibility(View.VISIBLE);
        bannerImage.setVisibility(View.VISIBLE);
        bannerImage.setImageUrl(bannerInfo.image);

        if(bannerInfo.url!=null){
            bannerImage.setTag(bannerInfo.url);
            bannerImage.setOnClickListener(mainClickListener);
        }
    }

    private void showCachedBanner(){
        // A true banner_click means the user closed this banner before, so the image stays hidden;
        // otherwise the stored image URL is shown.
        boolean click = preferences.getBoolean("banner_click", false);
        if(click){
            bannerImage.setVisibility(View.GONE);
        }else{
            bannerContainer.setVisibility(View.VISIBLE);
            bannerImage.setVisibility(View.VISIBLE);
            bannerImage.setImageUrl(preferences.getString("banner_url", null));
            bannerImage.setOnClickListener(mainClickListener);
            if(preferences.getString("banner_click_url", null)!=null){
                bannerImage.setTag(bannerInfo.url);
            }
        }
    }
    /**
     * Called from the top-bar cinema button; the dialog is closed in update.
     */
    public void searchNearbyCinemas(){
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", null);
        movieModel.searchNearby("电影院");
    }

    private boolean checkNetwork(){
        // Dereferences context, which onDestroyView sets to null, so this only works while the
        // view exists.
        if (!NetworkUtil.isNetworkAvailable(context.getApplicationContext())) {
            MToast.show(context, "网络未连接，请检查网络设置后重试");
            return false;
        }
        return true;
    }

}
