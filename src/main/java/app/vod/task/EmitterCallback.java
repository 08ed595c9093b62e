/*
 * Adapts an RxJava Consumer and Action onto an outer ObservableEmitter. Errors received by accept
 * are forwarded with onError, and run finishes the emitter with a single TRUE. Each path first
 * checks for a null or disposed emitter, so calls after disposal are dropped.
 */
package app.vod.task;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

public final class EmitterCallback implements Consumer, Action
{
	public final int mode;
	public final ObservableEmitter emitter;
	
	public EmitterCallback(ObservableEmitter emitter, int mode)
	{
		this.mode = mode;
		this.emitter = emitter;
	}
	
	@Override
    public void accept(Object obj) 
    {  
		switch(mode)
		{
			default:
			case 0:
			{
				// obj must be a Throwable; anything else throws ClassCastException here.
				final Throwable  t = (Throwable)obj;
				t.getMessage();
				
				if(emitter != null && !emitter.isDisposed())
				{
					emitter.onError(t);
				}
				break;
			}
			case 1:
			{
				final Throwable  t = (Throwable)obj;
				t.getMessage();
				
				if(emitter != null && !emitter.isDisposed())
				{
					emitter.onError(t);
				}
				break;
			}
		}
    }

	@Override
	public void run() 
	{
		switch(mode)
		{
			default:
			case 0:
			{
				if(emitter != null && !emitter.isDisposed())
				{
					emitter.onNext(Boolean.TRUE);
					emitter.onComplete();						
				}
				break;
			}
			case 1:
			{
				if(emitter != null && !emitter.isDisposed())
				{
					emitter.onNext(Boolean.TRUE);
					emitter.onComplete();						
				}
				break;
			}
		}
	}
}
