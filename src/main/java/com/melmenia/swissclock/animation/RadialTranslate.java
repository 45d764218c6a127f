/*
 * Gives an ever-faster turning angle through one shared instance: each getTranslateAngle call adds
 * a step proportional to an internal counter, and reset restores the defaults and clears the
 * instance.
 */
package com.melmenia.swissclock.animation;

import android.util.Log;

public class RadialTranslate {

    private final String TAG = getClass().getSimpleName();
    private float initialAngle = 0;
    private float angularDispalcement =0;
    private long time =0;
    public static RadialTranslate radialTranslate;
    private float angularSpeed =0.16f;
    private float mTime =0;

    private RadialTranslate(float angle,int time){

        // Java's float remainder keeps the sign, so -30 stays -30; later angles are never wrapped
        // and can pass 360.
        initialAngle =angle%360;
        this.time=time;
        mTime =time;


        Log.i(TAG,"initial angle: "+angle);
        Log.i(TAG,"time:"+time);

    }
    private RadialTranslate(float angle,int time,float mTime){

        initialAngle =angle%360;
        this.time=time;
        this.mTime =mTime;

        Log.i(TAG,"initial angle: "+angle);
        Log.i(TAG,"time:"+time);

    }


    public static RadialTranslate getInstance(float angle, int time){

        if(radialTranslate==null)
            radialTranslate = new RadialTranslate(angle,time);

        return  radialTranslate;

    }
    /**
     * Whichever overload runs first fixes the values; later calls ignore their arguments.
     */
    public static RadialTranslate getInstance(float angle, int time,float mTime){

        if(radialTranslate==null)
            radialTranslate = new RadialTranslate(angle,time,mTime);

        return  radialTranslate;

    }


    public void reset(){
        initialAngle =0;
        time=0;
        radialTranslate=null;
        angularSpeed =0.16f;
        mTime =0;

    }

  public float getTranslateAngle(){
      // each call advances the time by 2 and adds the resulting displacement to the angle
      time=time+2;
      // Starting from time 0 and angle 0, calls return 0.32, 0.96, 1.92, because steps grow
      // linearly and the angle quadratically.
      angularDispalcement =angularSpeed*time;
      initialAngle =initialAngle+angularDispalcement;

      return initialAngle;

  }
}
