/*
 * Paints a vertical slider-style switch onto an Android Canvas: a pill-shaped body with optional
 * glow, drop shadow, stacked ridge shadows and side tick marks, a slot filled up to a level, and a
 * round knob that sits at that level and carries a glyph. drawButton first turns a three-position
 * state, or an explicit fraction, into a knob Y plus two 0–1 progress values, then paints the
 * layers back to front and hands off to drawKnob. drawKnob, drawGlow, setIconShader and the two
 * static helpers all draw through the one shared Paint, so each step sets style, color and shader
 * itself and clears the shader afterwards. Every length passes through scaleValue, so it depends
 * on both scale and the current alpha field.
 */
package app.gauge;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import kotlin.NoWhenBranchMatchedException;
import app.ui2.ViewUtils;
import kotlin.ranges.RangesKt;
import com.elrara.ahura.ui.capsule.DrawUtils;
import app.math.MathUtils;

/**
 * All drawing goes through one mutable Paint, so instances are not meant to be shared between
 * concurrent draws.
 */
public final class GaugeRenderer {

    public final float scale;
    /**
     * Shared by every draw call here, and by the static helpers through the renderer argument;
     * each step overwrites the style, stroke and shader it needs.
     */
    public final Paint paint;
    /**
     * Multiplies every scaled length, not colours; drawButton and drawKnob overwrite it with their
     * alpha argument before measuring anything.
     */
    public float alpha;

    public GaugeRenderer(float scale) {
        this.scale = scale;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        alpha = 1f;
    }

    /**
     * Converts a design-unit length to pixels, e.g. 132 at scale 2 and alpha 0.5 gives 132.
     */
    public final float scaleValue(float val) {
        return val * this.scale * this.alpha;
    }

    // Set bits of "defaults" replace the matching arguments with their default values.
    public static void drawButton(GaugeRenderer renderer, Canvas canvas, Palette pal, float cx, float cy, float alpha, CapsuleState state, float planeFrac, String shapePath, boolean isTicks, boolean isGlow, boolean isAmbient, boolean isRidge, float planeOverride, float litOverride, int defaults) {
        // Bits 64, 128, 1024, 2048, 4096 and 8192 are honoured; other bits change nothing.
        if ((defaults & 64) != 0) {
            planeFrac = -1.0f;
        }
        String glyph = shapePath;
        if ((defaults & 128) != 0) {
            glyph = "power";
        }
        if ((defaults & 1024) != 0) {
            isAmbient = true;
        }
        if ((defaults & 2048) != 0) {
            isRidge = true;
        }
        if ((defaults & 4096) != 0) {
            planeOverride = Float.NaN;
        }
        if ((defaults & 8192) != 0) {
            litOverride = Float.NaN;
        }
        Paint paint = renderer.paint;
        renderer.alpha = alpha;
        // The body width equals twice trackRadius, so corner radius trackRadius turns the rounded
        // rect into a full pill.
        float bodyW = renderer.scaleValue(132.0f);
        float bodyH = renderer.scaleValue(240.0f);
        float trackRadius = bodyW / 2;
        float halfH = bodyH / 2;
        RectF body = new RectF(cx - trackRadius, cy - halfH, cx + trackRadius, cy + halfH);
        float innerPad = renderer.scaleValue(7.0f);
        RectF inner = new RectF(body.left + innerPad, body.top + innerPad, body.right - innerPad, body.bottom - innerPad);
        float slotRx = trackRadius - innerPad;
        float knobHalf = renderer.scaleValue(50.0f);
        // Half the knob's travel: at scale 1 and alpha 1 the inner slot is 226 tall, so 113 − 50 −
        // 8 = 55, keeping the knob 8 units clear of the slot ends.
        float maxTravel = ((inner.height() / 2) - knobHalf) - renderer.scaleValue(8.0f);
        // Y of the fill level: from the explicit fraction, otherwise from the state.
        float planeTopY;
        // Fraction 0 puts the knob at cy + maxTravel (bottom, since Y grows downward), 0.5 at cy
        // and 1 at cy − maxTravel; values above 1 go past the top.
        if (planeFrac >= 0.0f) {
            planeTopY = (1.0f - planeFrac * 2.0f) * maxTravel + cy;
        } else {
            // Ordinals 0, 1 and 2 map to bottom, middle and top; any other ordinal throws.
            int i = state.ordinal();
            if (i == 0) {
                planeTopY = cy + maxTravel;
            } else if (i == 1) {
                planeTopY = cy;
            } else if (i == 2) {
                planeTopY = cy - maxTravel;
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }
        // seekFrac runs 0..2: the first unit drives threshPct and the second drives illumPct, e.g.
        // 1.5 gives threshPct 1 and illumPct 0.5.
        float seekFrac = Float.isNaN(planeOverride) ? state.ordinal() : RangesKt.coerceIn(planeOverride, 0.0f, 2.0f);
        float threshPct = RangesKt.coerceIn(seekFrac, 0.0f, 1.0f);
        float illumPct = RangesKt.coerceIn(seekFrac - 1.0f, 0.0f, 1.0f);
        // litPct only tints colours; the knob position and fill shape still come from planeTopY
        // and illumPct.
        float litPct = Float.isNaN(litOverride) ? illumPct : RangesKt.coerceIn(litOverride, 0.0f, 1.0f);
        int metalHi = DrawUtils.blendLinearLight(pal.fillBottomColor, litPct, pal.litBottomColor);
        paint.setShader(null);
        paint.setAlpha(255);
        boolean dark = pal.dark;
        // The outer glow is skipped entirely for dark palettes and while the switch is fully off.
        if (isGlow && threshPct > 0.0f && !dark) {
            // Both branches meet at 0.55 when threshPct reaches 1 and illumPct is still 0, so the
            // glow strength rises without a jump.
            float emberPct = illumPct > 0.0f ? MathUtils.lerp(0.55f, 1.0f, illumPct) : threshPct * 0.55f;
            float coreA = emberPct * pal.glowIntensity;
            canvas.save();
            // Stretching Y by 1.4 around the centre makes the circular radial gradient an upright
            // ellipse that better follows the tall body.
            canvas.scale(1.0f, 1.4f, cx, cy);
            float emberRx = renderer.scaleValue(130.0f);
            paint.setStyle(Paint.Style.FILL);
            int gSteps = 9;
            int[] gColors = new int[9];
            for (int z = 0; z < gSteps; z++) {
                float fi = 1.0f - (z / (gSteps - 1.0f));
                gColors[z] = DrawUtils.withAlpha(metalHi, coreA * 0.1f * fi * fi);
            }
            paint.setColor(-16777216);
            paint.setShader(new RadialGradient(cx, cy, emberRx, gColors, (float[]) null, Shader.TileMode.CLAMP));
            canvas.drawCircle(cx, cy, emberRx, paint);
            paint.setShader(null);
            canvas.restore();
            float bandSpan = renderer.scaleValue(28.0f);
            float bandSteps = 20.0f;
            float bandA = coreA * 0.2f;
            // Twenty rings are drawn from the outermost (offset 28) inward; each ring's alpha is
            // bandA times the difference of two consecutive squared falloff terms, so the sum over
            // all rings is exactly bandA, e.g. k=1 adds 0.0975·bandA and k=20 adds only
            // 0.0025·bandA.
            for (int k = 20; k > 0; k--) {
                float off = (k * bandSpan) / bandSteps;
                float inA = RangesKt.coerceIn(1.0f - (k - 1) * bandSpan / bandSteps / bandSpan, 0.0f, 1.0f);
                float outA = RangesKt.coerceIn(1.0f - (off / bandSpan), 0.0f, 1.0f);
                int col = DrawUtils.withAlpha(metalHi, (bandA * inA * inA) - (bandA * outA * outA));
                paint.setColor(col);
                RectF r = new RectF(body.left - off, body.top - off, body.right + off, body.bottom + off);
                float rad = off + trackRadius;
                canvas.drawRoundRect(r, rad, rad, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        int dropHi = pal.shadowColor;
        float elevHi = pal.shadowStrength;
        // The flattened ellipse under the body (16% of its height, centred 6 units below the
        // bottom) is drawn only when both ambient and ridge are on.
        if (isAmbient && isRidge) {
            canvas.save();
            canvas.scale(1.0f, 0.16f, cx, renderer.scaleValue(6.0f) + body.bottom);
            float sR = renderer.scaleValue(66.0f);
            paint.setColor(-16777216);
            paint.setShader(new RadialGradient(cx, renderer.scaleValue(6.0f) + body.bottom, sR, new int[]{DrawUtils.withAlpha(dropHi, 0.14f * elevHi), DrawUtils.withAlpha(dropHi, elevHi * 0.05f), DrawUtils.withAlpha(dropHi, 0.0f)}, new float[]{0.0f, 0.6f, 1.0f}, Shader.TileMode.CLAMP));
            canvas.drawCircle(cx, renderer.scaleValue(6.0f) + body.bottom, sR, paint);
            paint.setShader(null);
            canvas.restore();
        }
        // Layers run from j = 12 down to 1 so the widest, faintest one goes first; alpha factor 1
        // − j/13 ranges from about 0.08 at j = 12 to about 0.92 at j = 1.
        int ridgeCount = isRidge ? 12 : 0;
        int j = ridgeCount;
        while (j > 0) {
            float layerGap = renderer.scaleValue(1.8f) * j;
            int col2 = DrawUtils.withAlpha(dropHi, 0.011f * elevHi * (1.0f - j / (ridgeCount + 1.0f)));
            paint.setColor(col2);
            // Each layer grows sideways by 0.55 of its gap and downward by the full gap, while its
            // top edge moves only a tenth of the gap, so the shadow falls mostly below the body.
            RectF r2 = new RectF(body.left - (layerGap * 0.55f), (body.top - (layerGap * 0.1f)) + renderer.scaleValue(8.0f), body.right + (layerGap * 0.55f), (body.bottom + layerGap) + renderer.scaleValue(6.0f));
            float rad2 = trackRadius + layerGap;
            canvas.drawRoundRect(r2, rad2, rad2, paint);
            j--;
        }
        if (isTicks) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(renderer.scaleValue(1.3f));
            int ti = 0;
            // Eleven evenly spaced marks span exactly the knob's travel; indexes 0, 5 and 10 are
            // the long major marks.
            while (ti < 11) {
                float tickY = cy - maxTravel + 2 * maxTravel * ti / 10;
                boolean major = ti == 0 || ti == 10 || ti == 5;
                // While off, only the three major marks are drawn.
                if (!(threshPct <= 0.0f) || major) {
                    float notchW = major ? renderer.scaleValue(11.0f) : renderer.scaleValue(6.0f);
                    // A mark is lit when it lies at or below the knob centre, with half a unit of
                    // tolerance against rounding.
                    boolean lit = threshPct > 0.0f && tickY >= planeTopY - renderer.scaleValue(0.5f);
                    float gap = renderer.scaleValue(16.0f);
                    float litA = dark ? 0.9f : 0.85f;
                    // At full threshold lit marks are drawn once in the lit colour; during the
                    // transition minor marks fade in with threshPct and lit marks get a second,
                    // partly transparent lit stroke on top.
                    if (threshPct >= 1.0f) {
                        paint.setColor(lit ? DrawUtils.withAlpha(metalHi, litA) : pal.tickColor);
                        drawTick(canvas, body, gap, notchW, tickY, renderer);
                    } else {
                        int c = major ? pal.tickColor : DrawUtils.withAlpha(pal.tickColor, threshPct);
                        paint.setColor(c);
                        drawTick(canvas, body, gap, notchW, tickY, renderer);
                        if (lit) {
                            paint.setColor(DrawUtils.withAlpha(metalHi, litA * threshPct));
                            drawTick(canvas, body, gap, notchW, tickY, renderer);
                        }
                    }
                }
                ti++;
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(-16777216);
        // An opaque paint colour keeps the paint alpha at 255, so the shader's own colours and
        // alphas come through unchanged; the same pattern repeats before each shader below.
        paint.setShader(new LinearGradient(body.left, body.top, body.right, body.bottom, pal.bodyStartColor, pal.bodyEndColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(body, trackRadius, trackRadius, paint);
        // The highlight is centred a quarter across and 18% down the body, with a radius wider
        // than the body, giving a soft sheen from the upper left.
        paint.setColor(-16777216);
        float hlX = body.left + (0.25f * bodyW);
        float hlY = body.top + (0.18f * bodyH);
        float hlR = 1.1f * bodyW;
        float hlA = dark ? 0.05f : 0.7f;
        int[] hlColors = {DrawUtils.withAlpha(pal.bodyHighlightColor, hlA), DrawUtils.withAlpha(pal.bodyHighlightColor, 0.0f)};
        paint.setShader(new RadialGradient(hlX, hlY, hlR, hlColors, (float[]) null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(body, trackRadius, trackRadius, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width never drops below 0.75·scale, even when alpha shrinks scaleValue(1).
        float minStroke = renderer.scale * 0.75f;
        paint.setStrokeWidth(RangesKt.coerceAtLeast(renderer.scaleValue(1.0f), minStroke));
        paint.setColor(-16777216);
        paint.setShader(new LinearGradient(cx, body.top, cx, bodyH * 0.45f + body.top, pal.rimTopColor, pal.rimBottomColor, Shader.TileMode.CLAMP));
        // Insetting by half a unit keeps the roughly one-unit rim stroke inside the body outline.
        RectF outR = new RectF(renderer.scaleValue(0.5f) + body.left, renderer.scaleValue(0.5f) + body.top, body.right - renderer.scaleValue(0.5f), body.bottom - renderer.scaleValue(0.5f));
        canvas.drawRoundRect(outR, trackRadius, trackRadius, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(-16777216);
        paint.setShader(new LinearGradient(cx, inner.top, cx, inner.bottom, pal.slotTopColor, pal.slotBottomColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(inner, slotRx, slotRx, paint);
        paint.setShader(null);
        // The fill is clipped first to the slot and then, once illumPct > 0, to a shape whose top
        // corners round off; with illumPct 0 no second clip is added, so the top edge stays flat
        // at planeTopY.
        if (threshPct > 0.0f) {
            canvas.save();
            Path slotClip = new Path();
            slotClip.addRoundRect(inner, slotRx, slotRx, Path.Direction.CW);
            canvas.clipPath(slotClip);
            // At scale 1 slotRx is 59, so illumPct 0.5 gives 29.5-unit top corners, and the
            // shape's top moves up by that amount so the curve stays centred on the knob.
            float cornerR = slotRx * illumPct;
            float topY = planeTopY - cornerR;
            float bottomY = inner.bottom;
            if (illumPct >= 1.0f) {
                Path flat = new Path();
                RectF flatR = new RectF(inner.left, topY, inner.right, bottomY);
                flat.addRoundRect(flatR, slotRx, slotRx, Path.Direction.CW);
                canvas.clipPath(flat);
            } else if (illumPct > 0.0f) {
                Path rim = new Path();
                RectF rimR = new RectF(inner.left, topY, inner.right, bottomY);
                rim.addRoundRect(rimR, new float[]{cornerR, cornerR, cornerR, cornerR, slotRx, slotRx, slotRx, slotRx}, Path.Direction.CW);
                canvas.clipPath(rim);
            }
            // The fill fades in with threshPct, e.g. 0.4 gives alpha 102, and is fully opaque from
            // 1 on.
            int bandA2 = threshPct < 1.0f ? (int) (255 * threshPct) : 255;
            paint.setColor(-16777216);
            int topFaceRaw = DrawUtils.blendLinearLight(pal.fillTopColor, litPct, pal.litTopColor);
            int botFaceLit = DrawUtils.blendLinearLight(pal.fillBottomColor, litPct, pal.litBottomColor);
            // The gradient starts at planeTopY, so any band above it, between topY and the knob
            // centre, takes the clamped top colour.
            paint.setShader(new LinearGradient(cx, planeTopY, cx, bottomY, topFaceRaw, botFaceLit, Shader.TileMode.CLAMP));
            paint.setAlpha(bandA2);
            canvas.drawRect(inner.left, topY, inner.right, bottomY, paint);
            paint.setShader(null);
            paint.setAlpha(255);
            canvas.restore();
        }
        float bevelDiam = renderer.scaleValue(8.0f);
        // The inset shadow weakens to 70% of the palette strength as the fill reaches full
        // threshold.
        float bevelStr = MathUtils.lerp(pal.bevelStrength, pal.bevelStrength * 0.7f, threshPct);
        float bevelLit = renderer.scaleValue(2.0f);
        DrawUtils.drawInsetShadow(canvas, paint, inner, slotRx, pal.bevelColor, bevelDiam, bevelStr, bevelLit);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(RangesKt.coerceAtLeast(renderer.scaleValue(1.0f), minStroke));
        paint.setColor(-16777216);
        // A white edge, transparent at the top and strongest at the bottom, drawn half a unit
        // outside the slot so it reads as a lower lip.
        paint.setShader(new LinearGradient(cx, inner.top, cx, inner.bottom, DrawUtils.withAlpha(-1, 0.0f), DrawUtils.withAlpha(-1, dark ? 0.08f : 0.9f), Shader.TileMode.CLAMP));
        RectF slotStrokeR = new RectF(inner.left - renderer.scaleValue(0.5f), inner.top - renderer.scaleValue(0.5f), renderer.scaleValue(0.5f) + inner.right, renderer.scaleValue(0.5f) + inner.bottom);
        canvas.drawRoundRect(slotStrokeR, slotRx, slotRx, paint);
        paint.setShader(null);
        // Passing seekFrac and litPct as overrides makes drawKnob use the same progress and tint
        // as the body, including any litOverride.
        renderer.drawKnob(canvas, pal, cx, planeTopY, alpha, state, glyph, seekFrac, litPct);
    }

    // Draws one scale mark on each side of the body.
    public static final void drawTick(Canvas canvas, RectF body, float gap, float length, float y, GaugeRenderer renderer) {
        // Marks sit gap units outside the body on both sides; the left mark ends at its inner
        // point and the right mark starts at it.
        float leftEnd = body.left - gap;
        canvas.drawLine(leftEnd - length, y, leftEnd, y, renderer.paint);
        float rightStart = body.right + gap;
        canvas.drawLine(rightStart, y, rightStart + length, y, renderer.paint);
    }

    public static final void drawPowerSymbol(float cy, GaugeRenderer renderer, Canvas canvas, float cx, float r, float offset) {
        // The symbol's centre sits 2 units below cy, plus offset; a non-zero offset is used for
        // the shadow copy.
        float centerY = renderer.scaleValue(2.0f) + cy + offset;
        float arcTop = centerY - r;
        RectF arcBounds = new RectF(cx - r, arcTop, cx + r, r + centerY);
        Paint paint = renderer.paint;
        // Android angles run clockwise from three o'clock, so starting at −58° and sweeping 296°
        // leaves a 64° gap centred on the top.
        canvas.drawArc(arcBounds, -58.0f, 296.0f, false, paint);
        // The stem runs from 4 units above the arc to 3 units above the centre, crossing the gap
        // in the ring.
        canvas.drawLine(cx, arcTop - renderer.scaleValue(4.0f), cx, centerY - renderer.scaleValue(3.0f), paint);
    }

    /**
     * Draws the knob centred at cx, cy and its glyph: "power", "dot", any other non-empty string
     * as an icon path, or nothing for an empty string.
     */
    public final void drawKnob(Canvas canvas, Palette pal, float cx, float cy, float alpha, CapsuleState state, String shapePath, float threshOverride, float litOverride) {
        this.alpha = alpha;
        float knobRadius = scaleValue(50.0f);
        // The same 0..2 mapping as drawButton; a NaN threshOverride falls back to the state's
        // ordinal.
        float seekFrac = Float.isNaN(threshOverride) ? state.ordinal() : RangesKt.coerceIn(threshOverride, 0.0f, 2.0f);
        float threshPct = RangesKt.coerceIn(seekFrac, 0.0f, 1.0f);
        // Unlike drawButton, litOverride replaces seekFrac minus one before coerceIn is applied.
        float illumPct = RangesKt.coerceIn(Float.isNaN(litOverride) ? seekFrac - 1.0f : litOverride, 0.0f, 1.0f);
        int emberHi = DrawUtils.blendLinearLight(pal.fillBottomColor, illumPct, pal.litBottomColor);
        boolean dark = pal.dark;
        // Dark palettes use 2.6 times stronger shadows, e.g. halo alpha 0.26 instead of 0.1.
        float depth = dark ? 2.6f : 1.0f;
        float haloRx = knobRadius - scaleValue(6.0f);
        float haloSpread = scaleValue(10.0f) + knobRadius;
        float haloA = depth * 0.1f;
        // Two shadows are drawn under the knob: a wide one 7 units low and a tight one 2 units
        // low.
        drawGlow(canvas, pal, cx, scaleValue(7.0f) + cy, haloRx, haloSpread, haloA);
        float aureoleRx = knobRadius - scaleValue(1.0f);
        float aureoleSpread = scaleValue(2.5f) + knobRadius;
        float aureoleA = depth * 0.16f;
        drawGlow(canvas, pal, cx, scaleValue(2.0f) + cy, aureoleRx, aureoleSpread, aureoleA);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(-16777216);
        this.paint.setShader(new LinearGradient(cx, cy - knobRadius, cx, cy + knobRadius, pal.knobTopColor, pal.knobBottomColor, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, knobRadius, this.paint);
        float rimStroke = RangesKt.coerceAtLeast(scaleValue(1.0f), 0.75f * this.scale);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(rimStroke);
        this.paint.setColor(-16777216);
        this.paint.setShader(new LinearGradient(cx, cy - knobRadius, cx, cy + knobRadius, pal.knobRimTopColor, pal.knobRimBottomColor, Shader.TileMode.CLAMP));
        // Drawing the rim at radius minus half the stroke keeps it inside the knob's circle.
        canvas.drawCircle(cx, cy, knobRadius - (rimStroke / 2), this.paint);
        this.paint.setShader(null);
        // Only dark palettes get this faint coloured ring, scaled by threshPct.
        if (threshPct > 0.0f && dark) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(DrawUtils.withAlpha(DrawUtils.blendLinearLight(pal.fillTopColor, illumPct, pal.litTopColor), 0.22f * threshPct));
            this.paint.setStrokeWidth(rimStroke);
            canvas.drawCircle(cx, cy, knobRadius - scaleValue(1.2f), this.paint);
        }
        // The face is inset 9 units, e.g. radius 41 at scale 1.
        float faceRx = knobRadius - scaleValue(9.0f);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(-16777216);
        this.paint.setShader(new LinearGradient(cx, cy - faceRx, cx, cy + faceRx, pal.faceTopColor, pal.faceBottomColor, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, faceRx, this.paint);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(rimStroke);
        this.paint.setColor(-16777216);
        this.paint.setShader(new LinearGradient(cx, cy - faceRx, cx, cy + faceRx, DrawUtils.withAlpha(pal.knobRimBottomColor, dark ? 0.7f : 0.9f), DrawUtils.withAlpha(-1, dark ? 0.1f : 1.0f), Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, faceRx, this.paint);
        this.paint.setShader(null);
        this.paint.setStyle(Paint.Style.FILL);
        float glX = cx - (0.38f * knobRadius);
        float glY = cy - (0.48f * knobRadius);
        canvas.save();
        // The gloss circle is clipped just inside the rim so it cannot spill over the knob's edge.
        Path gClip = new Path();
        gClip.addCircle(cx, cy, knobRadius - rimStroke, Path.Direction.CW);
        canvas.clipPath(gClip);
        this.paint.setColor(-16777216);
        float glR = 0.62f * knobRadius;
        this.paint.setShader(new RadialGradient(glX, glY, glR, new int[]{DrawUtils.withAlpha(-1, dark ? 0.12f : 0.85f), DrawUtils.withAlpha(-1, 0.0f)}, (float[]) null, Shader.TileMode.CLAMP));
        canvas.drawCircle(glX, glY, glR, this.paint);
        this.paint.setShader(null);
        canvas.restore();
        // A centred ember tint whose strength grows with threshPct; it is skipped while off.
        if (threshPct > 0.0f) {
            this.paint.setColor(-16777216);
            this.paint.setShader(new RadialGradient(cx, cy, faceRx, new int[]{DrawUtils.withAlpha(emberHi, pal.glowIntensity * 0.18f * threshPct), DrawUtils.withAlpha(emberHi, 0.0f)}, (float[]) null, Shader.TileMode.CLAMP));
            canvas.drawCircle(cx, cy, faceRx, this.paint);
            this.paint.setShader(null);
        }
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        // The power glyph is drawn twice: first a shadow copy 1.1 units lower, then the coloured
        // symbol on top.
        if (shapePath.equals("power")) {
            float r = scaleValue(14.0f);
            float stroke = Math.max(scaleValue(3.0f), this.scale * 1.7f);
            this.paint.setStrokeWidth(stroke);
            this.paint.setColor(DrawUtils.withAlpha(pal.iconShadowColor, dark ? 0.7f : 1.0f));
            drawPowerSymbol(cy, this, canvas, cx, r, scaleValue(1.1f));
            // The icon gradient spans the symbol's arc, from cy − r to cy + r.
            setIconShader(pal, threshPct, illumPct, cy - r, cy + r);
            drawPowerSymbol(cy, this, canvas, cx, r, 0.0f);
            this.paint.setShader(null);
            return;
        }
        // The dot always uses the lit gradient, whatever the state.
        if (shapePath.equals("dot")) {
            this.paint.setStyle(Paint.Style.FILL);
            float r2 = scaleValue(9.0f);
            this.paint.setColor(-16777216);
            this.paint.setShader(new LinearGradient(cx, cy - r2, cx, cy + r2, pal.litTopColor, pal.litBottomColor, Shader.TileMode.CLAMP));
            canvas.drawCircle(cx, cy, r2, this.paint);
            this.paint.setShader(null);
            return;
        }
        // ViewUtils.iconPath is treated as a 24-unit icon; it is scaled to 46 units and drawn with
        // its top-left corner at the icon box.
        if (shapePath.length() > 0) {
            float iconSize = scaleValue(46.0f);
            Path iconPath = ViewUtils.iconPath(shapePath);
            Matrix m = new Matrix();
            float iconK = iconSize / 24.0f;
            m.setScale(iconK, iconK);
            iconPath.transform(m);
            this.paint.setStyle(Paint.Style.FILL);
            float stroke2 = Math.max(scaleValue(3.2f), this.scale * 1.7f);
            this.paint.setStrokeWidth(stroke2);
            this.paint.setColor(DrawUtils.withAlpha(pal.iconShadowColor, dark ? 0.7f : 1.0f));
            float shy = scaleValue(1.1f);
            canvas.save();
            float iconLeft = cx - (iconSize / 2);
            float iconTop = cy - (iconSize / 2);
            canvas.translate(iconLeft, shy + iconTop);
            canvas.drawPath(iconPath, this.paint);
            canvas.restore();
            // The gradient runs from 0 to iconSize because the canvas is translated to the icon's
            // top-left before each draw.
            setIconShader(pal, threshPct, illumPct, 0.0f, iconSize);
            canvas.save();
            canvas.translate(iconLeft, iconTop + 0.0f);
            canvas.drawPath(iconPath, this.paint);
            canvas.restore();
            this.paint.setShader(null);
        }
    }

    /**
     * Sets the paint for the glyph: a solid colour or a vertical gradient between iconTop and
     * iconBottom.
     */
    public final void setIconShader(Palette pal, float threshPct, float illumPct, float iconTop, float iconBottom) {
        this.paint.setShader(null);
        // Off: a solid off colour with no shader.
        if (threshPct <= 0.0f) {
            this.paint.setColor(pal.iconOffColor);
            return;
        }
        // Fully on but not illuminated gives the solid fill colour; fully illuminated gives the
        // lit gradient; every mix in between blends the off colour toward the lit colours by
        // threshPct.
        if (threshPct >= 1.0f && illumPct <= 0.0f) {
            this.paint.setColor(pal.fillBottomColor);
        } else if (threshPct >= 1.0f && illumPct >= 1.0f) {
            this.paint.setColor(-16777216);
            this.paint.setShader(new LinearGradient(0.0f, iconTop, 0.0f, iconBottom, pal.litTopColor, pal.litBottomColor, Shader.TileMode.CLAMP));
        } else {
            int c0 = DrawUtils.blend(pal.iconOffColor, threshPct, DrawUtils.blendLinearLight(pal.fillBottomColor, illumPct, pal.litTopColor));
            int c1 = DrawUtils.blendLinearLight(pal.fillBottomColor, illumPct, pal.litBottomColor);
            int c2 = DrawUtils.blend(pal.iconOffColor, threshPct, c1);
            this.paint.setColor(-16777216);
            this.paint.setShader(new LinearGradient(0.0f, iconTop, 0.0f, iconBottom, c0, c2, Shader.TileMode.CLAMP));
        }
    }

    /**
     * Paints a soft circular shadow in the palette's shadow colour, solid up to rx and fading to
     * nothing at spread.
     */
    public final void drawGlow(Canvas canvas, Palette pal, float cx, float cy, float rx, float spread, float alpha) {
        // halfPct is where the solid core ends inside the gradient, e.g. 44 / 60 ≈ 0.73 for the
        // knob's wide halo at scale 1.
        float halfPct = rx / spread;
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(-16777216);
        // The first two stops share one alpha, giving a flat core; the third drops to 35% and the
        // last to zero at the gradient's edge.
        this.paint.setShader(new RadialGradient(cx, cy, spread, new int[]{DrawUtils.withAlpha(pal.shadowColor, alpha), DrawUtils.withAlpha(pal.shadowColor, alpha), DrawUtils.withAlpha(pal.shadowColor, alpha * 0.35f), DrawUtils.withAlpha(pal.shadowColor, 0.0f)}, new float[]{0.0f, halfPct, MathUtils.blend(1.0f, halfPct, 0.45f, halfPct), 1.0f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, spread, this.paint);
        this.paint.setShader(null);
    }
}
