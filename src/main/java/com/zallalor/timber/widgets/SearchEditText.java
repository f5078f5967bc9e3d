/*
 * Shows a clear icon at the right end while the field holds text, and empties the field when a
 * touch lifts over it. A text watcher toggles the icon after every change. onTouchEvent checks the
 * right drawable slot and the touch position to decide whether a lift counts as a tap on the icon.
 */
package com.zallalor.timber.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zallalor.timber.R;

/**
 * An EditText with a clear control at its end, shown while there is text. Touching it empties the
 * field and tells the listener.
 */
public class SearchEditText extends AppCompatEditText {

    /**
     * On each tap of the icon, didClearText is called first and refreshData second, each once.
     */
    public interface Listener {
        void didClearText();

        void refreshData();
    }

    private Listener mListener;
    private Drawable mClearIcon;

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearIcon = ContextCompat.getDrawable(context, R.drawable.ic_clear_text);
        // The bounds must be set by hand, because setCompoundDrawables uses a drawable's bounds as
        // given.
        mClearIcon.setBounds(0, 0, mClearIcon.getIntrinsicWidth(), mClearIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showClearIcon(s.length() > 0);
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void showClearIcon(boolean show) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift counts, and only while the icon shows and the touch lies within the icon's
        // width to the left of the right padding.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearIcon.getBounds().width()) {
            // Emptying the text also hides the icon through the watcher's afterTextChanged.
            setText("");
            if (mListener != null) {
                mListener.didClearText();
                mListener.refreshData();
            }
            // Returning true keeps the parent class from handling this touch.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
