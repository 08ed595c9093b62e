/*
 * Completion action for a cache update: it finishes an optional emitter with a single TRUE, then
 * broadcasts "action.op.home.cache.updated" through AppUtils using the application context.
 */
package app.vod.task;

import android.content.Context;

import app.util.AppUtils;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Action;

public final class CacheUpdateAction implements Action
{ 
    public final TagSource source;
    public final ObservableEmitter emitter;
    
    public final Context context;
    public CacheUpdateAction(TagSource source, long size, ObservableEmitter emitter, Context context)
    { 
    	this.source = source;
        this.emitter = emitter;
        this.context = context;
    }

	@Override
	public void run() 
    { 
    	// With no emitter, or when emitter.isDisposed() is true, only the broadcast is sent. Broadcast
    	// failures are swallowed.
    	if(emitter != null && !emitter.isDisposed())
	    { 
    		emitter.onNext(Boolean.TRUE);
    		emitter.onComplete();
	    } 
    	// A null context skips the broadcast. By this point the emitter has already been
    	// completed.
    	if(context != null)
    	{
    		try
    		{
    			AppUtils.sendAction(context.getApplicationContext(), "action.op.home.cache.updated");
    		}
    		catch(Exception e) { }
    	}
    }
}
