/*
 * Singleton wrapper around AppWallManager. init starts the manager with default params and keeps
 * the context as the activity. IntentActivity posts to that activity's UI thread to open the gift
 * screen, and getNum reads the manager's new-item count.
 */
package org.cocos2dx.cpp;

import android.content.Context;

import com.ijoysoft.appwall.AppWallManager;
import com.ijoysoft.appwall.AppWallParams;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppWall_SDK {
	private static AppWall_SDK instance;
	private static int num = 1;
	private static Cocos2dxActivity activity;
	public static AppWall_SDK getInstance() {
		if (instance == null) {
			instance = new AppWall_SDK();
		}
		return instance;
	}
	public void setNum(int n){
  		if (n!=num) {
  			num =  n;
  			 
  		}
  		
  	}
	  public void init(Context context) {  
			AppWallManager.getInstance().init(context,new AppWallParams());
			// The cast throws ClassCastException unless the context passed in is a
			// Cocos2dxActivity.
			activity = (Cocos2dxActivity) context;
		}

	  public static void IntentActivity() {  
			activity.runOnUiThread(new Runnable() {
			 
			 public void run() {
				 AppWallManager.getInstance().skipGiftActivity(activity);
			 }
			});
		}
	  
	  
	  public static void getTitleNum() {  
			activity.runOnUiThread(new Runnable() {
			 
			 public void run() {
			 }
			});
		}

	  
	  public static int getNum(){ 
		  // Returns the manager's count, independent of the num field that setNum changes.
		  return AppWallManager.getInstance().getNewCount();
	  }
	  
}
