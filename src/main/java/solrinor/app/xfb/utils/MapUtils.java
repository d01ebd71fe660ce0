/*
 * Maps a latitude span and a longitude span to a zoom level from 0 to 13, using two tables of
 * thresholds with one bound per level. Level i is chosen when either span falls in its band, (next
 * level's bound, this level's bound]. Bands are tried from widest (0) to narrowest, so the wider
 * span, in level terms, decides. getZoomBySpan is the int entry point and only forwards to
 * getZoomBySpan1.
 */
package solrinor.app.xfb.utils;

public class MapUtils {

	private static final int ZOOM0 = 0;
	private static final int ZOOM1 = 1;
	private static final int ZOOM2 = 2;
	private static final int ZOOM3 = 3;
	private static final int ZOOM4 = 4;
	private static final int ZOOM5 = 5;
	private static final int ZOOM6 = 6;
	private static final int ZOOM7 = 7;
	private static final int ZOOM8 = 8;
	private static final int ZOOM9 = 9;
	private static final int ZOOM10 = 10;
	private static final int ZOOM11 = 11;
	private static final int ZOOM12 = 12;
	private static final int ZOOM13 = 13;


	private static final double ddd = 1.0;

	/**
	 * Upper bound of each level's latitude band, strictly decreasing from level 0 to 13, in the
	 * same units as the spans passed in.
	 */
	private static final int SPANLATDELTA0 = 99660000;
	private static final int SPANLATDELTA1 = 44234652;
	private static final int SPANLATDELTA2 = 22117326;
	private static final int SPANLATDELTA3 = 11058652;
	private static final int SPANLATDELTA4 = 5529326;
	private static final int SPANLATDELTA5 = 2211726;
	private static final int SPANLATDELTA6 = 1105852;
	private static final int SPANLATDELTA7 = 552926;
	private static final int SPANLATDELTA8 = 221166;
	private static final int SPANLATDELTA9 = 110572;
	private static final int SPANLATDELTA10 = 55286;
	private static final int SPANLATDELTA11 = 22110;
	private static final int SPANLATDELTA12 = 11044;
	private static final int SPANLATDELTA13 = 5522;
	
	/**
	 * Longitude bounds, with the same shape and role as the latitude table.
	 */
	private static final int SPANLNGDELTA0 = 76065000;
	private static final int SPANLNGDELTA1 = 33733326;
	private static final int SPANLNGDELTA2 = 16866652;
	private static final int SPANLNGDELTA3 = 8433326;
	private static final int SPANLNGDELTA4 = 4216652;
	private static final int SPANLNGDELTA5 = 1686652;
	private static final int SPANLNGDELTA6 = 843326;
	private static final int SPANLNGDELTA7 = 421652;
	private static final int SPANLNGDELTA8 = 168652;
	private static final int SPANLNGDELTA9 = 84326;
	private static final int SPANLNGDELTA10 = 42152;
	private static final int SPANLNGDELTA11 = 16852;
	private static final int SPANLNGDELTA12 = 8426;
	private static final int SPANLNGDELTA13 = 4202;
	

	/**
	 * Worked case: lat 300000 falls in level 7's band (221166, 552926], and lng 50000 falls in
	 * level 9's band (42152, 84326]. The level-7 test comes first, so the result is 7.
	 */
	public static int getZoomBySpan1(double spanlatdelta,double spanlngdelta) {
		int zoom;
		if ((SPANLATDELTA1<spanlatdelta && spanlatdelta <=SPANLATDELTA0)
				|| (SPANLNGDELTA1<spanlngdelta && spanlngdelta<=SPANLNGDELTA0)) {
			zoom = ZOOM0;
		} else if ((SPANLATDELTA2<spanlatdelta && spanlatdelta <=SPANLATDELTA1)
				|| (SPANLNGDELTA2<spanlngdelta && spanlngdelta<=SPANLNGDELTA1)) {
			zoom = ZOOM1;
		}  else  if ((SPANLATDELTA3<spanlatdelta && spanlatdelta <=SPANLATDELTA2)
				|| (SPANLNGDELTA3<spanlngdelta && spanlngdelta<=SPANLNGDELTA2)) {
			zoom = ZOOM2;
		}  else  if ((SPANLATDELTA4<spanlatdelta && spanlatdelta <=SPANLATDELTA3)
				|| (SPANLNGDELTA4<spanlngdelta && spanlngdelta<=SPANLNGDELTA3)) {
			zoom = ZOOM3;
		}  else  if ((SPANLATDELTA5<spanlatdelta && spanlatdelta <=SPANLATDELTA4)
				|| (SPANLNGDELTA5<spanlngdelta && spanlngdelta<=SPANLNGDELTA4)) {
			zoom = ZOOM4;
		}  else  if ((SPANLATDELTA6<spanlatdelta && spanlatdelta <=SPANLATDELTA5)
				|| (SPANLNGDELTA6<spanlngdelta && spanlngdelta<=SPANLNGDELTA5)) {
			zoom = ZOOM5;
		}  else  if ((SPANLATDELTA7<spanlatdelta && spanlatdelta <=SPANLATDELTA6)
				|| (SPANLNGDELTA7<spanlngdelta && spanlngdelta<=SPANLNGDELTA6)) {
			zoom = ZOOM6;
		}  else  if ((SPANLATDELTA8<spanlatdelta && spanlatdelta <=SPANLATDELTA7)
				|| (SPANLNGDELTA8<spanlngdelta && spanlngdelta<=SPANLNGDELTA7)) {
			zoom = ZOOM7;
		}  else  if ((SPANLATDELTA9<spanlatdelta && spanlatdelta <=SPANLATDELTA8)
				|| (SPANLNGDELTA9<spanlngdelta && spanlngdelta<=SPANLNGDELTA8)) {
			zoom = ZOOM8;
		}  else  if ((SPANLATDELTA10<spanlatdelta && spanlatdelta <=SPANLATDELTA9)
				|| (SPANLNGDELTA10<spanlngdelta && spanlngdelta<=SPANLNGDELTA9)) {
			zoom = ZOOM9;
		}  else  if ((SPANLATDELTA11<spanlatdelta && spanlatdelta <=SPANLATDELTA10)
				|| (SPANLNGDELTA11<spanlngdelta && spanlngdelta<=SPANLNGDELTA10)) {
			zoom = ZOOM10;
		}  else  if ((SPANLATDELTA12<spanlatdelta && spanlatdelta <=SPANLATDELTA11)
				|| (SPANLNGDELTA12<spanlngdelta && spanlngdelta<=SPANLNGDELTA11)) {
			zoom = ZOOM11;
		}  else  if ((SPANLATDELTA13<spanlatdelta && spanlatdelta <=SPANLATDELTA12)
				|| (SPANLNGDELTA13<spanlngdelta && spanlngdelta<SPANLNGDELTA12)) {
			zoom = ZOOM12;
		}  else  if (spanlatdelta<=SPANLATDELTA13 || spanlngdelta<=SPANLNGDELTA13) {
			zoom = 13;
		}   else {
			zoom = ZOOM0;
		} 
		return zoom;
	}
	
	public static int getZoomBySpan(int spanlatdelta, int spanlngdelta) {
		int zoom;
		// int spans widen to double without loss, so the result is exactly what getZoomBySpan1
		// gives.
		zoom = getZoomBySpan1(spanlatdelta,spanlngdelta);
		return zoom;
	}
}
