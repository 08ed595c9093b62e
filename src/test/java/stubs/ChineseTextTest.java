package stubs;

import static org.junit.Assert.assertEquals;

import com.github.promeg.pinyinhelper.Pinyin;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import org.junit.Test;

/** The Chinese text work that search and live TV rest on: traditional/simplified conversion and pinyin. */
public class ChineseTextTest {

    @Test
    public void convertsBetweenTraditionalAndSimplified() {
        // Search input is made simplified; live channel names and search keywords traditional.
        assertEquals("电视剧 爱情", ChineseConverter.convert("電視劇 愛情", ConversionType.T2S, null));
        assertEquals("鳳凰衛視 軟件", ChineseConverter.convert("凤凰卫视 软件", ConversionType.S2T, null));
        // The Taiwan form also takes Taiwan's words.
        assertEquals("鳳凰衛視 軟體", ChineseConverter.convert("凤凰卫视 软件", ConversionType.S2TW, null));
        assertEquals("CCTV-1", ChineseConverter.convert("CCTV-1", ConversionType.T2S, null));
    }

    @Test
    public void givesUpperCasePinyinWithTheFirstReading() {
        assertEquals("ZHONG GUO", Pinyin.toPinyin("中国", " "));
        // 重 reads zhong or chong: the first reading is given; ü is written V.
        assertEquals("ZHONG", Pinyin.toPinyin("重", ""));
        assertEquals("LV", Pinyin.toPinyin("绿", ""));
        assertEquals("TVB", Pinyin.toPinyin("TVB", ""));
    }
}
