/*
 * Holds one complete set of drawing colors and strength factors, with two fixed instances, LIGHT
 * and DARK, built from literal arguments. The constructor stores each argument in a primary field,
 * then copies many of them again into alias fields, so several names read one value; onAccent is
 * the only alias not taken from an argument. Every field is final, so an instance never changes
 * after construction. equals, hashCode and toString look only at the primary fields, which covers
 * everything because each alias is either a copy of a primary or the same literal in every
 * instance.
 */
package app.gauge;

import com.elrara.ahura.ui.capsule.DrawUtils;

/** Resolved colors for one appearance, light or dark. */
public final class Palette {

    /**
     * Light set: dark is false, shadowK and glowK are 1.0, and scrim is the only entry built by a
     * call, from a base color and the fraction 0.3; the inline labels are the only guide to
     * argument order, since most parameters are int and a swapped pair still compiles.
     */
    public static final Palette LIGHT = new Palette(
            false,
            /* bg        */ 0xFFF5F5F3,
            /* surface   */ 0xFFFFFFFF,
            /* ink       */ 0xFF161A17,
            /* ink2      */ 0xFF5E6761,
            /* ink3      */ 0xFF8D958F,
            /* hairline  */ 0xFFE6E7E3,
            /* shadow    */ 0xFF1C2620,
            /* shadowK   */ 1.00f,
            /* green     */ 0xFF10B981,
            /* mint      */ 0xFF6EE7B7,
            /* greenText  */ 0xFF087A55,
            /* amber     */ 0xFFF59E0B,
            /* amberHi   */ 0xFFFBBF24,
            /* idle      */ 0xFFAEB4AF,
            /* trackHi   */ 0xFFFFFFFF,
            /* trackLo   */ 0xFFF1F2EF,
            /* trackRim  */ 0xFFDADDD7,
            /* rimHi     */ 0xFFFFFFFF,
            /* wellTop   */ 0xFFEAEBE8,
            /* wellBottom*/ 0xFFEEEFEC,
            /* wellShade */ 0xFF161A17,
            /* wellShadeA*/ 0.09f,
            /* knobHi    */ 0xFFFFFFFF,
            /* knobLo    */ 0xFFEEF0EC,
            /* knobRim   */ 0xFFD6DAD3,
            /* knobRimHi */ 0xFFFFFFFF,
            /* faceHi    */ 0xFFFFFFFF,
            /* faceLo    */ 0xFFF0F1EE,
            /* sheen     */ 0xFFFFFFFF,
            /* tick      */ 0xFFCDD1CB,
            /* glyphOff  */ 0xFF9EA59F,
            /* engrave   */ 0xFFFFFFFF,
            /* glowK     */ 1.0f,
            /* sheet     */ 0xFFFFFFFF,
            /* grabber   */ 0xFFD7DAD4,
            /* scrim     */ DrawUtils.withAlpha(0xFF1D211B, 0.3f),
            /* group     */ 0xFFF5F5F3,
            /* btnHi     */ 0xFF1CC28E,
            /* btnLo     */ 0xFF0A9A6A,
            /* well      */ 0xFFEEEFEC,
            /* wellRim   */ 0xFFE1E3DE,
            /* tile      */ 0xFFE2F5EC,
            /* tileInk   */ 0xFF0A8A5F,
            /* greenTint */ 0xFFE1F5EC,
            /* amberText */ 0xFFC26A00,
            /* amberTint */ 0xFFFDF0D5,
            /* red       */ 0xFFEF4444,
            /* redText    */ 0xFFD42D2D);

    /**
     * Dark set in the same order: dark is true, shadowK rises to 2.2, wellShadeA to 0.5 and glowK
     * to 1.6, and scrim uses the fraction 0.62; green, mint, amber, amberHi and sheen repeat the
     * light values, and red equals redText here.
     */
    public static final Palette DARK = new Palette(
            true,
            /* bg        */ 0xFF111825,
            /* surface   */ 0xFF18202D,
            /* ink       */ 0xFFEDF2F0,
            /* ink2      */ 0xFF98A3AE,
            /* ink3      */ 0xFF6C7787,
            /* hairline  */ 0xFF222B38,
            /* shadow    */ 0xFF000000,
            /* shadowK   */ 2.2f,
            /* green     */ 0xFF10B981,
            /* mint      */ 0xFF6EE7B7,
            /* greenText  */ 0xFF34D399,
            /* amber     */ 0xFFF59E0B,
            /* amberHi   */ 0xFFFBBF24,
            /* idle      */ 0xFF5C6775,
            /* trackHi   */ 0xFF1C2431,
            /* trackLo   */ 0xFF141B26,
            /* trackRim  */ 0xFF27303D,
            /* rimHi     */ 0xFF3B4654,
            /* wellTop   */ 0xFF131A23,
            /* wellBottom*/ 0xFF0E141C,
            /* wellShade */ 0xFF000000,
            /* wellShadeA*/ 0.5f,
            /* knobHi    */ 0xFF444E5B,
            /* knobLo    */ 0xFF2C3440,
            /* knobRim   */ 0xFF38424F,
            /* knobRimHi */ 0xFF5E6A7A,
            /* faceHi    */ 0xFF3A4350,
            /* faceLo    */ 0xFF2E3541,
            /* sheen     */ 0xFFFFFFFF,
            /* tick      */ 0xFF3B4552,
            /* glyphOff  */ 0xFF8C969F,
            /* engrave   */ 0xFF0E1317,
            /* glowK     */ 1.6f,
            /* sheet     */ 0xFF121924,
            /* grabber   */ 0xFF2E3846,
            /* scrim     */ DrawUtils.withAlpha(0xFF000000, 0.62f),
            /* group     */ 0xFF19212D,
            /* btnHi     */ 0xFF19B987,
            /* btnLo     */ 0xFF0A8D61,
            /* well      */ 0xFF0C121A,
            /* wellRim   */ 0xFF232C39,
            /* tile      */ 0xFF16392F,
            /* tileInk   */ 0xFF34D399,
            /* greenTint */ 0xFF0E2B23,
            /* amberText */ 0xFFFBBF24,
            /* amberTint */ 0xFF2B2211,
            /* red       */ 0xFFF87171,
            /* redText    */ 0xFFF87171);

    /**
     * False in LIGHT, true in DARK; drawing code branches on it, for example the pill halo in
     * CapPalStyles is drawn only when it is false and the sheet's top-edge highlight in
     * CapBackgroundDrawable only when it is true.
     */
    public final boolean dark;
    // --- surfaces
    public final int bg;
    public final int surface;
    // --- ink
    public final int ink;
    public final int ink2;
    public final int ink3;
    public final int hairline;
    public final int shadow;
    /**
     * A float factor, not a color: 1.00 in LIGHT and 2.2 in DARK; the same value is exposed again
     * as shadowStrength and haloLevel.
     */
    public final float shadowK;
    // --- accents
    public final int green;
    public final int mint;
    /** Green for text on this mode's surfaces. */
    public final int greenText;
    public final int amber;
    public final int amberHi;
    public final int idle;
    // --- track / well
    public final int trackHi;
    public final int trackLo;
    public final int trackRim;
    public final int rimHi;
    public final int wellTop;
    public final int wellBottom;
    public final int wellShade;
    /**
     * Float strength paired with wellShade, 0.09 in LIGHT and 0.5 in DARK, and exposed again as
     * bevelStrength.
     */
    public final float wellShadeA;
    // --- knob
    public final int knobHi;
    public final int knobLo;
    public final int knobRim;
    public final int knobRimHi;
    public final int faceHi;
    public final int faceLo;
    public final int sheen;
    public final int tick;
    public final int glyphOff;
    public final int engrave;
    /**
     * Float factor, 1.0 in LIGHT and 1.6 in DARK, also read under the name glowIntensity.
     */
    public final float glowK;
    // --- chrome
    public final int sheet;
    public final int grabber;
    public final int scrim;
    public final int group;
    public final int btnHi;
    public final int btnLo;
    public final int well;
    public final int wellRim;
    public final int tile;
    public final int tileInk;
    public final int greenTint;
    /**
     * Together with greenText, redText and ink3, one of the four colors CapPalStyles.colorForRole
     * chooses between by Tone ordinal, so removing any of them breaks that mapping.
     */
    public final int amberText;
    public final int amberTint;
    public final int red;
    public final int redText;

    // --- the same colours under the names the drawing and screen code reads
    public final int fillTopColor;
    /**
     * This and every alias field below are filled only in the constructor from the primary
     * arguments; fillTopColor above takes amberHi and this one takes amber, so editing a primary
     * in LIGHT or DARK changes each alias copied from it.
     */
    public final int fillBottomColor;
    public final int litTopColor;
    public final int litBottomColor;
    public final int shadowColor;
    public final float shadowStrength;
    public final float glowIntensity;
    public final int tickColor;
    public final int bodyStartColor;
    public final int bodyEndColor;
    public final int bodyHighlightColor;
    public final int rimTopColor;
    public final int rimBottomColor;
    public final int slotTopColor;
    public final int slotBottomColor;
    public final int bevelColor;
    public final float bevelStrength;
    public final int knobTopColor;
    public final int knobBottomColor;
    public final int knobRimTopColor;
    public final int knobRimBottomColor;
    public final int faceTopColor;
    public final int faceBottomColor;
    public final int iconShadowColor;
    public final int iconOffColor;
    /**
     * Holds the same value as shadowColor, and haloLevel the same as shadowStrength, because both
     * pairs copy shadow and shadowK.
     */
    public final int halo;
    public final float haloLevel;
    public final int background;
    public final int primaryText;
    public final int secondaryText;
    public final int tertiaryText;
    public final int divider;
    /**
     * Same value as divider; both copy hairline, and chipStroke copies it as well.
     */
    public final int dividerColor;
    public final int accent;
    public final int softFill;
    public final int altFill;
    public final int mutedFill;
    public final int textPrimary;
    public final int textSecondary;
    public final int textStrong;
    public final int textMuted;
    public final int strokeColor;
    public final int chipFill;
    public final int chipStroke;
    public final int rippleBase;
    /**
     * The only alias with no argument behind it: every instance gets the same literal 0xFFFFFFFF
     * here, whatever palette values are passed.
     */
    public final int onAccent;

    /**
     * Takes 49 positional values in the order used by LIGHT and DARK: one boolean, three floats
     * (shadowK, wellShadeA, glowK) and 45 int colors, so reordering two int arguments compiles
     * without complaint and moves colors between roles.
     */
    public Palette(boolean dark, int bg, int surface, int ink, int ink2, int ink3, int hairline,
                   int shadow, float shadowK, int green, int mint, int greenText, int amber, int amberHi,
                   int idle, int trackHi, int trackLo, int trackRim, int rimHi, int wellTop,
                   int wellBottom, int wellShade, float wellShadeA, int knobHi, int knobLo, int knobRim,
                   int knobRimHi, int faceHi, int faceLo, int sheen, int tick, int glyphOff, int engrave,
                   float glowK, int sheet, int grabber, int scrim, int group, int btnHi, int btnLo,
                   int well, int wellRim, int tile, int tileInk, int greenTint, int amberText, int amberTint,
                   int red, int redText) {
        this.dark = dark;
        this.bg = bg;
        this.surface = surface;
        this.ink = ink;
        this.ink2 = ink2;
        this.ink3 = ink3;
        this.hairline = hairline;
        this.shadow = shadow;
        this.shadowK = shadowK;
        this.green = green;
        this.mint = mint;
        this.greenText = greenText;
        this.amber = amber;
        this.amberHi = amberHi;
        this.idle = idle;
        this.trackHi = trackHi;
        this.trackLo = trackLo;
        this.trackRim = trackRim;
        this.rimHi = rimHi;
        this.wellTop = wellTop;
        this.wellBottom = wellBottom;
        this.wellShade = wellShade;
        this.wellShadeA = wellShadeA;
        this.knobHi = knobHi;
        this.knobLo = knobLo;
        this.knobRim = knobRim;
        this.knobRimHi = knobRimHi;
        this.faceHi = faceHi;
        this.faceLo = faceLo;
        this.sheen = sheen;
        this.tick = tick;
        this.glyphOff = glyphOff;
        this.engrave = engrave;
        this.glowK = glowK;
        this.sheet = sheet;
        this.grabber = grabber;
        this.scrim = scrim;
        this.group = group;
        this.btnHi = btnHi;
        this.btnLo = btnLo;
        this.well = well;
        this.wellRim = wellRim;
        this.tile = tile;
        this.tileInk = tileInk;
        this.greenTint = greenTint;
        this.amberText = amberText;
        this.amberTint = amberTint;
        this.red = red;
        this.redText = redText;
        // Aliases are read from the parameters, not from the fields just set, so this block does
        // not depend on the assignments above; fill takes the amber pair and lit takes mint over
        // green.
        this.fillTopColor = amberHi;
        this.fillBottomColor = amber;
        this.litTopColor = mint;
        this.litBottomColor = green;
        this.shadowColor = shadow;
        this.shadowStrength = shadowK;
        this.glowIntensity = glowK;
        this.tickColor = tick;
        this.bodyStartColor = trackHi;
        this.bodyEndColor = trackLo;
        this.bodyHighlightColor = sheen;
        this.rimTopColor = rimHi;
        // The rim pair mixes groups: its top comes from rimHi and its bottom from trackRim.
        this.rimBottomColor = trackRim;
        this.slotTopColor = wellTop;
        this.slotBottomColor = wellBottom;
        this.bevelColor = wellShade;
        this.bevelStrength = wellShadeA;
        this.knobTopColor = knobHi;
        this.knobBottomColor = knobLo;
        // Order matters here: the knob rim top alias takes knobRimHi and the bottom alias knobRim,
        // while the knob body pair above takes knobHi first, then knobLo.
        this.knobRimTopColor = knobRimHi;
        this.knobRimBottomColor = knobRim;
        this.faceTopColor = faceHi;
        this.faceBottomColor = faceLo;
        // Icon aliases: iconShadowColor copies engrave and iconOffColor copies glyphOff.
        this.iconShadowColor = engrave;
        this.iconOffColor = glyphOff;
        this.halo = shadow;
        this.haloLevel = shadowK;
        this.background = bg;
        this.primaryText = ink;
        this.secondaryText = ink2;
        this.tertiaryText = ink3;
        this.divider = hairline;
        this.dividerColor = hairline;
        // accent and strokeColor both copy green; softFill and altFill take greenTint and
        // amberTint, and mutedFill and chipFill both take group.
        this.accent = green;
        this.softFill = greenTint;
        this.altFill = amberTint;
        this.mutedFill = group;
        this.textPrimary = ink;
        this.textSecondary = ink2;
        this.textStrong = ink;
        this.textMuted = ink3;
        this.strokeColor = green;
        this.chipFill = group;
        this.chipStroke = hairline;
        // ink feeds four aliases in total: primaryText, textPrimary, textStrong and rippleBase.
        this.rippleBase = ink;
        this.onAccent = 0xFFFFFFFF;
    }

    /**
     * Palette is final, so instanceof admits only Palette itself and returns false for null; every
     * primary field must match, while aliases are skipped since they follow from the primaries.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Palette)) return false;
        Palette other = (Palette) o;
        // Floats go through Float.compare, so NaN equals NaN and 0.0f differs from -0.0f, which
        // matches the Float.hashCode calls in hashCode; ints compare with ==.
        return dark == other.dark
                && bg == other.bg
                && surface == other.surface
                && ink == other.ink
                && ink2 == other.ink2
                && ink3 == other.ink3
                && hairline == other.hairline
                && shadow == other.shadow
                && Float.compare(shadowK, other.shadowK) == 0
                && green == other.green
                && mint == other.mint
                && greenText == other.greenText
                && amber == other.amber
                && amberHi == other.amberHi
                && idle == other.idle
                && trackHi == other.trackHi
                && trackLo == other.trackLo
                && trackRim == other.trackRim
                && rimHi == other.rimHi
                && wellTop == other.wellTop
                && wellBottom == other.wellBottom
                && wellShade == other.wellShade
                && Float.compare(wellShadeA, other.wellShadeA) == 0
                && knobHi == other.knobHi
                && knobLo == other.knobLo
                && knobRim == other.knobRim
                && knobRimHi == other.knobRimHi
                && faceHi == other.faceHi
                && faceLo == other.faceLo
                && sheen == other.sheen
                && tick == other.tick
                && glyphOff == other.glyphOff
                && engrave == other.engrave
                && Float.compare(glowK, other.glowK) == 0
                && sheet == other.sheet
                && grabber == other.grabber
                && scrim == other.scrim
                && group == other.group
                && btnHi == other.btnHi
                && btnLo == other.btnLo
                && well == other.well
                && wellRim == other.wellRim
                && tile == other.tile
                && tileInk == other.tileInk
                && greenTint == other.greenTint
                && amberText == other.amberText
                && amberTint == other.amberTint
                && red == other.red
                && redText == other.redText;
    }

    /**
     * Folds the same 49 primaries in the same order as equals, so equal palettes always hash
     * equally; int overflow simply wraps around.
     */
    @Override
    public int hashCode() {
        // The seed is 1231 when dark and 1237 when not, from Boolean.hashCode; each later step is
        // result * 31 plus the next value, where Integer.hashCode(x) is x itself, so for DARK the
        // second step gives 1231 * 31 + bg, wrapped to an int.
        int result = Boolean.hashCode(dark);
        result = result * 31 + Integer.hashCode(bg);
        result = result * 31 + Integer.hashCode(surface);
        result = result * 31 + Integer.hashCode(ink);
        result = result * 31 + Integer.hashCode(ink2);
        result = result * 31 + Integer.hashCode(ink3);
        result = result * 31 + Integer.hashCode(hairline);
        result = result * 31 + Integer.hashCode(shadow);
        result = result * 31 + Float.hashCode(shadowK);
        result = result * 31 + Integer.hashCode(green);
        result = result * 31 + Integer.hashCode(mint);
        result = result * 31 + Integer.hashCode(greenText);
        result = result * 31 + Integer.hashCode(amber);
        result = result * 31 + Integer.hashCode(amberHi);
        result = result * 31 + Integer.hashCode(idle);
        result = result * 31 + Integer.hashCode(trackHi);
        result = result * 31 + Integer.hashCode(trackLo);
        result = result * 31 + Integer.hashCode(trackRim);
        result = result * 31 + Integer.hashCode(rimHi);
        result = result * 31 + Integer.hashCode(wellTop);
        result = result * 31 + Integer.hashCode(wellBottom);
        result = result * 31 + Integer.hashCode(wellShade);
        result = result * 31 + Float.hashCode(wellShadeA);
        result = result * 31 + Integer.hashCode(knobHi);
        result = result * 31 + Integer.hashCode(knobLo);
        result = result * 31 + Integer.hashCode(knobRim);
        result = result * 31 + Integer.hashCode(knobRimHi);
        result = result * 31 + Integer.hashCode(faceHi);
        result = result * 31 + Integer.hashCode(faceLo);
        result = result * 31 + Integer.hashCode(sheen);
        result = result * 31 + Integer.hashCode(tick);
        result = result * 31 + Integer.hashCode(glyphOff);
        result = result * 31 + Integer.hashCode(engrave);
        result = result * 31 + Float.hashCode(glowK);
        result = result * 31 + Integer.hashCode(sheet);
        result = result * 31 + Integer.hashCode(grabber);
        result = result * 31 + Integer.hashCode(scrim);
        result = result * 31 + Integer.hashCode(group);
        result = result * 31 + Integer.hashCode(btnHi);
        result = result * 31 + Integer.hashCode(btnLo);
        result = result * 31 + Integer.hashCode(well);
        result = result * 31 + Integer.hashCode(wellRim);
        result = result * 31 + Integer.hashCode(tile);
        result = result * 31 + Integer.hashCode(tileInk);
        result = result * 31 + Integer.hashCode(greenTint);
        result = result * 31 + Integer.hashCode(amberText);
        result = result * 31 + Integer.hashCode(amberTint);
        result = result * 31 + Integer.hashCode(red);
        result = result * 31 + Integer.hashCode(redText);
        return result;
    }

    /**
     * Prints only the primary values under the label CapPal, colors as signed decimal ints, so any
     * color whose top byte is 0xFF prints negative, and floats in Java's default form.
     */
    @Override
    public String toString() {
        return "CapPal(dark=" + dark + ", bg=" + bg + ", surface=" + surface + ", ink=" + ink + ", ink2=" + ink2
                + ", ink3=" + ink3 + ", hairline=" + hairline + ", shadow=" + shadow + ", shadowK=" + shadowK
                + ", green=" + green + ", mint=" + mint + ", greenText=" + greenText + ", amber=" + amber
                + ", amberHi=" + amberHi + ", idle=" + idle + ", trackHi=" + trackHi + ", trackLo=" + trackLo
                + ", trackRim=" + trackRim + ", rimHi=" + rimHi + ", wellTop=" + wellTop + ", wellBottom="
                + wellBottom + ", wellShade=" + wellShade + ", wellShadeA=" + wellShadeA + ", knobHi=" + knobHi
                + ", knobLo=" + knobLo + ", knobRim=" + knobRim + ", knobRimHi=" + knobRimHi + ", faceHi=" + faceHi
                + ", faceLo=" + faceLo + ", sheen=" + sheen + ", tick=" + tick + ", glyphOff=" + glyphOff
                + ", engrave=" + engrave + ", glowK=" + glowK + ", sheet=" + sheet + ", grabber=" + grabber
                + ", scrim=" + scrim + ", group=" + group + ", btnHi=" + btnHi + ", btnLo=" + btnLo + ", well="
                + well + ", wellRim=" + wellRim + ", tile=" + tile + ", tileInk=" + tileInk + ", greenTint="
                + greenTint + ", amberText=" + amberText + ", amberTint=" + amberTint + ", red=" + red
                + ", redText=" + redText + ")";
    }
}
