package com.almevel.mediacontactlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class McInventoryTest {

    @Test
    public void theCoresInventoryStepsReturnTheDevicesValues() {
        Context context = RuntimeEnvironment.getApplication();
        JDataOUT model = Steps.executeStep(new JDataIN(6, 14, "Model", ""));
        assertTrue(model.bStepResult);
        assertEquals(Build.MODEL, model.szResult_1);
        assertTrue(Steps.executeStep(new JDataIN(6, 14, "", "")).szResult_1
                .contains("Manufacturer=" + Build.MANUFACTURER + "\n"));
        assertFalse(Steps.executeStep(new JDataIN(6, 14, "NoSuchValue", "")).bStepResult);

        assertFalse(Steps.executeStep(new JDataIN(6, 15, "packageVersionName", "no.such.app")).bStepResult);

        // The first inventory lists this package; the next lists only changes, until the store is cleared.
        String own = context.getPackageName() + ";";
        assertTrue(Steps.executeStep(new JDataIN(6, 15, "", "")).szResult_1.contains(own));
        assertFalse(Steps.executeStep(new JDataIN(6, 15, "", "")).szResult_1.contains(own));
        McInventory.removeAllPackagesStored(context);
        assertTrue(Steps.executeStep(new JDataIN(6, 15, "", "")).szResult_1.contains(own));
    }
}
