/*
 * An error with a code and a detail, both numbers. report shows them to the user in an alert.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public final class AppException extends Exception
{
  public final int code;
  public final int detail;

  public AppException(int code, int detail)
  {
    super("Error " + code + " (" + detail + ")");
    this.code = code;
    this.detail = detail;
  }

  public static void report(AppException e)
  {
    Alert alert = new Alert("Error", e.getMessage(), null, AlertType.ERROR);
    alert.setTimeout(Alert.FOREVER);
    DisplayTask.show(alert);
  }
}
