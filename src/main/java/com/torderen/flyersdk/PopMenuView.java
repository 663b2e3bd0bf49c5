/*
 * Horizontal bar of shortcut buttons for account info, forum, support, Facebook fan page and
 * recharge, built from the pop_menu_item layout. The constructor only sets the orientation;
 * buttons appear once setConfig runs, which clears the bar, inflates the button row through
 * addButton and adds an empty weighted spacer on one side. Every button reports to onClick, which
 * compares the clicked view with the stored button fields and calls the matching flyerAgent method
 * or opens account_info_activity. Static fields hold recharge user details set through
 * setRechargeUserInfo.
 */
package com.torderen.flyersdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PopMenuView extends LinearLayout implements View.OnClickListener 
{	
	public static final String TAG = "PopMenuView";
	public static final int TYPE_MENU_BING = 1;
	public static final int TYPE_MENU_TOPUP = 2;
	public static final int TYPE_MENU_COMMENT = 3;
	public static final int TYPE_MENU_BBS = 4;
	
	/**
	 * Side the menu opens from; setConfig stores it in menuMode, and addButton reads it to pick
	 * the item to hide.
	 */
	public static final int MODE_MENU_LEFT = 1;
	public static final int MODE_MENU_RIGHT = 2;

	public Context mContext = null;
	
	ImageButton btn_account_info = null;
	ImageButton btn_forum = null;
	ImageButton btn_service = null;
	ImageButton btn_facebook = null;
	ImageButton btn_recharge = null;
	TextView txt_pop_recharge = null;
	
	/**
	 * Static, so the values set through setRechargeUserInfo are shared by every instance.
	 */
	static public String mUserid="";
	static public String mUsertype="";
	static public String mUSid="";
	static public String mCharacterName="";
	static public boolean mShowRecharge=false;
	
    public int menuMode = MODE_MENU_LEFT;
   
    public PopMenuView(Context context) 
    {
        super(context);
        init(context);
    }

    public void init(Context c) {
    	
    	mContext = c;
    	setOrientation(LinearLayout.HORIZONTAL);
    	
    }
    

    @Override
    public void onClick(View v) 
    {
    	// Views are matched against the buttons from the latest addButton call, because each call
    	// replaces these fields.
    	if ( v.equals(btn_facebook)) {
    		
    		flyerAgent.openFacebookFanUrl();
    				
    	} else if ( v.equals(btn_account_info) ) {
    		// Finishes any earlier account info activity and clears its static reference, so the
    		// earlier one is closed before the new one starts.
    		if ( account_info_activity.ctx != null ) {
    			((Activity) account_info_activity.ctx).finish();
    			account_info_activity.ctx = null;
    		}
    		mContext.startActivity(new Intent(mContext,
    		account_info_activity.class));
    		
    	} else if ( v.equals(btn_forum) ) {
    		flyerAgent.openForumUrl();
    		
    	} else if ( v.equals(btn_service ) ) {
    		flyerAgent.openSupportUrl();
    	} else if ( v.equals(btn_recharge ) ) {
    		flyerAgent.openRechargeUrl();
    	}
    	
    }
    
    public void setConfig( int mode ) {
    	
    	// Removing all views first means a repeated call, for example to switch mode, does not
    	// leave a second row behind.
    	removeAllViews();
    	
    	menuMode = mode;
    	
    	addButton();
    	
    	if ( mode == MODE_MENU_LEFT ) {

	        // The spacer and the button row both use weight 1 with wrap_content width, so leftover
	        // width is split equally between them; in left mode the spacer goes after the row.
	        LinearLayout lay = new LinearLayout(mContext);
	        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
	        addView(lay, param);
    		
    	} else {
           
	        LinearLayout lay = new LinearLayout(mContext);
	        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
	        // Index 0 puts the spacer before the button row.
	        addView(lay, 0, param);

    		
    	}
	}
    
    @SuppressLint("InflateParams")
	public void addButton() {
    	
        // Inflated without a parent, so the layout's own root params are dropped and param is
        // applied when the row is added.
        LinearLayout pop_menu = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.pop_menu_item, null);
        
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        
        int childs = pop_menu.getChildCount();
        
        // Hide the edge item on the side the menu opens from
    	if ( menuMode == PopMenuView.MODE_MENU_LEFT ) {
    		// Hides the first child in left mode and the last one otherwise; with three children,
    		// right mode hides the child at index 2.
    		pop_menu.getChildAt(0).setVisibility(View.GONE);
    	} else {
    		pop_menu.getChildAt(childs-1).setVisibility(View.GONE);
    	}
        
        this.addView(pop_menu, param);
	
    	btn_account_info = (ImageButton)pop_menu.findViewById(R.id.btn_pop_game_account);
    	btn_forum = (ImageButton)pop_menu.findViewById(R.id.btn_pop_game_forum);
    	btn_service = (ImageButton)pop_menu.findViewById(R.id.btn_pop_game_service);
    	btn_facebook = (ImageButton)pop_menu.findViewById(R.id.btn_pop_game_facebook);
    	btn_recharge = (ImageButton)pop_menu.findViewById(R.id.btn_pop_game_recharge);
    	txt_pop_recharge = (TextView)pop_menu.findViewById(R.id.text_pop_recharge);
    	
    	// The recharge button and its label are shown or hidden together, following
    	// flyerAgent.getEnableRecharge each time the row is built.
    	if ( flyerAgent.getEnableRecharge() ==false ) {
    		btn_recharge.setVisibility(GONE);
    		txt_pop_recharge.setVisibility(GONE);
    	}
    	else {
    		btn_recharge.setVisibility(VISIBLE);
    		txt_pop_recharge.setVisibility(VISIBLE);
    	}
    	
        // All five buttons share this view as their listener, and onClick tells them apart.
        btn_account_info.setOnClickListener(this);  
    	btn_forum.setOnClickListener(this);
    	btn_service.setOnClickListener(this);
    	btn_facebook.setOnClickListener(this);
    	btn_recharge.setOnClickListener(this);

    	
	}
    
	 public void onDestroy() 
	 {
	 }
    
	/**
	 * Stores the recharge user details in the static fields, where they stay until the next call.
	 */
	public static void setRechargeUserInfo(String userid, String usertype, String usid, String char_name)
	{
		mUserid = userid;
		mUsertype = usertype;
		mUSid = usid;
		mCharacterName = char_name;
	}
    
    
}
