/*
 * Shows the signed-in account's id and offers binding, community links, support and logout, each
 * routed to flyerAgent. onCreate looks up the buttons, publishes the activity in the static ctx,
 * and fills the screen through flushView from the user type flyerAgent reports. Facebook and
 * Google users get the binding buttons and the forum and service labels hidden; other types see a
 * guest id.
 */
package com.torderen.flyersdk;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class account_info_activity extends BaseActivity implements View.OnClickListener {
    public static Context ctx = null;
    ImageButton btn_closeActivity = null;
    Button btn_facebookBinding = null;
    Button btn_googleBinding = null;
    Button btn_facebookFan = null;
    Button btn_forum = null;
    Button btn_service = null;
    TextView btn_logout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_info);

        btn_closeActivity = (ImageButton)findViewById(R.id.btn_close);
        btn_facebookBinding = (Button)findViewById(R.id.btn_loginwith_facebook);
        btn_facebookFan = (Button)findViewById(R.id.btn_ai_facebookfan);
        btn_googleBinding = (Button)findViewById(R.id.btn_loginwith_google);
        btn_forum = (Button)findViewById(R.id.btn_ai_forum);
        btn_service = (Button)findViewById(R.id.btn_ai_service);
        btn_logout = (TextView)findViewById(R.id.account_logout);

        // Holds the most recently created instance until it is destroyed.
        ctx = this;

        btn_closeActivity.setOnClickListener(this);
        btn_facebookBinding.setOnClickListener(this);
        btn_facebookFan.setOnClickListener(this);
        btn_googleBinding.setOnClickListener(this);
        btn_forum.setOnClickListener(this);
        btn_service.setOnClickListener(this);
        btn_logout.setOnClickListener(this);

        flushView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears ctx only if it still points here, so destroying an older instance does not drop a
        // newer one.
        if (ctx == this) {
            ctx = null;
        }
    }

    public void flushView(){
        String userType = flyerAgent.getUserType();
        if( userType.equals("Facebook") || userType.equals("Google")){
            // These locals shadow the fields of the same name and hide the text_pop_forum and
            // text_pop_service labels; the forum and service buttons stay visible.
            TextView btn_forum = (TextView)findViewById(R.id.text_pop_forum);
            TextView btn_service = (TextView)findViewById(R.id.text_pop_service);
            btn_forum.setVisibility(View.GONE);
            btn_service.setVisibility(View.GONE);

            // flushView only hides views and never shows them again, so rerunning it after the
            // type changes back to guest leaves them hidden.
            btn_googleBinding.setVisibility(View.GONE);
            btn_facebookBinding.setVisibility(View.GONE);
        }

        TextView txtview_id = (TextView)findViewById(R.id.text_account_id);
        // Skipped when the layout has no text_account_id view.
        if(txtview_id != null){
            if( userType.equals("Google") ){
                // The Google and Facebook strings receive the id, then the name; the guest string
                // receives only the id.
                txtview_id.setText( String.format(getString(R.string.FLAYGAMES_ID_GOOGLE), flyerAgent.getUserId(), flyerAgent.getUserName()) );
            }else if ( userType.equals("Facebook") ){
                txtview_id.setText( String.format(getString(R.string.FLAYGAMES_ID_FACEBOOK), flyerAgent.getUserId(), flyerAgent.getUserName()) );
            }else{
                txtview_id.setText( String.format(getString(R.string.FLAYGAMES_ID_GUEST), flyerAgent.getUserId()) );
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view against each stored reference in turn; only views registered in
        // onCreate reach here.
        if( v.equals(btn_closeActivity)) this.finish();
        else if(v.equals(btn_facebookBinding)) flyerAgent.binding("Facebook");
        else if(v.equals(btn_googleBinding)) flyerAgent.binding("Google");
        else if(v.equals(btn_facebookFan)) flyerAgent.openFacebookFanUrl();
        else if(v.equals(btn_forum)) flyerAgent.openForumUrl();
        else if(v.equals(btn_service)) flyerAgent.openSupportUrl();
        else if(v.equals(btn_logout) ) {
            // Logout finishes this screen, hides the floating ball, then logs out through
            // flyerAgent, in that order.
            this.finish();
            flyerAgent.hideFloatingView();
            flyerAgent.logout();
        }
    }
}
