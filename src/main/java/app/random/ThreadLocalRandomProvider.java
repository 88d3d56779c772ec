package app.random;

import app.random.base.RandomProviderBase;

import j$.util.concurrent.ThreadLocalRandom;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

/**
 * Random provider that uses a thread local instance to be thread safe.
 * Base on j$.util.concurrent.ThreadLocalRandom.
 *
 * @see j$.util.concurrent.ThreadLocalRandom
 */
public final class ThreadLocalRandomProvider extends RandomProviderBase {

    @Override
    public Random getRandom() {
        // The returned instance belongs to the calling thread, so do not cache it or share it
        // across threads.
        ThreadLocalRandom random = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(random, "current(...)");
        return random;
    }
}
