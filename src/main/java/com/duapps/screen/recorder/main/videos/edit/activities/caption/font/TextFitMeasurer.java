/*
 * Fit test for AutoFitTextView. It sets the view's shared textPaint to the candidate size and
 * measures the text as displayed. It returns -1 when the measured box fits the target and 1
 * otherwise. Single-line text is measured as one unwrapped run. Multi-line text is laid out with
 * StaticLayout at view.textWidth and rejected if it needs more lines than allowed or breaks a line
 * inside a word. The bounds field is reused on every call, so one measurer must not run on two
 * threads at once.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption.font;

import android.annotation.TargetApi;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.method.TransformationMethod;

class TextFitMeasurer implements AutoFitTextView.SizeMeasurer {
    final AutoFitTextView view;
    final RectF bounds;

    TextFitMeasurer(AutoFitTextView view) {
        this.view = view;
        bounds = new RectF();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int measure(int textSize, RectF targetBounds) {
        // Update the text paint object
        view.textPaint.setTextSize(textSize);

        int lineCount = 1;
        boolean overflow = false;

        // Get the text
        String seq;
        // The transformation is applied, so all-caps text, for example, is measured as it is
        // shown.
        TransformationMethod method = view.getTransformationMethod();
        if (method != null) {
            seq = method.getTransformation(view.getText(), view).toString();
        } else {
            seq = view.getText().toString();
        }

        // A single line is measured by the font spacing and the text width
        boolean singleLine = view.getMaxLines() == 1;
        if (singleLine) {
            // At 40px, text 500px wide fails a 400px box.
            bounds.bottom = view.textPaint.getFontSpacing();
            bounds.right = view.textPaint.measureText(seq);
        } else {
            StaticLayout textLayout = new StaticLayout(seq, view.textPaint, view.textWidth, Layout.Alignment.ALIGN_NORMAL,
                    view.lineSpacingMultiplier, view.lineSpacingExtra, true);

            // Return early if we have more lines
            if (view.getMaxLines() != -1 && textLayout.getLineCount() > view.getMaxLines()) {
                // More lines than the limit counts as too large.
                return 1;
            }
            bounds.bottom = textLayout.getHeight();
            lineCount = textLayout.getLineCount();

            int maxWidth = -1;
            for (int i = 0; i < lineCount; i++) {
                int end = textLayout.getLineEnd(i);
                if (i < lineCount - 1) {
                    // Compares the characters on each side of a break: "hello" split as "hel" and
                    // "lo" sets overflow, so this size is rejected even if its box fits.
                    if (end > 0 && !view.isWordBreak(seq.charAt(end - 1), seq.charAt(end))) {
                        overflow = true;
                        break;
                    }
                }
                if (maxWidth < (textLayout.getLineRight(i) - textLayout.getLineLeft(i))) {
                    // Widest line so far, truncated to int.
                    maxWidth = (int) (textLayout.getLineRight(i)) - (int) (textLayout.getLineLeft(i));
                }
            }

            bounds.right = maxWidth;
        }

        if (overflow) {
            return 1;
        }

        // Moves the box to the origin so contains compares sizes only; autoFit sets only right and
        // bottom of textBounds, which keeps left and top at 0.
        bounds.offsetTo(0, 0);

        // contains also accepts a box exactly equal to the target.
        return targetBounds.contains(bounds) ? -1 : 1;
    }
}
