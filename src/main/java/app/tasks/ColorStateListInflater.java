/*
 * Inflates a ColorStateList from a selector XML resource. createFromXml skips to the root start
 * tag and passes control to createFromXmlInner. That method reads each item's color in one of
 * three ways: directly, through the theme, or by recursively inflating a referenced color state
 * list and keeping its default color. Each color may then have its alpha scaled and its lightness
 * moved to a target L* while keeping its hue. It is then stored with the item's state set in
 * parallel growable arrays that are trimmed to size at the end.
 */
package app.tasks;

import app.res.ColorStateAttrs;

import app.util.Booleans;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.lang.reflect.Array;

import org.xmlpull.v1.XmlPullParserException;

public abstract class ColorStateListInflater {
    /**
     * Reused per thread for resources.getValue lookups so that items do not each allocate a
     * TypedValue; it is created lazily on first use in each thread.
     */
    public static final ThreadLocal<TypedValue> TL_TYPED_VALUE = new ThreadLocal<>();


    /**
     * Precondition: the parser is positioned before the root element; it throws
     * XmlPullParserException if the document ends before any start tag.
     */
    public static ColorStateList createFromXml(Resources resources, XmlResourceParser parser, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        AttributeSet attributeSet = Xml.asAttributeSet(parser);
        int next;
        // Skip ahead to the first start tag
        do {
            next = parser.next();
        } while (next != 2 && next != 1);
        // Codes 2 and 1 are the pull-parser START_TAG and END_DOCUMENT events, so reaching the end
        // first means the document had no element.
        if (next != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        return createFromXmlInner(resources, parser, attributeSet, theme);
    }

    public static ColorStateList createFromXmlInner(Resources resources, XmlResourceParser xmlResourceParser, AttributeSet attributeSet, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        TypedArray typedArrayObtainAttributes;
        int color;
        String name = xmlResourceParser.getName();
        // The root must be a selector element; anything else is rejected with the parser's
        // position in the message.
        if (!name.equals("selector")) {
            throw new XmlPullParserException(xmlResourceParser.getPositionDescription() + ": invalid color state list tag " + name);
        }
        // Items sit one level below the selector. An END_TAG (code 3) shallower than that, which
        // is the selector's own end, stops the loop, as does END_DOCUMENT (code 1).
        int depth = xmlResourceParser.getDepth() + 1;
        // colors[i] pairs with stateSpecs[i]; both start with room for 20 items and grow together.
        int[][] stateSpecs = new int[20][];
        int[] colors = new int[20];
        int count = 0;
        while (true) {
            int next = xmlResourceParser.next();
            if (next == 1) {
                break;
            }
            int itemDepth = xmlResourceParser.getDepth();
            if (itemDepth < depth && next == 3) {
                break;
            }
            // Only item start tags at item depth are read; other elements and anything nested
            // deeper are skipped.
            if (next == 2 && itemDepth <= depth && xmlResourceParser.getName().equals("item")) {
                int[] attrs = ColorStateAttrs.attrs;
                // Without a theme the attributes are read as written; with one, theme attribute
                // references on the item are resolved.
                if (theme == null) {
                    typedArrayObtainAttributes = resources.obtainAttributes(attributeSet, attrs);
                } else {
                    typedArrayObtainAttributes = theme.obtainStyledAttributes(attributeSet, attrs, 0, 0);
                }
                // Index 0 holds the color; if it names a resource, that resource is inspected to
                // tell a plain color from a nested color state list.
                int resourceId = typedArrayObtainAttributes.getResourceId(0, -1);
                if (resourceId != -1) {
                    ThreadLocal<TypedValue> threadLocal = TL_TYPED_VALUE;
                    TypedValue typedValue = threadLocal.get();
                    if (typedValue == null) {
                        typedValue = new TypedValue();
                        threadLocal.set(typedValue);
                    }
                    resources.getValue(resourceId, typedValue, true);
                    int valueType = typedValue.type;
                    // Value types 28 through 31 are read straight as a color int; any other
                    // resource type is tried as XML.
                    if (valueType >= 28 && valueType <= 31) {
                        color = typedArrayObtainAttributes.getColor(0, -65281);
                    } else {
                        try {
                            // The referenced file is inflated as its own selector and only its
                            // default color is kept; the nested parser is closed even if inflation
                            // throws.
                            XmlResourceParser nestedParser = resources.getXml(resourceId);
                            try {
                                color = createFromXml(resources, nestedParser, theme).getDefaultColor();
                            } finally {
                                nestedParser.close();
                            }
                        } catch (Exception e) {
                            // Any failure of the nested inflation falls back to reading index 0 as
                            // a plain color.
                            color = typedArrayObtainAttributes.getColor(0, -65281);
                        }
                    }
                } else {
                    color = typedArrayObtainAttributes.getColor(0, -65281);
                }
                // The alpha multiplier comes from index 1, else index 3, else 1.0, which leaves
                // alpha unchanged.
                float alphaMod = typedArrayObtainAttributes.hasValue(1) ? typedArrayObtainAttributes.getFloat(1, 1.0f) : typedArrayObtainAttributes.hasValue(3) ? typedArrayObtainAttributes.getFloat(3, 1.0f) : 1.0f;
                float lStar;
                // The L* target comes from index 2 only on API 31 and later, otherwise from index
                // 4; the default -1 lies outside 0..100 and so means no target.
                if (Build.VERSION.SDK_INT >= 31 && typedArrayObtainAttributes.hasValue(2)) {
                    lStar = typedArrayObtainAttributes.getFloat(2, -1.0f);
                } else {
                    lStar = typedArrayObtainAttributes.getFloat(4, -1.0f);
                }
                // The state loop below reads the raw AttributeSet, not this typed array, so
                // recycling here is done before it.
                typedArrayObtainAttributes.recycle();
                int attributeCount = attributeSet.getAttributeCount();
                int[] stateSpec = new int[attributeCount];
                int specCount = 0;
                for (int index = 0; index < attributeCount; index++) {
                    int attributeNameResource = attributeSet.getAttributeNameResource(index);
                    // Four attribute ids are excluded. Every other attribute becomes a state
                    // entry, kept positive when its boolean value is true and negated when false.
                    if (attributeNameResource != 16843173 && attributeNameResource != 16843551 && attributeNameResource != 2130903089 && attributeNameResource != 2130903693) {
                        int nextSpecCount = specCount + 1;
                        if (!attributeSet.getAttributeBooleanValue(index, false)) {
                            attributeNameResource = -attributeNameResource;
                        }
                        stateSpec[specCount] = attributeNameResource;
                        specCount = nextSpecCount;
                    }
                }
                // stateSpec was sized for all attributes, so the unused tail left by excluded ones
                // is trimmed off.
                int[] iArrTrimStateSet = StateSet.trimStateSet(stateSpec, specCount);
                boolean hasLStar = lStar >= 0.0f && lStar <= 100.0f;
                if (alphaMod != 1.0f || hasLStar) {
                    // The scaled alpha is rounded and clamped: alpha 255 with modifier 0.5 gives
                    // (int)(127.5 + 0.5) = 128. It is taken from the color before any L* shift.
                    int alpha = Booleans.clamp((int) ((Color.alpha(color) * alphaMod) + 0.5f), 0, 255);
                    resolveLStar:
                    if (hasLStar) {
                        // Shift the color to the requested L* while keeping its hue, searching chroma and lightness
                        ColorAppearance source = ColorAppearance.fromColor(color);
                        ViewingSetup conditions = ViewingSetup.DEFAULT;
                        float chroma = source.chroma;
                        // Near-gray sources (chroma under 1) and targets rounding to 0 or 100 skip
                        // the hue search and take a color built from L* alone.
                        if (!(chroma < 1.0) && !(Math.round(lStar) <= 0.0) && !(Math.round(lStar) >= 100.0)) {
                            float sourceHue = source.hue;
                            float hue;
                            if (sourceHue < 0.0f) {
                                hue = 0.0f;
                            } else {
                                hue = Math.min(360.0f, sourceHue);
                            }
                            float lowChroma = 0.0f;
                            float midChroma = chroma;
                            ColorAppearance best = null;
                            boolean firstPass = true;
                            // Bisects chroma. The first pass tries the source chroma itself; later
                            // passes raise lowChroma on a hit or lower the upper bound chroma on a
                            // miss, until the two are within 0.4.
                            while (Math.abs(lowChroma - chroma) >= 0.4f) {
                                float lstarError = 1000.0f;
                                float lowJ = 0.0f;
                                float highJ = 100.0f;
                                float distance = 1000.0f;
                                ColorAppearance candidate = null;
                                // Bisects J over 0..100 until the interval is at most 0.01, which
                                // takes about 14 halvings (100 / 2^14 ≈ 0.006), steering the
                                // measured L* toward the target.
                                while (Math.abs(lowJ - highJ) > 0.01f) {
                                    float midJ = (highJ - lowJ) / 2.0f + lowJ;
                                    int argb = ColorAppearance.fromJch(midJ, midChroma, hue).viewedIn(ViewingSetup.DEFAULT);
                                    // The linearized channels, weighted by row 1 of SRGB_TO_XYZ
                                    // and divided by 100, give Y. The CIE piecewise formula
                                    // (linear up to 0.008856, cube root above) then turns Y into
                                    // L*.
                                    float red = FontCallback.linearized(Color.red(argb));
                                    float green = FontCallback.linearized(Color.green(argb));
                                    float blue = FontCallback.linearized(Color.blue(argb));
                                    float[] row = FontCallback.SRGB_TO_XYZ[1];
                                    float redPart = red * row[0];
                                    float redGreenPart = green * row[1] + redPart;
                                    float y = (blue * row[2] + redGreenPart) / 100.0f;
                                    float measuredLStar;
                                    if (y <= 0.008856452f) {
                                        measuredLStar = y * 903.2963f;
                                    } else {
                                        measuredLStar = (float) Math.cbrt(y) * 116.0f - 16.0f;
                                    }
                                    float error = Math.abs(lStar - measuredLStar);
                                    // A candidate is accepted only if its L* is within 0.2 of the
                                    // target and, re-derived from its own color, it lies within
                                    // distance 1 of the same lightness and chroma at the requested
                                    // hue.
                                    if (error < 0.2f) {
                                        ColorAppearance found = ColorAppearance.fromColor(argb);
                                        ColorAppearance target = ColorAppearance.fromJch(found.lightness, found.chroma, hue);
                                        float dj = found.jStar - target.jStar;
                                        float da = found.aStar - target.aStar;
                                        float db = found.bStar - target.bStar;
                                        // The distance combines the J*, a* and b* differences as
                                        // 1.41 × (Euclidean distance)^0.63.
                                        float delta = (float) (Math.pow(Math.sqrt(db * db + (da * da + dj * dj)), 0.63) * 1.41);
                                        if (delta <= 1.0f) {
                                            distance = delta;
                                            candidate = found;
                                            lstarError = error;
                                        }
                                    }
                                    if (lstarError == 0.0f && distance == 0.0f) {
                                        break;
                                    }
                                    // A measured L* below the target raises the lower J bound;
                                    // otherwise the upper bound drops.
                                    if (measuredLStar < lStar) {
                                        lowJ = midJ;
                                    } else {
                                        highJ = midJ;
                                    }
                                }
                                // A hit at full source chroma is used at once. Otherwise the
                                // search moves to half the source chroma: a source chroma of 40
                                // tries 20 next.
                                if (firstPass) {
                                    if (candidate != null) {
                                        color = candidate.viewedIn(conditions);
                                        break resolveLStar;
                                    }
                                    midChroma = (chroma - lowChroma) / 2.0f + lowChroma;
                                    firstPass = false;
                                } else {
                                    // A miss lowers the upper bound. A hit keeps the candidate as
                                    // best and raises the lower bound, so best ends as the
                                    // highest-chroma hit.
                                    if (candidate == null) {
                                        chroma = midChroma;
                                    } else {
                                        best = candidate;
                                        lowChroma = midChroma;
                                    }
                                    midChroma = (chroma - lowChroma) / 2.0f + lowChroma;
                                }
                            }
                            // If no chroma level produced a candidate, the L*-only color is used.
                            if (best == null) {
                                color = FontCallback.colorFromLstar(lStar);
                            } else {
                                color = best.viewedIn(conditions);
                            }
                        } else {
                            color = FontCallback.colorFromLstar(lStar);
                        }
                    }
                    // Puts the scaled alpha in the top byte and keeps the RGB bits of the possibly
                    // shifted color.
                    color = (color & 0xffffff) | (alpha << 24);
                }
                int nextCount = count + 1;
                // Growth gives 8 slots when count ≤ 4 and doubles otherwise. With the initial 20
                // slots, the 21st item grows both arrays to 40.
                if (nextCount > colors.length) {
                    int[] grownColors = new int[count <= 4 ? 8 : count * 2];
                    System.arraycopy(colors, 0, grownColors, 0, count);
                    colors = grownColors;
                }
                colors[count] = color;
                if (nextCount > stateSpecs.length) {
                    Class<?> componentType = stateSpecs.getClass().getComponentType();
                    int newCapacity;
                    if (count <= 4) {
                        newCapacity = 8;
                    } else {
                        newCapacity = count * 2;
                    }
                    int[][] grownSpecs = (int[][]) Array.newInstance(componentType, newCapacity);
                    System.arraycopy(stateSpecs, 0, grownSpecs, 0, count);
                    stateSpecs = grownSpecs;
                }
                stateSpecs[count] = iArrTrimStateSet;
                count = nextCount;
            }
        }
        // Exactly count entries are copied, so the ColorStateList gets no empty slots; a selector
        // with no items yields zero-length arrays.
        int[] colorList = new int[count];
        int[][] stateSpecList = new int[count][];
        System.arraycopy(colors, 0, colorList, 0, count);
        System.arraycopy(stateSpecs, 0, stateSpecList, 0, count);
        return new ColorStateList(stateSpecList, colorList);
    }
}
