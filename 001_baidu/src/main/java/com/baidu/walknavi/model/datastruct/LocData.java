/*
 * Carries one location fix in public fields; the constructor sets latitude and longitude to the
 * -1.0 sentinel, leaves the rest at zero, and clone copies all eight fields.
 */
package com.baidu.walknavi.model.datastruct;

public class LocData  implements Cloneable {
    public double latitude; 
    public double longitude; 
    public float direction;
    public float speed;
    public float accuracy;
    public int type;
    public double altitude; 
    public int satellitesNum;
    public final static double LOCDEFAULT = -1.0;
    
    public LocData() 
    {
        latitude  = LOCDEFAULT;
        longitude = LOCDEFAULT;
       }
    
    /**
     * 
    * @Description: 类的克隆方法
    */
    @Override
    public LocData clone( ) {
    	LocData newLoc = new LocData();
    	// Holding this object's monitor keeps the copy from interleaving with other code
    	// synchronized on the same object.
    	synchronized( this ) {
    		newLoc.accuracy = this.accuracy;
    		newLoc.direction = this.direction;
    		newLoc.latitude = this.latitude;
    		newLoc.longitude = this.longitude;
    		newLoc.satellitesNum = this.satellitesNum;
    		newLoc.speed = this.speed;
    		newLoc.altitude = this.altitude;
    		newLoc.type = this.type;
    		return newLoc;
    	}
    }
    
    @Override
    public String toString() {
    	// Prints only longitude, latitude, direction and speed, each with six decimals, so an
    	// unset coordinate shows as -1.000000.
    	return String.format("LocData {longitude:%1$f latitude:%2$f direction:%3$f speed:%4$f}",
    			longitude, latitude, direction, speed);
    }
}
