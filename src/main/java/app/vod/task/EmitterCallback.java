package app.vod.task;

/**
 * accept forwards the received Throwable as an error, and run completes with TRUE. Modes 0, 1 and
 * any other value behave the same.
 */
public final class EmitterCallback implements s6.c_2, s6.a_2
{
	public final int mode;
	public final p6.c_2 emitter;
	
	public EmitterCallback(p6.c_2 emitter, int mode)
	{
		this.mode = mode;
		this.emitter = emitter;
	}
	
	@Override
    public void accept(Object obj) 
    {  
       	final int mode = this.mode;
		final w6.b_2.a_2 emitter = (w6.b_2.a_2)this.emitter;
		
		switch(mode)
		{
			default:
			case 0:
			{
				// obj must be a Throwable, or the cast throws ClassCastException.
				final Throwable  t = (Throwable)obj;
				t.getMessage();
				
				if(emitter != null && !emitter.b())
				{
					emitter.d(t);
				}
				break;
			}
			case 1:
			{
				final Throwable  t = (Throwable)obj;
				t.getMessage();
				
				if(emitter != null && !emitter.b())
				{
					emitter.d(t);
				}
				break;
			}
		}
    }

	@Override
	public void run() 
	{
		final int mode = this.mode;
		final w6.b_2.a_2 emitter = (w6.b_2.a_2)this.emitter;
		
		switch(mode)
		{
			default:
			case 0:
			{
				if(emitter != null && !emitter.b())
				{
					emitter.f(Boolean.TRUE);
					emitter.c();						
				}
				break;
			}
			case 1:
			{
				if(emitter != null && !emitter.b())
				{
					emitter.f(Boolean.TRUE);
					emitter.c();						
				}
				break;
			}
		}
	}
}
