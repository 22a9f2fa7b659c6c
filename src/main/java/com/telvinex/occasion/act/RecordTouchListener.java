/*
 * Hold-to-match control on MainAct. On press it records the start time, swaps the demo image for
 * the search layout, starts the ripple, closes the title choice panel if it is open and sends the
 * match request. On release or cancel it swaps the views back, calls showMatchResult and stops the
 * ripple.
 */
package com.telvinex.occasion.act;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.telvinex.occasion.R;

final class RecordTouchListener implements View.OnTouchListener {
    final MainAct activity;

    RecordTouchListener(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.isMouseDown = true;
            activity.matching = false;
            //
            // start to do matching
            //
            activity.matchStartTime = System.currentTimeMillis();
            
            activity.searchDemoImage.setVisibility(View.INVISIBLE);
            activity.searchHeadLayout.setVisibility(View.VISIBLE);
            activity.earthRipple.startRipple();

            //
            //hide title choices
            //
            if (activity.titleState == 1) {
                activity.titleButton.setBackgroundResource(R.drawable.main_title_check);
                // Slides the panel up by its own height, with Y going from 0 to -1 of itself over
                // 500 ms. Setting titleState to 0 then marks the panel closed.
                activity.slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
                activity.slideOutAnimation.setDuration(500);
                activity.titleChoiceLayout.setAnimation(activity.slideOutAnimation);
                activity.titleChoiceLayout.setVisibility(View.INVISIBLE);

                activity.titleState = 0;
            }
            // matching was reset to false just above, so each press sends a new match request.
            if (!activity.matching) {
                activity.sendMatchUserRequest();
            }

        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            activity.isMouseDown = false;

            activity.searchDemoImage.setVisibility(View.VISIBLE);
            activity.searchHeadLayout.setVisibility(View.INVISIBLE);

            activity.showMatchResult();
            activity.earthRipple.stopRipple();
        }
        // Returning true keeps the UP and CANCEL events coming to this listener.
        return true;
    }
}
