/*
 * Dialog that shows caller content in a bottom sheet inside a coordinator layout and animates its
 * own dismissal. ensureLayout inflates the layout lazily and is reached through getBehavior,
 * cancel and every setContentView overload, so the behavior exists before content is wrapped.
 * dismiss slides the sheet out over 220 ms when it can, and dismissNow does the real dismissal.
 * The dismissing flag and dismissAnimator, which onStop also uses, keep at most one exit animation
 * alive.
 */
package app.ui;

import androidx.core.view.ViewCompat;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.anim.DismissAnimatorListener;
import androidx.core.view.WindowCompat;
import app.events.DismissCallback;
import app.gauge.InsetsPaddingListener;

import com.elrara.ahura.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class BottomSheetDialog extends androidx.appcompat.app.AppCompatDialog {
   /**
    * Pushed into the behavior's hideable flag by ensureLayout and setCancelable.
    */
   public boolean cancelable;
   public boolean canceledOnTouchOutside;
   public boolean cancelTouchSet;
   /**
    * behavior, coordinator, container and contentFrame stay null until ensureLayout inflates the
    * layout, and are then set together.
    */
   public BottomSheetBehavior behavior;
   public CoordinatorLayout coordinator;
   public FrameLayout container;
   public FrameLayout contentFrame;
   public boolean edgeToEdge;
   public BottomSheetBehavior.BottomSheetCallback sheetCallback = new SheetHideCallback(this);
   /**
    * The running exit animation or null; dismissNow and onStop strip its listeners before
    * cancelling it, because ValueAnimator.cancel also delivers cancel and end callbacks.
    */
   public ValueAnimator dismissAnimator;
   /**
    * Set when the exit animation starts and in dismissNow, and never reset here, so any later
    * dismiss call goes straight to dismissNow.
    */
   public boolean dismissing;
   /**
    * Called after the real dismissal and then cleared, so each assignment fires at most once.
    */
   public DismissCallback dismissListener;

   public BottomSheetDialog(Context context, int theme) {
      super(context, theme);
   }

   @Override
   public void cancel() {
      // Called only for its side effect of building the layout before the standard cancel.
      this.getBehavior();
      super.cancel();
   }

   @Override
   public void dismiss() {
      if (this.dismissing) {
         this.dismissNow();
      } else {
         Window window = this.getWindow();
         View view = this.findViewById(R.id.design_bottom_sheet);
         if (window != null && view != null && this.isShowing()) {
            if (!this.isActivityAlive()) {
               this.dismissNow();
            } else {
               // Slide the sheet out and fade the dim before really dismissing
               this.dismissing = true;
               // Zero clears the window's own animations, so the platform exit transition does not
               // play on top of this one.
               window.setWindowAnimations(0);
               float initialDim = window.getAttributes().dimAmount;
               // The slide distance is height minus top, with a floor of 1: height 900 and top 300
               // give 600, while a top at or beyond the height gives 1.
               float distance = kotlin.ranges.RangesKt.coerceAtLeast(view.getHeight() - view.getTop(), 1.0F);
               ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
               animator.setDuration(220L);
               animator.setInterpolator(new AccelerateInterpolator(1.3F));
               // ServerLookup applies each frame as progress runs from 0 to 1, using the starting
               // dim amount and the distance captured above.
               animator.addUpdateListener(new ServerLookup(this, animator, view, distance, window, initialDim));
               animator.addListener(new DismissAnimatorListener(this, 2));
               animator.start();
               this.dismissAnimator = animator;
            }
         } else {
            this.dismissNow();
         }

      }
   }

   /**
    * Looks for the activity in the owner, then in the context, then in a themed wrapper's base
    * context. It returns false only when an activity is found and that activity is finishing or
    * destroyed, so a dialog with no reachable activity counts as alive.
    */
   public final boolean isActivityAlive() {
      Activity activity = this.getOwnerActivity();
      if (activity == null) {
         Context context = this.getContext();
         Activity contextActivity;
         if (context instanceof Activity) {
            contextActivity = (Activity)context;
         } else {
            contextActivity = null;
         }

         activity = contextActivity;
         if (contextActivity == null) {
            context = this.getContext();
            ContextThemeWrapper ctx = context instanceof ContextThemeWrapper ? (ContextThemeWrapper)context : null;
            context = ctx != null ? ctx.getBaseContext() : null;
            Activity baseActivity;
            if (context instanceof Activity) {
               baseActivity = (Activity)context;
            } else {
               baseActivity = null;
            }

            activity = baseActivity;
         }
      }

      if (activity != null && activity.isFinishing()) {
         return false;
      } else {
         return activity == null || !activity.isDestroyed();
      }
   }

   /**
    * Runs once, guarded by container being null; the behavior gets the hide callback and whatever
    * cancelable value is current at that moment.
    */
   public final void ensureLayout() {
      if (this.container == null) {
         this.container = (FrameLayout)View.inflate(this.getContext(), R.layout.design_bottom_sheet_dialog, (ViewGroup)null);
         this.coordinator = (CoordinatorLayout)this.container.findViewById(R.id.coordinator);
         this.contentFrame = (FrameLayout)this.container.findViewById(R.id.design_bottom_sheet);
         this.behavior = BottomSheetBehavior.from(this.contentFrame);
         BottomSheetBehavior sheetBehavior = this.behavior;
         BottomSheetBehavior.BottomSheetCallback callback = this.sheetCallback;
         sheetBehavior.addBottomSheetCallback(callback);
         BottomSheetBehavior sheetBehavior2 = this.behavior;
         sheetBehavior2.setHideable(this.cancelable);
      }
   }

   public final BottomSheetBehavior getBehavior() {
      if (this.behavior == null) {
         this.ensureLayout();
      }
      return this.behavior;
   }

   public final void dismissNow() {
      this.dismissing = true;
      ValueAnimator animator = this.dismissAnimator;
      if (animator != null) {
         animator.removeAllListeners();
      }
      animator = this.dismissAnimator;
      if (animator != null) {
         animator.cancel();
      }
      this.dismissAnimator = null;

      // Any exception from the platform dismiss is caught and discarded, so dismissListener below
      // still runs.
      try {
         super.dismiss();
      } catch (Throwable ex) {
         kotlin.ResultKt.createFailure(ex);
      }

      DismissCallback listener = this.dismissListener;
      if (listener != null) {
         listener.onDismissed();
      }
      this.dismissListener = null;
   }

   /**
    * Uses view when one is given and otherwise inflates layoutResId. The result replaces whatever
    * the sheet frame held, and setContentView installs the returned container.
    */
   public final FrameLayout wrapContent(View view, int layoutResId, ViewGroup.LayoutParams params) {
      this.ensureLayout();
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout)this.container.findViewById(R.id.coordinator);
      View content = view;
      if (layoutResId != 0 && view == null) {
         // The coordinator is passed as parent only to supply layout params; the view is not
         // attached because it is added to the sheet frame below.
         content = this.getLayoutInflater().inflate(layoutResId, coordinatorLayout, false);
      }

      if (this.edgeToEdge) {
         FrameLayout frame = this.contentFrame;
         InsetsPaddingListener insetsListener = new InsetsPaddingListener(frame.getPaddingLeft(), frame.getPaddingTop(), frame.getPaddingRight(), frame.getPaddingBottom());
         ViewCompat.setOnApplyWindowInsetsListener(frame, insetsListener);
      }

      this.contentFrame.removeAllViews();
      if (params == null) {
         this.contentFrame.addView(content);
      } else {
         this.contentFrame.addView(content, params);
      }

      coordinatorLayout.findViewById(R.id.touch_outside).setOnClickListener(new SheetOutsideTouch(this));
      ViewCompat.setAccessibilityDelegate(this.contentFrame, new SheetAccessibilityDelegate(this));
      this.contentFrame.setOnTouchListener(new SheetOutsideTouch(this));
      return this.container;
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      Window window = this.getWindow();
      if (window != null) {
         boolean shouldUseContainerFitPadding = this.edgeToEdge && Color.alpha(window.getNavigationBarColor()) < 255;
         if (this.container != null) {
            this.container.setFitsSystemWindows(shouldUseContainerFitPadding ^ true);
         }

         if (this.coordinator != null) {
            this.coordinator.setFitsSystemWindows(shouldUseContainerFitPadding ^ true);
         }

         WindowCompat.setDecorFitsSystemWindows(window, shouldUseContainerFitPadding ^ true);
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Window window = this.getWindow();
      if (window != null) {
         window.setStatusBarColor(0);
         window.addFlags(Integer.MIN_VALUE);
         window.setLayout(-1, -1);
      }

   }

   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
   }

   @Override
   public void onStart() {
      // A sheet left hidden (state 5) is put back to collapsed (state 4) when the dialog starts
      // again.
      super.onStart();
      BottomSheetBehavior sheetBehavior = this.behavior;
      if (sheetBehavior != null && sheetBehavior.getState() == 5) {
         sheetBehavior.setState(4);
      }

   }

   @Override
   public void onStop() {
      ValueAnimator animator = this.dismissAnimator;
      if (animator != null) {
         animator.removeAllListeners();
      }

      animator = this.dismissAnimator;
      if (animator != null) {
         animator.cancel();
      }

      this.dismissAnimator = null;
      super.onStop();
   }

   @Override
   public void setCancelable(boolean flag) {
      super.setCancelable(flag);
      if (this.cancelable != flag) {
         this.cancelable = flag;
         BottomSheetBehavior sheetBehavior = this.behavior;
         if (sheetBehavior != null) {
            sheetBehavior.setHideable(flag);
         }
      }

   }

   @Override
   public void setCanceledOnTouchOutside(boolean flag) {
      super.setCanceledOnTouchOutside(flag);
      // Turning touch-outside cancelling on also sets cancelable to true in this field, without
      // touching the behavior; turning it off leaves cancelable as it was.
      if (flag && !this.cancelable) {
         this.cancelable = true;
      }

      this.canceledOnTouchOutside = flag;
      this.cancelTouchSet = true;
   }

   @Override
   public void setContentView(int layoutResId) {
      // Every overload goes through wrapContent, so the caller's content sits in the sheet and the
      // container becomes the real content view.
      super.setContentView((View)this.wrapContent((View)null, layoutResId, (ViewGroup.LayoutParams)null));
   }

   @Override
   public void setContentView(View view) {
      super.setContentView(this.wrapContent(view, 0, (ViewGroup.LayoutParams)null));
   }

   @Override
   public void setContentView(View view, ViewGroup.LayoutParams params) {
      super.setContentView(this.wrapContent(view, 0, params));
   }
}
