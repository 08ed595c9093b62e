/*
 * Clears the app's internal and external cache directories and reports how much space was freed,
 * and also works as an RxJava map step that calls KindHelper's init. subscribe measures both
 * directories, deletes them, measures again and emits one formatted tip string before completing.
 * apply's behaviour depends on mode.
 */
package app.vod.task;

import android.content.Context;

import com.kimi.tv.s702.R;
import com.prinolix.helpers.KindHelper;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Function;

public final class CacheTask implements ObservableOnSubscribe, Function
{	
	public final int mode;
	public final Context context;
	
	public CacheTask(Context context, int mode)
	{
		this.mode = mode;
		this.context = context;
	}
	
	@Override
	public void subscribe(ObservableEmitter emitter)
	{
    	long size = CacheUtils.dirSize(context.getCacheDir());
		size += CacheUtils.dirSize(context.getExternalCacheDir());
		
		// the external cache is only cleared once the internal one was cleared
		if(CacheUtils.deleteDir(context.getCacheDir()))
		{
			CacheUtils.deleteDir(context.getExternalCacheDir());
		}
		
		size -= CacheUtils.dirSize(context.getCacheDir());
		size -= CacheUtils.dirSize(context.getExternalCacheDir());
		
		// The freed byte count is shown in MB from 1048576 bytes up, and in KB below that: 2621440
		// gives "2.5MB" and 512000 gives "500.0KB".
		String tips = context.getString(R.string.clear_cache_tips_fmt, size >= 1048576L ? String.format("%.1fMB", size / 1.048576E06F) : String.format("%.1fKB", size / 1024f));
		if(!emitter.isDisposed())
		{
			emitter.onNext(tips);
			emitter.onComplete();
		}
	}

	@Override
    public Object apply(Object val) 
    {
    	switch(mode)
    	{
    		// Mode 1 defers the work. The value must be a Boolean or the cast throws. It is
    		// wrapped in an Observable whose map step is a mode 2 task, and that task falls to the
    		// default branch.
    		case 1:
    			return Observable.just((Boolean)val).map(new CacheTask(context, 2));
    		default:
    			KindHelper.Ins().init(context);
    			return val;
    	}
    }
}
