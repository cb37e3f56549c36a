/*
 * The core count comes from the Java runtime. The name comes from reading /proc/cpuinfo line by
 * line as "key: value" pairs and closing the reader in every case.
 */
package re.vilo.framework.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The processor's core count and name.
 */
public class CpuUtils {

    public static int getTotalCpu() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The "Hardware" or, failing that, the "model name" line of /proc/cpuinfo; "" if neither is
     * there.
     */
    public static String getCpuName() {
        String model = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // A line without a colon has no key and is skipped.
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                // Hardware returns at once, even when a model name was seen earlier. Only the
                // first model name is kept, as the fallback.
                if (key.equals("Hardware")) {
                    return line.substring(colon + 1).trim();
                }
                if (key.equals("model name") && model.length() == 0) {
                    model = line.substring(colon + 1).trim();
                }
            }
        } catch (IOException e) {
            // On a read error, the model name found before the error is returned, which may be "".
            return model;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return model;
    }
}
