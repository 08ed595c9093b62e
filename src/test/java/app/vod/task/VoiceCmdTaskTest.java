/*
 * Feeds single spoken phrases to VoiceCmdTask and checks the CmdDatas it emits. Type 2 opens one
 * of the program's own pages. Type 4 is a player or channel command whose first argument names the
 * action. Type 1 is a search carrying the phrase stripped of its verb. Numbers may be digits,
 * spoken numerals or a digit-by-digit reading, and durations come out in milliseconds.
 */
package app.vod.task;

import static org.junit.Assert.assertEquals;

import com.voiceprj.datas.CmdDatas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * The voice command grammar: what each spoken form becomes (type and arguments of the command).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCmdTaskTest {

    /**
     * Runs the task as an Observable source and blocks for its first item, so every phrase must
     * produce a CmdDatas. The phrase is the assertion message, to show which one failed.
     */
    private static void assertCommand(String spoken, int type, String... args) {
        CmdDatas command = (CmdDatas) Observable.create(new VoiceCmdTask(List.of(spoken), RuntimeEnvironment.getApplication()))
                .blockingFirst();
        assertEquals(spoken, type, command.type);
        assertEquals(spoken, List.of(args), List.of(command.args));
    }

    @Test
    public void appNamesAreTheProgramsOwnPages() {
        assertCommand("打开收藏", 2, "收藏");
        assertCommand("进入直播", 2, "直播");
        assertCommand("回看", 2, "回看");
    }

    @Test
    public void channelNumbersInDigitsOrSpokenNumerals() {
        assertCommand("换到5台", 4, "SWITCH", "5");
        assertCommand("切换到十五台", 4, "SWITCH", "15");
        assertCommand("第二十频道", 4, "SWITCH", "20");
        assertCommand("调到一百零五台", 4, "SWITCH", "105");
        // Numerals read one by one are joined, not added: 一二三 gives 123.
        assertCommand("频道一二三", 4, "SWITCH", "123");
        // 两 counts as two and 零 marks an empty place: 2000 + 8 = 2008.
        assertCommand("两千零八台", 4, "SWITCH", "2008");
    }

    @Test
    public void playerCommands() {
        assertCommand("播放", 4, "PLAY");
        assertCommand("退出", 4, "EXIT");
        assertCommand("退出全屏", 4, "NON_FULLSCRENN");
        assertCommand("全屏", 4, "FULLSCRENN");
        assertCommand("暂停播放", 4, "PAUSE");
        assertCommand("停止", 4, "STOP");
        assertCommand("恢复播放", 4, "RE_PLAY");
        assertCommand("上一台", 4, "UP");
        assertCommand("下一集", 4, "DOWN");
    }

    @Test
    public void rewindAndForwardByADuration() {
        assertCommand("快退30秒", 4, "REWIND", "30000");
        assertCommand("快进5分钟", 4, "FORWARD", "300000");
        // Hour, minute and second parts are added: 3600000 + 300000 + 10000 = 3910000 ms.
        assertCommand("快进1小时5分钟10秒", 4, "FORWARD", "3910000");
        assertCommand("快退2个小时", 4, "REWIND", "7200000");
        // With no duration spoken, the argument is 0.
        assertCommand("快进", 4, "FORWARD", "0");
    }

    @Test
    public void anythingElseIsASearchWithoutItsVerb() {
        assertCommand("我想看流浪地球", 1, "流浪地球");
        // Traditional characters come back simplified.
        assertCommand("搜索電影", 1, "电影");
        // 播放 followed by a title is a search, unlike 播放 on its own.
        assertCommand("播放夜市", 1, "夜市");
        // Text with no known verb is searched as it stands.
        assertCommand("Wong Kit", 1, "Wong Kit");
    }
}
