/*
 * Attaches a global-layout listener to the activity's content frame and runs resizeChild on every
 * layout pass. Each pass compares the visible display frame with the root view's height. While
 * more than a quarter of the window is covered, it sets the first child's layout height to reach
 * only the visible bottom. The first covered pass saves the child's earlier height, and the first
 * uncovered pass puts it back.
 */
package com.melvovio.zombie;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen window the soft keyboard does not resize the content (Android issue 5497).
 * This shrinks the content's child to the visible frame while the keyboard shows and gives it
 * back its own height when the keyboard hides.
 */
public class AndroidBug5497Workaround {
    private final FrameLayout content;
    /**
     * True from the first covered pass until the first uncovered one, so restoreHeight is written
     * once and never replaced by an already shrunk height.
     */
    private boolean resized;
    private int restoreHeight;

    /**
     * Each call registers one more listener with its own state, so calling this twice for one
     * activity makes two instances resize the same child.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChild();
            }
        });
    }

    private void resizeChild() {
        View child = content.getChildAt(0);
        if (child == null) {
            return;
        }
        Rect frame = new Rect();
        child.getWindowVisibleDisplayFrame(frame);
        int rootHeight = content.getRootView().getHeight();
        // The keyboard is taken to be up when it hides more than a quarter of the window.
        boolean keyboard = rootHeight - frame.bottom > rootHeight / 4;
        ViewGroup.LayoutParams params = child.getLayoutParams();
        int height;
        if (keyboard) {
            if (!resized) {
                restoreHeight = params.height;
                resized = true;
            }
            int[] location = new int[2];
            content.getLocationOnScreen(location);
            // Example: frame.bottom 1400 with the content frame's top at 80 on screen gives 1320,
            // the height measured from the content frame's top.
            height = frame.bottom - location[1];
        } else if (resized) {
            height = restoreHeight;
            resized = false;
        } else {
            return;
        }
        // Each requestLayout leads to another global layout callback, so without this check every
        // pass would ask for one more.
        if (params.height != height) {
            params.height = height;
            child.requestLayout();
        }
    }
}
