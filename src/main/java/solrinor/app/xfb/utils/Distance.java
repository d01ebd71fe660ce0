/*
 * Computes the distance between two coordinate points and returns it as text in kilometres, such
 * as "3.2km", "12km" or ">10km". String inputs are parsed by getDouble, which gives 0 for blank or
 * unparseable text, and a zero coordinate makes the result the ">N km" text. distance() uses an
 * ellipsoid-corrected great-circle formula, while newDistance() uses plain haversine on a sphere.
 * The two-argument overloads measure from the device's current location, which is cached in the
 * static x and y. All methods share the static DEF_DISTINCT threshold, which each call overwrites.
 */
package solrinor.app.xfb.utils;

import static java.lang.Math.asin;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import com.solvivo.agent.AgentApp;

import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.net.Apn;

public class Distance {
    public static final double PI=3.14159265354;
    private static final double D2R = 0.017453;//角度变为弧度的系数,2*PI/360
    private static final double a2 = 6378137.0;//地球长轴的长度
    private static final double e2 = 0.006739496742337;//地球的扁率系数
    /**
     * Threshold in km: results above it are shown as whole kilometres and results at or below it
     * go through formatNumber. It is static and rewritten on every call, so concurrent calls share
     * it.
     */
    private static int DEF_DISTINCT=20;
    private static double EARTH_RADIUS2 = 6378.137;
    /**
     * Last known longitude (x) and latitude (y). They persist between calls, so when the location
     * info is null the previous fix is reused.
     */
    private static Double x=0.0,y=0.0;
    
    /**
     * Any exception is swallowed, and the result is then an empty string.
     */
    public static String distance(String x,String y,String y1,String x1){
    	String result="";
    	try{
    		result=distance(x,y,y1,x1,false);
    	}
    	catch(Exception e){
    		
    	}
    	return result;
    }
    
    public static String distance(String x,String y,String y1,String x1,boolean isXF){
    	String result="";
		try {
			 result=distance( getDouble(x), getDouble(y), getDouble(y1), getDouble(x1));
		} catch (Exception e) {
			
		}
    	return result;
    }
    
    /**
     * Returns 0 for null, empty or unparseable text, for example "abc" gives 0. That 0 then trips
     * the zero-coordinate check below.
     */
    public static double getDouble(String x){
    	double d=0;
    	if(!StringUtils.isNullOrEmpty(x))
    	{
    		try{
    			d=Double.valueOf(x);
    		}
    		catch(Exception e){
    			
    		}
    	}
    	return d;
    	
    }
    /**
     * 返回两点间的距离　
     * @param lx1 纬度1
     * @param ly1 经度1
     * @param lx2 纬度2
     * @param ly2 经度2
     * @return
     */
    public static String distance(double lx1,double ly1,double lx2,double ly2){
        //lx1是第一个点的纬度
    	return distance(lx1,ly1,lx2,ly2,false);
    }
    public static String distance(double lx1,double ly1,double lx2,double ly2,boolean isXF){
        //lx1是第一个点的纬度
    	//ly1是第一个点的经度
    	//lx2是第二个点的纬度
    	//ly2是第二个点的经度
    	if(isXF)
    		DEF_DISTINCT=10;
    	else
    		DEF_DISTINCT=10;
    	double distince=0;
    	String str="";
    	// A zero in any coordinate is treated as an unknown position rather than as a real point.
    	if(lx1==0||ly1==0||lx2==0||ly2==0)
    		return ">"+DEF_DISTINCT+"km";
    	
    	if (ly1 == ly2 && lx1 == lx2) return "0.0km";//is same point

    	double f_dis_gdK  = 0.;//经度差
    	double f_dis_gdW  = 0.;
    	double f_dis_gdWm = 0.;
    	double f_dis_temp = 0.;
    	double f_dis_temp1 = 0.;
    	double f_dis_arc = 0.;//两点间的圆心角
    	double f_dis_sd = 0.;

    	f_dis_gdK = (ly1 - ly2) * D2R;
    	f_dis_gdW = (lx1 - lx2) * D2R;
    	f_dis_gdWm = ((lx1 + lx2) / 2) * D2R;
    	// f_dis_temp1 and f_dis_temp take the forms of the meridian and prime-vertical radii of
    	// curvature at the mean latitude.
    	f_dis_temp = 1 - e2 * pow(sin(f_dis_gdWm), 2);
    	f_dis_temp1 = a2 * (1 - e2) / pow(f_dis_temp, 1.5);
    	f_dis_temp = a2 / sqrt(1 - e2 * (sin(f_dis_gdWm) * sin(f_dis_gdWm)));

    	// Haversine central angle in radians.
    	f_dis_arc = 2 * asin(Math.sqrt(
    			pow(sin(f_dis_gdW / 2), 2)
    			+ cos(lx2 * D2R) * cos(lx1 * D2R)
    			* pow(sin(f_dis_gdK / 2), 2)
    	)
    	);
    	f_dis_sd = cos(lx2 * D2R) * sin(f_dis_gdK)
    	* 1 / sin(f_dis_arc);
    	double h = asin(f_dis_sd);    	
    	// Radius of curvature along direction h, combined from the two radii in the form
    	// MN/(M·sin²h + N·cos²h).
    	f_dis_sd = f_dis_temp1 * f_dis_temp / (f_dis_temp1 * pow(sin(h), 2)
    			+ f_dis_temp * pow(cos(h), 2));
    	
    	// a2 is in metres, so dividing by 1000 gives kilometres.
    	distince=f_dis_arc * f_dis_sd / 1000;
    	// For example, 12.7 with a threshold of 10 gives "12km", truncated rather than rounded.
    	if(distince>DEF_DISTINCT)
    		str=((int)distince)+"km";
    	else
    		str=StringUtils.formatNumber(distince)+"km";  	
    	
    	return str;
    }
    
    public static String newDistance(double lx1,double ly1,double lx2,double ly2,boolean isXF){
        //lx1是第一个点的经度
    	//ly1是第一个点的纬度
    	//lx2是第二个点的经度
    	//ly2是第二个点的纬度
    	if(isXF)
    		DEF_DISTINCT=10;
    	else
    		DEF_DISTINCT=10;
    	double distince=0;
    	String str="";
    	if(lx1==0||ly1==0||lx2==0||ly2==0)
    		return ">"+DEF_DISTINCT+"km";
    	
    	if (ly1 == ly2 && lx1 == lx2) return "0.0km";//is same point

    	// Here ly is the latitude, the reverse of distance(), where lx is the latitude.
    	double radLat1 = rad(ly1);
        double radLat2 = rad(ly2);
        double a = radLat1 - radLat2;
        double b = rad(lx1) - rad(lx2);   	
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
             Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
        // EARTH_RADIUS2 is in km, so s is already in kilometres.
        s = s * EARTH_RADIUS2;

        if(s>DEF_DISTINCT)
    		str=((int)s)+"km";
    	else
    		str=StringUtils.formatNumber(s)+"km";  
        
    	return str;
    }
    
    private static double rad(double d)
    {
       return Math.PI * d / 180.0;
    }
    

    public static String distance(String y1,String x1){
    	return distance(y1,x1,false);
    }

	public static String distance(String y1, String x1, boolean isXF) {
		if (isXF){
			// The 50/20 value only shows up in the ">" text below. newDistance resets DEF_DISTINCT
			// to 10 before formatting.
			DEF_DISTINCT = 50;
		}else {
			DEF_DISTINCT = 20;
		}

    	String str="";
		if (Apn.ispos != 1)
			str = ">" + DEF_DISTINCT + "km";
		else {
			if(AgentApp.getSelf().getSolvivoLocationManager().getInfo() != null){
				x = AgentApp.getSelf().getSolvivoLocationManager().getInfo().getLongitude();
				y = AgentApp.getSelf().getSolvivoLocationManager().getInfo().getLatitude();
			}
			if(x == null){
				x = 0.0;
			}
			if(y == null){
				y = 0.0;
			}
			// newDistance takes longitude first, so y1 is used as the target's longitude and x1 as
			// its latitude.
			str = newDistance(getDouble(y1), getDouble(x1), x, y, isXF);
		}
    	return str;
    }
}
