/*
 * Declares native methods to add, remove, modify, count and look up favorite points. Every call
 * takes an int handle first and returns an int, and lookups pass caller-supplied objects to native
 * code.
 */
package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;

import com.baidu.navisdk.model.datastruct.FavoritePoi;

import java.util.ArrayList;

public class JNIFavoriteControl {
    public native int addPOI(int handle, Bundle poi);

    public native int removePOI(int handle, int poiId);

    public native int modifyPOI(int handle, Bundle poi);

    public native int findPOIByName(int handle, Bundle query, Bundle result);

    public native int findIsPOIExist(int handle, Bundle query, Bundle result);

    public native int getPOIByID(int handle, int poiId, Bundle result);

    public native int getPOIByIdx(int handle, int type, int index, Bundle result);

    public native int getPOICnt(int handle, int type, Bundle result);

    /**
     * Java passes the list and array by reference, so native code can write into the caller's
     * objects.
     */
    public native int getPOIByType(int handle, int type, ArrayList<FavoritePoi> pois, int[] count);
}
