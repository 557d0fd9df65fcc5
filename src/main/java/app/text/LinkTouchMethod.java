/*
 * Makes spans in a TextView clickable, but sends taps on empty space outside the laid-out text to
 * plain scrolling instead of to a link. This check runs only on platform versions below
 * VANILLA_ICE_CREAM. There, DOWN and UP touches are mapped into layout coordinates and tested
 * against the text height and the touched line's horizontal extent. A miss clears the selection
 * and goes to Touch. Anything else goes to LinkMovementMethod.
 */
package app.text;

import android.os.Build;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMethod extends LinkMovementMethod {
    /**
     * Created lazily on the first getInstance call, which then returns the same object each time.
     */
    private static LinkTouchMethod instance;

    //textview内容可以点击的设置方法
    private LinkTouchMethod() {
    }

    public static LinkTouchMethod getInstance() {
        if (instance == null) {
            instance = new LinkTouchMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        // On VANILLA_ICE_CREAM and later the bounds check is skipped, and LinkMovementMethod
        // handles every event directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Convert view coordinates to layout coordinates by removing padding and adding
                // scroll. For example, y=120 with top padding 20 and scrollY 50 gives layout
                // y=150.
                x = x - widget.getTotalPaddingLeft();
                y = y - widget.getTotalPaddingTop();
                x = x + widget.getScrollX();
                y = y + widget.getScrollY();
                Layout layout = widget.getLayout();
                // Touches outside the text area fall back to plain scrolling
                if (y < 0 || y > layout.getHeight()) {
                    Selection.removeSelection(buffer);
                    return Touch.onTouchEvent(widget, buffer, event);
                }
                int line = layout.getLineForVertical(y);
                // A touch beside a short line, past its last glyph or before its first, counts as
                // outside the text, so blank space next to a link doesn't click it.
                if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
                    Selection.removeSelection(buffer);
                    return Touch.onTouchEvent(widget, buffer, event);
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
