/*
 * Shows an update prompt built from an UpdateInfo. fetchUpdateInfoAndShowDialog hands a fixed
 * address to FetchUpdateTask. showUpdateDialog builds the dialog in code from an asset image, an
 * asset font, a title and a description. The green button opens the download address with
 * ACTION_VIEW and closes the dialog. A red close button is added only when getButtonno returns
 * yes. Touching outside the dialog or pressing back does not close it.
 */
package com.my.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class UpdateDialogHelper {


    
    /**
     * Each call creates and starts a new FetchUpdateTask with the same fixed address. The dialog
     * itself is not built in this method.
     */
    public static void fetchUpdateInfoAndShowDialog(Context context) {
        String url = "https://updates.example/update.json";
        new FetchUpdateTask(context).execute(url);

    }




    /**
     * This must run on a thread that can create views. The context must be able to host a dialog
     * window, such as an Activity. All sizes in this method are raw pixels, so they look different
     * at different screen densities.
     */
    public static void showUpdateDialog(final Context context, final UpdateInfo updateInfo) {
        // ایجاد یک LinearLayout برای محتوای دیالوگ
        LinearLayout dialogLayout = new LinearLayout(context);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.setPadding(0, 0, 0, 24);   //  *********** padding dialoke

        dialogLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        dialogLayout.setBackgroundColor(Color.WHITE);

        // بارگذاری تصویر
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true); // نگه داشتن نسبت تصویر
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 200); // ارتفاع دلخواه
        imageView.setLayoutParams(imageParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY); // پرکردن ابعاد مشخص شده
        // try-with-resources closes the stream. If image.jpg is missing, the IOException is
        // printed and the view stays empty but keeps its 200-pixel height. If the data cannot be
        // decoded, decodeStream returns null and the view is likewise left blank.
        try (InputStream inputStream = context.getAssets().open("image.jpg")) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            imageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // ایجاد حاشیه سیاه
        GradientDrawable border = new GradientDrawable();
        border.setStroke(4, Color.BLACK); // ضخامت 4 و رنگ سیاه
        imageView.setBackground(border); // تنظیم حاشیه به ImageView


        dialogLayout.addView(imageView);


        // createFromAsset throws a RuntimeException when font.ttf is missing. Nothing here catches
        // it, so no dialog would be shown.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font.ttf");
        // نمایش عنوان
        TextView titleTextView = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        titleTextView.setLayoutParams(titleParams);
        titleTextView.setTextSize(20);
        titleTextView.setTypeface(typeface, Typeface.BOLD);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setText(updateInfo.getTitle());
        dialogLayout.addView(titleTextView);

        // نمایش پیام
        TextView messageTextView = new TextView(context);

        LinearLayout.LayoutParams  layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //  *****************************************   padding metn baroon

        messageTextView.setLayoutParams(layoutParams);
        // The 15-pixel padding on every side keeps the description off the dialog's rounded edges.
        messageTextView.setPadding(15,15,15,15);

        messageTextView.setTypeface(typeface);
        messageTextView.setTextColor(Color.BLACK);
        messageTextView.setGravity(Gravity.CENTER);
        messageTextView.setText(updateInfo.getDescription());
        dialogLayout.addView(messageTextView);


        // اضافه کردن دکمه آپدیت
        LinearLayout yesButtonLayout = new LinearLayout(context);
        // This row holds the green button and, when present, the red one, side by side and
        // centered.
        yesButtonLayout.setOrientation(LinearLayout.HORIZONTAL);        //های 2 دکمه yes no

        yesButtonLayout.setPadding(15,15,15,15);

        LinearLayout.LayoutParams  buttonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(0,40,0,15);   //*********************************  margin dkme hay yes no
        yesButtonLayout.setLayoutParams(buttonLayoutParams);
        yesButtonLayout.setGravity(Gravity.CENTER);

        TextView yesButton = new TextView(context);
        LinearLayout.LayoutParams  yesButtonParams = new LinearLayout.LayoutParams(200,100);
        // The 60-pixel right margin plus the close button's 60-pixel left margin leave 120 pixels
        // between the two buttons.
        yesButtonParams.setMargins(0,0,60,0);

        yesButton.setLayoutParams(yesButtonParams);
        yesButton.setTypeface(typeface);
        yesButton.setTextColor(Color.WHITE);
        yesButton.setGravity(Gravity.CENTER);
        yesButton.setPadding(10,10,10,10);
        yesButton.setText("پیوستن");
        yesButton.setMinHeight(50);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#008000"));
        background.setCornerRadius(50);
        background.setStroke(2, Color.BLACK); // رنگ و ضخامت حاشیه
        yesButton.setBackground(background);



        yesButtonLayout.addView(yesButton);




        dialogLayout.addView(yesButtonLayout);


        // ایجاد اشکال گرد برای دیالوگ
        GradientDrawable dialogBackground = new GradientDrawable();
        dialogBackground.setColor(Color.WHITE); // رنگ پس‌زمینه دیالوگ
        dialogBackground.setCornerRadius(50); // اندازه گردی

        dialogLayout.setBackground(dialogBackground);

        // With cancel disabled, the buttons are the only way out. When no close button is added,
        // the green button is the only way to dismiss the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(dialogLayout)  // اضافه کردن LinearLayout به AlertDialog
                .setCancelable(false) // جلوگیری از بسته شدن با کلیک در خارج
                .create();
        // The window gets the same rounded white drawable as the layout, so its corners match the
        // content instead of showing a square default background.
        dialog.getWindow().setBackgroundDrawable(dialogBackground);


        // تنظیم شفافیت پس‌زمینه‌ی پنجره دیالوگ به 50%
        Window window = dialog.getWindow(); // دریافت پنجره دیالوگ
        if (window != null) {
            window.setDimAmount(0.5f); // اعمال شفافیت 50%
        }




        // The match is exact and null-safe. For example, Yes, no or null all leave out the close
        // button.
        if("yes".equals(updateInfo.getButtonno())){


            // اضافه کردن دکمه لغو
            TextView noButton = new TextView(context);
            LinearLayout.LayoutParams  noButtonParams = new LinearLayout.LayoutParams(200,100);

            noButton.setLayoutParams(noButtonParams);
            noButton.setTypeface(typeface);
            noButton.setTextColor(Color.WHITE);
            noButton.setGravity(Gravity.CENTER);
            noButton.setPadding(10,10,10,10);
            // The margins are set after setLayoutParams but on the same params object, so they
            // still take effect at layout.
            noButtonParams.setMargins(60,0,0,0);
            noButton.setText("بستن");
            noButton.setMinHeight(50);
            GradientDrawable background2 = new GradientDrawable();
            background2.setColor(Color.parseColor("#FF0000"));
            background2.setCornerRadius(50);
            background2.setStroke(2, Color.BLACK); // رنگ و ضخامت حاشیه
            noButton.setBackground(background2);


            yesButtonLayout.addView(noButton);

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }





        // dismiss runs only after startActivity returns. If no app handles the address, the
        // exception leaves the dialog open.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.getDownload()));
                context.startActivity(browserIntent);
                dialog.dismiss();
            }
        });





        // Showing happens last, so the close button, when added, and both listeners are attached
        // before the user can tap anything.
        dialog.show();
    }
}
