/*
 * Keeps at most one loading dialog open. show does nothing while one is open, and hide dismisses
 * it and clears the field so the next show builds a new one.
 */
package welriRen;

import android.app.ProgressDialog;
import android.content.Context;

import com.cocos2dx.android.R;

public class progressDialog {
	private static ProgressDialog dialog = null;
	
    public static void show(final Context context){
    	if(dialog == null){
	    	 dialog = ProgressDialog.show(context, null , context.getString(R.string.LOADING_TEXT));
    	}
    } 
    
    public static void hide(){
    	if(dialog != null){
    		dialog.dismiss();
    		dialog = null;
    	}
    }
}
