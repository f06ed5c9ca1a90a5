package app.kiosk.ui;

import android.hardware.camera2.CameraManager;

import com.almevel.rentaro.McProfileActivity;

/**
 * Torch callback registered by the kiosk home screen: keeps KioskLauncher.torchOn, shown by the flashlight
 * widget, in step with the camera's torch.
 */
public final class KioskSettings extends CameraManager.TorchCallback {
    @Override
    public void onTorchModeChanged(String cameraId, boolean enabled) {
        KioskLauncher.torchOn = enabled;
        McProfileActivity.sendResetMessage();
    }
}
