package com.almevel.mediacontactlib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.almevel.peltalia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class McMessageBoxActivityTest {

    @Test
    public void showsItsTextAndClosesAfterItsDelay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), McMessageBoxActivity.class)
                .putExtra("Button", 0).putExtra("Delay", 2)
                .putExtra("Title", "Maintenance").putExtra("Message", "Restart soon");
        McMessageBoxActivity activity = Robolectric.buildActivity(McMessageBoxActivity.class, intent).setup().get();

        assertTrue(((TextView) activity.findViewById(R.id.mcmessagebox_message)).getText().toString().startsWith("Restart soon"));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
    }
}
