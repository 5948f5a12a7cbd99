/*
 * Each gesture moves through three stages. DOWN records the start point and, only if the callbacks
 * allow a dismiss, pauses the timer and starts velocity tracking. MOVE claims the gesture once
 * horizontal movement passes the slop and outweighs vertical movement, then drags and fades the
 * view. UP dismisses on a long enough drag or a fast fling in the drag direction, and otherwise
 * springs the view back. The slide-out's end listener d calls a(), and e reports the dismissal
 * after the height collapse.
 */
package com.nispok.snackbar.b;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.nispok.snackbar.listeners.SwipeDismissTouchListener.DismissCallbacks;

/**
 * Lets the view be swiped sideways. Once a swipe is dismissed, the view slides out, its height
 * collapses, and then f.onDismiss(view, token) is called.
 */
public class c implements View.OnTouchListener {
    // animation duration
    private long d;
    // swipe callback
    DismissCallbacks f;
    // raw coordinates of the down event
    private float h;
    private float i;
    // maximum fling velocity
    private int c;
    // minimum fling velocity
    private int b;
    // horizontal offset applied to incoming events
    private float n;
    // touch slop offset in the swipe direction
    private int k;
    // true while a horizontal swipe is in progress
    private boolean j;
    Object l;
    // touch slop
    private int a;
    View e;
    private VelocityTracker m;
    // width of the view, measured lazily
    private int g = 1;

    public c(View view, Object token, DismissCallbacks callback) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        this.a = vc.getScaledTouchSlop();
        // Only fast flings dismiss, because the platform minimum is scaled by 16; for example, a
        // minimum of 50 px/s becomes 800 px/s.
        this.b = vc.getScaledMinimumFlingVelocity() * 16;
        this.c = vc.getScaledMaximumFlingVelocity();
        this.d = (long) view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.e = view;
        this.l = token;
        this.f = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Events are shifted by n, the current drag offset; n goes back to 0 whenever a gesture
        // ends.
        motionEvent.offsetLocation(this.n, 0.0f);
        // The width is read lazily because the view may not be laid out yet at construction; any
        // value below 2 (the initial 1, or 0 before layout) triggers another read.
        if (this.g < 2) {
            this.g = this.e.getWidth();
        }
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.h = motionEvent.getRawX();
                this.i = motionEvent.getRawY();
                // Tracking starts only if f.canDismiss(l) returns true. Otherwise m stays null and the
                // later MOVE, UP and CANCEL events are ignored.
                if (this.f.canDismiss(this.l)) {
                    // The timer stays paused while the finger is down, and UP resumes it with
                    // false.
                    this.f.pauseTimer(true);
                    this.m = VelocityTracker.obtain();
                    this.m.addMovement(motionEvent);
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.m != null) {
                    this.f.pauseTimer(false);
                    boolean dismiss = false;
                    boolean dismissRight = false;
                    float deltaX = motionEvent.getRawX() - this.h;
                    this.m.addMovement(motionEvent);
                    // Units of 1000 give velocities in pixels per second, the same units as b and
                    // c.
                    this.m.computeCurrentVelocity(1000);
                    float velocityX = this.m.getXVelocity();
                    float absVelocityX = Math.abs(velocityX);
                    float absVelocityY = Math.abs(this.m.getYVelocity());
                    // Distance rule: during a swipe, a drag past half the width dismisses in the
                    // drag direction. For example, with width 400 and deltaX -250, 250 > 200, so
                    // the view dismisses to the left.
                    if (Math.abs(deltaX) <= this.g / 2 || !this.j) {
                        // Fling rule: the horizontal speed must lie between b and c, exceed the
                        // vertical speed, and a swipe must be in progress.
                        if (((float) this.b) <= absVelocityX && absVelocityX <= ((float) this.c) && absVelocityY < absVelocityX && absVelocityY < absVelocityX && this.j) {
                            // The fling must point the same way as the drag. With deltaX -50 and
                            // velocityX -1200 the view dismisses left; with velocityX +1200 it
                            // springs back.
                            dismiss = (velocityX < 0.0f) == (deltaX < 0.0f);
                            dismissRight = this.m.getXVelocity() > 0.0f;
                        }
                    } else {
                        dismiss = true;
                        dismissRight = deltaX > 0.0f;
                    }
                    if (dismiss) {
                        // Slides the view out by its full width while fading it; d's end callback
                        // then starts the height collapse in a().
                        this.e.animate().translationX(dismissRight ? (float) this.g : (float) (-this.g)).alpha(0.0f).setDuration(this.d).setListener(new d(this));
                    } else if (this.j) {
                        this.e.animate().translationX(0.0f).alpha(1.0f).setDuration(this.d).setListener(null);
                    }
                    // Resets all gesture state so the next DOWN starts fresh.
                    this.m.recycle();
                    this.m = null;
                    this.n = 0.0f;
                    this.h = 0.0f;
                    this.i = 0.0f;
                    this.j = false;
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.m != null) {
                    this.m.addMovement(motionEvent);
                    float deltaX2 = motionEvent.getRawX() - this.h;
                    float deltaY = motionEvent.getRawY() - this.i;
                    // A swipe starts when the horizontal move exceeds the slop and the vertical
                    // move is under half of it. For example, with slop 16, dx 30 and dy 10, 10 <
                    // 15, so the swipe starts.
                    if (((float) Math.abs(deltaX2)) > ((float) this.a) && ((float) Math.abs(deltaY)) < ((float) Math.abs(deltaX2)) / 2.0f) {
                        this.j = true;
                        // k holds the slop with the drag's sign, so the translation dx - k starts
                        // near zero instead of jumping by the slop.
                        this.k = deltaX2 > 0.0f ? this.a : -this.a;
                        if (this.e.getParent() != null) {
                            // Stops the parent from intercepting, so a scrolling container can't
                            // take over the swipe.
                            this.e.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                        // Builds ACTION_CANCEL (3) with the pointer index in the index bits, so
                        // the view drops its pressed state and pending click.
                        cancelEvent.setAction((motionEvent.getActionIndex() << 8) | 3);
                        this.e.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    if (this.j) {
                        this.n = deltaX2;
                        this.e.setTranslationX(deltaX2 - ((float) this.k));
                        // Alpha falls linearly to 0 when |dx| reaches half the width, clamped to
                        // [0,1]. For example, with width 400 and dx 100, alpha is 1 - 200/400 =
                        // 0.5.
                        this.e.setAlpha(Math.max(0.0f, Math.min(1.0f, 1.0f - ((2.0f * ((float) Math.abs(deltaX2))) / ((float) this.g)))));
                        // Consuming MOVE events only while swiping leaves ordinary touches to the
                        // view.
                        return true;
                    }
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (this.m != null) {
                    // A cancelled gesture always animates the view back to rest, whether or not it
                    // was swiping.
                    this.e.animate().translationX(0.0f).alpha(1.0f).setDuration(this.d).setListener(null);
                    this.m.recycle();
                    this.m = null;
                    this.n = 0.0f;
                    this.h = 0.0f;
                    this.i = 0.0f;
                    this.j = false;
                    break;
                }
                break;
        }
        return false;
    }

    /**
     * Collapses the view's height from its current value to 1 over the same duration. f applies
     * each frame, and e reports the dismissal and restores the view at the end.
     */
    final void a() {
        ViewGroup.LayoutParams lp = this.e.getLayoutParams();
        int originalHeight = this.e.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(new int[]{originalHeight, 1}).setDuration(this.d);
        animator.addListener(new e(this, lp, originalHeight));
        animator.addUpdateListener(new f(this, lp));
        animator.start();
    }
}
