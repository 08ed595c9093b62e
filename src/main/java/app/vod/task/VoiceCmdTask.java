/*
 * Turns recognised speech into a CmdDatas command, and as a map step stores voice topics and
 * fetches their movies. subscribe simplifies the first text and strips a leading 我/想/要. It then
 * tries app launch, channel switch, player control, seek and finally search, in that order,
 * leaving the labelled block command at the first step that sets a result. Apps use type 2,
 * switch, player and seek commands use type 4, and search uses type 1. apply filters VodTopic
 * items, rewrites the topics table and returns an Observable of the first mapped topic-movie
 * result.
 */
package app.vod.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodTopic;
import com.voiceprj.datas.CmdDatas;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Function;

import app.vod.VodQuery;
import funcs.StaticFuncs;
import com.prinolix.utils.VodTagHelper;
import pinyin.PinyinBuilder;
import voice.VoiceRegex;

/**
 * The fields change type by entry point. apply expects a VodQuery and a Context, subscribe a
 * List<String> and a Context.
 */
public final class VoiceCmdTask implements Function, ObservableOnSubscribe
{
	public final Object input;
	public final Object context;
	
	public VoiceCmdTask(Object input, Object context)
	{
		this.input = input;
		this.context = context;
	}

	@Override
	public Object apply(Object val)
	{
		VodQuery vodQuery = (VodQuery)this.input;
		Context context = (Context)this.context;
		List list = (List)val;
		VodTagDBMgr db = VodTagDBMgr.Ins();
		ArrayList<VodTopic> topics = new ArrayList<>(list == null ? 0 : list.size());
		if(list != null)
		{
			for(VodTopic topic : (List<VodTopic>)list)
			{
				if(topic == null) continue;
				String topicReMarks = topic.getTopicReMarks();
				// A remarks string made only of commas splits to an empty array, so that topic is
				// dropped and its id is not added to the query.
				String[] remarks = TextUtils.isEmpty(topicReMarks) ? null : topicReMarks.split(",");
				// only topics carrying remarks are kept
				if(remarks != null && remarks.length != 0)
				{
					topics.add(topic);
					vodQuery.addTopicId(topic.getTopicId());
				}
			}
		}
		// The topics table is always emptied, even when no topic survives the filter, and refilled
		// only with the kept ones.
		db.deleteVodTopicDatas();
		if(!topics.isEmpty()) db.insertVodTopics(topics);
		
		Observable topicMovies = VodTagHelper.getInstance().getTopicMovies(context, vodQuery);
		// Only the first emission of the topic-movie stream is mapped, so the returned Observable
		// yields at most one item.
		return topicMovies.take(1).map(StaticFuncs.topicsMapper);
	}

	@Override
	public void subscribe(ObservableEmitter emitter)
	{
		@SuppressWarnings("unchecked")
		List<String> texts = (List<String>)this.input;
		Context context = (Context)this.context;
    	
    	// texts must hold at least one entry. Only the first recognition result is used, converted
    	// from traditional to simplified Chinese before any pattern runs.
    	final String simplifiedText = ChineseConverter.convert(texts.get(0), ConversionType.T2S, context).toString();
		
		Matcher joinMatcher = Pattern.compile("我*[想要]*(.+)").matcher(simplifiedText);
		CmdDatas cmdDatas = new CmdDatas();
		
		// (.+) needs one character, so find() fails only on an empty text. In that case nothing is
		// emitted and the stream just completes.
		if(!joinMatcher.find()) cmdDatas = null;
		else command:
		{
			final String voiceStr = joinMatcher.group(joinMatcher.groupCount()).trim();
			
			//1.reflect launcher app name
			{
				String appName = voiceStr;
				// A launch verb anywhere in the text is dropped together with everything before
				// it. With no verb, the whole text is taken as the app name.
				joinMatcher = Pattern.compile("(运行|打开|启动|进入)(.*)").matcher(voiceStr);
				if(joinMatcher.find()) appName = joinMatcher.group(joinMatcher.groupCount());
				
				if(!TextUtils.isEmpty(appName))
				{
					String appPackage = null;
										
					List<ResolveInfo> infos = null;
					
					// Names matching VoiceRegex.appPattern become a type 2 command with only the
					// name and no package lookup.
					boolean ownPage = VoiceRegex.appPattern.matcher(appName).find();
					
					if(ownPage)
					{
						cmdDatas.type = 2;
						cmdDatas.args = new String[]{ appName };
						break command;
					}
					
					PackageManager pm = context.getPackageManager();
					Intent intent = new Intent("android.intent.action.MAIN");
					intent.addCategory("android.intent.category.LAUNCHER");
					infos = pm.queryIntentActivities(intent, 0);
					int appCount = infos == null ? 0 : infos.size();
										
					for(int i = 0; i < appCount; ++i)
					{
						ResolveInfo resolveInfo = infos.get(i);
						// Each launcher label is simplified the same way and compared ignoring
						// case. The first equal label wins and adds its package name.
						if(ChineseConverter.convert(resolveInfo.loadLabel(pm).toString(), ConversionType.T2S, context).equalsIgnoreCase(appName))
						{
							appPackage = resolveInfo.activityInfo.packageName;
							cmdDatas.type = 2;
							cmdDatas.args = new String[]{ appName, appPackage };
							break command;
						}
					}
				}
			}
			
			//2.1reflect switch command                        
			{                         
				boolean switched = false;
				final Pattern[] regexes = VoiceRegex.switchPatterns;
				final int regexCount = regexes.length;
				for(int i = 0; i < regexCount; ++i)
				{
					joinMatcher = regexes[i].matcher(voiceStr);
					// Only the first pattern that matches is used. Its groups, starting with the
					// whole match, are scanned for the first one matching numberPattern, which is
					// turned into pinyin, or digitPattern, which is kept as is.
					if(joinMatcher.find())
					{
						String nameStr = null;									
						
						final int count = joinMatcher.groupCount();
						for(int gIdx=0; gIdx<=count; ++gIdx)
						{
							String groupStr = joinMatcher.group(gIdx);
							if(TextUtils.isEmpty(groupStr)) continue;
							if(VoiceRegex.numberPattern.matcher(groupStr).find())
							{
								PinyinBuilder pinyinBuilder = new PinyinBuilder();
								pinyinBuilder.append(groupStr);
								nameStr = pinyinBuilder.build();
								break;
							}
							else if(VoiceRegex.digitPattern.matcher(groupStr).find()) 
							{
								nameStr = groupStr;
								break;
							}
						}
						
						// If that pattern matched but yielded no name, the loop still stops and
						// the text moves on to the player step.
						switched = !TextUtils.isEmpty(nameStr);
						if(switched)
						{  
							cmdDatas.type = 4;
							cmdDatas.args = new String[]{ "SWITCH", nameStr };
						}
						break;
					}
				}	
				if(switched) break command;	
			}      
			
			//2.2reflect player command                        
			{                         
				// 播放
				do
				{
					// do/while(false) lets each break end the chain at the first matching phrase.
					// PLAY and EXIT need the whole text to be exactly that word.
					Matcher switchMatcher = Pattern.compile("^(播放)$").matcher(voiceStr);
					if(switchMatcher.find())
					{
						cmdDatas.args = new String[]{ "PLAY" };
						break;
					}
					switchMatcher = Pattern.compile("^(退出)$").matcher(voiceStr);
					if(switchMatcher.find())
					{
						cmdDatas.args = new String[]{ "EXIT" };
						break;
					}
					switchMatcher = Pattern.compile("(退出|取消)全屏").matcher(voiceStr);
					if(switchMatcher.find())
					{
						cmdDatas.args = new String[]{ "NON_FULLSCRENN" };
						break;
					}
					// Order matters here: "(恢复|进入)*全屏" also matches "退出全屏", so the exit-fullscreen
					// check must come first. Likewise "恢复全屏" is taken as FULLSCRENN before the
					// RE_PLAY check can see 恢复.
					switchMatcher = Pattern.compile("(恢复|进入)*全屏").matcher(voiceStr);
					if(switchMatcher.find())
					{
						cmdDatas.args = new String[]{ "FULLSCRENN" };
						break;
					}
					switchMatcher = Pattern.compile("(暂停|扇平)(播放)?").matcher(voiceStr);
					if(switchMatcher.find())
					{
						cmdDatas.args = new String[]{ "PAUSE" };
						break;
					}
					switchMatcher = Pattern.compile("(停止|结束)(播放)?").matcher(voiceStr);
					if(switchMatcher.find())
					{
						cmdDatas.args = new String[]{ "STOP" };
						break;
					}
					switchMatcher = Pattern.compile("(开始|恢复)(播放)?").matcher(voiceStr);
					if(switchMatcher.find())
					{
						cmdDatas.args = new String[]{ "RE_PLAY" };
						break;
					}
					switchMatcher = Pattern.compile("(上一)(页|部|个台|台|个|频道|节目|影片|集)").matcher(voiceStr);
					if(switchMatcher.find())
					{
						cmdDatas.args = new String[]{ "UP" };
						break;
					}
					switchMatcher = Pattern.compile("(下一)(页|部|个台|台|个|频道|节目|影片|集)").matcher(voiceStr);
					if(switchMatcher.find())
					{
						cmdDatas.args = new String[]{ "DOWN" };
						break;
					}
				}
				while(false);
			}        
			
			if(cmdDatas.args != null) 
			{
				cmdDatas.type = 4;
				break command;
			}
			
			//2.3reflect seek command       
			{                         
				Matcher switchMatcher = null;
				String switchStr = null;
				// switch(4) with only a default case just gives the two checks a block that break
				// can leave. Rewind is tested before forward.
				switch(4)
				{
					// 时间调整型
					default:
					{
						// 快退
						switchMatcher = Pattern.compile("(快退|会退所|会退)(\\d+(个*小时))*(\\d+(分钟*))*(\\d+(秒))*").matcher(voiceStr);
						if(switchMatcher.find()) 
						{
							switchStr = "REWIND";
							break;
						}
						// 快进
						switchMatcher = Pattern.compile("(快进|会进|外径|爱静|会计)(\\d+(个*小时))*(\\d+(分钟*))*(\\d+(秒))*").matcher(voiceStr);
						if(switchMatcher.find()) 
						{
							switchStr = "FORWARD";
							break;
						}
					}
				}
				
				if(!TextUtils.isEmpty(switchStr))
				{
					// seekMs starts at 0 and only grows when a group yields a number, so with none
					// it is sent as "0".
					long seekMs = 0;
					final int   groupCnt = switchMatcher.groupCount();
					for(int gIdx=0, unit=1; gIdx<groupCnt; ++gIdx)
					{
						String groupStr = switchMatcher.group(gIdx);
						if(TextUtils.isEmpty(groupStr)) continue;
						Matcher digitMatcher = VoiceRegex.timePattern.matcher(groupStr);
						if(digitMatcher.find())
						{
							final int  digitCnt = digitMatcher.groupCount();
							groupStr = null;
							// groups are read backwards, so the unit is known before its number
							for(int digitIdx=digitCnt-1; digitIdx>=0; --digitIdx)
							{
								groupStr = digitMatcher.group(digitIdx);
								if(TextUtils.isEmpty(groupStr)) continue;
								if(VoiceRegex.digitPattern.matcher(groupStr).find())
								{
									// seekMs is in milliseconds. After each number, unit resets
									// to 1, so a number with no unit counts as milliseconds.
									// Reading "5" and "分钟" backwards sets unit to 60000, then adds
									// 300000. Long.parseLong throws on overflow.
									seekMs += unit * Long.parseLong(groupStr);
									unit = 1;
									continue;
								}
								if(groupStr.equals("毫秒")) unit = 1;
								else if(groupStr.equals("秒")) unit = 1000;
								else if(groupStr.equals("分钟")) unit = 60 * 1000;
								else if(groupStr.endsWith("小时")) unit = 60 * 60 * 1000;
							}
						}
					}
					
					cmdDatas.type = 4;
					// The command carries its direction word and the total offset in milliseconds
					// as a decimal string.
					cmdDatas.args = new String[]{ switchStr, String.valueOf(seekMs) };
					break command;
				}
			}
			
			//4.reflect voice search
			{
				String matchName = voiceStr;
				Matcher searchMatcher = null;
				// This matches voiceStr, without the leading 我/想/要. Because (播?放?) can match empty,
				// find() always succeeds at index 0. A verb is stripped only at the start: "看电影"
				// and "我想看电影" give "电影".
				searchMatcher = Pattern.compile("(看|打开|搜(索*)|(切换|跳转)(到*)|(播?放?))(.*)").matcher(voiceStr);
				if(searchMatcher.find())
				{
					final int   groupCnt = searchMatcher.groupCount();
					matchName = searchMatcher.group(groupCnt);
				}
				
				// Reaching this block always yields a type 1 search, so cmdDatas is null only when
				// the first pattern failed. matchName can be empty, for example when the text is
				// only "看".
				cmdDatas.type = 1;
				cmdDatas.args = new String[]{ matchName };
				break command;
			}
		}
		
		// At most one command is emitted, and onComplete follows in every case.
		if(cmdDatas != null) emitter.onNext(cmdDatas);
		emitter.onComplete();	
	}
}
