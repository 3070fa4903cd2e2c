/*
 * Each table maps a StepType ordinal to a small case number so a switch can branch on ints: MOVE
 * maps to 1, ROTATE maps to 2, and any other constant stays 0.
 */
package com.priravik.priravik.ui.utils;

// Ordinal lookup tables for switches over MarkerRouteMotionAnimator.Step.StepType.
public final class MoveRotateSwitchMap {
    public static final int[] TYPE_SWITCH_MAP = new int[MarkerRouteMotionAnimator.Step.StepType.values().length];
    public static final int[] SECOND_TYPE_SWITCH_MAP;

    static {
        TYPE_SWITCH_MAP[MarkerRouteMotionAnimator.Step.StepType.MOVE.ordinal()] = 1;
        TYPE_SWITCH_MAP[MarkerRouteMotionAnimator.Step.StepType.ROTATE.ordinal()] = 2;
        // This table is filled exactly like the first one, so both give the same numbers.
        SECOND_TYPE_SWITCH_MAP = new int[MarkerRouteMotionAnimator.Step.StepType.values().length];
        SECOND_TYPE_SWITCH_MAP[MarkerRouteMotionAnimator.Step.StepType.MOVE.ordinal()] = 1;
        SECOND_TYPE_SWITCH_MAP[MarkerRouteMotionAnimator.Step.StepType.ROTATE.ordinal()] = 2;
    }
}
