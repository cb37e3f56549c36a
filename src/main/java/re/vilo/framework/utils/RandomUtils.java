package re.vilo.framework.utils;

import java.util.Random;

public class RandomUtils {

    /**
     * 获取 0 至  max - 1 为界的随机数。参数 =0 时 返回 0
     *
     * @param max 最大值
     * @return 随机整型
     */
    public static int randomInt(int max) {
        return randomInt(0, max);
    }

    /**
     * 获取 min 至 max - 1 为界的随机数。
     *
     * @param min 最小值
     * @param max 最大值
     */
    public static int randomInt(int min, int max) {
        // An inverted range returns 0 instead of throwing. Thus randomInt(max) with a negative max
        // gives 0.
        if (min > max) {
            return 0;
        }
        // Equal bounds form an empty half-open range, but min is returned rather than an error.
        if (min == max) {
            return min;
        }

        Random random = new Random();
        return min + random.nextInt(max - min);
    }
}
