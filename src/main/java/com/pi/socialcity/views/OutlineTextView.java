/*
 * Draws each frame's text twice: first as a black 5-pixel stroke, then as a normal fill in the
 * view's own colour on top, so the glyphs end up outlined.
 */
package com.pi.socialcity.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.TextView;

public class OutlineTextView extends TextView {

    private int outlineColour;

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlineColour = context.getResources().getColor(android.R.color.black);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Saves the fill colour before setTextColor replaces it, so the second pass can restore
        // it.
        int textColour = getTextColors().getDefaultColor();
        setTextColor(outlineColour);
        getPaint().setStyle(Style.STROKE);
        getPaint().setStrokeWidth(5);
        super.onDraw(canvas);

        setTextColor(textColour);
        getPaint().setStyle(Style.FILL);
        // Leaves the shared paint back in plain fill mode after drawing.
        getPaint().setStrokeWidth(0);
        super.onDraw(canvas);
    }
}
