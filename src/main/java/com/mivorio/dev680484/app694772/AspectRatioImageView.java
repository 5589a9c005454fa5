/*
 * An ImageView that sizes itself to its drawable's aspect ratio when measured, with the available
 * space optionally capped by a fraction of a chosen ancestor's size. The constructor reads the
 * mode, ancestor id and ratios from XML attributes once. onMeasure first shrinks the width and
 * height bounds to the ancestor's size times the ratios, minus padding. It then derives one or
 * both dimensions from the drawable's intrinsic size and passes EXACTLY specs to ImageView's own
 * measurement. With mode 0, no drawable, or a non-positive intrinsic size, the incoming specs
 * reach ImageView unchanged.
 */
package com.mivorio.dev680484.app694772;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
    /**
     * True when bit 1 of aspectRatioMode is set, so the height is computed from the available
     * width.
     */
    private final boolean useWidthRatio;
    /**
     * True when bit 2 of aspectRatioMode is set, so the width is computed from the available
     * height.
     */
    private final boolean useHeightRatio;
    /**
     * Fraction of the ancestor's width used as the width cap; it defaults to 1.0.
     */
    private final double widthRatio;
    private final double heightRatio;
    /**
     * Resource id of the ancestor whose size caps the bounds, or -1 when the attribute is absent.
     */
    private final int parentId;

    public AspectRatioImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AspectRatioImageView, defStyle, 0);
        // aspectRatioMode is a bit set: bit 1 derives height from width, bit 2 derives width from
        // height, and both (value 3) fit the image inside both bounds.
        useWidthRatio = ((typedArray.getInt(R.styleable.AspectRatioImageView_aspectRatioMode, 0) & 1) == 1);
        useHeightRatio = ((typedArray.getInt(R.styleable.AspectRatioImageView_aspectRatioMode, 0) & 2) == 2);
        parentId = typedArray.getResourceId(R.styleable.AspectRatioImageView_parentId, -1);
        widthRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        // Every attribute is read before this call, because the TypedArray must not be used after
        // it is recycled.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        // The bound is the spec size minus padding whatever the mode, so an UNSPECIFIED spec
        // usually gives 0 or less here.
        double maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingH;
        double maxHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingV;

        // if no parent is specified, or it doesn't exist, use the max
        // dimensions given. else:
        if (parentId != -1
            && (widthRatio != 1.0 || heightRatio != 1.0))
        {
            // Walks up the parents until a View with parentId is found. The walk stops at null or
            // the first parent that is not a View, leaving the bounds as they are. The walk only
            // runs when a ratio differs from 1.0, so with both ratios at 1.0 the ancestor id has
            // no effect.
            ViewParent parentView = getParent();
            while (parentView != null
                && parentView instanceof View)
            {
                View parent = (View)parentView;
                if (parent.getId() != parentId)
                {
                    parentView = parent.getParent();
                }
                else
                {
                    // get our parent dimensions, from LayoutParams (i.e. exact
                    // width / height) or fall back to measured dimensions if
                    // layout value is MATCH_PARENT or WRAP_CONTENT
                    ViewGroup.LayoutParams lp = parent.getLayoutParams();
                    if (lp != null)
                    {
                        double pW;
                        double pH;

                        // Only a fixed pixel size is positive; MATCH_PARENT and WRAP_CONTENT are
                        // negative, so they fall back to the measured width, which may come from
                        // an earlier pass.
                        if (lp.width > 0)
                        {
                            pW = lp.width;
                        }
                        else
                        {
                            pW = parent.getMeasuredWidth();
                        }
                        // For example, an ancestor 1000 px wide with widthRatio 0.5 and 20 px of
                        // padding gives pW = 480.
                        pW = (pW * widthRatio) - paddingH;
                        if (lp.height > 0)
                        {
                            pH = lp.height;
                        }
                        else
                        {
                            pH = parent.getMeasuredHeight();
                        }
                        pH = (pH * heightRatio) - paddingV;

                        // decrease size to fit parent if necessary
                        if (pW > 0
                            && maxWidth > pW)
                        {
                            // The bounds only ever shrink. An ancestor not yet measured gives a pW
                            // of 0 or less, which leaves maxWidth as it is.
                            maxWidth = pW;
                        }
                        if (pH > 0
                            && maxHeight > pH)
                        {
                            maxHeight = pH;
                        }
                    }
                    // The walk stops at the first matching ancestor, even when that ancestor has
                    // no LayoutParams.
                    break;
                }
            }
        }

        Drawable drawable = getDrawable();
        if (drawable != null)
        {
            if (useWidthRatio && useHeightRatio)
            {
                double w = drawable.getIntrinsicWidth();
                double h = drawable.getIntrinsicHeight();
                if (w > 0.0
                    && h > 0.0)
                {
                    // One scale fits both bounds. E.g. drawable 200x100 with bounds 480x600: r =
                    // min(2.4, 6) = 2.4, giving 480x240. An unspecified spec, as a scroll
                    // container gives, bounds nothing.
                    double r = Math.abs(maxWidth / w);
                    // When the width is UNSPECIFIED, the height bound alone sets the scale. When
                    // only the height is UNSPECIFIED, the width scale stands.
                    if (widthMode == MeasureSpec.UNSPECIFIED)
                        r = Math.abs(maxHeight / h);
                    else if (heightMode != MeasureSpec.UNSPECIFIED)
                        r = Math.min(r, Math.abs(maxHeight / h));
                    // round to nearest, hence '+ 0.5'
                    int newW = (int)((w * r) + 0.5);
                    int newH = (int)((h * r) + 0.5);
                    // Padding is added back so the measured size includes it, and EXACTLY makes
                    // ImageView take these sizes as given.
                    super.onMeasure(MeasureSpec.makeMeasureSpec(newW + paddingH,
                                    MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(newH + paddingV, MeasureSpec.EXACTLY));
                }
                else
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else if (useWidthRatio)
            {
                double w = drawable.getIntrinsicWidth();
                if (w > 0.0)
                {
                    double h = drawable.getIntrinsicHeight();
                    // For example, a 200x100 drawable with maxWidth 480 gives newH = 100*480/200 +
                    // 0.5, which truncates to 240. The width spec passes through unchanged.
                    int newH = (int)((h * maxWidth / w) + 0.5);
                    super.onMeasure(widthMeasureSpec,
                                    MeasureSpec.makeMeasureSpec(newH + paddingV, MeasureSpec.EXACTLY));
                }
                else
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else if (useHeightRatio)
            {
                double h = drawable.getIntrinsicHeight();
                if (h > 0.0)
                {
                    double w = drawable.getIntrinsicWidth();
                    // For example, a 200x100 drawable with maxHeight 300 gives newW = 200*300/100
                    // = 600. The height spec passes through unchanged.
                    int newW = (int)((w * maxHeight / h) + 0.5);
                    super.onMeasure(MeasureSpec.makeMeasureSpec(newW + paddingH,
                                                                MeasureSpec.EXACTLY),
                                    heightMeasureSpec);
                }
                else
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else
            {
                // Mode 0: neither bit is set, so the bounds computed above go unused.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
