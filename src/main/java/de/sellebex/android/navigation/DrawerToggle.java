/*
 * Extends the AppCompat drawer toggle so its icon can be animated from the menu symbol to a back
 * arrow and back without moving the drawer, by feeding animated offsets to onDrawerSlide.
 * currentState records which end the icon was last sent to. Each animation starts from that end.
 * While the state is UP_ARROW, the home button calls the activity's back handling instead of
 * toggling the drawer.
 */
package de.sellebex.android.navigation;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MenuItem;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerToggle extends ActionBarDrawerToggle {

    /**
     * Offsets for onDrawerSlide: 1 draws the icon fully as the arrow, 0 fully as the menu symbol.
     */
    private static final float ARROW_POSITION = 1f;
    private static final float MENU_POSITION = 0f;
    private final int animationLength;
    private final DrawerLayout drawerLayout;
    private final Activity activity;

    private enum State {
        UP_ARROW, MENU
    }

    private State currentState;

    public DrawerToggle(Activity activity,DrawerLayout drawerLayout, int openId, int closeId) {
        super(activity, drawerLayout, openId, closeId);
        // Platform short animation time in milliseconds, used for both directions.
        animationLength = activity.getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.drawerLayout = drawerLayout;
        this.activity = activity;
        currentState = State.MENU;
    }


    public void animateToBackArrow() {

        // Starts from the last target, so a second call in a row animates from 1 to 1 and nothing
        // visibly changes.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentState == State.UP_ARROW ? ARROW_POSITION : MENU_POSITION, ARROW_POSITION);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                float value = ((Float) animator.getAnimatedValue()).floatValue();
                onDrawerSlide(drawerLayout, value);


                // The indicator is turned off only when the final value 1 arrives, so the arrow is
                // drawn by the animation until it ends.
                if (value == ARROW_POSITION)
                    setDrawerIndicatorEnabled(false);

            }
        });

        valueAnimator.setInterpolator(new DecelerateInterpolator());

        valueAnimator.setDuration(animationLength);

        valueAnimator.start();
        // The state changes right away, before the animation finishes, so a home press during the
        // animation already counts as back.
        currentState = State.UP_ARROW;
    }

    public void animateToMenu() {

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentState == State.UP_ARROW ? ARROW_POSITION : MENU_POSITION, MENU_POSITION);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                float value = ((Float) animator.getAnimatedValue()).floatValue();
                onDrawerSlide(drawerLayout, value);


            }
        });

        valueAnimator.setInterpolator(new DecelerateInterpolator());

        valueAnimator.setDuration(animationLength);

        valueAnimator.start();

        // Unlike animateToBackArrow, the indicator is turned back on at once, while the animation
        // is still running.
        setDrawerIndicatorEnabled(true);

        currentState = State.MENU;

    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In arrow state home means back; otherwise the superclass handles it and toggles the
        // drawer when the indicator is enabled.
        if (item.getItemId() == android.R.id.home && currentState == State.UP_ARROW) {
            activity.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
