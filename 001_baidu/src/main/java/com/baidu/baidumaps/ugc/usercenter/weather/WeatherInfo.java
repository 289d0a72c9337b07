/*
 * Holds one weather reading: city, temperature text, a pm25 value with its text, a condition image
 * URL and an availability status, each behind plain accessors without validation.
 */
package com.baidu.baidumaps.ugc.usercenter.weather;

public class WeatherInfo {

    private String city;

    private String temp;

    /**
     * Starts at -1 rather than 0 until setPm25 is called.
     */
    private int pm25 = -1;

    private String pm25Text;

    private String conditionUrl;

    public enum WeatherStatus {
        weather_info_available,
        weather_info_not_available,
        weather_not_available,
    }

    /**
     * A new instance reports weather_not_available until a caller assigns status, which is public
     * and has no accessor.
     */
    public WeatherStatus status = WeatherStatus.weather_not_available;

    public String getCity() {
        return city;
    }

    public void setCity(String weatherCity) {
        this.city = weatherCity;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String weatherTemp) {
        this.temp = weatherTemp;
    }

    public int getPm25() {
        return pm25;
    }

    public void setPm25(int weatherPM25) {
        this.pm25 = weatherPM25;
    }

    public String getPm25Text() {
        return pm25Text;
    }

    public void setPm25Text(String weatherPM25T) {
        this.pm25Text = weatherPM25T;
    }

    public String getConditionUrl() {
        return conditionUrl;
    }

    public void setConditionUrl(String weatherConditionUrl) {
        this.conditionUrl = weatherConditionUrl;
    }
}
