/*
 * Immutable pair of an SSID and a command string.
 */
package app.device;

public final class WifiCommand {

   public final String command;
   public final String ssid;

   public WifiCommand(String ssid, String command) {
      super();
      this.ssid = ssid;
      this.command = command;
   }
}
