/*
 * Lays out movies three to a row. getCount returns the number of rows, and getView fills the three
 * slots of row p with movies 3p, 3p+1 and 3p+2, hiding slots past the end of the list. Each filled
 * slot tags its title, score area and photo with the movie's absolute index under a fixed
 * resource-id key, and tags its seat button with the same index as the plain tag. This lets the
 * two listeners given to setClickListeners find which movie was tapped. Rows appear only after
 * setMovies, and taps reach a handler only after setClickListeners.
 */
package com.baidu.baidumaps.poi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;
import com.baidu.baidumaps.poi.movie.model.MovieItem;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.platform.comapi.MapSdk;

import java.util.ArrayList;

public class MovieListAdapter extends BaseAdapter {

	private ArrayList<MovieItem> movies;
	private View.OnClickListener seatClickListener = null;
	private View.OnClickListener detailClickListener = null;
	/**
	 * getView binds exactly three fixed slots, so changing this value alone would skip or repeat
	 * movies. With 4, for example, row p would show 4p to 4p+2 and skip 4p+3.
	 */
	private int columns = 3;
	/**
	 * Scratch reference overwritten for each slot; after getView returns it holds the last movie
	 * bound.
	 */
	MovieItem currentMovie = null;

	@Override
	public int getCount() {
		// Rounds up: 7 movies give 7/3 = 2 full rows plus 1 for the remainder, so 3 rows, while 6
		// movies give exactly 2.
		if (movies == null)
			return 0;
		else
			return movies.size() % columns == 0 ? movies.size() / columns
					: movies.size() / columns + 1;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the flat movie list with the given position and returns null for positions at or
		// past its size.
		return movies.size() > position ? movies.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView = null;

		// Without a movie list, no view is built and null is returned.
		if (movies == null) {
			rootView = null;
		} else {

			MovieViewHolder vh = null;

			// The first use inflates the row and caches all 21 child views, seven per slot, in the
			// holder. A recycled row gets the holder back from its plain tag.
			if (convertView == null) {
				rootView = View.inflate(MapSdk.getContext(),
						R.layout.hotmovie_movielist_item, null);

				vh = new MovieViewHolder();

				vh.containerOne = (LinearLayout) rootView
						.findViewById(R.id.movie_one);
				vh.photoOne = (AsyncImageView) rootView.findViewById(R.id.movie_photo_one);
				vh.titleOne = (TextView) rootView.findViewById(R.id.movie_title_one);
				vh.ratingOne = (RatingBar) rootView.findViewById(R.id.place_ratingbar_one);
				vh.scoreLayoutOne = (RelativeLayout) rootView.findViewById(R.id.score_layout_one);
				vh.scoreOne = (TextView) rootView.findViewById(R.id.score_one);
				vh.seatButtonOne = (TextView) rootView.findViewById(R.id.select_seat_btn_one);

				vh.containerTwo = (LinearLayout) rootView
						.findViewById(R.id.movie_two);
				vh.photoTwo = (AsyncImageView) rootView.findViewById(R.id.movie_photo_two);
				vh.titleTwo = (TextView) rootView.findViewById(R.id.movie_title_two);
				vh.ratingTwo = (RatingBar) rootView.findViewById(R.id.place_ratingbar_two);
				vh.scoreLayoutTwo = (RelativeLayout) rootView.findViewById(R.id.score_layout_two);
				vh.scoreTwo = (TextView) rootView.findViewById(R.id.score_two);
				vh.seatButtonTwo = (TextView) rootView.findViewById(R.id.select_seat_btn_two);

				vh.containerThree = (LinearLayout) rootView
						.findViewById(R.id.movie_three);
				vh.photoThree = (AsyncImageView) rootView
						.findViewById(R.id.movie_photo_three);
				vh.titleThree = (TextView) rootView.findViewById(R.id.movie_title_three);
				vh.ratingThree = (RatingBar) rootView
						.findViewById(R.id.place_ratingbar_three);
				vh.scoreLayoutThree = (RelativeLayout) rootView.findViewById(R.id.score_layout_three);
				vh.scoreThree = (TextView) rootView.findViewById(R.id.score_three);
				vh.seatButtonThree = (TextView) rootView.findViewById(R.id.select_seat_btn_three);

				rootView.setTag(vh);
			} else {
				rootView = convertView;
				vh = (MovieViewHolder) rootView.getTag();
			}

			// Slot one holds movie 3p. For row 2 that is index 6, so it is shown only when the
			// list has at least 7 movies.
			if (columns * position < movies.size()) {
				currentMovie = movies.get(columns * position);
				vh.titleOne.setText(currentMovie.movieName);
				// The keyed tag carries the absolute index for the detail listener. The cast binds
				// to columns alone, and the product is already an int.
				vh.titleOne.setTag(com.baidu.walknavi.R.id.bnav_rg_remain_total_dist,
						(int) columns * position);
				vh.titleOne.setOnClickListener(detailClickListener);
				vh.scoreOne.setText(currentMovie.score);
				vh.seatButtonOne.setText(R.string.select_seat_text);
				vh.seatButtonOne
						.setBackgroundResource(R.drawable.select_seat_btn_click);
				vh.seatButtonOne.setTag(columns * position);
				vh.seatButtonOne.setOnClickListener(seatClickListener);
				vh.ratingOne.setVisibility(View.VISIBLE);
				// score must parse as a float. It is halved for the rating bar, so "8.4" sets a
				// rating of 4.2.
				vh.ratingOne.setRating(Float.parseFloat(currentMovie.score) / 2.0f);
				vh.scoreLayoutOne.setTag(com.baidu.walknavi.R.id.bnav_rg_remain_total_dist,
						(int) columns * position);
				vh.scoreLayoutOne.setOnClickListener(detailClickListener);

				vh.photoOne.setTag(com.baidu.walknavi.R.id.bnav_rg_remain_total_dist,
						(int) columns * position);
				vh.photoOne.setOnClickListener(detailClickListener);

				// The photo also gets a plain tag, set to the picture URL. On photos, therefore,
				// the index is only in the keyed tag.
				vh.photoOne.setTag(currentMovie.picture);
				vh.photoOne.setImageUrl(currentMovie.picture);
				vh.containerOne.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE, unlike GONE, keeps the empty slot's space in the layout.
				vh.containerOne.setVisibility(View.INVISIBLE);
			}

			// Slot two holds movie 3p+1. With 7 movies, the last row (p=2) has 7 < 7 false here,
			// so it shows slot one only.
			if (columns * position + 1 < movies.size()) {
				currentMovie = movies.get(columns * position + 1);
				vh.titleTwo.setVisibility(View.VISIBLE);
				vh.titleTwo.setText(currentMovie.movieName);
				vh.titleTwo.setTag(com.baidu.walknavi.R.id.bnav_rg_remain_total_dist,
						(int) columns * position + 1);
				vh.titleTwo.setOnClickListener(detailClickListener);
				vh.scoreTwo.setText(currentMovie.score);
				vh.seatButtonTwo.setText(R.string.select_seat_text);
				vh.seatButtonTwo
						.setBackgroundResource(R.drawable.select_seat_btn_click);
				vh.seatButtonTwo.setTag(columns * position + 1);
				vh.seatButtonTwo.setOnClickListener(seatClickListener);
				vh.ratingTwo.setVisibility(View.VISIBLE);
				vh.ratingTwo.setRating(Float.parseFloat(currentMovie.score) / 2.0f);
				vh.scoreLayoutTwo.setTag(com.baidu.walknavi.R.id.bnav_rg_remain_total_dist,
						(int) columns * position + 1);
				vh.scoreLayoutTwo.setOnClickListener(detailClickListener);
				vh.photoTwo.setTag(com.baidu.walknavi.R.id.bnav_rg_remain_total_dist,
						(int) columns * position + 1);
				vh.photoTwo.setOnClickListener(detailClickListener);
				vh.photoTwo.setTag(currentMovie.picture);
				vh.photoTwo.setImageUrl(currentMovie.picture);
				vh.containerTwo.setVisibility(View.VISIBLE);
			} else {
				vh.containerTwo.setVisibility(View.INVISIBLE);
			}

			// Slot three holds movie 3p+2. With 8 movies, row 2 shows slots one and two and hides
			// this one, because 8 < 8 is false.
			if (columns * position + 2 < movies.size()) {
				currentMovie = movies.get(columns * position + 2);
				vh.seatButtonThree.setText(R.string.select_seat_text);
				vh.seatButtonThree
						.setBackgroundResource(R.drawable.select_seat_btn_click);
				vh.seatButtonThree.setTag(columns * position + 2);
				vh.seatButtonThree.setOnClickListener(seatClickListener);
				vh.ratingThree.setVisibility(View.VISIBLE);
				vh.ratingThree.setRating(Float.parseFloat(currentMovie.score) / 2.0f);
				vh.titleThree.setText(currentMovie.movieName);
				vh.titleThree.setTag(com.baidu.walknavi.R.id.bnav_rg_remain_total_dist,
						(int) columns * position + 2);
				vh.titleThree.setOnClickListener(detailClickListener);
				vh.scoreThree.setText(currentMovie.score);
				vh.scoreLayoutThree.setTag(com.baidu.walknavi.R.id.bnav_rg_remain_total_dist,
						(int) columns * position + 2);
				vh.scoreLayoutThree.setOnClickListener(detailClickListener);
				vh.photoThree.setTag(com.baidu.walknavi.R.id.bnav_rg_remain_total_dist,
						(int) columns * position + 2);
				vh.photoThree.setOnClickListener(detailClickListener);
				vh.photoThree.setTag(currentMovie.picture);
				vh.photoThree.setImageUrl(currentMovie.picture);
				vh.containerThree.setVisibility(View.VISIBLE);
			} else {
				vh.containerThree.setVisibility(View.INVISIBLE);
			}

		}

		return rootView;
	}

	/**
	 * Keeps the caller's list by reference. Nothing is refreshed here, so the list view changes
	 * only when it is redrawn.
	 */
	public void setMovies(ArrayList<MovieItem> movies) {
		this.movies = movies;
	}

	/**
	 * Seat-button handlers read the index from the plain tag, and detail handlers read it from the
	 * keyed tag. Rows that are already bound keep their old listeners until getView binds them
	 * again.
	 */
	public void setClickListeners(View.OnClickListener seatClickListener,
			View.OnClickListener detailClickListener) {

		this.seatClickListener = seatClickListener;
		this.detailClickListener = detailClickListener;

	}

	/**
	 * Cached views for the three slots of one row, in the same one, two, three order as the movie
	 * offsets 0, 1 and 2.
	 */
	static class MovieViewHolder {

		private LinearLayout containerOne;
		private AsyncImageView photoOne;
		private TextView titleOne;
		private RatingBar ratingOne;
		private RelativeLayout scoreLayoutOne;
		private TextView scoreOne;
		private TextView seatButtonOne;

		private LinearLayout containerTwo;
		private AsyncImageView photoTwo;
		private TextView titleTwo;
		private RatingBar ratingTwo;
		private RelativeLayout scoreLayoutTwo;
		private TextView scoreTwo;
		private TextView seatButtonTwo;

		private LinearLayout containerThree;
		private AsyncImageView photoThree;
		private TextView titleThree;
		private RatingBar ratingThree;
		private RelativeLayout scoreLayoutThree;
		private TextView scoreThree;
		private TextView seatButtonThree;
	}

}
