/*
 * Static helpers that show a short-duration toast from a literal string or a string resource. The
 * overloads taking gravity and offsets reposition the toast before showing it, and the last also
 * fills the resource's placeholders from args.
 */
package aero.geosystems.rv.ui.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastMaker {
	
	public static void makeToastAt(
			   Context ctx,
			   String pMessage){
		   
		   Toast toast = Toast.makeText(
				   ctx,
				   pMessage,
		     Toast.LENGTH_SHORT);
		   toast.show();
	}
	
	public static void makeToastAt(
	   Context ctx,
	   int pMessageResourceId){
		   
		   Toast toast = Toast.makeText(
				   ctx,
				   ctx.getString(pMessageResourceId),
		     Toast.LENGTH_SHORT);
		   toast.show();
	}
	
	public static void makeToastAt(
			   Context ctx,
			   int pMessageResourceId,
			   int gravity,
			   int xAxisOffset, int yAxisOffset){
		   
		   Toast toast = Toast.makeText(
				   ctx,
				   ctx.getString(pMessageResourceId),
				   Toast.LENGTH_SHORT);
		   toast.setGravity(gravity, xAxisOffset, yAxisOffset);
		   toast.show();
	}
	
	public static void makeToastAt(
			   Context ctx,
			   int pMessageResourceId,
			   int gravity,
			   int xAxisOffset, int yAxisOffset,
			   Object... args){
		   
		   // getString with args formats the resource by String.format rules, so args must match
		   // its placeholders in number and type.
		   Toast toast = Toast.makeText(
				   ctx,
				   ctx.getString(pMessageResourceId, args),
				   Toast.LENGTH_SHORT);
		   toast.setGravity(gravity, xAxisOffset, yAxisOffset);
		   toast.show();
	}
}
