/*
 * Runs a JHSplashActivity subclass under Robolectric and checks which splash drawable it shows for
 * each orientation, and that onJHSplashFinish fires exactly once, two seconds after creation.
 */
package com.privevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JHSplashActivityTest {

    public static class Game extends JHSplashActivity {
        /**
         * Counts onJHSplashFinish calls, so the tests can see both when the splash ends and how
         * often.
         */
        int finished;

        @Override
        public void onJHSplashFinish() {
            finished++;
        }
    }

    private String shownSplash(Game game) {
        // Assumes the first child of the content frame is a holder whose first child is the splash
        // ImageView; shadowOf gives the resource id the drawable was created from.
        ViewGroup holder = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        ImageView splash = (ImageView) holder.getChildAt(0);
        return game.getResources().getResourceEntryName(shadowOf(splash.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsPortraitSplashThenFinishesAfterTwoSeconds() {
        Game game = Robolectric.buildActivity(Game.class).create().get();
        assertEquals("splash_portrait", shownSplash(game));
        // Idling 1999 ms and then 1 ms more pins the finish to the 2000 ms mark, not a millisecond
        // early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(0, game.finished);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, game.finished);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsLandscapeSplash() {
        assertEquals("splash_landscape", shownSplash(Robolectric.buildActivity(Game.class).setup().get()));
    }
}
