/*
 * Builds and shows a bottom-sheet information dialog whose body is drawn from a small line-based
 * markup. Lines of the form &name& become rounded images loaded with Glide, "#" and "##" lines
 * become cards, lines starting with a bullet marker become numbered rows, and all other lines
 * become paragraphs. showInfoDialog first splits the text into image and text blocks, then parses
 * each text block into parts and inflates one view per part into the content stack. Each part's
 * text passes through formatMarkup, which strips *...* pairs and marks emphasis in a boolean mask
 * via markRange before turning marked runs into spans. When banner resources are given, a paging
 * carousel is shown instead of the top art, and with more than one banner it advances itself on a
 * main-thread handler.
 */
package app.ui;

import app.dialog.DialogHelper;
import app.fonts.FontLoader;
import app.pager.PageAdapter;
import app.startup.CallbackWrapper;
import app.startup.DismissHandler;
import app.startup.OpenMessageLinkAction;
import app.startup.ResumeTask;
import app.carousel.AutoScrollTask;
import app.views.ViewFinder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.elrara.ahura.R;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.capsule.CapBannerArt;
import com.elrara.ahura.ui.capsule.CapSurface;
import com.elrara.ahura.ui.capsule.CapTextButton;
import com.elrara.ahura.ui.design.MaxHeightLinearLayout;
import com.elrara.ahura.utils.FileManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Stateless holder of the markup constants and the static build and format routines; the lists and
 * patterns are read-only and shared by every call.
 */
public final class InfoDialog {
    /**
     * Bullet prefixes recognised at the start of a trimmed line. Each is a single character, which
     * is why the parser removes exactly one character with drop(1). Because "-" and "*" are
     * included, a trimmed line starting with either is read as a bullet, even when it begins a
     * *...* emphasis pair.
     */
    public static final List<String> bulletMarkers = kotlin.collections.CollectionsKt.listOf(new String[]{"•", "●", "‣", "-", "*"});
    /**
     * Quote characters whose paired occurrences formatMarkup emphasises. Each is searched
     * independently, so an opening character is only ever closed by the same character.
     */
    public static final List<Character> quoteChars = kotlin.collections.CollectionsKt.listOf(new Character[]{'\'', '\"', (char) 8220});
    /**
     * Matches a whole trimmed line such as "&cover&" or "& cover &" and captures the non-blank
     * name between the ampersands. The name cannot contain whitespace, so "&two words&" is not a
     * marker and stays ordinary text.
     */
    public static final kotlin.text.Regex headingPattern = new kotlin.text.Regex("^&\\s*(\\S+?)\\s*&$");
    /**
     * Multiline variant used only to ask whether the raw text contains any marker line at all.
     * (?m) makes ^ and $ match at each line break, and the extra \s* allows leading and trailing
     * spaces because this text is not trimmed line by line.
     */
    public static final kotlin.text.Regex multilineHeadingPattern = new kotlin.text.Regex("(?m)^\\s*&\\s*\\S+?\\s*&\\s*$");

    /**
     * Builds the whole dialog and shows it; nothing is returned. The inflated layout must contain
     * every view looked up below, otherwise a NullPointerException names the first absent id and
     * no dialog is shown. bannerResIds chooses between carousel mode and top-art mode,
     * primaryAction is attached to the primary button, and the secondary button always carries
     * SessionAction.CANCEL.
     */
    public static void showInfoDialog(MainActivity activity, String title, String text, String primaryLabel, String secondaryLabel, List bannerResIds, OpenMessageLinkAction primaryAction) {
        final SessionAction secondaryAction = SessionAction.CANCEL;
        // The stored "is_dark" preference, defaulting to false, picks the inverted or the default
        // bottom-sheet theme; the wrapper applies it only to views inflated through it, not to the
        // activity.
        final int styleRes = FileManager.getPreference("is_dark", Boolean.FALSE) ?
                R.style.Theme_Inverted_BottomSheet : R.style.Theme_Default_BottomSheet;
        androidx.appcompat.view.ContextThemeWrapper contextThemeWrapper = new androidx.appcompat.view.ContextThemeWrapper(activity, styleRes);
        View dialogView = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.dialog_info, null, false);
        // missingId always holds the id currently being looked up, so if any lookup in this nested
        // chain yields null, the throw at the end reports exactly that view's resource name.
        int missingId = R.id.button_secondary;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewFinder.findView(dialogView, R.id.button_secondary);
        if (constraintLayout != null) {
            missingId = R.id.carousel;
            ViewPager2 viewPager2 = (ViewPager2) ViewFinder.findView(dialogView, R.id.carousel);
            if (viewPager2 != null) {
                missingId = R.id.content_scroll;
                ScrollView scrollView = (ScrollView) ViewFinder.findView(dialogView, R.id.content_scroll);
                if (scrollView != null) {
                    missingId = R.id.content_stack;
                    LinearLayout linearLayout = (LinearLayout) ViewFinder.findView(dialogView, R.id.content_stack);
                    if (linearLayout != null) {
                        missingId = R.id.label_secondary;
                        CapTextButton capTextButton = (CapTextButton) ViewFinder.findView(dialogView, R.id.label_secondary);
                        if (capTextButton != null) {
                            missingId = R.id.label_text;
                            CapTextButton capTextButton2 = (CapTextButton) ViewFinder.findView(dialogView, R.id.label_text);
                            if (capTextButton2 != null) {
                                missingId = R.id.title_text;
                                TextView textView = (TextView) ViewFinder.findView(dialogView, R.id.title_text);
                                if (textView != null) {
                                    missingId = R.id.top_image;
                                    CapBannerArt capBannerArt = (CapBannerArt) ViewFinder.findView(dialogView, R.id.top_image);
                                    if (capBannerArt != null) {
                                        // The dialog root itself is the height-limited layout,
                                        // later capped at 80% of the screen height.
                                        MaxHeightLinearLayout maxHeightLinearLayout = (MaxHeightLinearLayout) dialogView;
                                        textView.setText(title);
                                        // FontLoader is given the title text along with the style,
                                        // here and for every part below, so a typeface is chosen
                                        // per string rather than once for the whole dialog.
                                        textView.setTypeface(FontLoader.typefaceFor(activity, title, FontStyle.BOLD));
                                        Context context2 = linearLayout.getContext();
                                        LayoutInflater inflaterFrom = LayoutInflater.from(context2);
                                        // Density converts the dp constants used below into
                                        // pixels; for example 8 dp at density 2.75 gives 22 px
                                        // after truncation to int.
                                        float displayDensity = context2.getResources().getDisplayMetrics().density;
                                        // Kotlin's lines() splits on \n, \r\n and \r, and an empty
                                        // text yields a single empty line, so an empty message
                                        // produces no sections at all.
                                        List<String> rawLines = kotlin.text.StringsKt.lines(text);
                                        ArrayList<InfoBlock> sections = new ArrayList<>();
                                        // Split the text into paragraphs and standalone &image& marker lines
                                        int paragraphStart = 0;
                                        // paragraphStart is the first line not yet assigned to a
                                        // block and lineIndex scans ahead for the next marker
                                        // line; paragraphStart never passes lineIndex.
                                        int lineIndex = 0;
                                        while (lineIndex < rawLines.size()) {
                                            // Lines are trimmed before matching, so indented
                                            // markers are still recognised.
                                            String headingCandidate = kotlin.text.StringsKt.trim(rawLines.get(lineIndex)).toString();
                                            kotlin.text.Regex pattern = headingPattern;
                                            pattern.getClass();
                                            Matcher matcher = pattern.toPattern().matcher(headingCandidate);
                                            // Lines that do not fully match the marker pattern
                                            // yield null and stay in the current paragraph by
                                            // simply advancing the scan.
                                            kotlin.text.MatchResult imageMatch = !matcher.matches() ? null : pattern.matchEntire(headingCandidate);
                                            if (imageMatch == null) {
                                                lineIndex++;
                                                continue;
                                            }
                                            // Blank lines just before the marker are walked back
                                            // and counted, both to keep them out of the paragraph
                                            // and to size the image's top gap. The walk stops at
                                            // paragraphStart, so it never reaches lines of an
                                            // earlier block.
                                            int paragraphEnd = lineIndex;
                                            int blankLinesBeforeHeading = 0;
                                            while (paragraphEnd > paragraphStart && kotlin.text.StringsKt.isBlank(rawLines.get(paragraphEnd - 1))) {
                                                paragraphEnd--;
                                                blankLinesBeforeHeading++;
                                            }
                                            List<String> paragraphLines = rawLines.subList(paragraphStart, paragraphEnd);
                                            boolean hasParagraph = false;
                                            for (String paragraphLine : paragraphLines) {
                                                if (!kotlin.text.StringsKt.isBlank(paragraphLine)) {
                                                    hasParagraph = true;
                                                    break;
                                                }
                                            }
                                            // A paragraph made only of blank lines, for example
                                            // between two markers in a row, adds no text block.
                                            if (hasParagraph) {
                                                // Joining with "\n" restores the original line
                                                // breaks, including leading blank lines of the first
                                                // paragraph, which the part parser later ignores.
                                                sections.add(new InfoBlock(kotlin.collections.CollectionsKt.joinToString(paragraphLines, "\n", "", "", -1, "...", null)));
                                            }
                                            // Blank lines after the marker are skipped and
                                            // counted, and the next paragraph starts at the first
                                            // non-blank line.
                                            paragraphStart = lineIndex + 1;
                                            int blankLinesAfterHeading = 0;
                                            while (paragraphStart < rawLines.size() && kotlin.text.StringsKt.isBlank(rawLines.get(paragraphStart))) {
                                                paragraphStart++;
                                                blankLinesAfterHeading++;
                                            }
                                            boolean hasMoreLines = paragraphStart < rawLines.size();
                                            String heading = (String) ((List<?>) imageMatch.getGroupValues()).get(1);
                                            // Gaps are counted in 8 dp steps: one step plus one
                                            // per blank line, but only when there is text on that
                                            // side. Example: lines "Hello", "", "&pic&", "World"
                                            // give a paragraph "Hello", then an image with
                                            // spaceBefore 2 and spaceAfter 1 (16 dp and 8 dp
                                            // margins), and "World" is added as the tail after the
                                            // loop.
                                            int headingSpaceBefore = !hasParagraph ? 0 : blankLinesBeforeHeading + 1;
                                            int headingSpaceAfter = !hasMoreLines ? 0 : blankLinesAfterHeading + 1;
                                            sections.add(new InfoBlock(null, headingSpaceBefore, headingSpaceAfter, heading));
                                            // Scanning resumes at the new paragraph start, so the
                                            // marker and the skipped blanks are never rescanned.
                                            lineIndex = paragraphStart;
                                        }
                                        // Whatever follows the last marker, or the whole text when
                                        // there is none, becomes the final text block if it holds
                                        // any non-blank line; the bound keeps subList's start
                                        // within range.
                                        List<String> tailParagraph = rawLines.subList(paragraphStart > rawLines.size() ? rawLines.size() : paragraphStart, rawLines.size());
                                        boolean hasTail = false;
                                        for (String tailLine : tailParagraph) {
                                            if (!kotlin.text.StringsKt.isBlank(tailLine)) {
                                                hasTail = true;
                                                break;
                                            }
                                        }
                                        if (hasTail) {
                                            sections.add(new InfoBlock(kotlin.collections.CollectionsKt.joinToString(tailParagraph, "\n", "", "", -1, "...", null)));
                                        }
                                        // bulletCounter is shared by every text block, so
                                        // numbering continues across paragraphs, cards and images
                                        // instead of restarting at 1. prevSpaced is true only
                                        // until the first part is added and suppresses that part's
                                        // top margin; currSpaced is true only right after an
                                        // image, whose own bottom margin already separates it.
                                        // lastPart records the final text part for the bottom
                                        // padding.
                                        int bulletCounter = 0;
                                        boolean prevSpaced = true;
                                        boolean currSpaced = false;
                                        InfoPart lastPart = null;
                                        // Blocks are rendered in text order; an image block
                                        // becomes one view, while a text block is parsed into
                                        // parts first.
                                        for (InfoBlock section : sections) {
                                            if (section.image != null) {
                                                // Inflating with the parent but without attaching
                                                // gives the image LinearLayout margin parameters, so
                                                // the margins set below take effect once it is
                                                // added.
                                                View objO = inflaterFrom.inflate(R.layout.section_image, linearLayout, false);
                                                if (objO == null) {
                                                    throw new NullPointerException("rootView");
                                                }
                                                ImageView imageView = (ImageView) objO;
                                                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                                ViewGroup.MarginLayoutParams lp = layoutParams instanceof ViewGroup.MarginLayoutParams ?
                                                        (ViewGroup.MarginLayoutParams) layoutParams : null;
                                                if (lp != null) {
                                                    lp.topMargin = (int) (section.spaceBefore * 8.0f * displayDensity);
                                                    lp.bottomMargin = (int) (section.spaceAfter * 8.0f * displayDensity);
                                                }
                                                // A 20 dp rounded outline with clipping rounds the
                                                // image corners whatever bitmap is loaded.
                                                float radiusPx = 20.0f * displayDensity;
                                                imageView.setOutlineProvider(new RoundOutline(radiusPx));
                                                imageView.setClipToOutline(true);
                                                Context context3 = imageView.getContext();
                                                // section.image is the name captured from the marker
                                                // line and is handed to Glide unchanged; the
                                                // IconHolder listener is built around the same view.
                                                Glide.with(imageView).load(section.image).listener(new IconHolder(imageView)).into(imageView);
                                                linearLayout.addView(imageView);
                                                prevSpaced = false;
                                                currSpaced = true;
                                                // Resetting lastPart means a dialog whose last block
                                                // is an image keeps the 20 dp bottom padding.
                                                lastPart = null;
                                            } else {
                                                String rawSection = section.text;
                                                if (rawSection == null) {
                                                    rawSection = "";
                                                }
                                                // Parse "#" titled cards, "##" untitled card lines, bullets and plain paragraphs
                                                ArrayList parsed = new ArrayList();
                                                for (String parsedLine : kotlin.text.StringsKt.lines(rawSection)) {
                                                    String parsedLine2 = kotlin.text.StringsKt.trim(parsedLine).toString();
                                                    // A blank line closes the current paragraph by
                                                    // appending a fresh empty BodyText, so the next
                                                    // plain line starts a new paragraph. It does nothing
                                                    // after a card or a bullet, and repeated blank lines
                                                    // leave empty BodyTexts that the filter below drops.
                                                    if (parsedLine2.length() == 0) {
                                                        InfoPart last = (InfoPart) kotlin.collections.CollectionsKt.lastOrNull(parsed);
                                                        if ((last instanceof BodyText ? (BodyText) last : null) != null) {
                                                            StringBuilder sb2 = new StringBuilder();
                                                            parsed.add(new BodyText(sb2));
                                                        }
                                                    } else if (kotlin.text.StringsKt.startsWith(parsedLine2, "##", false)) {
                                                        String titleText = kotlin.text.StringsKt.trim(kotlin.text.StringsKt.removePrefix(parsedLine2, "##")).toString();
                                                        InfoPart last2 = (InfoPart) kotlin.collections.CollectionsKt.lastOrNull(parsed);
                                                        TitledMessage prevTitled = last2 instanceof TitledMessage ? (TitledMessage) last2 : null;
                                                        if (prevTitled != null) {
                                                            StringBuilder message = prevTitled.body;
                                                            if (message.length() > 0) {
                                                                message.append('\n');
                                                            }
                                                            message.append(titleText);
                                                        } else {
                                                            StringBuilder sb3 = new StringBuilder(titleText);
                                                            parsed.add(new TitledMessage("", sb3));
                                                        }
                                                    } else if (kotlin.text.StringsKt.startsWith(parsedLine2, "#", false)) {
                                                        String titleText2 = kotlin.text.StringsKt.trim(kotlin.text.StringsKt.removePrefix(parsedLine2, "#")).toString();
                                                        StringBuilder sb4 = new StringBuilder();
                                                        parsed.add(new TitledMessage(titleText2, sb4));
                                                    } else {
                                                        boolean startsWithMarker = false;
                                                        for (String marker : bulletMarkers) {
                                                            if (kotlin.text.StringsKt.startsWith(parsedLine2, marker, false)) {
                                                                startsWithMarker = true;
                                                                break;
                                                            }
                                                        }
                                                        if (startsWithMarker) {
                                                            // Every marker is one character, so dropping one and
                                                            // trimming leaves the item text; a bare marker with
                                                            // nothing after it adds no bullet.
                                                            String bulletText = kotlin.text.StringsKt.trim(kotlin.text.StringsKt.drop(parsedLine2, 1)).toString();
                                                            if (bulletText.length() > 0) {
                                                                parsed.add(new PlainText(bulletText));
                                                            }
                                                        } else {
                                                            // Consecutive plain lines join into one paragraph
                                                            // separated by newlines. Example: "a", "b", "", "c"
                                                            // yields BodyText "a\nb", then the blank line adds
                                                            // an empty BodyText into which "c" is appended
                                                            // without a leading newline.
                                                            InfoPart last3 = (InfoPart) kotlin.collections.CollectionsKt.lastOrNull(parsed);
                                                            if (last3 instanceof BodyText) {
                                                                BodyText prevBody = (BodyText) last3;
                                                                if (prevBody.text.length() > 0) {
                                                                    prevBody.text.append('\n');
                                                                }
                                                                prevBody.text.append(parsedLine2);
                                                            } else {
                                                                StringBuilder sb5 = new StringBuilder(parsedLine2);
                                                                parsed.add(new BodyText(sb5));
                                                            }
                                                        }
                                                    }
                                                }
                                                // Drops paragraphs that are only whitespace and
                                                // cards whose title and body are both blank. Bullets
                                                // are kept as parsed since they are never empty, and
                                                // any other part type throws.
                                                ArrayList filtered = new ArrayList();
                                                for (Object obj : parsed) {
                                                    InfoPart part = (InfoPart) obj;
                                                    if (part instanceof BodyText) {
                                                        if (kotlin.text.StringsKt.isBlank(((BodyText) part).text)) {
                                                            continue;
                                                        }
                                                    } else if (part instanceof TitledMessage) {
                                                        TitledMessage titledPart = (TitledMessage) part;
                                                        if (kotlin.text.StringsKt.isBlank(titledPart.title) && kotlin.text.StringsKt.isBlank(titledPart.body)) {
                                                            continue;
                                                        }
                                                    } else if (!(part instanceof PlainText)) {
                                                        throw new kotlin.NoWhenBranchMatchedException();
                                                    }
                                                    filtered.add(obj);
                                                }
                                                for (Object obj2 : filtered) {
                                                    InfoPart part2 = (InfoPart) obj2;
                                                    lastPart = part2;
                                                    boolean isBullet = part2 instanceof PlainText;
                                                    View adapterView;
                                                    if (isBullet) {
                                                        // The counter rises before inflating, so the first
                                                        // bullet shows 1. Example: two bullets, a paragraph,
                                                        // then another bullet show 1, 2 and 3.
                                                        bulletCounter++;
                                                        View view2 = inflaterFrom.inflate(R.layout.section_bullet, linearLayout, false);
                                                        TextView bulletCounterText = (TextView) ViewFinder.findView(view2, R.id.bullet_counter);
                                                        if (bulletCounterText == null) {
                                                            throw new NullPointerException("Missing required view with ID: ".concat(view2.getResources().getResourceName(R.id.bullet_counter)));
                                                        }
                                                        TextView bulletContentText = (TextView) ViewFinder.findView(view2, R.id.bullet_content);
                                                        if (bulletContentText == null) {
                                                            throw new NullPointerException("Missing required view with ID: ".concat(view2.getResources().getResourceName(R.id.bullet_content)));
                                                        }
                                                        LinearLayout bulletRow = (LinearLayout) view2;
                                                        bulletCounterText.setText(String.valueOf(bulletCounter));
                                                        PlainText bullet = (PlainText) part2;
                                                        bulletContentText.setTypeface(FontLoader.typefaceFor(context2, bullet.text, FontStyle.REGULAR));
                                                        // Bullet text is formatted with useColon true, so a
                                                        // short leading "Label:" is emphasised; cards and
                                                        // paragraphs pass false.
                                                        bulletContentText.setText(formatMarkup(context2, bullet.text, true));
                                                        adapterView = bulletRow;
                                                    } else if (part2 instanceof TitledMessage) {
                                                        View card = inflaterFrom.inflate(R.layout.section_message, linearLayout, false);
                                                        TextView cardText = (TextView) ViewFinder.findView(card, R.id.card_text);
                                                        if (cardText == null) {
                                                            throw new NullPointerException("Missing required view with ID: ".concat(card.getResources().getResourceName(R.id.card_text)));
                                                        }
                                                        TextView titleText3 = (TextView) ViewFinder.findView(card, R.id.card_title);
                                                        if (titleText3 == null) {
                                                            throw new NullPointerException("Missing required view with ID: ".concat(card.getResources().getResourceName(R.id.card_title)));
                                                        }
                                                        CapSurface messageCard = (CapSurface) card;
                                                        TitledMessage titled = (TitledMessage) part2;
                                                        titleText3.setText(titled.title);
                                                        titleText3.setTypeface(FontLoader.typefaceFor(context2, titled.title, FontStyle.BOLD));
                                                        // Visibility 0 is VISIBLE and 8 is GONE, so a card
                                                        // from a "##" line, whose title is empty, shows no
                                                        // title row.
                                                        titleText3.setVisibility(!kotlin.text.StringsKt.isBlank(titled.title) ? 0 : 8);
                                                        cardText.setTypeface(FontLoader.typefaceFor(context2, titled.body, FontStyle.REGULAR));
                                                        String string2 = titled.body.toString();
                                                        cardText.setText(formatMarkup(context2, string2, false));
                                                        adapterView = messageCard;
                                                    } else {
                                                        if (!(part2 instanceof BodyText)) {
                                                            throw new kotlin.NoWhenBranchMatchedException();
                                                        }
                                                        View objO2 = inflaterFrom.inflate(R.layout.section_text, linearLayout, false);
                                                        if (objO2 == null) {
                                                            throw new NullPointerException("rootView");
                                                        }
                                                        TextView bodyView = (TextView) objO2;
                                                        adapterView = bodyView;
                                                        BodyText body = (BodyText) part2;
                                                        bodyView.setTypeface(FontLoader.typefaceFor(context2, body.text, FontStyle.REGULAR));
                                                        String bodyTextStr = body.text.toString();
                                                        bodyView.setText(formatMarkup(context2, bodyTextStr, false));
                                                    }
                                                    // Space out consecutive non-bullet parts, but not the first one or one right after an image
                                                    if (!prevSpaced && !currSpaced && !isBullet) {
                                                        // Cards get a 21 dp gap and paragraphs 12 dp; at
                                                        // density 3 that is 63 px and 36 px. Bullets keep
                                                        // whatever margin their layout defines.
                                                        float topMarginDp = part2 instanceof TitledMessage ? 21.0f : 12.0f;
                                                        ViewGroup.LayoutParams partParams = adapterView.getLayoutParams();
                                                        ViewGroup.MarginLayoutParams partMargins = partParams instanceof ViewGroup.MarginLayoutParams ?
                                                                (ViewGroup.MarginLayoutParams) partParams : null;
                                                        if (partMargins != null) {
                                                            partMargins.topMargin = (int) (topMarginDp * displayDensity);
                                                        }
                                                    }
                                                    // Views are appended in parse order with no
                                                    // reordering.
                                                    linearLayout.addView(adapterView);
                                                    prevSpaced = false;
                                                    currSpaced = false;
                                                }
                                            }
                                        }
                                        // Only the bottom padding changes: 0 when the last text
                                        // part is a card, otherwise 20 dp, which also covers an
                                        // empty body and a body ending in an image.
                                        linearLayout.setPadding(linearLayout.getPaddingLeft(), linearLayout.getPaddingTop(), linearLayout.getPaddingRight(), (int) ((lastPart instanceof TitledMessage ? 0.0f : 20.0f) * displayDensity));
                                        // The top art stays visible only when there are no banners
                                        // and no marker line in the text; banners always hide it,
                                        // and any inline image marker hides it too.
                                        if (bannerResIds.isEmpty()) {
                                            kotlin.text.Regex multilinePattern = multilineHeadingPattern;
                                            multilinePattern.getClass();
                                            if (multilinePattern.toPattern().matcher(text).find()) {
                                                capBannerArt.setVisibility(View.GONE);
                                            }
                                        } else {
                                            capBannerArt.setVisibility(View.GONE);
                                        }
                                        capTextButton2.setText(primaryLabel);
                                        // A null or empty secondary label hides the secondary
                                        // button.
                                        if (secondaryLabel != null && secondaryLabel.length() != 0) {
                                            capTextButton.setVisibility(View.VISIBLE);
                                            capTextButton.setText(secondaryLabel);
                                        } else {
                                            capTextButton.setVisibility(View.GONE);
                                        }
                                        // Caps the sheet at 80% of the screen height in pixels;
                                        // for example a 2400 px tall screen gives 1920 px.
                                        maxHeightLinearLayout.setMaxHeightPx((int) (activity.getResources().getDisplayMetrics().heightPixels * 0.8f));
                                        // A mutable holder, so the carousel branch can replace the
                                        // value that is handed to the dismiss handler; it starts
                                        // as SessionAction.NONE and stays so when there are no
                                        // banners.
                                        kotlin.jvm.internal.Ref.ObjectRef selectedOption = new kotlin.jvm.internal.Ref.ObjectRef();
                                        selectedOption.element = SessionAction.NONE;
                                        if (!bannerResIds.isEmpty()) {
                                            // The container found under button_secondary is made
                                            // visible only in carousel mode.
                                            constraintLayout.setVisibility(View.VISIBLE);
                                            CallbackWrapper wrapper = new CallbackWrapper(activity, 6);
                                            viewPager2.setAdapter(new PageAdapter(bannerResIds, wrapper));
                                            // The 5 dp page margin is converted with the pager's
                                            // own density.
                                            int pageMargin = (int) (5 * viewPager2.getResources().getDisplayMetrics().density);
                                            viewPager2.setPageTransformer(new androidx.viewpager2.widget.MarginPageTransformer(pageMargin));
                                            // A single banner shows page 0 with no automatic
                                            // scrolling, and the holder records
                                            // SessionAction.CLOSE.
                                            if (bannerResIds.size() <= 1) {
                                                viewPager2.setCurrentItem(0, false);
                                                selectedOption.element = SessionAction.CLOSE;
                                            } else {
                                                // Start in the middle of the virtual page range so the carousel can scroll both ways
                                                int step = 1073741823 % bannerResIds.size();
                                                // 1073741823 is Integer.MAX_VALUE / 2, and
                                                // subtracting the remainder makes the start a
                                                // multiple of the banner count, so that position
                                                // modulo the count is 0. Example: with 4 banners the
                                                // remainder is 3 and the pager starts at 1073741820;
                                                // with 3 banners the remainder is 0. The jump is
                                                // made without animation.
                                                viewPager2.setCurrentItem(1073741823 - step, false);
                                                Looper mainLooper = Looper.getMainLooper();
                                                Handler handler = new Handler(mainLooper);
                                                AutoScrollTask autoScrollRunnable = new AutoScrollTask(viewPager2, handler);
                                                // The first automatic advance is posted 3.5 s after
                                                // setup on the main looper. The same handler and
                                                // task are passed to the page-change listener and to
                                                // the ResumeTask stored in the holder, so all three
                                                // work with one scheduled callback.
                                                handler.postDelayed(autoScrollRunnable, 3500L);
                                                PageChangeListener listener = new PageChangeListener(handler, autoScrollRunnable);
                                                viewPager2.registerOnPageChangeCallback(listener);
                                                selectedOption.element = new ResumeTask(handler, autoScrollRunnable, viewPager2, listener, 3);
                                            }
                                        }
                                        // ViewFinder wraps the root in a bottom-sheet dialog; its
                                        // dismiss listener receives the holder, so it sees
                                        // whatever the carousel branch stored.
                                        BottomSheetDialog dialog = ViewFinder.createDialog(activity, maxHeightLinearLayout, true);
                                        dialog.setOnDismissListener(new DismissHandler(selectedOption, 1));
                                        // Back press, outside touches, hiding and dragging are all
                                        // disabled, so the sheet closes only through code, such as
                                        // the button listeners, which receive the dialog.
                                        dialog.setCancelable(false);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.getBehavior().setHideable(false);
                                        dialog.getBehavior().setDraggable(false);
                                        // The trailing 0 and 1 distinguish the primary and
                                        // secondary listeners; the primary gets the caller's
                                        // action and the secondary always SessionAction.CANCEL.
                                        capTextButton2.setOnClickListener(new DialogActionListener(dialog, primaryAction, 0));
                                        capTextButton.setOnClickListener(new DialogActionListener(dialog, secondaryAction, 1));
                                        dialog.show();
                                        // The dialog is registered with DialogHelper only after
                                        // show().
                                        DialogHelper.trackDialog(dialog);
                                        return;
                                    }
                                    missingId = R.id.top_image;
                                } else {
                                    missingId = R.id.title_text;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns missingId into its full
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(dialogView.getResources().getResourceName(missingId)));
    }

    /**
     * Returns the text with *...* markers removed and emphasised runs styled with a semibold
     * typeface and the emphasis colour. Emphasis comes from three rules merged into one boolean
     * mask, so overlapping or adjacent matches become a single styled run. Called once per
     * rendered part; useColon enables the leading-label rule.
     */
    public static SpannableStringBuilder formatMarkup(Context context, String text, boolean useColon) {
        StringBuilder stringBuilder = new StringBuilder();
        ArrayList arrayList = new ArrayList();
        // Strip *...* markers and remember the ranges they enclosed
        int pos = 0;
        while (pos < text.length()) {
            if (text.charAt(pos) == '*') {
                int startInner = pos + 1;
                int iP = kotlin.text.StringsKt.indexOf(text, '*', startInner, false);
                // Only a closing '*' after at least one inner character counts; a lone '*' or the
                // first of "**" is copied literally. Example: "a *b* c" becomes "a b c" with a
                // range covering index 2 only.
                if (iP > startInner) {
                    int startPlain = stringBuilder.length();
                    stringBuilder.append(text, startInner, iP);
                    // until gives an end-exclusive range whose last index is one before the end,
                    // so the mask loop adds 1 back to recover the exclusive end.
                    arrayList.add(kotlin.ranges.RangesKt.until(startPlain, stringBuilder.length()));
                    pos = iP + 1;
                    continue;
                }
            }
            stringBuilder.append(text.charAt(pos));
            pos++;
        }
        String plainText = stringBuilder.toString();
        SpannableStringBuilder spannableStringBuilderA = new SpannableStringBuilder(plainText);
        // An empty result needs no mask and no spans.
        if (plainText.length() == 0) {
            return spannableStringBuilderA;
        }
        boolean[] boldMask = new boolean[plainText.length()];
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            kotlin.ranges.IntRange range = (kotlin.ranges.IntRange) it.next();
            markRange(plainText, boldMask, range.getFirst(), range.getLast() + 1);
        }
        // Highlight a short leading label ending with a colon
        if (useColon) {
            // Only the first colon is considered, and it must sit at index 1 to 48; the label
            // including the colon is marked. Example: "Note: text" has its colon at 4, so "Note:"
            // (indices 0 to 4) is emphasised; a leading colon or one at index 49 or later marks
            // nothing.
            int colonIndex = kotlin.text.StringsKt.indexOf(plainText, ':', 0, false);
            if (1 <= colonIndex && colonIndex < 49) {
                markRange(plainText, boldMask, 0, colonIndex + 1);
            }
        }
        // Highlight quoted phrases that start and end on word boundaries
        for (Character quote : quoteChars) {
            char quoteChar = quote;
            int cursor = 0;
            while (cursor < plainText.length()) {
                cursor = kotlin.text.StringsKt.indexOf(plainText, quoteChar, cursor, false);
                if (cursor < 0) {
                    break;
                }
                char cCharAt;
                // The start of the text counts as a boundary, as do whitespace and '('; a quote
                // inside a word, such as the apostrophe in "don't", is skipped by advancing one
                // character.
                if (cursor == 0) {
                    cCharAt = ' ';
                } else {
                    cCharAt = plainText.charAt(cursor - 1);
                }
                if (!kotlin.text.CharsKt.isWhitespace(cCharAt) && cCharAt != '(') {
                    cursor++;
                    continue;
                }
                // The closing quote is the next occurrence of the same character; without one, the
                // search for this character ends.
                int cursor2 = kotlin.text.StringsKt.indexOf(plainText, quoteChar, cursor + 1, false);
                if (cursor2 < 0) {
                    break;
                }
                char cCharAt2;
                if (cursor2 == plainText.length() - 1) {
                    cCharAt2 = ' ';
                } else {
                    cCharAt2 = plainText.charAt(cursor2 + 1);
                }
                // The closing quote must be followed by the end of text, whitespace, or one of . ,
                // ! ? ; : ) ; otherwise the search resumes after it, so that character is not
                // tried as an opening.
                if (!kotlin.text.CharsKt.isWhitespace(cCharAt2) && !kotlin.text.StringsKt.contains(".,!?;:)", cCharAt2, false)) {
                    cursor = cursor2 + 1;
                    continue;
                }
                // Both quote characters are included. Example: in say "hi" now the opening is at 4
                // and the closing at 7, so indices 4 to 7 are marked.
                markRange(plainText, boldMask, cursor, cursor2 + 1);
                cursor = cursor2 + 1;
            }
        }
        // One semibold typeface is chosen from the whole plain text and one colour from the
        // context, and both are reused for every run.
        Typeface boldFont = FontLoader.typefaceFor(context, plainText, FontStyle.SEMIBOLD);
        int boldColor = ViewFinder.emphasisColor(context);
        // Each maximal run of marked indices gets one typeface span and one colour span; flag 33
        // is SPAN_EXCLUSIVE_EXCLUSIVE, so text later inserted at either edge is not styled.
        int idx = 0;
        while (idx < plainText.length()) {
            if (!boldMask[idx]) {
                idx++;
            } else {
                int start = idx;
                while (idx < plainText.length() && boldMask[idx]) {
                    idx++;
                }
                spannableStringBuilderA.setSpan(new TypefaceSpan(boldFont), start, idx, 33);
                spannableStringBuilderA.setSpan(new ForegroundColorSpan(boldColor), start, idx, 33);
            }
        }
        return spannableStringBuilderA;
    }

    /**
     * Sets mask entries for [start, endExclusive) after clamping start to 0 and the end to the
     * text length, so a range reaching past the string never indexes outside the mask, whose
     * length equals the text length; an empty or inverted range marks nothing.
     */
    public static final void markRange(String text, boolean[] mask, int start, int endExclusive) {
        if (start < 0) {
            start = 0;
        }
        int clampedEnd = endExclusive;
        int maxLength = text.length();
        if (clampedEnd > maxLength) {
            clampedEnd = maxLength;
        }
        for (int i = start; i < clampedEnd; i++) {
            mask[i] = true;
        }
    }
}
