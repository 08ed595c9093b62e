/*
 * Loads one page of movies for a tag. subscribe builds a VodQuery from the TagSource, fetches the
 * raw list text and, when CacheStorage is enabled, saves it. On a non-empty response it replaces
 * that query's movie rows in VodTagDBMgr and emits TRUE. An empty or null response ends the stream
 * with a bare Throwable instead.
 */
package app.vod.task;

import android.content.Context;
import android.text.TextUtils;

import com.prinolix.cls.VodTagFuns;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.parsers.MovieTagParser;

import java.util.List;

import app.vod.VodQuery;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class MovieLoadTask implements ObservableOnSubscribe
{
    public final TagSource source;
    public final int recommendType;
    public final int sortType;
    public final String tagId;
    public final String tagValue;
    public final int itemCount;
    public final int count;
    public final String[] paramNames;
    public final String[] paramValues;
	public final Context context;

    public MovieLoadTask(TagSource source, String tagStr, int sortType, String tagId, String tagValue, final String[] paramNames, final String[] paramValues, final Context context)
	{
        this.recommendType = 0;
        this.sortType = sortType;
        this.tagId = tagId;
        this.tagValue = tagValue;
		// Both limits are fixed at 20, so the positive checks in subscribe always pass.
		this.itemCount = this.count = 20;
		
		this.paramNames = paramNames;
		this.paramValues = paramValues;
        this.source = source;
        this.context = context;
    }

    @Override
    public void subscribe(ObservableEmitter emitter)
    {
    	VodQuery vodQuery = source.newQuery();
    	vodQuery.recommendType = recommendType;
		vodQuery.sortType = sortType;
		vodQuery.topicId = tagId;
		vodQuery.topicName = tagValue;
		vodQuery.buildQuery();
		// The limits are written after buildQuery(), so they replace whatever values that call
		// left.
		if(itemCount > 0) vodQuery.itemCount = itemCount;
		if(count > 0) vodQuery.count = count;
		
		// Names and values are paired by index and the shorter array decides: 3 names and 2 values
		// add 2 pairs, and a null array adds none.
		int paramCount = Math.min(paramNames == null ? 0 : paramNames.length, paramValues == null ? 0 : paramValues.length);
		for(int idx=0; idx<paramCount; ++idx)
		{
			vodQuery.addValue(paramNames[idx], paramValues[idx]);
		}
		
		String rawText = VodTagFuns.getListRawDatas(context, vodQuery);
		
		// The cache write happens before the emptiness check, so an empty response is also passed
		// to saveData.
		if(CacheStorage.isEnabled(context)) 
		{ 
			CacheStorage.saveData(context, vodQuery.queryJson, "movie", tagId, rawText); 
		}
		
		if(!TextUtils.isEmpty(rawText))
		{
			VodTagDBMgr db = VodTagDBMgr.Ins();
			// Rows stored under this queryJson are cleared first, so the old rows for this query
			// are removed before the new ones go in.
			db.clearMoviesDatas(vodQuery.queryJson);
			MovieTagParser parser = new MovieTagParser();
			List<VodMovie> movies = parser.parse(rawText, vodQuery);
			VodTagDBMgr.Ins().insertMovies(movies);
			
			if(!emitter.isDisposed())
			{
				emitter.onNext(Boolean.TRUE);
				emitter.onComplete();						
			}
		}
		else 
		{
			if(!emitter.isDisposed()) emitter.onError(new Throwable());
		}
		
    }
}
