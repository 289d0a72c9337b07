/*
 * Shows a two-level category picker: six fixed main categories on the left and the chosen
 * category's subcategories on the right, all built by initCategories. Tapping a left row swaps the
 * shared subCategories list and refreshes both adapters. Tapping a right row highlights it,
 * reports its name and starts a 500 m search around the geoX/geoY point from the intent. onCreate
 * reads the extras and builds the categories before initViews, because the adapters read
 * mainCategories and subCategories.
 */
package com.baidu.components.radar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

import java.util.ArrayList;
import java.util.List;

public class ViewMoreActivity extends Activity implements View.OnClickListener{

	private ListView leftList,rightList;
	LinearLayout titleLayout;

	private void initViews(){
		titleLayout = (LinearLayout)findViewById(R.id.llt_viewmore_title);
		// The title bar works as a back button.
		titleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		leftList = (ListView)findViewById(R.id.lv_left_viewmore);
		
		leftAdapter = new LeftAdapter();
		rightAdapter = new RightAdapter();
		
		leftList.setAdapter(leftAdapter);
		leftList.setDivider(null);
		leftList.setDividerHeight(0);
		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping the already selected main row does nothing, so its sub highlight stays.
				// A new choice resets selectedSubIndex to -1, so no right row is highlighted.
				if(position != selectedMainIndex ){
					selectedMainIndex = position;
					selectedSubIndex = -1;
					subCategories = mainCategories.get(position).subCategories;
					rightAdapter.notifyDataSetChanged();
					leftAdapter.notifyDataSetChanged();
				}
			}
		});
		
		rightList = (ListView)findViewById(R.id.lv_right_viewmore);
		rightList.setAdapter(rightAdapter);
		rightList.setDivider(null);
		rightList.setDividerHeight(0);
		rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The report is sent before the search, and searchInCity's result is ignored. If
				// the intent's cityName is null or empty, the fallback is this fresh
				// RadarManager's cityName, which is still empty.
				radarManager.reportSearchResult(subCategories.get(position).name);
				selectedSubIndex = position;
				rightAdapter.notifyDataSetChanged();
				radarManager.searchInCity(subCategories.get(position).name, 500, geoX, geoY, cityName);
			}
		});
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras; getInt returns 0 for a missing geoX or geoY.
		Bundle bundle = getIntent().getExtras();
		geoX = bundle.getInt("geoX");
		geoY = bundle.getInt("geoY");
		cityName = bundle.getString("cityName");
		
		setContentView(R.layout.component_radar_viewmore);
		initCategories();
		radarManager = new RadarManager(ViewMoreActivity.this);
		initViews();

	}
	
	/**
	 * mainCat and allSub are matched by index and must stay in the same order and length. For
	 * example, index 1 pairs 美食 with the 18 food names. The method ends by selecting the first
	 * category's subcategories, which matches selectedMainIndex 0.
	 */
	private void initCategories(){
		String[] mainCat = new String[]{"热门","美食","酒店","休闲娱乐","交通出行","生活服务"};
		String[] hot = new String[]{"团购","美食","酒店","公交站","银行","电影院","KTV","景点","咖啡厅","网吧","超市","洗浴","酒吧","美发"};
		String[] food = new String[]{"中餐","小吃快餐","川菜","西餐","火锅","日料","韩国料理","面包甜点","自助餐","粤菜","江浙菜","西北菜","素菜","新疆菜","贵州菜","海鲜","肯德基","麦当劳"};
		String[] hotel = new String[]{"快捷酒店","星级酒店","七天","如家","青年旅社","招待所","五星级酒店","四星级酒店","三星级酒店"};
		String[] entertainment = new String[]{"电影院","KTV","酒吧","咖啡厅","网吧","商场","景点","丽人","公园","台球馆","洗浴"};
		String[] traffic = new String[]{"公交站","加油站","火车票代售点","长途汽车站","停车场","火车站"};
		String[] life = new String[]{"超市","药店","ATM","银行","移动营业厅","联通营业厅","邮局","学校","医院","厕所"};
		
		List<String[]> allSub = new ArrayList<String[]>();
		
		allSub.add(hot);
		allSub.add(food);
		allSub.add(hotel);
		allSub.add(entertainment);
		allSub.add(traffic);
		allSub.add(life);
		
		mainCategories = new ArrayList<MainCategory>();
		for(int i = 0;i<mainCat.length;i++){
			MainCategory mainCategory = new MainCategory();
			mainCategory.name = mainCat[i];
			String[] subCatName = allSub.get(i);
			ArrayList<SubCategory> subCategories = new ArrayList<SubCategory>();
			for(int j = 0;j < subCatName.length;j++){
				SubCategory sub = new SubCategory();
				sub.name = subCatName[j];
				subCategories.add(sub);
			}
			mainCategory.subCategories = subCategories;
			mainCategories.add(mainCategory);
		}
		subCategories = mainCategories.get(0).subCategories;
	}
	
	private class LeftViewHolder{
		ImageView icon;
		TextView nameView;
		LinearLayout layout;
	}
	private class MainCategory{
		public String name;
		public LeftViewHolder holder;
		public ArrayList<SubCategory> subCategories;
	}
	
	/**
	 * Starts at 0 to match initCategories. A selectedSubIndex of -1 means no right row is
	 * highlighted.
	 */
	int selectedMainIndex = 0;
	int selectedSubIndex = -1;
	
	ArrayList<MainCategory> mainCategories;
	ArrayList<SubCategory> subCategories;
	
	private RadarManager radarManager;
	private int geoX;
	private int geoY;
	private String cityName;
	private LeftAdapter leftAdapter ;
	private RightAdapter rightAdapter;
	private class LeftAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mainCategories.size();
		}

		@Override
		public Object getItem(int position) {
			return mainCategories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views keep their old state, so every branch below sets visibility and
			// background explicitly. A new holder is made on each call and stored on the view and
			// on the category, and nothing here reads it back.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.component_radar_viewmore_left_item, null);
			}
			ImageView iconImg = (ImageView)convertView.findViewById(R.id.imageview_icon);
			TextView textView = (TextView)convertView.findViewById(R.id.textview_name);
			textView.setText(mainCategories.get(position).name);
			ImageView divider = (ImageView)convertView.findViewById(R.id.imageview_divider);
			LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.llt_viewmore_leftlist);
			// With six rows, position 5 hides its divider. A selected row shows the icon and the
			// side background, and makes its divider INVISIBLE, so it keeps its space, unlike
			// GONE.
			if(position == mainCategories.size() - 1){
				divider.setVisibility(View.GONE);
			}else{
				divider.setVisibility(View.VISIBLE);
			}
			if(position == selectedMainIndex){
				iconImg.setVisibility(View.VISIBLE);
				layout.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_side_ic);
				divider.setVisibility(View.INVISIBLE);
			}else{
				layout.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_s);
				iconImg.setVisibility(View.GONE);
			}
			LeftViewHolder holder = new LeftViewHolder();
			holder.icon = iconImg;
			holder.nameView = textView;
			holder.layout = layout;
			convertView.setTag(holder);
			mainCategories.get(position).holder = holder;
			layout.setPadding(0, 0, 0, 0);
			return convertView;
		}
		
	}

	private class RightViewHolder{
		TextView nameView;
		LinearLayout layout;
	}
	private class SubCategory{
		public String name;
		public RightViewHolder holder;
	}
	private class RightAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Returns 0 rows while subCategories is null.
			return subCategories == null ? 0 :subCategories.size();
		}

		@Override
		public Object getItem(int position) {
			return subCategories == null ? null : subCategories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.component_radar_viewmore_right_item, null);
			}
			TextView textView = (TextView)convertView.findViewById(R.id.textview_name);
			textView.setText(subCategories.get(position).name);
			LinearLayout layout = (LinearLayout)convertView.findViewById(R.id.llt_viewmore_rightlist);

			// The selected row gets the fixed colour #262626, and every other row gets the
			// drawable background.
			if(position == selectedSubIndex){
				layout.setBackgroundColor(Color.parseColor("#262626"));
			}else{
				layout.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_side_ic);
			}
			RightViewHolder holder = new RightViewHolder();
			holder.nameView = textView;
			holder.layout = (LinearLayout)convertView.findViewById(R.id.llt_viewmore_rightlist);
			convertView.setTag(holder);
			subCategories.get(position).holder = holder;
			layout.setPadding(0, 0, 0, 0);
			return convertView;
		}
		
	}

	@Override
	public void onClick(View v) {
		
	}

	
}
