package com.almevel.mediacontactlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main tabs and the General screen inflate with the views that their activities bind. */
@RunWith(RobolectricTestRunner.class)
public class McGeneralLayoutTest {

    @Test
    public void tabsAndGeneralLayoutsHoldTheBoundViews() {
        Context context = RuntimeEnvironment.getApplication();
        LayoutInflater inflater = LayoutInflater.from(context);

        View tabs = inflater.inflate(R.layout.mcclienttabs, null);
        assertTrue(tabs instanceof TabHost);
        assertTrue(tabs.findViewById(android.R.id.tabs) instanceof TabWidget);
        assertTrue(tabs.findViewById(android.R.id.tabcontent) instanceof FrameLayout);

        View general = inflater.inflate(R.layout.mcgeneral, null);
        int[] buttons = {R.id.mcgeneral_btn_connect, R.id.mcgeneral_btn_kiosk, R.id.mcgeneral_btn_pause_profile,
                R.id.mcgeneral_btn_service, R.id.mcgeneral_btn_information, R.id.mcgeneral_btn_diagnosis,
                R.id.mcgeneral_btn_mcclientinit};
        for (int id : buttons) {
            assertTrue(general.findViewById(id) instanceof Button);
        }
        assertTrue(general.findViewById(R.id.mcgeneral_image_maintenance_lock) instanceof ImageView);
        assertTrue(general.findViewById(R.id.imageViewDebug) instanceof ImageView);
        assertEquals(context.getString(R.string.mcgeneral_toggle_service_off),
                ((Button) general.findViewById(R.id.mcgeneral_btn_service)).getText().toString());
    }
}
