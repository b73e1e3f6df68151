/*
 * Locks the screen if this app holds device-admin rights, otherwise opens the system prompt to
 * grant them; with the create-shortcut action it builds the lock shortcut (mode 1) instead, and it
 * finishes right away in every case.
 */
package com.melnevex;

import android.app.Activity;
import android.os.Bundle;

public class LockActivity extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	boolean isShortcut=false;
		
		if(getIntent()!=null && getIntent().getAction()!=null){
			if(getIntent().getAction().equals("android.intent.action.CREATE_SHORTCUT")){
				MoreActivity.createShortcut(this,1);
				isShortcut=true;
			}
		}
		if(!isShortcut){
			if (LockScreen.isAdminActive(getApplicationContext())) {
				LockScreen.lockScreen(getApplicationContext());
			} else {
				LockScreen.requestAdmin(this);
			}
		}
		finish();
    }
}
