/*
 * Posts and cancels status-bar notifications through the system NotificationManager, each keyed by
 * an id the caller chooses. Posting again with the same id replaces the earlier notification. The
 * short setNotification passes nulls, which leaves the notification lights unset.
 */
package com.renvenex.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import java.util.HashMap;

public class NotificationFuncs extends Activity {
	
	/**
	 * Ids are Integer keys; cancelNotification removes its id here, which does nothing if the id
	 * is absent.
	 */
	private HashMap<Integer,Integer> notificationIds = new HashMap<Integer,Integer>();


	public void setNotification(Context ctxt,int notificationId,int icon,String notificationText,String contentTitle,String contentText,
			Integer notifOnMill, Integer notifOffMill, Integer notifColor) {
		NotificationManager notificationManager = (NotificationManager) ctxt.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// With auto-cancel off, tapping the notification leaves it in place, so it stays until
		// cancelNotification is called with the same id.
		NotificationCompat.Builder notf=new NotificationCompat.Builder(ctxt)
		                                   .setAutoCancel(false)
		                                   .setSmallIcon(icon)
		                                   .setTicker(notificationText)
		                                   .setContentTitle(contentTitle)
		                                   .setContentText(contentText);
		// Lights are set only when on-time, off-time and colour are all given; a single null
		// leaves the lights unset.
		if(notifOnMill!=null && notifOffMill!=null && notifColor!=null)
			notf.setLights(notifColor,notifOnMill,notifOffMill);

		// The pattern holds only a zero-length initial wait, with no vibrate segment after it.
		notf.setVibrate(new long[]{0});


		notificationManager.notify(notificationId, notf.build());

	}	

	public void setNotification(Context ctxt,int notificationId,int icon,String notificationText,String contentTitle,String contentText) {
		setNotification( ctxt,notificationId,icon,notificationText,contentTitle,contentText, null, null, null);
	}	

	public void cancelNotification(Context ctxt,int notificationId) {
		NotificationManager nManager = (NotificationManager) ctxt.getSystemService(Context.NOTIFICATION_SERVICE);
		nManager.cancel(notificationId);
		notificationIds.remove(Integer.valueOf(notificationId));
	}

}
