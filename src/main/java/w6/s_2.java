/*
 * Zips several sources by position. Each source feeds its own inner subscriber with a buffer, and
 * the parent takes one item from every buffer, applies d to a copy of that row and emits the
 * result. Every inner callback calls the parent's c(), whose drain loop is entered by one thread
 * at a time through the AtomicInteger counter. When a source fails, or finishes with nothing
 * buffered, the stream ends and b() runs on all inner subscribers.
 */
package w6;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class s_2<T, R> extends p6.b_2<R> {
    public final p6.e_2<? extends T>[] c;
    public final s6.d_2<? super Object[], ? extends R> d;
    public final int e;
    public final boolean f;

    public s_2(p6.e_2[] sources, s6.d_2 zipper, int bufferSize) {
        this.c = sources;
        this.d = zipper;
        this.e = bufferSize;
        this.f = false;
    }

    @Override
    public final void n(p6.f_2<? super R> observer) {
        p6.e_2<? extends T>[] sources = this.c;
        Objects.requireNonNull(sources);
        int length = sources.length;
        // With no sources the observer receives t6.b_2.INSTANCE through c and then b at once, and
        // the zipper is never applied.
        if (length == 0) {
            observer.c(t6.b_2.INSTANCE);
            observer.b();
            return;
        }
        a_2<T, R> parent = new a_2<>(observer, d, length, f);
        int bufferSize = this.e;
        b_2<T, R>[] subscribers = parent.e;
        int length1 = subscribers.length;
        for (int i = 0; i < length1; i++) {
            subscribers[i] = new b_2<>(parent, bufferSize);
        }
        parent.lazySet(0); // release subscribers to observer thread
        // The parent reaches the observer before any source is subscribed, so a cancel during
        // subscription sets h and the loop below stops subscribing the rest.
        parent.c.c(parent);
        for (int i = 0; i < length1; i++) {
            if (parent.h) {
                break;
            }
            sources[i].e(subscribers[i]);
        }
    }

    public static final class a_2<T, R> extends AtomicInteger implements q6.b_2 {
        public final p6.f_2<? super R> c;
        public final s6.d_2<? super Object[], ? extends R> d;
        public final b_2<T, R>[] e;
        public final T[] f;
        public final boolean g;
        public volatile boolean h;

        public a_2(p6.f_2<? super R> actual,
                   s6.d_2<? super Object[], ? extends R> zipper,
                   int count, boolean delayErrors) {
            this.c = actual;
            this.d = zipper;
            this.e = new b_2[count];
            this.f = (T[]) new Object[count];
            this.g = delayErrors;
        }

        @Override
        public final void a() {
            if (!h) {
                h = true;
                for (b_2<T, R> inner : e) {
                    t6.a_2.c(inner.g);
                }
                // Incrementing the counter also keeps new drains out. If no drain was running, the
                // buffers are cleared here; otherwise the running drain sees h and clears them
                // through b().
                if (getAndIncrement() == 0) {
                    for (b_2<T, R> inner : e) {
                        inner.d.clear();
                    }
                }
            }
        }

        public final void b() {
            b_2<T, R>[] subscribers = this.e;
            for (b_2<T, R> inner : subscribers) {
                inner.d.clear();
            }
            for (b_2<T, R> inner : subscribers) {
                t6.a_2.c(inner.g);
            }
        }

        public final void c() {
            if (getAndIncrement() != 0) {
                return;
            }

            final b_2<T, R>[] subscribers = this.e;
            final p6.f_2<? super R> downstream = this.c;
            final T[] values = this.f;
            final boolean delayErrors = this.g;

            // missing is the number of c() calls this pass has accounted for, and
            // addAndGet(-missing) returns 0 only if no call arrived meanwhile. Example: two calls
            // during a drain raise the counter from 1 to 3. The first subtraction leaves 2 and
            // forces another pass, and the second leaves 0, so the drain exits.
            int missing = 1;

            for (; ; ) {

                int notReady = 0;

                int i = 0;
                for (b_2<T, R> inner : subscribers) {

                    // A filled slot keeps its item until the whole row is emitted, so each source
                    // is polled at most once per row.
                    if (values[i] == null) {
                        // e is read before polling because f is written before the volatile e, so
                        // done plus empty means the source has nothing more.
                        boolean done = inner.e;
                        T item = inner.d.poll();
                        boolean empty = item == null;

                        if (h) {
                            b();
                            return;
                        }
                        if (done) {
                            if (delayErrors) {
                                if (empty) {
                                    Throwable error = inner.f;
                                    h = true;
                                    b();
                                    if (error != null) {
                                        downstream.d(error);
                                    } else {
                                        downstream.b();
                                    }
                                    return;
                                }
                            } else {
                                // The constructor fixes f, and so g, to false, so this branch is
                                // taken. An error ends the stream even with items still buffered.
                                Throwable error = inner.f;
                                if (error != null) {
                                    h = true;
                                    b();
                                    downstream.d(error);
                                    return;
                                } else if (empty) {
                                    // Example: A has emitted 1 and 2 and finished, and B has
                                    // emitted only x. The row (1, x) goes out and A's 2 fills its
                                    // slot. If B then finishes empty, no full row can form, so the
                                    // stream completes and 2 is dropped.
                                    h = true;
                                    b();
                                    downstream.b();
                                    return;
                                }
                            }
                        }
                        if (empty) {
                            notReady++;
                        } else {
                            values[i] = item;
                        }
                    } else {
                        // a value is already held for this source; its error is reported at once unless errors are delayed
                        if (inner.e && !delayErrors) {
                            Throwable error = inner.f;
                            if (error != null) {
                                h = true;
                                b();
                                downstream.d(error);
                                return;
                            }
                        }
                    }
                    i++;
                }

                if (notReady != 0) {
                    missing = addAndGet(-missing);
                    if (missing == 0) {
                        return;
                    }
                    continue;
                }

                R v;
                try {
                    // d receives a clone, so clearing values afterwards cannot change the array it
                    // was given.
                    v = Objects.requireNonNull(d.apply(values.clone()), "The zipper returned a null value");
                } catch (Throwable ex) {
                    z4.b_2.o(ex);
                    b();
                    downstream.d(ex);
                    return;
                }

                downstream.f(v);

                // write out nulls to avoid spoiling GC
                Arrays.fill(values, null);
            }
        }
    }

    public static final class b_2<T, R> implements p6.f_2<T> {
        public final a_2<T, R> c;
        public final a7.f_2<T> d;
        public final AtomicReference<q6.b_2> g = new AtomicReference<>();
        public volatile boolean e;
        public Throwable f;

        public b_2(a_2<T, R> parent, int bufferSize) {
            this.c = parent;
            d = new a7.f_2<>(bufferSize);
        }

        @Override
        public final void b() {
            e = true;
            c.c();
        }

        @Override
        public final void d(Throwable error) {
            f = error;
            e = true;
            c.c();
        }

        @Override
        public final void f(T value) {
            d.offer(value);
            c.c();
        }

        @Override
        public final void c(q6.b_2 disposable) {
            // The upstream handle is kept in g so the parent's a() and b() can pass it to
            // t6.a_2.c.
            t6.a_2.g(g, disposable);
        }
    }
}
