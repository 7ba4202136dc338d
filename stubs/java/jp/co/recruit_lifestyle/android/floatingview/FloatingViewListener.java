/**
 * Stand-in for the floating view library's listener (not served here): told when a touch on a
 * floating view ends and when a view has been dropped on the trash.
 */
package jp.co.recruit_lifestyle.android.floatingview;

public interface FloatingViewListener {
    void onFinishFloatingView();

    void onTouchFinished(boolean isFinishing, int x, int y);
}
