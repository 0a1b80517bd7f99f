package aero.geosystems.rv.ui.tools;

import android.app.Activity;
import android.content.Intent;

/*
 * Служба окончания операций в активити.
 * Если активити является дочерней, то окончание отдается на родительскую
 * активити. 
 */
public class ActivityFinisher {
	
	/*
	 * Должно использоваться вместо Activity.finish или
	 * ActivityGroup.finish
	 * */
	
	public static void finishActivityWithResult(Activity who, int resultCode) {
		
		// Sends an empty Intent rather than null, so the receiver always gets non-null result
		// data.
		Intent resultIntent = new Intent();
		
		// An activity embedded in a parent hands its result to the parent, as the class comment
		// requires.
		if (who.getParent() == null){
			who.setResult(resultCode, resultIntent);
		}
		else
			who.getParent().setResult(resultCode, resultIntent);
			
		who.finish();
	}

/**
 * Same as above, but with caller-supplied result data.
 */
public static void finishActivityWithResult(Activity who, int resultCode, Intent resultIntent) {
		
		if (who.getParent() == null){
			who.setResult(resultCode, resultIntent);
		}
		else
			who.getParent().setResult(resultCode, resultIntent);
			
		who.finish();
	}

}
