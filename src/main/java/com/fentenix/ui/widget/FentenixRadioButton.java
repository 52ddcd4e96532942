/*
 * Radio button that keeps its own button drawable and paints it horizontally centered in the view,
 * on top of the normal drawing, with its vertical position taken from the view gravity. Both
 * setButtonDrawable overloads store the drawable in this class instead of passing it to the
 * superclass. onDraw then draws it after super.onDraw.
 */
package com.fentenix.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

public class FentenixRadioButton extends RadioButton
{
    private Drawable buttonDrawable;

    private int buttonResId;

    private Context context;

    public FentenixRadioButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public FentenixRadioButton(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        Drawable buttonDrawable = this.buttonDrawable;
        if (buttonDrawable != null)
        {
            // Only BOTTOM and CENTER_VERTICAL move the drawable; any other vertical gravity leaves
            // it at top 0. Example: a 100x60 view with a 40x40 drawable and CENTER_VERTICAL gets
            // bounds left 30, top 10, right 70, bottom 50.
            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            final int drawableHeight = buttonDrawable.getIntrinsicHeight();
            final int drawableWidth = buttonDrawable.getIntrinsicWidth();

            int top = 0;

            switch (verticalGravity)
            {
                case Gravity.BOTTOM:
                    top = getHeight() - drawableHeight;
                    break;
                case Gravity.CENTER_VERTICAL:
                    top = (getHeight() - drawableHeight) / 2;
                    break;
            }

            int bottom = top + drawableHeight;
            int left = (getWidth() - drawableWidth) / 2;
            int right = left + drawableWidth;

            buttonDrawable.setBounds(left, top, right, bottom);
            buttonDrawable.draw(canvas);
        }
    }

    @Override
    public void setButtonDrawable(int resid)
    {
        // Setting the current non-zero id again is skipped. An id of 0 leads to a null drawable,
        // which the Drawable overload ignores, so the current drawable stays.
        if (resid != 0 && resid == buttonResId)
        {
            return;
        }

        buttonResId = resid;

        Drawable d = null;

        if (buttonResId != 0)
        {
            d = getResources().getDrawable(buttonResId);
        }

        setButtonDrawable(d);
    }

    @Override
    public void setButtonDrawable(Drawable d)
    {
        if (d != null)
        {
            // Detaches the old drawable so it no longer invalidates or animates this view.
            if (buttonDrawable != null)
            {
                buttonDrawable.setCallback(null);
                unscheduleDrawable(buttonDrawable);
            }
            // Registers this view as the callback and copies the view's state and visibility, so
            // the drawable can redraw and animate here.
            d.setCallback(this);
            d.setState(getDrawableState());
            d.setVisible(getVisibility() == VISIBLE, false);
            buttonDrawable = d;
            buttonDrawable.setState(null);
            // Makes the view at least as tall as the drawable.
            setMinHeight(buttonDrawable.getIntrinsicHeight());
        }

        refreshDrawableState();
    }

}
