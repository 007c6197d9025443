/*
 * Base activity that shows a full-screen, untitled splash image on a white background, then hands
 * control to the subclass through onJHSplashFinish. The image is looked up by name for the current
 * orientation. When none exists, onJHSplashFinish runs directly inside onCreate and no content
 * view is set; otherwise it runs about two seconds later.
 */
package com.privevia;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shjuhe.sdk.utils.StatusUtils;

public abstract class  JHSplashActivity extends Activity {
	 
	 public abstract void onJHSplashFinish();
	 
	 @Override
	  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  // Window features must be requested before the setContentView call below, or Android throws.
	  this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	  LinearLayout holderLayout = new LinearLayout(this);
	  LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	    LinearLayout.LayoutParams.MATCH_PARENT,
	    LinearLayout.LayoutParams.MATCH_PARENT);
	  holderLayout.setBackgroundColor(Color.WHITE);
	  ImageView splash = new ImageView(this);
	  // getIdentifier returns 0 when the app has no drawable of that name, which is what the check
	  // below relies on.
	  int drawableId = StatusUtils.isLandscape(this)?getId("splash_landscape") : getId("splash_portrait");
	  if(drawableId==0){
	   //no splash drawable, finish the splash right away
	   this.onJHSplashFinish();
	  }else{
	   splash.setImageDrawable(this.getResources().getDrawable(drawableId));
	   holderLayout.addView(splash, lp);
	   this.setContentView(holderLayout);
	   Handler handler = new Handler();
	   handler.postDelayed(new Runnable() {
	       @Override
	       public void run() {
	              JHSplashActivity.this.onJHSplashFinish();
	           }
	   }, 2000);
	  }
	 }
	 
	 private int getId(String name) {
	  return this.getResources().getIdentifier(name, "drawable",
	                getPackageName());
	 }

}
