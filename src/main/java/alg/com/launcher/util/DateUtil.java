/*
 * Gives the current local time as a 14-digit string, year first, so such ids sort in time order.
 */
package alg.com.launcher.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public String getIdYMDHms() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
