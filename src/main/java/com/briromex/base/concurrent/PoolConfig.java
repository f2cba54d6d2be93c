package com.briromex.base.concurrent;

/**
 * Thread counts for the worker pools.
 */
public class PoolConfig {

    /** One worker per processor. */
    public static final int CORE_SIZE = Math.max(1, Runtime.getRuntime().availableProcessors());
}
