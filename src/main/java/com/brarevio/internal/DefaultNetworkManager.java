/*
 * Runs network requests on a fixed-size thread pool sized from settings. Each request is stamped
 * with the current HTTPS flag before it is submitted, and the caller gets back the Future to wait
 * on or cancel.
 */
package com.brarevio.internal;

import com.brarevio.internal.core.NetworkManager;
import com.brarevio.internal.core.NetworkRequest;
import com.brarevio.internal.core.SPXContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DefaultNetworkManager implements NetworkManager {
    private final String                TAG                 = com.brarevio.internal.DefaultNetworkManager.class.getSimpleName();
    private       SPXContext            _ctx                = null;
    private       boolean               _useHTTPS           = false;
    private       int                   _threadPoolSize     = 0;
    private final ExecutorService       _queue;


    /**
     * Constructor
     * @param   ctx     The context
     */
    public DefaultNetworkManager(SPXContext ctx)
    {
        _ctx                = ctx;
        // Defaults to 7 threads, and requests beyond that wait in the pool's queue. A zero or
        // negative setting makes newFixedThreadPool throw IllegalArgumentException.
        _threadPoolSize     = _ctx.getSettings().getInt("dnm.thread_pool_size", 7);
        _queue              = Executors.newFixedThreadPool(_threadPoolSize);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public <T> Future<T> execute(NetworkRequest<T> request)
    {
        Future<T> future;

        // The flag is copied into each request at submit time. It starts as false.
        request.setUseHTTPS(_useHTTPS);
        future = _queue.submit(request);

        return future;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setUseHTTPS(boolean useHTTPS)
    {
        // Affects only requests executed after this call; requests already submitted keep the flag
        // they were given.
        _useHTTPS = useHTTPS;
    }
}
