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
    public void inventoryStepsReturnTheDevicesValues() {
        Context context = RuntimeEnvironment.getApplication();
        McInventory inventory = new McInventory();

        JDataOUT model = inventory.hardwareInventory(new JDataIN(6, 14, "Model", ""), context);
        assertTrue(model.bStepResult);
        assertEquals(Build.MODEL, model.szResult_1);
        assertTrue(inventory.hardwareInventory(new JDataIN(6, 14, "", ""), context).szResult_1
                .contains("Manufacturer=" + Build.MANUFACTURER + "\n"));
        assertFalse(inventory.hardwareInventory(new JDataIN(6, 14, "NoSuchValue", ""), context).bStepResult);

        assertFalse(inventory.packageVersionName(new JDataIN(6, 15, "packageVersionName", "no.such.app"), context).bStepResult);

        // The first inventory lists this package; the next lists only changes, until the store is cleared.
        String own = context.getPackageName() + ";";
        assertTrue(inventory.softwareInventory(context).szResult_1.contains(own));
        assertFalse(inventory.softwareInventory(context).szResult_1.contains(own));
        McInventory.removeAllPackagesStored(context);
        assertTrue(inventory.softwareInventory(context).szResult_1.contains(own));
    }
}
