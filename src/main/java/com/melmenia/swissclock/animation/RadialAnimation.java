/*
 * Produces an accelerating-then-braking sequence of angles, one step per getCurrentPosition call,
 * through one shared instance. Before the halfway mark, steps follow constant-acceleration
 * formulas and each one is logged as a Record of angle and step size. After it, steps are looked
 * up from that log by the distance left, so braking replays the speed-up in reverse.
 */
package com.melmenia.swissclock.animation;

import java.util.ArrayList;

public class RadialAnimation {

    private final String TAG = getClass().getSimpleName();
    private final float MAX_RADIAL_DISPLACEMENT = 18f;
    private final float MIN_RADIAL_DISPLACEMENT = 0.2f;
    private static RadialAnimation radialAnimation;
    private float angle = 0;
    private float angularDispalcement = 0;

    private float mTime = 0;

    private float currentAngularVelocity = 0;
    private float previousAngularVelocity = 0;
    private float accelaration = 0;

    private ArrayList<Record> displacements = new ArrayList<>();

    private float distanceToPass = 0;

    private RadialAnimation(float angle, float totalTime) {
        this.angle = angle;
        this.mTime = totalTime;

        angularDispalcement = 0;
        accelaration = 0;
        currentAngularVelocity = 0;
        // A previous velocity of 1 makes the first step nonzero: with time 0, the first call gives
        // velocity 1.01 and step 0.01005.
        previousAngularVelocity = 1f;


    }

    /**
     * The arguments only matter on the first call after startup or reset; later calls return the
     * existing instance unchanged.
     */
    public static RadialAnimation getInstance(float angle, float time) {
        if (radialAnimation == null)
            radialAnimation = new RadialAnimation(angle, time);

        return radialAnimation;
    }

    public float getCurrentPosition(float destinationAngle) {
        mTime =mTime+0.01f;
        // The target is one full turn past destinationAngle; e.g. destination 90 gives 450, and
        // braking starts once the angle reaches 225.
        float totalDistanceToPass = 360 + destinationAngle;
        distanceToPass =totalDistanceToPass-angle;

if(angle>=totalDistanceToPass/2) {
          angularDispalcement = getDecreasingValue(distanceToPass);
            if(angularDispalcement<MIN_RADIAL_DISPLACEMENT)
                angularDispalcement = MIN_RADIAL_DISPLACEMENT;

        }
        else{

           accelaration =1;
            currentAngularVelocity =calculateCurrentVelocity();
            angularDispalcement = calculateAngularDisplacement();

            // Both formulas above read the old previous velocity, so it is overwritten only after
            // both have run.
            previousAngularVelocity =currentAngularVelocity;


            if (angularDispalcement > MAX_RADIAL_DISPLACEMENT)
                angularDispalcement = MAX_RADIAL_DISPLACEMENT;

            displacements.add(new Record(angle, angularDispalcement));
        }


        angle = angle + angularDispalcement;

        return angle;
    }

    private float getDecreasingValue(float difference) {
      // Returns the step logged at the first angle at least equal to the remaining distance, so
      // with d degrees left the step matches the one taken d degrees into the run; with no match,
      // the full 18 is used.
      for(int i =0; i<displacements.size();i++) {

         if(difference<= displacements.get(i).getPassedDiatance())
             return displacements.get(i).getAngularDisplaceement();

      }
        return MAX_RADIAL_DISPLACEMENT;
    }

    private float calculateAngularDisplacement() {
        angularDispalcement = previousAngularVelocity * mTime + 0.5f * accelaration * mTime * mTime;

        return angularDispalcement;
    }

    private float calculateCurrentVelocity() {

        currentAngularVelocity = previousAngularVelocity + accelaration * mTime;

        return  currentAngularVelocity;
    }

    private class Record {
        private float passedDiatance = 0;
        private float angularDisplaceement = 0;

        public Record(float passedDiatance, float angularDisplaceement) {
            this.passedDiatance = passedDiatance;
            this.angularDisplaceement = angularDisplaceement;
        }

        public float getPassedDiatance() {
            return passedDiatance;
        }

        public void setPassedDiatance(float passedDiatance) {
            this.passedDiatance = passedDiatance;
        }

        public float getAngularDisplaceement() {
            return angularDisplaceement;
        }

        public void setAngularDisplaceement(float angularDisplaceement) {
            this.angularDisplaceement = angularDisplaceement;
        }

        @Override
        public String toString() {
            return "Record{" +
                    "passedDiatance=" + passedDiatance +
                    ", angularDisplaceement=" + angularDisplaceement +
                    '}';
        }
    }

    public void reset() {
        // Only the shared reference is cleared; the next getInstance builds a new object.
        this.radialAnimation = null;
        distanceToPass = 0;
    }

}
