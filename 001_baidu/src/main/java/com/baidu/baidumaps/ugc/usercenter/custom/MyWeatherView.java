/*
 * Compound weather widget: each constructor chains to the three-argument one, which inflates
 * user_center_weather_layout into this RelativeLayout and caches its icon, temperature, city,
 * pollution and divider children. The setters then write straight into those cached children, so
 * they depend on construction having finished. setWeatherVisible switches the icon, pollution text
 * and divider together, while the temperature and city labels keep their state.
 */
package com.baidu.baidumaps.ugc.usercenter.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.customGear.R;

public class MyWeatherView extends RelativeLayout {

    private UserCenterImageView weatherIcon;
    private TextView tempText;
    private TextView cityText;
    private TextView pollutionText;
    private View divider;
    private Context context;

    public MyWeatherView(Context context) {
        this(context, null);
    }

    public MyWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public MyWeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must be set before initViews, which reads this field to get the LayoutInflater; swapping
        // these two lines would make initViews dereference a null context.
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.user_center_weather_layout, this);
        weatherIcon = (UserCenterImageView) findViewById(R.id.weather_condition);
        // Weather icons are shown unclipped: with isRound false, UserCenterImageView skips its
        // circular crop for every bitmap it shows later.
        weatherIcon.setRound(false);
        tempText = (TextView) findViewById(R.id.weather_temp);
        cityText = (TextView) findViewById(R.id.weather_city);
        pollutionText = (TextView) findViewById(R.id.weather_pollution);
        divider = findViewById(R.id.weather_divider);
    }

    public void setIconUrl(String imageUrl) {
        // A null URL makes the icon fall back to the default user picture, as handled in
        // UserCenterImageView.setImageUrl.
        weatherIcon.setImageUrl(imageUrl);
    }

    public void setTemp(String weatherTemp){
        tempText.setText(weatherTemp);
    }

    public void setCity(String weatherCity){
        cityText.setText(weatherCity);
    }

    public void setPollution(int pollutionValue, String pollutionDesc){
        // Joins value and description with one space, e.g. (85, "good") shows "85 good"; a null
        // description appends the text "null".
        pollutionText.setText(new StringBuilder().append(pollutionValue).append(" ").append(pollutionDesc).toString());
    }

    /**
     * GONE rather than INVISIBLE, so the hidden views also give up their space in the layout.
     */
    public void setWeatherVisible(boolean isWeatherAvailable){
        if (isWeatherAvailable) {
            weatherIcon.setVisibility(View.VISIBLE);
            pollutionText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            weatherIcon.setVisibility(View.GONE);
            pollutionText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }
}
