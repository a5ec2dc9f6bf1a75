package alg.com.launcher.util;

import android.os.Environment;
import android.os.StatFs;

public class Memory {

    /**
     * Size of the internal storage (the data folder) in MB.
     */
    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong() / (1024 * 1024);
    }
}
