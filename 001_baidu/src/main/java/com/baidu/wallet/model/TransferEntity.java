/*
 * Holds one transfer's display data: card number, holder name, bank code and logo, amount,
 * per-transfer and daily quotas, id_tpl and a time description. Each field has a plain getter and
 * setter.
 */
package com.baidu.wallet.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class TransferEntity implements Serializable{
    private static final long serialVersionUID = 1L;

    public String cardnumber;
    
    /**
     * Marked transient because Bitmap is not Serializable. After deserialization this stays null
     * until setBanklogo is called.
     */
    public transient Bitmap banklogo;
    
    public String username;
    
    public String bankcode;
    
    public float amount;
    
    public long onceQuota;
    
    public long dayQuota;
    
    public String id_tpl;
    
    public String timedesp;

    public String getCardnumber() {
        return cardnumber;
    }

    public void setCardnumber(String cardnumber) {
        this.cardnumber = cardnumber;
    }

    public Bitmap getBanklogo() {
        return banklogo;
    }

    public void setBanklogo(Bitmap banklogo) {
        this.banklogo = banklogo;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    /**
     * The long quota widens to float here, which keeps about 24 bits of precision, so 16777217
     * comes back as 16777216.0.
     */
    public float getOnceQuota() {
        return onceQuota;
    }

    public void setOnceQuota(long onceQuota) {
        this.onceQuota = onceQuota;
    }

    /**
     * Same long-to-float widening and precision limit as getOnceQuota.
     */
    public float getDayQuota() {
        return dayQuota;
    }

    public void setDayQuota(long dayQuota) {
        this.dayQuota = dayQuota;
    }

    public String getId_tpl() {
        return id_tpl;
    }

    public void setId_tpl(String id_tpl) {
        this.id_tpl = id_tpl;
    }

    public String getTimedesp() {
        return timedesp;
    }

    public void setTimedesp(String timedesp) {
        this.timedesp = timedesp;
    }
    
    /**
     * Leaves out banklogo. amount prints in float form, e.g. 100.0 rather than 100.
     */
    @Override
    public String toString() {
        return "cardNumber:" + cardnumber  + "# username:" 
                + username  + "#bankcode:" 
                + bankcode + "#amount:" 
                + amount + "#onceQuota:" 
                + onceQuota + "#dayQuota:" 
                + dayQuota + "#id_tpl:" 
                + id_tpl + "#desp:" 
                + timedesp;
    }
    
}
