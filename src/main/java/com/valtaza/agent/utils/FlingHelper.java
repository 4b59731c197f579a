/*
 * Converts between a fling's starting velocity and the distance that a spline-shaped deceleration
 * carries it, scaled by the system scroll friction and a screen-density coefficient. The
 * constructor writes that coefficient into a static field, so one instance must be built before
 * any method is used, and the latest construction applies to every instance. getFlingDistance
 * takes the exponential of getSplineDeceleration, and getFlingDuration reverses that step through
 * getVelocityForDistance.
 */
package com.valtaza.agent.utils;

import android.content.Context;
import android.view.ViewConfiguration;

public class FlingHelper {
    private static final float INFLEXION=0.35f;
    public static float  DECELERATION_RATE=(float) (Math.log(0.78) / Math.log(0.9));
    public static float mFlingFriction = ViewConfiguration.getScrollFriction();
    public static float mPhysicalCoeff;
    public FlingHelper(Context context){
        mPhysicalCoeff = context.getResources().getDisplayMetrics().density * 160.0f * 386.0878f * 0.84f;
    }
    /**
     * Logarithm of the deceleration for the given velocity
     */
    public final double getSplineDeceleration(int velocity){
        return Math.log(INFLEXION * Math.abs(velocity) / (mFlingFriction * mPhysicalCoeff));
    }
    /**
     * Logarithm used to derive the velocity needed to cover the given distance
     */
    public final double getVelocityForDistance(double distance){
        final double deceleration = Math.log(distance / (mFlingFriction * mPhysicalCoeff));
        return (DECELERATION_RATE - 1.0) * deceleration / DECELERATION_RATE;
    }
    public double getFlingDistance(int velocity){
        final double splineDeceleration = getSplineDeceleration(velocity);
        final double decelMinusOne = DECELERATION_RATE - 1.0;
        return mFlingFriction * mPhysicalCoeff * Math.exp(DECELERATION_RATE / decelMinusOne * splineDeceleration);
    }
    public int getFlingDuration(double distance){
        // Works getFlingDistance backwards: the result is the velocity magnitude, truncated to
        // int, whose fling distance equals the given distance.
        return Math.abs((int) (Math.exp(getVelocityForDistance(distance)) * mFlingFriction * mPhysicalCoeff / INFLEXION));
    }
}
