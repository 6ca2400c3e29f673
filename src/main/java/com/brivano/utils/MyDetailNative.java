/*
 * Shows a native ad in place of a hidden view and alternates a ViewFlipper between child 0 and
 * child 1 on a 50 ms Handler loop, with a countdown of the seconds until the next switch.
 * setNative creates the adapter and starts the loop once. reset puts the flipper back to child 0
 * with the count at zero. elapsedTime and showingAd are shared by reset and the loop's runnable,
 * which runs on the Looper the Handler was created on.
 */
package com.brivano.utils;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.brivano.etatsunis.MainActivity;

import app.radio2.NativeAdRecyclerAdapter;

public class MyDetailNative {
    NativeAdRecyclerAdapter nativePlayer=null;

    private MainActivity activity;
    View hiddenView;
    RelativeLayout nativeContainer;
    Handler timerHandler;
    TextView countdownText;
    ViewFlipper flipper;

    /**
     * Milliseconds since the last switch; set back to 0 on each switch and by reset.
     */
    int elapsedTime=0;
    /**
     * False while child 0 is shown and timed against mediationMillis; true while child 1 is shown
     * and timed against nativeMillis.
     */
    boolean showingAd=false;

    public MyDetailNative(MainActivity activity,View hiddenView,RelativeLayout nativeContainer
            ,TextView countdownText,ViewFlipper flipper){
        this.activity=activity;
        this.hiddenView=hiddenView;
        this.nativeContainer=nativeContainer;
        this.countdownText=countdownText;
        this.flipper=flipper;
    }

    public boolean hasNative() {
        if(nativePlayer==null){
            return false;
        }
        return true;
    }

    public void reset() {
        // Does nothing before setNative; afterwards the running loop keeps going and counts again
        // from zero.
        if(nativePlayer!=null){
            showingAd=false;
            elapsedTime=0;
            flipper.setDisplayedChild(0);
        }
    }

    /**
     * Durations are in milliseconds, like elapsedTime, which they are compared to. Returns false and changes nothing if a native player already
     * exists, so the timer is started only once.
     */
    public boolean setNative(ObjRecyclerViewAbstract ad,int mediationMillis,int nativeMillis){
        if(nativePlayer==null){
            nativePlayer=new NativeAdRecyclerAdapter(activity,ad);
            nativeContainer.addView(nativePlayer.getView());
            hiddenView.setVisibility(View.GONE);
            nativeContainer.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.VISIBLE);
            flipper.setDisplayedChild(0);

            // new Handler() binds to the calling thread's Looper, so setNative must be called on a
            // thread that has one.
            timerHandler=new Handler();
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The tick ends with the activity.
                    if(activity.isDestroyed()){
                        return;
                    }
                    // Each tick adds 50 ms; the handler reposts itself every 50 ms until then.
                    elapsedTime+=50;// milliseconds

                    // With mediationMillis 3000, the 60th tick brings elapsedTime to 3000 and the
                    // flipper moves to child 1.
                    if(!showingAd&&mediationMillis<=elapsedTime){
                        showingAd=true;
                        flipper.setDisplayedChild(1);
                        elapsedTime=0;
                    }
                    else if(showingAd&&nativeMillis<=elapsedTime){
                        showingAd=false;
                        flipper.setDisplayedChild(0);
                        elapsedTime=0;
                    }

                    timerHandler.postDelayed(this, 50);

                    int secondsLeft=0;
                    if(showingAd){
                        // Integer division: with nativeMillis 3000 and elapsedTime 50,
                        // (3000-50+1000)/1000 gives 3, shown as "3s".
                        secondsLeft=(nativeMillis-elapsedTime+1000)/1000;
                    }
                    else{
                        secondsLeft=(mediationMillis-elapsedTime+1000)/1000;
                    }
                    countdownText.setText(String.valueOf(secondsLeft)+"s");
                }
            }, 50);
            return true;
        }
        else{
            return false;
        }
    }
}
