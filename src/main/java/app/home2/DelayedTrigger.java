package app.home2;

import java.util.Objects;

public final class DelayedTrigger implements s6.c_2, p6.d_2 {
    @Override
    public void subscribe(p6.c_2 emitter) throws InterruptedException {
        Objects.toString(Thread.currentThread());
        Thread.sleep(15*1000L);
        w6.b_2.a_2 emitterImpl = (w6.b_2.a_2) emitter;
        emitterImpl.f(Boolean.TRUE);
        emitterImpl.c();
    }

    @Override
    public void accept(Object o) {
        int[] indexes = (int[]) o;
    }
}
