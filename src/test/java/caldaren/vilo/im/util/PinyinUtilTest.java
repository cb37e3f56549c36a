package caldaren.vilo.im.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import re.vilo.framework.ui.BaseApplication;

import static org.junit.Assert.assertEquals;

/**
 * The location sticker's city code: suffixes dropped, the table's readings with the city
 * fix-ups for characters of several readings, and the two fixed English names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PinyinUtilTest {

    @Test
    public void cityCodes() {
        // 重, 长 and 厦 have several readings, and the expected codes use the city's.
        assertEquals("BEIJING", PinyinUtil.toCityCode("北京市"));
        assertEquals("CHONGQING", PinyinUtil.toCityCode("重庆市"));
        assertEquals("CHANGSHA", PinyinUtil.toCityCode("长沙"));
        assertEquals("CHENGDU", PinyinUtil.toCityCode("成都"));
        assertEquals("XIAMEN", PinyinUtil.toCityCode("厦门"));
        assertEquals("HONGKONG", PinyinUtil.toCityCode("香港九龙"));
        // The district suffix, the space and the digit are all dropped from the code.
        assertEquals("CHAOYANG", PinyinUtil.toCityCode("朝阳区 7"));
    }
}
