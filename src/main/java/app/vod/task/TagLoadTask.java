/*
 * Restores VOD kind and topic data from CacheStorage files into VodTagDBMgr, then asks the
 * TagSource to refresh them. subscribe runs the topics path in mode 0 and the kinds path in every
 * other mode. When cached data was loaded, the emitter gets TRUE and completes at once, and the
 * source refresh runs with a null emitter. Otherwise the emitter is handed to the source, which
 * then has to finish the stream. apply ignores its input and returns a kind scan built from a
 * fresh query and the current AppConfig.
 */
package app.vod.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kimi.tv.s702.R;
import com.linklib.utils.JsonHelper;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.db.datas.VodTopic;
import com.prinolix.helpers.KindHelper;
import com.prinolix.parsers.KindTagParser;
import com.prinolix.parsers.MovieTagParser;
import com.prinolix.parsers.RecommendMovieTagParser;
import com.prinolix.parsers.TopicMovieTagParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.vod.VodQuery;
import app.config.AppConfig;
import com.prinolix.utils.VodTagHelper;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Function;

public final class TagLoadTask implements ObservableOnSubscribe, Function
{
	public final int mode;
	
	public final TagSource source;
	public final Context context;
	
	public TagLoadTask(TagSource source, Context context, int mode)
	{
		this.mode = mode;
		this.source = source;
		this.context = context;
	}
	
	@Override
	public void subscribe(ObservableEmitter emitter)
	{
		switch(mode)
		{
			default:
			{
				// Any parse or database exception is swallowed and leaves this false, so a failed
				// cache read falls back to the source refresh.
				boolean hasKindDatas = false;
				
				//2.分类数据解析
				if(CacheStorage.isEnabled(context) && context != null)
				{ 
					String kindJsonDat = null;
					// The read holds the CacheStorage class lock, the same lock the topics.json read
					// uses below.
					synchronized (CacheStorage.class) { kindJsonDat = CacheStorage.readText(CacheStorage.getFile(context, "key_data.json")); }
					if(!TextUtils.isEmpty(kindJsonDat))
					{ 
						try
						{
							List<VodKind> kinds = KindTagParser.parse(context, kindJsonDat);
							// The kinds table is cleared only when the parse gave at least one
							// kind, so an empty or unparsable file keeps the old rows.
							if(kinds != null && !kinds.isEmpty())
							{
								VodTagDBMgr db =  VodTagDBMgr.Ins();
								db.clearKindDatas();
								db.insertKinds(kinds);
								// KindHelper's init runs only after the new kinds are stored.
								KindHelper.Ins().init(context);
								hasKindDatas = true;
							}
						}
						catch(Exception e) { }
					}
				}
				
				if(hasKindDatas) 
				{
					if(!emitter.isDisposed())
					{
						emitter.onNext(Boolean.TRUE);
						emitter.onComplete();						
					}
					// The refresh still runs after a cache hit, but with null, so it cannot emit
					// to a stream that has already completed.
					source.updateKinds(context, null);
				}
				else source.updateKinds(context, emitter);
					
				break;
			}
			case 0:
			{
				boolean hasVodTopicDatas = false;
				boolean hasRecomendDatas = false;
				
				//1.专题电影数据记录
				if(CacheStorage.isEnabled(context) && context != null)
				{ 
					VodTagDBMgr db =  VodTagDBMgr.Ins();
					try
					{
						String topicJsonDat = null;
						synchronized (CacheStorage.class) { topicJsonDat = CacheStorage.readText(CacheStorage.getFile(context, "topics.json")); }
						
						if(!TextUtils.isEmpty(topicJsonDat))
						{
							JsonObject  topicJson = JsonHelper.getAsObject(topicJsonDat);
					                
							JsonObject  topicData = JsonHelper.getAsObject(topicJson, "data");
					                
							JsonArray topicArray = JsonHelper.getAsArray(topicData, "data_list");
					            
							// A null data_list gives zero items, so the topics table is left as it
							// was.
							final int itemCnt = topicArray == null ? 0 : topicArray.size();
							List<VodTopic> topics = new ArrayList<VodTopic>(itemCnt);
							int itemIdx = 0;
							JsonObject topicItem = null;
							VodTopic topic = null;
							for(; itemIdx<itemCnt; ++itemIdx)
							{
								topicItem = topicArray.get(itemIdx).getAsJsonObject();
								 
								topic = new VodTopic();
								// topic_id is read as an int and stored as its decimal string.
								topic.setTopicId(String.valueOf(JsonHelper.getAsInt(topicItem, "topic_id")));
								topic.setTopicEn(JsonHelper.getAsString(topicItem, "topic_en"));
								topic.setTopicSub(JsonHelper.getAsString(topicItem, "topic_sub"));
								
								topic.setTopicPic(JsonHelper.getAsString(topicItem, "topic_pic"));
								topic.setTopicPicThumb(JsonHelper.getAsString(topicItem, "topic_pic_thumb"));
								topic.setTopicType(JsonHelper.getAsString(topicItem, "topic_type"));
								topic.setTopicReMarks(JsonHelper.getAsString(topicItem, "topic_remarks"));
								topic.setTopicRelVod(JsonHelper.getAsString(topicItem, "topic_rel_vod"));
								topic.setName(JsonHelper.getAsString(topicItem, "name"));
								
								topics.add(topic);
							}
							if(!topics.isEmpty())
							{
								db.deleteVodTopicDatas();
								db.insertVodTopics(topics);
								hasVodTopicDatas = true;
							}
						}
						
						CacheStorage.TopicInfo topicRecomend = CacheStorage.loadTopicInfo(context);
						Map<String, CacheStorage.TopicEntry>    topicMovies = CacheStorage.loadTopicEntries(context);
						
						// All movie rows are cleared once, before any cached list is restored, and
						// only when there is something to restore.
						boolean hasCachedMovies = topicRecomend != null || !topicMovies.isEmpty();
						if(hasCachedMovies) db.clearMoviesDatas();
						
						if(topicRecomend != null)
						{
							VodQuery topicQuery = source.newQuery();
							{
								// The query is rebuilt from the stored params before parsing, and
								// its queryJson keys the rows cleared and inserted below.
								topicQuery.parseParams(topicRecomend.params);
								topicQuery.buildQuery();
							}
							List<VodMovie> movies = TopicMovieTagParser.parse(topicRecomend.rawData, topicQuery);
							if(movies != null && !movies.isEmpty())
							{
								db.clearMoviesDatas(topicQuery.queryJson);
								db.insertMovies(movies);
								hasRecomendDatas = true;
							}
						}
						
						for(Map.Entry<String, CacheStorage.TopicEntry> entry : topicMovies.entrySet())
						{
							CacheStorage.TopicEntry topicEntry = entry.getValue();
							
							VodQuery vodQuery = source.newQuery();
							
							// Each map key is parsed as the query parameters for its entry.
							vodQuery.parseParams(entry.getKey());
							vodQuery.buildQuery();
							
							List<VodMovie> movies = null;
							
							if("recommend".equals(topicEntry.type))
							{
								String topickindVal = topicEntry.kindValue == null ? "" : topicEntry.kindValue;
								
								// A recommend entry whose kind value equals one of these three
								// strings gets null movies and is skipped. Any other recommend
								// entry goes to RecommendMovieTagParser. A null kindValue compares
								// as an empty string.
								boolean legalTopic = topickindVal.equals(context.getString(R.string.kind_val_yy)) || topickindVal.equals(context.getString(R.string.kind_val_netflix)) ||
													 topickindVal.equals(context.getString(R.string.kind_val_dsn));
								
								movies = legalTopic ? null : RecommendMovieTagParser.parse(context, topicEntry.rawData, vodQuery);
							}
							else
							{
								movies = new MovieTagParser().parse(topicEntry.rawData, vodQuery);
							}
							if(movies != null && !movies.isEmpty())
							{
								db.clearMoviesDatas(vodQuery.queryJson);
								db.insertMovies(movies);
								// One non-empty list, from the recommendation or from any entry,
								// is enough to count as a cache hit.
								hasRecomendDatas = true;
							}
						}
					}
					catch(Exception e){ }
				}
				if(hasVodTopicDatas || hasRecomendDatas) 
				{
					if(!emitter.isDisposed())
					{
						emitter.onNext(Boolean.TRUE);
						emitter.onComplete();						
					}
					source.updateTopics(context, null);
				}
				else source.updateTopics(context, emitter);
				break;
			}
		}
	}
    
	@Override
	public Object apply(Object val) 
    {
    	VodQuery vodQuery = source.newQuery();
        return VodTagHelper.getInstance().scanKinds(AppConfig.current(), context, vodQuery, true);
    }
}
