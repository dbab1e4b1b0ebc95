package com.elrara.ahura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDelegate;
import com.elrara.ahura.ui.SplashActivity;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the Application runs whole, then the launcher activity shows the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndSplashShowsItsScreen() {
        assertEquals(Locale.ENGLISH, Locale.getDefault());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View gauge = splash.findViewById(R.id.step_gauge);
        assertNotNull(gauge);
        assertEquals(View.VISIBLE, gauge.getVisibility());
        TextView title = splash.findViewById(R.id.title_text);
        assertTrue(title.getText().length() > 0);
    }
}
