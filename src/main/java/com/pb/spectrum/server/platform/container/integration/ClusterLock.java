/*
 * Serializes startup and shutdown across nodes: start blocks until the shared lock is free, and
 * initialize releases it; deinitialize takes it again and stop releases it. Both flags must be set
 * before these calls, and calls must come in that order, or an unlock finds no hold.
 */
package com.pb.spectrum.server.platform.container.integration;

import com.hazelcast.core.HazelcastInstance;
import com.hazelcast.cp.lock.FencedLock;
import com.pb.spectrum.api.lifecycle.Lifecycle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds a cluster-wide Hazelcast CP lock from start until initialize, and again
 * from deinitialize until stop, so those lifecycle phases run on one node at a time.
 */
public class ClusterLock implements Lifecycle {

    private static final Logger logger = LoggerFactory.getLogger(ClusterLock.class);
    /**
     * Every node resolves this same name, so all nodes contend for one CP lock.
     */
    private static final String CLUSTER_LOCK = "ClusterLock";
    private HazelcastInstance hazelcastInstance;
    /**
     * Unless enabled and clusterEnabled are both true, every lifecycle method does nothing and
     * hazelcastInstance is never read.
     */
    private boolean enabled;
    private boolean clusterEnabled;

    public void setHazelcastInstance(HazelcastInstance hazelcastInstance) {
        this.hazelcastInstance = hazelcastInstance;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public void setClusterEnabled(boolean clusterEnabled) {
        this.clusterEnabled = clusterEnabled;
    }

    public void start() {
        if (enabled && clusterEnabled) {
            logger.info("Acquiring cluster lock...");
            FencedLock lock = hazelcastInstance.getCPSubsystem().getLock(CLUSTER_LOCK);
            // Blocks until no other node or thread holds the lock.
            lock.lock();
            logger.info("...cluster lock acquired");
        }
    }

    public void initialize() {
        if (enabled && clusterEnabled) {
            logger.info("Releasing cluster lock...");
            FencedLock lock = hazelcastInstance.getCPSubsystem().getLock(CLUSTER_LOCK);
            // FencedLock ownership belongs to the locking thread, so this must run on the thread
            // that called start.
            lock.unlock();
            logger.info("...cluster lock released");
        }
    }

    public void deinitialize() {
        if (enabled && clusterEnabled) {
            logger.info("Acquiring cluster lock...");
            FencedLock lock = hazelcastInstance.getCPSubsystem().getLock(CLUSTER_LOCK);
            // Holds the lock through shutdown, until stop releases it.
            lock.lock();
            logger.info("...cluster lock acquired");
        }
    }

    public void stop() {
        if (enabled && clusterEnabled) {
            logger.info("Releasing cluster lock...");
            FencedLock lock = hazelcastInstance.getCPSubsystem().getLock(CLUSTER_LOCK);
            lock.unlock();
            logger.info("...cluster lock released");
        }
    }
}
