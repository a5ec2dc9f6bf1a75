/*
 * Reports free internal storage in whole megabytes, rounded down. For example, 256000 available
 * blocks of 4096 bytes give 256000*4096/1048576 = 1000.
 */
package alg.com.launcher.util;

import android.os.Environment;
import android.os.StatFs;

public class Memory {

    /**
     * Free space of the internal storage (the data folder) in MB.
     */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
    }
}
