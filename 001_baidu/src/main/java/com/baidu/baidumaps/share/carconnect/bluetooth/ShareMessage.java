/*
 * Plain holder for the values one shared place carries into buildPlacemarkKml, where each string
 * is concatenated into the XML.
 */
package com.baidu.baidumaps.share.carconnect.bluetooth;

public class ShareMessage {

    /**
     * A null sender makes buildPlacemarkKml return "" instead of a document.
     */
    private String sender;

    /**
     * Written before longitude in the coordinates element, as the string stands.
     */
    private String latitude;

    private String longitude;

    private String placeName;

    private String placeAddress;

    private String placePhone;

    private String description;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getPlaceAddress() {
        return placeAddress;
    }

    public void setPlaceAddress(String placeAddress) {
        this.placeAddress = placeAddress;
    }

    public String getPlacePhone() {
        return placePhone;
    }

    /**
     * Null is stored as "", so after this call getPlacePhone never returns null; only this setter
     * and setDescription turn null into "", the other setters store it as given.
     */
    public void setPlacePhone(String placePhone) {
        if (placePhone == null) {
            this.placePhone = "";
        } else {
            this.placePhone = placePhone;
        }
    }

    public String getDescription() {
        return description;
    }

    /**
     * Stored value feeds the description element after truncation to 23 chars and escaping.
     */
    public void setDescription(String description) {
        if (description == null) {
            this.description = "";
        } else {
            this.description = description;
        }
    }

}
