package app.vod.task;

import android.content.Context;

import utils.AppUtils;

public final class CacheUpdateAction implements s6.a_2
{ 
    public final TagSource datas;
    public final p6.c_2 emitter;
    
    public final Context context;
    public CacheUpdateAction(TagSource datas, long size, p6.c_2 emitter, Context context)
    { 
    	this.datas = datas;
        this.emitter = emitter;
        this.context = context;
    }

	@Override
	public void run() 
    { 
    	TagSource datas = this.datas;
    	w6.b_2.a_2 emitter = (w6.b_2.a_2)this.emitter;
    	Context context = this.context;
    	
    	System.currentTimeMillis();
    	
    	// With no emitter, or when emitter.b() is true, only the broadcast is sent. Broadcast
    	// failures are swallowed.
    	if(emitter != null && !emitter.b())
	    { 
    		emitter.f(Boolean.TRUE);
    		emitter.c();
	    } 
    	if(context != null)
    	{
    		try
    		{
    			AppUtils.sendAction(context.getApplicationContext(), "action.op.home.cache.updated");
    		}
    		catch(Exception e) { e.getMessage(); }
    	}
    }
}
