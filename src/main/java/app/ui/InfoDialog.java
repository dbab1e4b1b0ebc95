package app.ui;

import app.dialog.DialogHelper;
import app.fonts.FontLoader;
import app.pager.PageAdapter;
import app.startup.CallbackWrapper;
import app.startup.DismissHandler;
import app.startup.OpenMessageLinkAction;
import app.startup.ResumeTask;
import app.tasks.AutoScrollRunnable;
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

import com.google.android.gms.internal.ads.Zg;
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

public final class InfoDialog {
    /**
     * All markers are one character long.
     */
    public static final List<String> bulletMarkers = U4.j.C(new String[]{"•", "●", "‣", "-", "*"});
    public static final List<Character> quoteChars = U4.j.C(new Character[]{'\'', '\"', (char) 8220});
    /**
     * Anchored with ^ and $, so only a whole line of the form "&token&" matches. The token cannot
     * contain whitespace, so "&banner&" yields "banner" but "&a b&" does not match.
     */
    public static final p5.c_2 headingPattern = new p5.c_2("^&\\s*(\\S+?)\\s*&$");
    /**
     * (?m) makes ^ and $ apply per line, so find() detects a marker line anywhere in the raw text,
     * even with surrounding whitespace.
     */
    public static final p5.c_2 multilineHeadingPattern = new p5.c_2("(?m)^\\s*&\\s*\\S+?\\s*&\\s*$");

    /**
     * Builds and shows the bottom-sheet info dialog. Every required view is looked up first, and
     * the NullPointerException at the end names the first id that was not found. The secondary
     * button always carries SessionAction.CANCEL.
     */
    public static void showInfoDialog(MainActivity activity, String title, String text, String primaryLabel, String secondaryLabel, List bannerResIds, OpenMessageLinkAction primaryAction) {
        final SessionAction secondaryAction = SessionAction.CANCEL;
        // The theme follows the "is_dark" preference, which defaults to false.
        final int styleRes = FileManager.getPreference("is_dark", Boolean.FALSE) ?
                R.style.Theme_Inverted_BottomSheet : R.style.Theme_Default_BottomSheet;
        k.c_2 contextThemeWrapper = new k.c_2(activity, styleRes);
        View dialogView = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.dialog_info, null, false);
        // missingId is set before each lookup so that, on failure, it holds the id of the view
        // that was null.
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
                                        MaxHeightLinearLayout maxHeightLinearLayout = (MaxHeightLinearLayout) dialogView;
                                        textView.setText(title);
                                        textView.setTypeface(FontLoader.typefaceFor(activity, title, FontStyle.BOLD));
                                        Context context2 = linearLayout.getContext();
                                        LayoutInflater inflaterFrom = LayoutInflater.from(context2);
                                        // Density converts the dp values used below into pixels.
                                        float displayDensity = context2.getResources().getDisplayMetrics().density;
                                        List<String> rawLines = p5.e_2.V(text);
                                        ArrayList<InfoBlock> sections = new ArrayList<>();
                                        // Split the text into paragraphs and standalone &image& marker lines
                                        int paragraphStart = 0;
                                        int lineIndex = 0;
                                        while (lineIndex < rawLines.size()) {
                                            String headingCandidate = p5.e_2.k0(rawLines.get(lineIndex)).toString();
                                            p5.c_2 pattern = headingPattern;
                                            pattern.getClass();
                                            Matcher matcher = pattern.q.matcher(headingCandidate);
                                            Zg imageMatch = !matcher.matches() ? null : new Zg(matcher, headingCandidate);
                                            if (imageMatch == null) {
                                                lineIndex++;
                                                continue;
                                            }
                                            int paragraphEnd = lineIndex;
                                            int blankLinesBeforeHeading = 0;
                                            // Lines that pass the same test used by the paragraph
                                            // filter below are trimmed off the end of the
                                            // paragraph and counted. The count only sets the
                                            // marker's top gap; those lines are never rendered.
                                            while (paragraphEnd > paragraphStart && p5.e_2.S(rawLines.get(paragraphEnd - 1))) {
                                                paragraphEnd--;
                                                blankLinesBeforeHeading++;
                                            }
                                            List<String> paragraphLines = rawLines.subList(paragraphStart, paragraphEnd);
                                            boolean hasParagraph = false;
                                            for (String paragraphLine : paragraphLines) {
                                                if (!p5.e_2.S(paragraphLine)) {
                                                    hasParagraph = true;
                                                    break;
                                                }
                                            }
                                            // A paragraph is emitted only if at least one of its
                                            // lines fails that test, so a run made only of such
                                            // lines adds no block.
                                            if (hasParagraph) {
                                                sections.add(new InfoBlock(U4.i.U(paragraphLines, "\n", null, null, null, 62)));
                                            }
                                            // The same kind of lines after the marker are skipped
                                            // and counted. lineIndex then jumps to paragraphStart,
                                            // so they are not scanned again.
                                            paragraphStart = lineIndex + 1;
                                            int blankLinesAfterHeading = 0;
                                            while (paragraphStart < rawLines.size() && p5.e_2.S(rawLines.get(paragraphStart))) {
                                                paragraphStart++;
                                                blankLinesAfterHeading++;
                                            }
                                            boolean hasMoreLines = paragraphStart < rawLines.size();
                                            String heading = (String) ((List<?>) imageMatch.u()).get(1);
                                            // A marker's gap is one more than the lines skipped
                                            // around it, but is 0 where nothing precedes or
                                            // follows it. With text on both sides, one skipped
                                            // line before and two after give spaceBefore 2 and
                                            // spaceAfter 3, which become 16dp and 24dp margins.
                                            int headingSpaceBefore = !hasParagraph ? 0 : blankLinesBeforeHeading + 1;
                                            int headingSpaceAfter = !hasMoreLines ? 0 : blankLinesAfterHeading + 1;
                                            sections.add(new InfoBlock(null, headingSpaceBefore, headingSpaceAfter, heading));
                                            lineIndex = paragraphStart;
                                        }
                                        // subList needs fromIndex <= size, so paragraphStart is
                                        // clamped before the remaining lines are taken as the tail
                                        // paragraph.
                                        List<String> tailParagraph = rawLines.subList(paragraphStart > rawLines.size() ? rawLines.size() : paragraphStart, rawLines.size());
                                        boolean hasTail = false;
                                        for (String tailLine : tailParagraph) {
                                            if (!p5.e_2.S(tailLine)) {
                                                hasTail = true;
                                                break;
                                            }
                                        }
                                        if (hasTail) {
                                            sections.add(new InfoBlock(U4.i.U(tailParagraph, "\n", null, null, null, 62)));
                                        }
                                        // The bullet counter is shared by every section, so
                                        // numbering continues across paragraphs and images and is
                                        // never reset.
                                        int bulletCounter = 0;
                                        // prevSpaced starts true, so the first rendered part never
                                        // gets a top margin.
                                        boolean prevSpaced = true;
                                        boolean currSpaced = false;
                                        InfoPart lastPart = null;
                                        for (InfoBlock section : sections) {
                                            if (section.image != null) {
                                                // Inflating with the stack as parent, but not
                                                // attached, gives the view layout params of the
                                                // parent's type. That is what makes the margin
                                                // params below available.
                                                View objO = inflaterFrom.inflate(R.layout.section_image, linearLayout, false);
                                                if (objO == null) {
                                                    throw new NullPointerException("rootView");
                                                }
                                                ImageView imageView = (ImageView) objO;
                                                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                                ViewGroup.MarginLayoutParams lp = layoutParams instanceof ViewGroup.MarginLayoutParams ?
                                                        (ViewGroup.MarginLayoutParams) layoutParams : null;
                                                if (lp != null) {
                                                    // Gaps are 8dp per unit. For example, spaceBefore 2
                                                    // at density 2.75 gives (int) 44.0 = 44px.
                                                    lp.topMargin = (int) (section.spaceBefore * 8.0f * displayDensity);
                                                    lp.bottomMargin = (int) (section.spaceAfter * 8.0f * displayDensity);
                                                }
                                                float radiusPx = 20.0f * displayDensity;
                                                imageView.setOutlineProvider(new RoundOutline(radiusPx));
                                                // Without clipping to the outline, the 20dp rounded
                                                // corners would not cut the image.
                                                imageView.setClipToOutline(true);
                                                Context context3 = imageView.getContext();
                                                z1.f_2.c(context3, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                                                s1.l_2 hVar = com.bumptech.glide.b_2.a(context3).u;
                                                hVar.getClass();
                                                char[] cArr = z1.m_2.a;
                                                com.bumptech.glide.m_2 requestManagerK;
                                                // Off the main thread, the manager always comes from
                                                // the application context. The fragment and activity
                                                // lookup runs only on the main thread.
                                                if (Looper.myLooper() != Looper.getMainLooper()) {
                                                    requestManagerK = hVar.c(imageView.getContext().getApplicationContext());
                                                } else {
                                                    z1.f_2.c(imageView.getContext(), "Unable to obtain a request manager for a view without a Context");
                                                    Activity activityA2 = s1.l_2.a(imageView.getContext());
                                                    if (activityA2 == null) {
                                                        requestManagerK = hVar.c(imageView.getContext().getApplicationContext());
                                                    } else if (activityA2 instanceof h.h_2) {
                                                        h.h_2 fragmentActivity = (h.h_2) activityA2;
                                                        s.b_2 viewToFragment = hVar.r;
                                                        // This map belongs to hVar, not to this call. It is
                                                        // cleared before filling and again after the walk so
                                                        // it keeps no views between loads.
                                                        viewToFragment.clear();
                                                        s1.l_2.b((List) fragmentActivity.m().c.k(), viewToFragment);
                                                        View contentView = fragmentActivity.findViewById(android.R.id.content);
                                                        h0.y_2 fragmentD = null;
                                                        // Walk up from the image to find the fragment hosting it
                                                        for (View view = imageView; !view.equals(contentView); view = (View) view.getParent()) {
                                                            fragmentD = (h0.y_2) viewToFragment.getOrDefault(view, null);
                                                            if (fragmentD != null || !(view.getParent() instanceof View)) {
                                                                break;
                                                            }
                                                        }
                                                        viewToFragment.clear();
                                                        if (fragmentD != null) {
                                                            z1.f_2.c(fragmentD.i(), "You cannot start a load on a fragment before it is attached or after it is destroyed");
                                                            if (Looper.myLooper() != Looper.getMainLooper()) {
                                                                requestManagerK = hVar.c(fragmentD.i().getApplicationContext());
                                                            } else {
                                                                if (fragmentD.g() != null) {
                                                                    hVar.s.c(fragmentD.g());
                                                                }
                                                                h0.O_2 fragmentManager = fragmentD.h();
                                                                Context contextI = fragmentD.i();
                                                                com.bumptech.glide.b_2 bVarA2 = com.bumptech.glide.b_2.a(contextI.getApplicationContext());
                                                                androidx.lifecycle.B_2 lifecycle = fragmentD.e0;
                                                                View fragmentView;
                                                                boolean fragmentVisible;
                                                                // The fragment counts as visible only if its view
                                                                // exists, has a window token and is VISIBLE (0).
                                                                if (fragmentD.p() && !fragmentD.q() && (fragmentView = fragmentD.W) != null
                                                                        && fragmentView.getWindowToken() != null
                                                                        && fragmentD.W.getVisibility() == 0) {
                                                                    fragmentVisible = true;
                                                                } else {
                                                                    fragmentVisible = false;
                                                                }
                                                                requestManagerK = hVar.t.D(contextI, bVarA2, lifecycle, fragmentManager, fragmentVisible);
                                                            }
                                                        } else {
                                                            requestManagerK = hVar.d(fragmentActivity);
                                                        }
                                                    } else {
                                                        requestManagerK = hVar.c(imageView.getContext().getApplicationContext());
                                                    }
                                                }
                                                Context context4 = requestManagerK.r;
                                                com.bumptech.glide.b_2 bVar = requestManagerK.q;
                                                new com.bumptech.glide.k_2(bVar, requestManagerK, Drawable.class, context4).x(section.image).w(new IconHolder(imageView)).u(imageView);
                                                linearLayout.addView(imageView);
                                                // After an image, the next non-bullet part gets no
                                                // extra top margin. lastPart is reset so that an
                                                // image ending the dialog leaves the 20dp bottom
                                                // padding.
                                                prevSpaced = false;
                                                currSpaced = true;
                                                lastPart = null;
                                            } else {
                                                String rawSection = section.text;
                                                if (rawSection == null) {
                                                    rawSection = "";
                                                }
                                                // Parse "#" titled cards, "##" untitled card lines, bullets and plain paragraphs
                                                ArrayList parsed = new ArrayList();
                                                for (String parsedLine : (List<String>) p5.e_2.V(rawSection)) {
                                                    String parsedLine2 = p5.e_2.k0(parsedLine).toString();
                                                    // An empty line after a BodyText opens a new, empty
                                                    // BodyText. The next plain line then starts a
                                                    // separate paragraph instead of joining the previous
                                                    // one. If nothing follows, the empty part is dropped
                                                    // by the filter below.
                                                    if (parsedLine2.length() == 0) {
                                                        InfoPart last = (InfoPart) U4.i.W(parsed);
                                                        if ((last instanceof BodyText ? (BodyText) last : null) != null) {
                                                            StringBuilder sb2 = new StringBuilder();
                                                            parsed.add(new BodyText(sb2));
                                                        }
                                                    } else if (p5.m_2.H(parsedLine2, "##", false)) {
                                                        String titleText = p5.e_2.k0(p5.e_2.Z(parsedLine2, "##")).toString();
                                                        InfoPart last2 = (InfoPart) U4.i.W(parsed);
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
                                                    } else if (p5.m_2.H(parsedLine2, "#", false)) {
                                                        String titleText2 = p5.e_2.k0(p5.e_2.Z(parsedLine2, "#")).toString();
                                                        StringBuilder sb4 = new StringBuilder();
                                                        parsed.add(new TitledMessage(titleText2, sb4));
                                                    } else {
                                                        boolean startsWithMarker = false;
                                                        // "*" is a marker, so a line that opens with
                                                        // *emphasis* is taken as a bullet, not as body text.
                                                        for (String marker : bulletMarkers) {
                                                            if (p5.m_2.H(parsedLine2, marker, false)) {
                                                                startsWithMarker = true;
                                                                break;
                                                            }
                                                        }
                                                        if (startsWithMarker) {
                                                            String bulletText = p5.e_2.k0(p5.e_2.L(1, parsedLine2)).toString();
                                                            // A bullet line with nothing after its marker adds
                                                            // no part and does not advance the numbering.
                                                            if (bulletText.length() > 0) {
                                                                parsed.add(new PlainText(bulletText));
                                                            }
                                                        } else {
                                                            // A plain line joins the previous BodyText with a
                                                            // newline. After a bullet or a card, it starts a new
                                                            // BodyText instead.
                                                            InfoPart last3 = (InfoPart) U4.i.W(parsed);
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
                                                // Body parts and cards whose text fails the content
                                                // test are dropped here. Bullets are always kept,
                                                // and any other part type throws.
                                                ArrayList filtered = new ArrayList();
                                                for (Object obj : parsed) {
                                                    InfoPart part = (InfoPart) obj;
                                                    if (part instanceof BodyText) {
                                                        if (p5.e_2.S(((BodyText) part).text)) {
                                                            continue;
                                                        }
                                                    } else if (part instanceof TitledMessage) {
                                                        TitledMessage titledPart = (TitledMessage) part;
                                                        if (p5.e_2.S(titledPart.title) && p5.e_2.S(titledPart.body)) {
                                                            continue;
                                                        }
                                                    } else if (!(part instanceof PlainText)) {
                                                        throw new E0.c_2(0);
                                                    }
                                                    filtered.add(obj);
                                                }
                                                for (Object obj2 : filtered) {
                                                    InfoPart part2 = (InfoPart) obj2;
                                                    lastPart = part2;
                                                    boolean isBullet = part2 instanceof PlainText;
                                                    View adapterView;
                                                    if (isBullet) {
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
                                                        // Cards with no title, such as those opened by "##",
                                                        // hide the title view.
                                                        titleText3.setVisibility(!p5.e_2.S(titled.title) ? 0 : 8);
                                                        cardText.setTypeface(FontLoader.typefaceFor(context2, titled.body, FontStyle.REGULAR));
                                                        String string2 = titled.body.toString();
                                                        cardText.setText(formatMarkup(context2, string2, false));
                                                        adapterView = messageCard;
                                                    } else {
                                                        if (!(part2 instanceof BodyText)) {
                                                            throw new E0.c_2(0);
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
                                                        // Cards get 21dp above them and text gets 12dp.
                                                        // Bullets never get this margin, so consecutive
                                                        // bullets sit flush.
                                                        float topMarginDp = part2 instanceof TitledMessage ? 21.0f : 12.0f;
                                                        ViewGroup.LayoutParams partParams = adapterView.getLayoutParams();
                                                        ViewGroup.MarginLayoutParams partMargins = partParams instanceof ViewGroup.MarginLayoutParams ?
                                                                (ViewGroup.MarginLayoutParams) partParams : null;
                                                        if (partMargins != null) {
                                                            partMargins.topMargin = (int) (topMarginDp * displayDensity);
                                                        }
                                                    }
                                                    linearLayout.addView(adapterView);
                                                    prevSpaced = false;
                                                    currSpaced = false;
                                                }
                                            }
                                        }
                                        // Bottom padding is 0 when the last rendered part is a
                                        // card, and 20dp otherwise. For example, density 3 gives
                                        // 60px.
                                        linearLayout.setPadding(linearLayout.getPaddingLeft(), linearLayout.getPaddingTop(), linearLayout.getPaddingRight(), (int) ((lastPart instanceof TitledMessage ? 0.0f : 20.0f) * displayDensity));
                                        // The top banner art stays visible only when there are no
                                        // carousel banners and the text has no marker line.
                                        if (bannerResIds.isEmpty()) {
                                            p5.c_2 multilinePattern = multilineHeadingPattern;
                                            multilinePattern.getClass();
                                            if (multilinePattern.q.matcher(text).find()) {
                                                capBannerArt.setVisibility(8);
                                            }
                                        } else {
                                            capBannerArt.setVisibility(8);
                                        }
                                        capTextButton2.setText(primaryLabel);
                                        // A null or empty secondary label hides the secondary
                                        // button (8 is GONE).
                                        if (secondaryLabel != null && secondaryLabel.length() != 0) {
                                            capTextButton.setVisibility(0);
                                            capTextButton.setText(secondaryLabel);
                                        } else {
                                            capTextButton.setVisibility(8);
                                        }
                                        // The sheet is capped at 80% of screen height, for example
                                        // 1920px on a 2400px screen.
                                        maxHeightLinearLayout.setMaxHeightPx((int) (activity.getResources().getDisplayMetrics().heightPixels * 0.8f));
                                        i5.p_2 selectedOption = new i5.p_2();
                                        // NONE, CLOSE or the ResumeTask stored here is what
                                        // DismissHandler receives when the dialog is dismissed.
                                        selectedOption.q = SessionAction.NONE;
                                        if (!bannerResIds.isEmpty()) {
                                            constraintLayout.setVisibility(0);
                                            CallbackWrapper wrapper = new CallbackWrapper(activity, 6);
                                            viewPager2.setAdapter(new PageAdapter(bannerResIds, wrapper));
                                            // Pages are spaced 5dp apart.
                                            int pageMargin = (int) (5 * viewPager2.getResources().getDisplayMetrics().density);
                                            viewPager2.setPageTransformer(new M0.b_2(pageMargin));
                                            // A single banner is placed at page 0 with no
                                            // auto-scroll.
                                            if (bannerResIds.size() <= 1) {
                                                viewPager2.b(0, false);
                                                selectedOption.q = SessionAction.CLOSE;
                                            } else {
                                                // Start in the middle of the virtual page range so the carousel can scroll both ways
                                                int step = 1073741823 % bannerResIds.size();
                                                viewPager2.b(1073741823 - step, false);
                                                Looper mainLooper = Looper.getMainLooper();
                                                Handler handler = new Handler(mainLooper);
                                                AutoScrollRunnable autoScrollRunnable = new AutoScrollRunnable(viewPager2, 13, handler);
                                                // The first auto-scroll runs 3.5s after setup, on
                                                // the main looper.
                                                handler.postDelayed(autoScrollRunnable, 3500L);
                                                PageChangeListener listener = new PageChangeListener(handler, autoScrollRunnable);
                                                ((ArrayList) viewPager2.s.b).add(listener);
                                                selectedOption.q = new ResumeTask(handler, autoScrollRunnable, viewPager2, listener, 3);
                                            }
                                        }
                                        SheetDialog dialog = ViewFinder.createDialog(activity, maxHeightLinearLayout, true);
                                        dialog.setOnDismissListener(new DismissHandler(selectedOption, 1));
                                        // Neither the back press nor an outside touch closes the
                                        // sheet.
                                        dialog.setCancelable(false);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.k().F(false);
                                        dialog.k().K = false;
                                        capTextButton2.setOnClickListener(new DialogActionListener(dialog, primaryAction, 0));
                                        capTextButton.setOnClickListener(new DialogActionListener(dialog, secondaryAction, 1));
                                        dialog.show();
                                        DialogHelper.register(dialog);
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
        // Reached only when a required view was missing; nothing has been shown by then.
        throw new NullPointerException("Missing required view with ID: ".concat(dialogView.getResources().getResourceName(missingId)));
    }

    public static SpannableStringBuilder formatMarkup(Context context, String text, boolean useColon) {
        StringBuilder stringBuilder = new StringBuilder();
        ArrayList arrayList = new ArrayList();
        // Strip *...* markers and remember the ranges they enclosed
        int pos = 0;
        while (pos < text.length()) {
            if (text.charAt(pos) == '*') {
                int startInner = pos + 1;
                int iP = p5.e_2.P(text, '*', startInner, 4);
                // Only a pair of asterisks enclosing at least one character is consumed. For "**"
                // or an unpaired asterisk the test fails and the asterisk stays as text. For
                // example, "Tap *Connect* now" becomes "Tap Connect now", with "Connect" recorded
                // as a range.
                if (iP > startInner) {
                    int startPlain = stringBuilder.length();
                    stringBuilder.append(text, startInner, iP);
                    arrayList.add(com.bumptech.glide.c_2.F(startPlain, stringBuilder.length()));
                    pos = iP + 1;
                    continue;
                }
            }
            stringBuilder.append(text.charAt(pos));
            pos++;
        }
        String plainText = stringBuilder.toString();
        SpannableStringBuilder spannableStringBuilderA = new SpannableStringBuilder(plainText);
        // An empty result returns with no spans and no mask.
        if (plainText.length() == 0) {
            return spannableStringBuilderA;
        }
        boolean[] boldMask = new boolean[plainText.length()];
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            m5.c_2 range = (m5.c_2) it.next();
            markRange(plainText, boldMask, range.q, range.r + 1);
        }
        // Highlight a short leading label ending with a colon
        if (useColon) {
            int colonIndex = p5.e_2.P(plainText, ':', 0, 6);
            if (1 <= colonIndex && colonIndex < 49) {
                markRange(plainText, boldMask, 0, colonIndex + 1);
            }
        }
        // Highlight quoted phrases that start and end on word boundaries
        for (Character quote : quoteChars) {
            char quoteChar = quote;
            int cursor = 0;
            while (cursor < plainText.length()) {
                cursor = p5.e_2.P(plainText, quoteChar, cursor, 4);
                if (cursor < 0) {
                    break;
                }
                char cCharAt;
                if (cursor == 0) {
                    cCharAt = ' ';
                } else {
                    cCharAt = plainText.charAt(cursor - 1);
                }
                // An opening quote must be at index 0 or follow a character accepted by N0.s_2.x,
                // or '('. Otherwise the scan moves on by one.
                if (!N0.s_2.x(cCharAt) && cCharAt != '(') {
                    cursor++;
                    continue;
                }
                int cursor2 = p5.e_2.P(plainText, quoteChar, cursor + 1, 4);
                if (cursor2 < 0) {
                    break;
                }
                char cCharAt2;
                if (cursor2 == plainText.length() - 1) {
                    cCharAt2 = ' ';
                } else {
                    cCharAt2 = plainText.charAt(cursor2 + 1);
                }
                // When the closing quote is rejected, the scan resumes after it, so that quote is
                // never tried as an opener.
                if (!N0.s_2.x(cCharAt2) && !p5.e_2.K(".,!?;:)", cCharAt2)) {
                    cursor = cursor2 + 1;
                    continue;
                }
                markRange(plainText, boldMask, cursor, cursor2 + 1);
                cursor = cursor2 + 1;
            }
        }
        Typeface boldFont = FontLoader.typefaceFor(context, plainText, FontStyle.SEMIBOLD);
        int boldColor = com.bumptech.glide.c_2.n(context);
        int idx = 0;
        // Overlapping ranges from all three rules merge through the mask. Each run of marked
        // characters gets exactly one font span and one colour span, with flag 33
        // (SPAN_EXCLUSIVE_EXCLUSIVE).
        while (idx < plainText.length()) {
            if (!boldMask[idx]) {
                idx++;
            } else {
                int start = idx;
                while (idx < plainText.length() && boldMask[idx]) {
                    idx++;
                }
                spannableStringBuilderA.setSpan(new FontSpan(boldFont), start, idx, 33);
                spannableStringBuilderA.setSpan(new ForegroundColorSpan(boldColor), start, idx, 33);
            }
        }
        return spannableStringBuilderA;
    }

    /**
     * Marks [start, endExclusive) clamped to the text. A negative start becomes 0 and an end past
     * the text is cut to its length. When start >= end nothing changes.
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
