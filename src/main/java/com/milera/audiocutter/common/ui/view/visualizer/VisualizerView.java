/*
 * Draws the latest captures from the platform Visualizer. Each updateVisualizer overload stores
 * one capture and calls invalidate, and onDraw paints whatever the two fields hold at that moment,
 * so the waveform and the spectrum shown together may come from different captures. A field that
 * is still null has its part skipped.
 */
package com.milera.audiocutter.common.ui.view.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 描述: 音频可视化: the waveform across the middle, the FFT as bars from the bottom.
 */
public class VisualizerView extends View {

    private final Paint mWavePaint = new Paint();
    private final Paint mFftPaint = new Paint();
    private AudioData mAudioData;
    private FFTData mFFTData;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWavePaint.setColor(Color.BLUE);
        mWavePaint.setStrokeWidth(2f);
        mFftPaint.setColor(Color.RED);
        mFftPaint.setStrokeWidth(4f);
    }

    public void updateVisualizer(AudioData data) {
        mAudioData = data;
        invalidate();
    }

    public void updateVisualizer(FFTData data) {
        mFFTData = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float middle = getHeight() / 2f;
        if (mAudioData != null && mAudioData.bytes.length > 1) {
            // Waveform samples are unsigned 8 bit, 128 being silence.
            byte[] bytes = mAudioData.bytes;
            // Spreads n samples over n - 1 segments so the last point lands on the right edge; the
            // length check above keeps the divisor at least 1.
            float step = width / (bytes.length - 1);
            for (int i = 0; i < bytes.length - 1; i++) {
                // Adding 128 and casting back flips the sign bit: stored -1 (unsigned 255) becomes
                // 127 near the top, stored -128 (unsigned 128) becomes 0 on the middle line, and
                // stored 0 becomes -128 at the bottom edge.
                canvas.drawLine(i * step, middle - (byte) (bytes[i] + 128) * middle / 128,
                        (i + 1) * step, middle - (byte) (bytes[i + 1] + 128) * middle / 128, mWavePaint);
            }
        }
        if (mFFTData != null && mFFTData.bytes.length > 2) {
            // After the DC and Nyquist parts come the real and imaginary parts of each frequency.
            byte[] bytes = mFFTData.bytes;
            int bins = bytes.length / 2;
            // Starting at k = 1 skips the pair at indices 0 and 1, so a capture of n bytes draws n
            // / 2 - 1 bars.
            for (int k = 1; k < bins; k++) {
                float x = width * k / bins;
                float magnitude = (float) Math.hypot(bytes[2 * k], bytes[2 * k + 1]);
                // Bars grow up from the bottom edge at 2 * middle, and a magnitude of 91 reaches
                // the middle line.
                canvas.drawLine(x, 2 * middle, x, 2 * middle - magnitude * middle / 91, mFftPaint);
            }
        }
    }
}
